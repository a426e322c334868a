/*
 * Subclass of c_2 that also implements R3.f_2 and stores a fixed arity. toString uses t_2.a only
 * when there is no completion.
 */
package J3;

import R3.t_2;

public abstract class i_2 extends c_2 implements R3.f_2 {
  private final int arity;

  public i_2(int arity, H3.f_2 completion) {
    super(completion);
    this.arity = arity;
  }

  @Override
  public int getArity() {
    return arity;
  }

  @Override
  public String toString() {
    if (getCompletion() == null) {
      return t_2.a(this);
    }
    return super.toString();
  }
}
