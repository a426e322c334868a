/*
 * Empty final S_2 implementation with no members of its own.
 */
package K;

import F.S_2;

public final class b_2 implements S_2 {}
