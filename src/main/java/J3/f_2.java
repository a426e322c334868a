/*
 * Static holder for a mutable C0.b_2 and a fixed one.
 */
package J3;

public abstract class f_2 {
  public static C0.b_2 b;
  public static final C0.b_2 a = new C0.b_2(null, null, null, 8);
}
