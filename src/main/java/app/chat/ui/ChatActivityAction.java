/*
 * A no-argument callback whose integer picks one of three chat-screen actions. Action 0 enters
 * multi-select mode, action 1 enters bidirectional-delete mode, and any other value hides the
 * loading indicator and opens the add-friend screen for the current peer. Both selection modes
 * close the more and emoji panels, mark each message in the activity's list as selectable or not,
 * clear its selection, hide the input bar and quote preview, show one bottom bar, update a count
 * and then redraw the whole adapter. All state lives on the passed ChatActivity, and invoke always
 * returns Unit.
 */
package app.chat.ui;

import android.view.View;

import app.chat.UiHelper;
import com.example.chatroom.pages.message.ChatActivity;
import com.example.chatroom.pages.model.ZLIMModel;
import com.example.chatroom.pages.model.ZLSessionModel;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ChatActivityAction implements Function0 {
    /**
     * Chooses the branch in invoke: 0, 1, or any other value for the add-friend path.
     */
    public final int action;
    public final ChatActivity activity;

    public ChatActivityAction(ChatActivity chatActivity, int i) {
        this.action = i;
        this.activity = chatActivity;
    }

    @Override
    public final Object invoke() {
        Unit unit = Unit.INSTANCE;
        ChatActivity activity = this.activity;

        switch (action) {
            case 0 -> {
                activity.closeMorePanel();
                activity.closeEmojiPanel();
                activity.multiSelectMode = true;
                activity.adapter.isMultiSelect = true;
                for (Object item : activity.messages) {
                    ZLIMModel model = (ZLIMModel) item;
                    // A message can be selected unless its type is 3, or its type is 4 with
                    // subtype 4; for example type 4 with subtype 2 is selectable, while type 3
                    // with any subtype is not.
                    boolean canSelect = !(model.getType() == 3 || (model.getType() == 4 && model.getSubType() == 4));
                    model.setOpenMoreSelected(canSelect);
                    // Every message starts unselected, so a selection made earlier never carries
                    // into the new mode.
                    model.setCurrentSelected(false);
                }
                View view = activity.layoutInputBar;
                // Intrinsics throws if the view was never assigned, so the setVisibility below
                // never runs on null.
                if (view == null) Intrinsics.throwUninitializedPropertyAccessException("layoutInputBar");
                // The input bar and quote preview are removed and the multi-select bar is shown.
                view.setVisibility(View.GONE);
                View quote = activity.layoutQuotePreview;
                if (quote == null) Intrinsics.throwUninitializedPropertyAccessException("layoutQuotePreview");
                quote.setVisibility(View.GONE);
                View multiBar = activity.multiBarLayout;
                if (multiBar == null) Intrinsics.throwUninitializedPropertyAccessException("layoutMultiBar");
                multiBar.setVisibility(View.VISIBLE);
                // Runs after every selection flag has been cleared; the full adapter redraw that
                // follows then picks up isMultiSelect and the per-message flags.
                activity.updateMultiCount();
                activity.adapter.notifyDataSetChanged();
                return unit;
            }
            case 1 -> {
                activity.closeMorePanel();
                activity.closeEmojiPanel();
                // bidirectionalMode is set along with multiSelectMode, so this branch reuses the
                // multi-select adapter state and only swaps which bottom bar is visible.
                activity.bidirectionalMode = true;
                activity.multiSelectMode = true;
                activity.adapter.isMultiSelect = true;
                for (Object item : activity.messages) {
                    ZLIMModel model = (ZLIMModel) item;
                    boolean canSelect = !(model.getType() == 3 || (model.getType() == 4 && model.getSubType() == 4));
                    model.setOpenMoreSelected(canSelect);
                    model.setCurrentSelected(false);
                }
                View view = activity.layoutInputBar;
                if (view == null) Intrinsics.throwUninitializedPropertyAccessException("layoutInputBar");
                view.setVisibility(View.GONE);
                View quote = activity.layoutQuotePreview;
                if (quote == null) Intrinsics.throwUninitializedPropertyAccessException("layoutQuotePreview");
                quote.setVisibility(View.GONE);
                View multiBar = activity.multiBarLayout;
                if (multiBar == null) Intrinsics.throwUninitializedPropertyAccessException("layoutMultiBar");
                // The ordinary multi-select bar is hidden here, which leaves the bidirectional
                // delete bar as the only bottom bar shown.
                multiBar.setVisibility(View.GONE);
                View deleteBar = activity.bidirectionalDeleteBar;
                if (deleteBar == null) Intrinsics.throwUninitializedPropertyAccessException("layoutBidirectionalDeleteBar");
                deleteBar.setVisibility(View.VISIBLE);
                activity.updateBidirectionalCount();
                activity.adapter.notifyDataSetChanged();
                return unit;
            }
            default -> {
                UiHelper.hideLoading();
                String peerId = activity.peerId;
                ZLSessionModel session = activity.session;
                if (session == null) Intrinsics.throwUninitializedPropertyAccessException("session");
                String title = session.getToName();
                ZLSessionModel session2 = activity.session;
                if (session2 == null) Intrinsics.throwUninitializedPropertyAccessException("session");
                // The title and avatar come from the session, which is null-checked again because
                // it is read twice; the last argument is passed as an empty string.
                activity.openAddFriend(peerId, title, session2.getToHeadPic(), "");
                return unit;
            }
        }
    }
}
