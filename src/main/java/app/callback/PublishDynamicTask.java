/*
 * Runs one deferred action on the publish screen: kind 0 finishes the activity, and any other kind
 * stops its location updates.
 */
package app.callback;

import com.example.chatroom.pages.community.PublishDynamicActivity;

public final class PublishDynamicTask implements Runnable {
    public final int kind;
    public final PublishDynamicActivity activity;

    /**
     * Takes the activity first and the kind second.
     */
    public PublishDynamicTask(PublishDynamicActivity publishDynamicActivity, int kind) {
        this.kind = kind;
        this.activity = publishDynamicActivity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0: {
                this.activity.finish();
                return;
            }
            default: {
                this.activity.stopLocationUpdates();
                return;
            }
        }
    }
}
