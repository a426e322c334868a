package K;

import F.S_2;

/**
 * Empty final S_2 implementation with no members of its own.
 */
public final class d_2 implements S_2 {}
