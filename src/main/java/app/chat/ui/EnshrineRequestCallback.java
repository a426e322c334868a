/*
 * Turns one request's outcome into UI work on an EnshrineListActivity, with kind naming the
 * request. Both outcomes are posted with runOnUiThread, so these methods can be called from any
 * thread. Kind 0 goes with delete, kind 1 with send and any other kind with list loading, matching
 * EnshrineResponseTask kinds 0, 1 and 2.
 */
package app.chat.ui;

import com.example.chatroom.pages.message.EnshrineListActivity;

import java.util.Map;

import app.chat.TokenCallback;

public final class EnshrineRequestCallback implements TokenCallback {
    public final int kind;
    public final EnshrineListActivity activity;

    public EnshrineRequestCallback(EnshrineListActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    /**
     * The failure message is not shown. Kinds map to toast kinds 0, 2 and 3 rather than to the
     * same number, so kind 1 gets the send-failed toast and other kinds get the load-failed one,
     * which also hides the loading view.
     */
    @Override
    public final void onFailure(String message) {
        switch (this.kind) {
            case 0: {
                EnshrineListActivity activity = this.activity;
                activity.runOnUiThread(new EnshrineErrorToast(activity, 0));
                return;
            }
            case 1: {
                EnshrineListActivity activity = this.activity;
                activity.runOnUiThread(new EnshrineErrorToast(activity, 2));
                return;
            }
            default: {
                EnshrineListActivity activity = this.activity;
                activity.runOnUiThread(new EnshrineErrorToast(activity, 3));
                return;
            }
        }
    }

    @Override
    public final void onSuccess(Map responseBody) {
        switch (this.kind) {
            case 0: {
                EnshrineListActivity activity = this.activity;
                activity.runOnUiThread(new EnshrineResponseTask(activity, responseBody, 0));
                return;
            }
            case 1: {
                EnshrineListActivity activity = this.activity;
                activity.runOnUiThread(new EnshrineResponseTask(activity, responseBody, 1));
                return;
            }
            default: {
                EnshrineListActivity activity = this.activity;
                activity.runOnUiThread(new EnshrineResponseTask(activity, responseBody, 2));
                return;
            }
        }
    }
}
