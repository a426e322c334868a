/*
 * Builds a long-press menu for one of three screens, chosen by type. For 0 and 1 the activity is
 * cast to ChatActivity and the item to EmoItem. Any other type casts them to DynamicDetailActivity
 * and CommentModel. Each branch shows an AlertDialog list whose taps go to a separate listener.
 */
package app.chat.ui;

import android.view.View;

import com.example.chatroom.pages.community.DynamicDetailActivity;
import com.example.chatroom.pages.message.ChatActivity;
import com.example.chatroom.pages.model.community.CommentModel;
import com.example.chatroom.pages.model.community.DynamicModel;

import java.util.ArrayList;

import app.callback.DialogClickListener;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AlertDialog;

public final class ItemLongClickListener implements View.OnLongClickListener {
    public final AppCompatActivity activity;
    public final Object item;
    public final int type;

    public ItemLongClickListener(AppCompatActivity activity, Object item, int type) {
        this.type = type;
        this.activity = activity;
        this.item = item;
    }

    @Override
    public final boolean onLongClick(View view) {
        AppCompatActivity activity = this.activity;
        Object model = this.item;
        switch (type) {
            case 0:

                ChatActivity chatActivity = (ChatActivity) activity;
                EmoItem scrollListener = (EmoItem) model;

                // Offers move to front and delete; the tapped index goes to EmojiActionListener.
                AlertDialog.Builder dialogHolder = new AlertDialog.Builder(chatActivity);
                dialogHolder.setItems(new String[]{"移到最前", "删除"},
                        new EmojiActionListener(scrollListener, chatActivity));
                dialogHolder.show();
                return true;
            case 1:

                chatActivity = (ChatActivity) activity;
                scrollListener = (EmoItem) model;

                dialogHolder = new AlertDialog.Builder(chatActivity);
                // Only move to front is offered here.
                dialogHolder.setItems(new String[]{"移到最前"}, new EmojiActionListener(chatActivity, scrollListener));
                dialogHolder.show();
                return true;
            default:

                DynamicDetailActivity detailActivity = (DynamicDetailActivity) activity;
                CommentModel commentModel = (CommentModel) model;

                ArrayList<String> list = new ArrayList();
                DynamicModel dynamic = detailActivity.dynamic;
                if (dynamic != null) {
                    long currentUserId = DynamicDetailActivity.currentUserId();
                    // Delete appears only once the dynamic is loaded and the current user either
                    // wrote the comment or owns the dynamic.
                    if (commentModel.getUserId() == currentUserId || dynamic.getUserId() == currentUserId) {
                        list.add("删除评论");
                    }
                }
                // Reply is always last, so its position shifts: [delete comment, reply] puts it at
                // 1, and [reply] alone puts it at 0. The list itself is passed to
                // DialogClickListener along with the array.
                list.add("回复");

                dialogHolder = new AlertDialog.Builder(detailActivity);
                String[] original = list.toArray(new String[0]);
                dialogHolder.setItems(original,
                        new DialogClickListener(list, detailActivity, commentModel, 0));
                dialogHolder.show();
                // Returning true consumes the long press, so the view's normal click does not also
                // fire.
                return true;
        }
    }
}
