package app.chat.ui;

import com.example.chatroom.pages.message.ChatDetailActivity;

import app.chatroom.friendcontrols.RelationApi;
import app.core.ActionSupplier;

import kotlin.Unit;

/**
 * Kind 0 unblocks targetId and any other kind blocks it. Unblock is paired with handler kind 1 and
 * block with handler kind 0. These pairs must stay matched.
 */
public final class BlockToggleAction implements ActionSupplier {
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
                RelationApi.changeRelation("unblock", activity.targetId, "", new ChatDetailActionHandler(activity, 1));
                return unit;
            default:
                RelationApi.changeRelation("block", activity.targetId, "", new ChatDetailActionHandler(activity, 0));
                return unit;
        }
    }
}
