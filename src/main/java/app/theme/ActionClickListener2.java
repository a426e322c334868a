/*
 * Handles two unrelated clicks, chosen by the action field that each constructor fixes. Action 0
 * toggles a photo in the album grid or opens its preview. Action 1 validates and saves a name
 * typed into a text field. The generic fields are reused per action, so target, payload, extra and
 * mode hold different types depending on which constructor built the listener, and onClick casts
 * them back to match. The save path shows a loading indicator and posts to the server, handing the
 * reply to a TeamNameCallback wrapped in an ActionDispatcher and a RelationCallback; nothing in
 * this class hides the indicator.
 */
package app.theme;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import app.callback.ActionDispatcher;
import app.callback.CommonUtils;
import app.callback.MultiTypeAdapter;
import app.chat.ChatHttpClient;
import app.chat.UiHelper;
import app.chatroom.friendcontrols.RelationCallback;
import app.group.notice.TeamNameCallback;

import com.example.chatroom.pages.message.ImagePreviewActivity;
import com.example.chatroom.pages.model.ZLUserModel;
import com.example.chatroom.pages.my.AlbumActivity;
import com.example.chatroom.pages.team.TeamNameActivity;

import java.util.Map;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.Pair;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;

public final class ActionClickListener2 implements View.OnClickListener {
    public final int action;
    public final KeyEvent.Callback target;
    public final Object payload;
    public final int mode;
    public final Object extra;

    /**
     * Name-saving listener: mode chooses the request (1 saves the current user's nickname within
     * the group, any other value renames the group), and extra carries the group id sent with it.
     */
    public ActionClickListener2(EditText editText, TeamNameActivity teamNameActivity, int mode, String teamId) {
        this.action = 1;
        this.target = editText;
        this.payload = teamNameActivity;
        this.mode = mode;
        this.extra = teamId;
    }

    /**
     * Album listener: mode holds the adapter position of this photo's row, so only that row is
     * redrawn after a toggle.
     */
    public ActionClickListener2(AlbumActivity albumActivity, Photo photo, MultiTypeAdapter multiTypeAdapter, int position) {
        this.action = 0;
        this.target = albumActivity;
        this.payload = photo;
        this.extra = multiTypeAdapter;
        this.mode = position;
    }

    @Override
    public final void onClick(View view) {
        int action = this.action;
        Object extra = this.extra;
        int mode = this.mode;
        Object payload = this.payload;
        KeyEvent.Callback target = this.target;
        switch (action) {
            case 0:
                AlbumActivity albumActivity = (AlbumActivity) target;
                Photo photo = (Photo) payload;
                RecyclerView.Adapter adapter = (MultiTypeAdapter) extra;
                // In selection mode a tap flips the photo's selected flag and refreshes the count
                // shown in the title; outside selection mode the tap opens a preview activity for
                // the photo's url.
                if (albumActivity.selectionMode) {
                    photo.selected = !photo.selected;
                    adapter.notifyItemChanged(mode);
                    TextView textView = albumActivity.tvTitle;
                    if (textView != null) {
                        textView.setText("已选择" + albumActivity.getSelectedCount() + "张照片");
                        return;
                    } else {
                        // Reached only if tvTitle was never assigned; the call throws, so the
                        // throw null after it never runs.
                        Intrinsics.throwUninitializedPropertyAccessException("tvTitle");
                        throw null;
                    }
                } else {
                    albumActivity.startActivity(new Intent(albumActivity, ImagePreviewActivity.class).putExtra("extra_url", photo.url));
                    return;
                }
            // Any action other than 0 is treated as the name save, which only the first
            // constructor (action 1) sets up.
            default:
                EditText editText = (EditText) target;
                TeamNameActivity teamNameActivity = (TeamNameActivity) payload;
                String teamId = (String) extra;
                String trimmedText = CommonUtils.getTrimmedText(editText);
                // Validation runs on the trimmed text, so input of only spaces counts as empty and
                // sends nothing. Length counts UTF-16 units, so 30 characters pass and 31 are
                // rejected with a toast.
                if (trimmedText.length() == 0) {
                    Toast.makeText(teamNameActivity, "名称不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (trimmedText.length() > 30) {
                    Toast.makeText(teamNameActivity, "最多允许30个字符", Toast.LENGTH_SHORT).show();
                    return;
                }
                UiHelper.showLoading(teamNameActivity, "保存中…");
                if (mode == 1) {
                    TeamNameCallback teamNameCallback = new TeamNameCallback(teamNameActivity, 0);
                    ZLUserModel.Companion companion = ZLUserModel.Companion;
                    // The identity sent is the uuid, falling back to userId when the uuid is an
                    // empty string.
                    String uuid = companion.shared().getUuid();
                    if (uuid.length() == 0) {
                        uuid = companion.shared().getUserId();
                    }
                    // The new nickname goes out as userName, tied to this user and the group id.
                    Map params = MapsKt.mapOf(new Pair("userId", uuid), new Pair("userName", trimmedText), new Pair("groupId", teamId));
                    ActionDispatcher actionDispatcher = new ActionDispatcher(15, teamNameCallback);
                    ChatHttpClient.post("/gzjt-im/web/member/updateMemberNickName", params, new RelationCallback(2, actionDispatcher));
                    return;
                }
                TeamNameCallback groupNameCallback = new TeamNameCallback(teamNameActivity, 1);
                Pair teamIdPair = new Pair("teamId", teamId);
                Pair namePair = new Pair("name", trimmedText);
                ZLUserModel.Companion userCompanion = ZLUserModel.Companion;
                String userUuid = userCompanion.shared().getUuid();
                if (userUuid.length() == 0) {
                    userUuid = userCompanion.shared().getUserId();
                }
                // The group rename sends the group id and the new name, plus the acting user's id
                // (with the same uuid fallback) and that user's own name.
                Map groupParams = MapsKt.mapOf(teamIdPair, namePair, new Pair("userId", userUuid), new Pair("userName", userCompanion.shared().getUserName()));
                ActionDispatcher groupDispatcher = new ActionDispatcher(20, groupNameCallback);
                ChatHttpClient.post("/gzjt-im/web/group/updateIMGroupNameById", groupParams, new RelationCallback(2, groupDispatcher));
                return;
        }
    }
}
