/*
 * Abstract subtype of p_2 that adds no members of its own.
 */
package J2;

import com.tencent.mapsdk.internal.p_2;

public abstract class a_2 extends p_2 {}
