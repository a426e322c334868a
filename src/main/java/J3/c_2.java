/*
 * Continuation base that keeps its own context and lazily wraps itself in a dispatching
 * continuation when that context holds an interceptor under key H3.g_2.d. intercepted() builds the
 * wrapper and caches it. releaseIntercepted() later waits until the wrapper's state no longer
 * holds the g4.a_2.d marker, calls n() on any b4.h_2 found in that state, and replaces the cache
 * with b_2.d.
 */
package J3;

import H3.k_2;

import b4.s_2;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

public abstract class c_2 extends a_2 {
  private transient H3.f_2<Object> intercepted;
  private final k_2 _context;

  public c_2(H3.f_2 completion, k_2 context) {
    super(completion);
    _context = context;
  }

  public c_2(H3.f_2 completion) {
    // A null completion leaves the context null too.
    this(completion, completion != null ? completion.getContext() : null);
  }

  @Override
  public k_2 getContext() {
    k_2 context = _context;
    R3.h_2.c(context);
    return context;
  }

  public final H3.f_2<Object> intercepted() {
    H3.f_2<Object> intercepted = this.intercepted;
    if (intercepted == null) {
      H3.h_2 interceptor = (H3.h_2) getContext().j(H3.g_2.d);
      H3.f_2 continuation;
      if (interceptor != null) {
        s_2 dispatcher = (s_2) interceptor;
        continuation = new g4.h_2(dispatcher, this);
      } else {
        continuation = this;
      }
      // The wrapper is cached, so later calls return the same object without another context
      // lookup.
      this.intercepted = continuation;
      return continuation;
    }
    return intercepted;
  }

  @Override
  public void releaseIntercepted() {
    H3.f_2<Object> intercepted = this.intercepted;
    if (intercepted != null && intercepted != this) {
      H3.i_2 element = getContext().j(H3.g_2.d);
      R3.h_2.c(element);
      H3.h_2 interceptor = (H3.h_2) element;
      g4.h_2 dispatched = (g4.h_2) intercepted;
      AtomicReferenceFieldUpdater stateUpdater = g4.h_2.n;
      // spin until the state no longer holds the g4.a_2.d marker
      while (stateUpdater.get(dispatched) == g4.a_2.d) {}
      Object state = stateUpdater.get(dispatched);
      b4.h_2 handle;
      if (state instanceof b4.h_2) {
        handle = (b4.h_2) state;
      } else {
        handle = null;
      }
      // Only a b4.h_2 state gets n(); any other state is skipped.
      if (handle != null) {
        handle.n();
      }
    }
    this.intercepted = b_2.d;
  }
}
