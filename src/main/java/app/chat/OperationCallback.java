/*
 * Handles the like and favorite toggles from CommunityApi, which pass kind 0 and kind 1. Both
 * branches behave the same. A transport success counts only when the body's code is 200, and
 * otherwise the server's msg goes to failureCallback, or "操作失败" (operation failed) when msg is
 * empty.
 */
package app.chat;

import java.util.Map;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.functions.Function0;

public final class OperationCallback implements TokenCallback {
    public final int kind;
    public final Function0 onSuccess;
    public final Function1 failureCallback;

    public OperationCallback(Function0 onSuccess, Function1 failureCallback, int kind) {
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
                // An HTTP-level success can still carry a business error. getResponseCode returns
                // -1 for a missing code, which also lands in the failure path.
                if (CommunityApi.getResponseCode(response) == 200) {
                    this.onSuccess.invoke();
                    return;
                }
                String responseMessage = CommunityApi.getResponseMessage(response);
                // An empty msg would give the user no text, so the generic failure message
                // replaces it.
                if (responseMessage.length() == 0) {
                    responseMessage = "操作失败";
                }
                this.failureCallback.invoke(responseMessage);
                return;
            default:
                // Same check as kind 0; this branch differs only in its variable name.
                if (CommunityApi.getResponseCode(response) == 200) {
                    this.onSuccess.invoke();
                    return;
                }
                String favoriteMessage = CommunityApi.getResponseMessage(response);
                if (favoriteMessage.length() == 0) {
                    favoriteMessage = "操作失败";
                }
                this.failureCallback.invoke(favoriteMessage);
                return;
        }
    }
}
