/*
 * Single-argument callback for the video feed screen that takes a message string and, by kind,
 * clears a loading flag, shows the message as a tip, or both. Kind 0 does both for the feed, kind
 * 1 clears commentsLoading silently, kinds 2 and 3 only show the tip, and other kinds clear
 * feedLoading silently. Every path returns Unit.INSTANCE.
 */
package app.callback;

import com.example.chatroom.pages.community.VideoFeedActivity;

import app.chat.UiHelper;

import kotlin.jvm.functions.Function1;
import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

public final class MessageCallback implements Function1 {

    public final int kind;

    public final VideoFeedActivity activity;

    public MessageCallback(VideoFeedActivity viewFeedActivity, int kind) {
        this.kind = kind;
        this.activity = viewFeedActivity;
    }

    @Override
    public final Object invoke(Object obj) {

        switch (kind) {
            case 0:
                Intrinsics.checkNotNullParameter((String) obj, "it");
                activity.feedLoading = false;
                UiHelper.showTip(activity, (String) obj);
                return Unit.INSTANCE;
            case 1:
                Intrinsics.checkNotNullParameter((String) obj, "it");
                activity.commentsLoading = false;
                return Unit.INSTANCE;
            case 2:
                Intrinsics.checkNotNullParameter((String) obj, "it");
                UiHelper.showTip(activity, (String) obj);
                return Unit.INSTANCE;
            case 3:
                Intrinsics.checkNotNullParameter((String) obj, "it");
                UiHelper.showTip(activity, (String) obj);
                return Unit.INSTANCE;
            // Unlike kind 0, the default branch clears feedLoading without showing the message.
            default:
                Intrinsics.checkNotNullParameter((String) obj, "it");
                activity.feedLoading = false;
                return Unit.INSTANCE;
        }
    }
}
