/*
 * Wraps a CancellationState and reports its cancelled flag, which dispatch checks before running
 * an action.
 */
package app.rtc.dispatch;

import app.flow.CancellationState;

public final class CancelToken {

    public final CancellationState state;

    public CancelToken(CancellationState state) {
        this.state = state;
    }

    public final boolean isCancelled() {
        return this.state.cancelled;
    }
}
