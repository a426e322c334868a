/*
 * Routes taps from several unrelated screens through one listener: action selects the handler, and
 * first and second carry that handler's arguments, cast to the types it expects. The handlers
 * confirm a theme switch, open an image preview or a member profile, pass a team to the adapter's
 * host function, scroll a member list to a letter header, or dismiss an action sheet and run the
 * tapped item's callback. If action does not match the argument types, the first tap throws
 * ClassCastException.
 */
package app.theme;

import app.callback.ActionClickListener;
import app.chat.ActionItem;
import app.chat.ui.ActionSheetDialog;
import app.group.notice.HeaderRow;
import app.group.notice.TeamListAdapter;
import app.group.notice.TeamListItem;
import app.group.notice.TeamModel;
import app.group.notice.TeamUserModel;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.chatroom.pages.friend.UserInfoActivity;
import com.example.chatroom.pages.message.ImagePreviewActivity;
import com.example.chatroom.pages.my.ThemeCenterActivity;
import com.example.chatroom.pages.my.UpdateUserActivity;
import com.example.chatroom.pages.team.TeamInfoActivity;
import com.example.chatroom.pages.team.TeamIntroActivity;
import com.example.chatroom.pages.team.TeamUserActivity;

import java.util.ArrayList;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class ListItemClickListener implements View.OnClickListener {
    public final int action;
    public final Object first;
    public final Object second;

    public ListItemClickListener(int action, Object first, Object second) {
        this.action = action;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void onClick(View view) {
        int action = this.action;
        LinearLayoutManager manager = null;
        Object second = this.second;
        Object first = this.first;
        switch (action) {
            case 0: {
                ThemeCenterActivity activity = (ThemeCenterActivity) first;
                ThemeItem item = (ThemeItem) second;
                // Tapping the theme already in use does nothing; otherwise a confirm dialog
                // appears, and only its positive button acts on the item, through
                // ActionClickListener code 9.
                if (item.themeId != activity.currentThemeId) {
                    AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
                    dialog.setTitle("\u5207\u6362\u4e3b\u9898");
                    dialog.setMessage("\u786e\u5b9a\u8981\u5207\u6362\u5230\u300c" + item.themeName
                            + "\u300d\u5417\uff1f");
                    dialog.setNegativeButton("\u53d6\u6d88", null);
                    dialog.setPositiveButton("\u786e\u5b9a", new ActionClickListener(9, activity, item));
                    dialog.show();
                }

                return;
            }
            case 1: {
                Context context = (UpdateUserActivity) first;
                // The URL is passed on as it is, even when empty, unlike the action 3 path.
                String url = (String) second;
                Intent intent = new Intent(context, ImagePreviewActivity.class);
                intent.putExtra("extra_url", url);
                context.startActivity(intent);

                return;
            }
            case 2: {
                Context context = (TeamInfoActivity) first;
                TeamUserModel member = (TeamUserModel) second;
                context.startActivity(new Intent(context, UserInfoActivity.class).putExtra("userId", member.userId));
                return;
            }
            case 3: {
                // Here the URL comes first and the activity second, the reverse of action 1.
                String url = (String) first;
                Context context = (TeamIntroActivity) second;
                if (url.length() > 0) {
                    context.startActivity(new Intent(context, ImagePreviewActivity.class).putExtra("extra_url", url));
                }

                return;
            }
            case 4: {
                TeamListAdapter adapter = (TeamListAdapter) first;
                TeamModel team = (TeamModel) second;
                adapter.host.invoke(team);

                return;
            }
            case 5: {
                TeamUserActivity activity = (TeamUserActivity) first;
                String letter = (String) second;
                ArrayList items = activity.displayItems;
                int size = items.size();
                // position counts the rows passed before the match and becomes -1 if the loop runs
                // off the end; for rows [header A, member, header B] and letter B, it stops at 2.
                int position = 0;
                int index = 0;
                // Find the position of the header row for the chosen letter
                while (true) {
                    if (index >= size) {
                        position = -1;
                        break;
                    }
                    Object entry = items.get(index);
                    index++;
                    TeamListItem item = (TeamListItem) entry;
                    // Only HeaderRow items can match, by exact title equality, so member rows
                    // never match and letters that differ in case do not match either.
                    if (item instanceof HeaderRow && ((HeaderRow) item).title.equals(letter)) {
                        break;
                    }
                    position++;
                }

                // A letter with no header leaves the list where it is.
                if (position >= 0) {
                    RecyclerView recyclerView = activity.rv;
                    if (recyclerView == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("rv");
                        throw null;
                    }

                    RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                    // Any other layout manager leaves manager null and the tap does nothing;
                    // GridLayoutManager counts, since it extends LinearLayoutManager.
                    if (layoutManager instanceof LinearLayoutManager) {
                        manager = (LinearLayoutManager) layoutManager;
                    }

                    if (manager != null) {
                        // An offset of 0 puts the header at the top edge instead of merely
                        // bringing it into view.
                        manager.scrollToPositionWithOffset(position, 0);
                    }
                }

                return;
            }
            default: {
                ActionSheetDialog dialog = (ActionSheetDialog) first;
                ActionItem item = (ActionItem) second;
                // The sheet is dismissed before the callback runs, and an item with no onClick
                // only closes the sheet.
                dialog.dismiss();
                Function0 onClick = item.onClick;
                if (onClick != null) {
                    onClick.invoke();
                }

                return;
            }
        }

    }

}
