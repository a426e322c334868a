/*
 * A disposable handle for one scheduled runnable. Calling dispose() removes that runnable from the
 * host's handler, so it no longer runs if it is still pending.
 */
package app.callbacks;

import async.ChatContext;
import async.ScheduledRunnable;

public final class HandlerDisposable implements ChatContext {
    public final CallbackHolder host;
    public final ScheduledRunnable runnable;

    public HandlerDisposable(CallbackHolder callbackHolder, ScheduledRunnable scheduledRunnable) {
        this.host = callbackHolder;
        this.runnable = scheduledRunnable;
    }

    @Override
    public void dispose() {
        this.host.handler.removeCallbacks(this.runnable);
    }
}
