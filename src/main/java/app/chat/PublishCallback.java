/*
 * Reports the outcome of a publish or save request. A response code of 200 runs the deferred
 * onSuccess action. Any other code passes the server's msg, or a default text chosen by kind, to
 * the result callback. Transport failures forward their message unchanged in every kind.
 */
package app.chat;

import app.callback.DeferredAction;
import app.callback.PublishResultCallback;

import java.util.Map;

public final class PublishCallback implements TokenCallback {
    public final int kind;
    public final DeferredAction onSuccess;
    public final PublishResultCallback failureCallback;

    public PublishCallback(DeferredAction onSuccess, PublishResultCallback failureCallback, int kind) {
        this.kind = kind;
        this.onSuccess = onSuccess;
        this.failureCallback = failureCallback;
    }

    @Override
    public final void onFailure(String message) {
        switch (this.kind) {
            case 0:
                this.failureCallback.invoke(message);
                return;
            default:
                this.failureCallback.invoke(message);
                return;
        }
    }

    @Override
    public final void onSuccess(Map response) {
        switch (this.kind) {
            case 0:
                // A successful transport with a non-200 or missing code is still reported as a
                // failure.
                if (CommunityApi.getResponseCode(response) == 200) {
                    this.onSuccess.invoke();
                    return;
                }
                String responseMessage = CommunityApi.getResponseMessage(response);
                if (responseMessage.length() == 0) {
                    // Kind 0 uses "发布失败" (publish failed) when the server gives no message.
                    responseMessage = "发布失败";
                }
                this.failureCallback.invoke(responseMessage);
                return;
            default:
                if (CommunityApi.getResponseCode(response) == 200) {
                    this.onSuccess.invoke();
                    return;
                }
                String saveMessage = CommunityApi.getResponseMessage(response);
                if (saveMessage.length() == 0) {
                    // Every other kind falls back to "保存失败" (save failed).
                    saveMessage = "保存失败";
                }
                this.failureCallback.invoke(saveMessage);
                return;
        }
    }
}
