package app.chat.ui;

import com.example.chatroom.pages.message.ChatDetailActivity;

import app.chatroom.friendcontrols.FriendApi;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Kind 0 unblocks peerId and any other kind blocks it. Unblock is paired with handler kind 1 and
 * block with handler kind 0. These pairs must stay matched.
 */
public final class BlockToggleAction implements Function0 {
    public final int kind;
    public final ChatDetailActivity activity;

    public BlockToggleAction(ChatDetailActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final Object invoke() {
        Unit unit = Unit.INSTANCE;
        ChatDetailActivity activity = this.activity;
        switch (this.kind) {
            case 0:
                FriendApi.updateRelation("unblock", activity.peerId, "", new ChatDetailActionHandler(activity, 1));
                return unit;
            default:
                FriendApi.updateRelation("block", activity.peerId, "", new ChatDetailActionHandler(activity, 0));
                return unit;
        }
    }
}
