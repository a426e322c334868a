/*
 * Hands a parsed response map to TokenCallback.onSuccess when run, so the call happens on
 * whichever thread runs it, such as the handler it is posted to.
 */
package app.chat;

import java.util.Map;

public final class SuccessRunnable implements Runnable {
    public final int kind;
    public final TokenCallback callback;
    public final Map result;

    public SuccessRunnable(TokenCallback tokenCallback, Map map, int i) {
        this.kind = i;
        this.callback = tokenCallback;
        this.result = map;
    }

    @Override
    public final void run() {
        // Every branch makes the same onSuccess call, whatever the kind.
        switch (this.kind) {
            case 0:
                this.callback.onSuccess(this.result);
                return;
            case 1:
                this.callback.onSuccess(this.result);
                return;
            default:
                this.callback.onSuccess(this.result);
                return;
        }
    }
}
