/*
 * Marker interface extending S_2 that adds no members.
 */
package K;

import F.S_2;

public interface c_2 extends S_2 {}
