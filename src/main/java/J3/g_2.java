/*
 * Base for restricted-suspension continuations. The constructor rejects a non-null completion
 * whose context isn't l.d, and getContext always returns l.d.
 */
package J3;

import H3.k_2;
import H3.l;

public abstract class g_2 extends a_2 {
  public g_2(H3.f_2 completion) {
    super(completion);
    if (completion != null && completion.getContext() != l.d) {
      throw new IllegalArgumentException(
          "Coroutines with restricted suspension must have EmptyCoroutineContext");
    }
  }

  @Override
  public k_2 getContext() {
    return l.d;
  }
}
