/*
 * Serves as one click handler for several screens: onClick casts the three stored objects
 * according to kind and runs that screen's action. Kind 0 toggles a topic chip on the publish
 * screen, 1 records a chosen topic, 2 sends an emoji message in a chat, 3 opens a help article, 4
 * applies a picked age, 5 opens the team intro screen, and any other kind saves an edited team
 * intro. The objects are untyped, so callers must pass them in the order the matching case casts
 * them, or the click throws ClassCastException.
 */
package app.callback;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.Toast;

import com.example.chatroom.pages.community.PublishDynamicActivity;
import com.example.chatroom.pages.community.TopicSelectorActivity;
import com.example.chatroom.pages.message.ChatActivity;
import com.example.chatroom.pages.model.ZLIMModel;
import com.example.chatroom.pages.model.community.TopicModel;
import com.example.chatroom.pages.my.HelpCenterActivity;
import com.example.chatroom.pages.my.UpdateUserActivity;
import com.example.chatroom.pages.team.TeamInfoActivity;
import com.example.chatroom.pages.team.TeamIntroActivity;
import com.example.chatroom.pages.web.WebActivity;

import java.util.ArrayList;
import java.util.Map;

import app.chat.ChatHttpClient;
import app.chat.ImMessageHelper;
import app.chat.UiHelper;
import app.chat.ui.EmoItem;
import app.chat.ui.EmojiGridAdapter;
import app.chat.ui.MediaItem;
import app.chatroom.friendcontrols.RelationCallback;
import app.group.notice.ResultCodeCallback;
import app.group.notice.TeamModel;
import chat.socket.ChatWebSocketManager;
import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;

public final class MultiClickListener implements View.OnClickListener {
    public final int kind;
    /**
     * For kind 0 these are the TopicAdapter, the clicked TopicModel and the
     * PublishDynamicActivity, in the order TopicAdapter passes them when binding.
     */
    public final Object first;
    public final Object second;
    public final Object third;

    public MultiClickListener(Object first, Object second, Object third, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                TopicAdapter topicAdapter = (TopicAdapter) this.first;
                TopicModel topicModel = (TopicModel) this.second;
                PublishDynamicActivity publishDynamicActivity = (PublishDynamicActivity) this.third;
                ArrayList selectedIds = publishDynamicActivity.topicIds;
                // Clicking the chip that is already selected clears the selection: id 0, an empty
                // id list, no titles and the placeholder label. Any other chip replaces the
                // selection, so the id list holds at most one id; with topic 5 selected, clicking
                // 7 leaves [7].
                if (topicAdapter.selectedTopicId == topicModel.getTopicId()) {
                    topicAdapter.selectedTopicId = 0L;
                    selectedIds.clear();
                    publishDynamicActivity.topics = CollectionsKt.emptyList();
                    TextView textView = publishDynamicActivity.topicValue;
                    // A null label means the activity has not set it yet. The call throws
                    // UninitializedPropertyAccessException, and the throw after it is never
                    // reached.
                    if (textView == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("tvTopicValue");
                        throw null;
                    }
                    textView.setText("# 选择话题");
                } else {
                    topicAdapter.selectedTopicId = topicModel.getTopicId();
                    selectedIds.clear();
                    selectedIds.add(Long.valueOf(topicModel.getTopicId()));
                    publishDynamicActivity.topics = CollectionsKt.listOf(topicModel.getTitle());
                    TextView textView2 = publishDynamicActivity.topicValue;
                    if (textView2 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("tvTopicValue");
                        throw null;
                    }
                    textView2.setText("# " + topicModel.getTitle());
                }
                // Rebinding every chip lets both the old and the new selection repaint their
                // colours.
                topicAdapter.notifyDataSetChanged();
                return;
            // Stores the topic's id and title on the selector screen, then refreshes the adapter
            // passed as third so the new choice is drawn.
            case 1:
                ((TopicSelectorActivity) this.first).selectedTopicId = ((TopicModel) this.second).getTopicId();
                ((TopicSelectorActivity) this.first).filterText = ((TopicModel) this.second).getTitle();
                ((MultiTypeAdapter) this.third).notifyDataSetChanged();
                return;
            case 2:
                EmojiGridAdapter emojiGridAdapter = (EmojiGridAdapter) this.first;
                ChatActivity chatActivity = (ChatActivity) this.second;
                EmoItem emoItem = (EmoItem) this.third;
                // The emoji is blocked only when both showAddButton and enabled are false; either
                // flag being true lets it through.
                if (!emojiGridAdapter.showAddButton && !emojiGridAdapter.enabled) {
                    UiHelper.showTip(chatActivity, "会员已到期，续费后可继续使用");
                } else {
                    String emoUrl = emoItem.emoUrl;
                    // An emoji with an empty URL is ignored without any message.
                    if (emoUrl.length() != 0) {
                        // The mute check runs before the message is built, so nothing is added to
                        // the chat when the group is muted.
                        if (chatActivity.isMutedInGroup()) {
                            Toast.makeText(chatActivity, "当前群聊已禁言", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        String sessionId = chatActivity.sessionId;
                        String peerId = chatActivity.peerId;
                        // The message gets sub type 9, a JSON body holding the url key and the
                        // same URL. It is appended to the chat before sending so it shows at once.
                        ZLIMModel message = ImMessageHelper.createLocalMessage(chatActivity.chatScene, sessionId, peerId);
                        message.setSubType(9);
                        message.setBody(chatActivity.gson.toJson(MapsKt.mapOf(new Pair("url", emoUrl))));
                        message.setUrl(emoUrl);
                        chatActivity.appendLocalMessage(message);
                        // If sendText returns false, the message already shown is marked failed
                        // and no timeout is scheduled; on success ackManager tracks it.
                        if (!ChatWebSocketManager.dispatcher.getInstance().sendText(ImMessageHelper.buildMessageJson(message))) {
                            chatActivity.markSendFailed(message);
                            return;
                        }
                        MediaItem ackManager = chatActivity.ackManager;
                        if (ackManager != null) {
                            ackManager.scheduleTimeout(message);
                            return;
                        } else {
                            // ackManager must be set before a send succeeds, or this throws
                            // UninitializedPropertyAccessException after sendText has already
                            // returned true.
                            Intrinsics.throwUninitializedPropertyAccessException("ackManager");
                            throw null;
                        }
                    }
                }
                return;
            case 3:
                HelpCenterActivity helpCenterActivity = (HelpCenterActivity) this.first;
                String title = (String) this.second;
                Map map = (Map) this.third;
                // A missing or null content entry becomes an empty page. Any other value is turned
                // into text by toString, so 42 becomes "42".
                Object content = map.get("content");
                String html = content != null ? content.toString() : null;
                if (html == null) {
                    html = "";
                }
                Intent intent = new Intent(helpCenterActivity, WebActivity.class);
                intent.putExtra("extra_title", title);
                intent.putExtra("extra_html", html);
                helpCenterActivity.startActivity(intent);
                return;
            case 4:
                UpdateUserActivity updateUserActivity = (UpdateUserActivity) this.first;
                NumberPicker numberPicker = (NumberPicker) this.second;
                Dialog dialog = (Dialog) this.third;
                // The picked value is stored as age and shown in the age field, then the dialog is
                // closed.
                int value = numberPicker.getValue();
                updateUserActivity.age = value;
                TextView ageText = updateUserActivity.ageInput;
                if (ageText == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("etAge");
                    throw null;
                }
                ageText.setText(String.valueOf(value));
                dialog.dismiss();
                return;
            case 5:
                TeamInfoActivity teamInfoActivity = (TeamInfoActivity) this.first;
                String defaultName = (String) this.second;
                String defaultAvatar = (String) this.third;
                Intent introIntent = new Intent(teamInfoActivity, TeamIntroActivity.class);
                introIntent.putExtra("team_id", teamInfoActivity.teamId);
                // Each group field falls back when groupInfo or the field is null: name and avatar
                // fall back to the second and third objects, and intro falls back to an empty
                // string.
                TeamModel teamModel = teamInfoActivity.groupInfo;
                String name = teamModel != null ? teamModel.name : null;
                if (name != null) {
                    defaultName = name;
                }
                introIntent.putExtra("team_name", defaultName);
                TeamModel teamModel2 = teamInfoActivity.groupInfo;
                String avatar = teamModel2 != null ? teamModel2.avatar : null;
                if (avatar != null) {
                    defaultAvatar = avatar;
                }
                introIntent.putExtra("team_avatar", defaultAvatar);
                TeamModel teamModel3 = teamInfoActivity.groupInfo;
                String intro = teamModel3 != null ? teamModel3.intro : null;
                if (intro == null) {
                    intro = "";
                }
                introIntent.putExtra("intro", intro);
                // Editing rights come from topEnabled.
                introIntent.putExtra("can_edit", teamInfoActivity.topEnabled);
                teamInfoActivity.startActivity(introIntent);
                return;
            default:
                EditText introEdit = (EditText) this.first;
                TeamIntroActivity teamIntroActivity = (TeamIntroActivity) this.second;
                String teamId = (String) this.third;
                String trimmedText = CommonUtils.getTrimmedText(introEdit);
                // length counts UTF-16 units, so 200 Chinese characters pass, while 201 are
                // rejected with a toast and no request is sent. An emoji outside the basic plane
                // counts as two.
                if (trimmedText.length() > 200) {
                    Toast.makeText(teamIntroActivity, "群简介不能超过200字", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The loading dialog is shown before the post. The response goes to the nested
                // callbacks, which end in an ActionDispatcher for this activity.
                UiHelper.showLoading(teamIntroActivity, "保存中…");
                ActionDispatcher actionDispatcher = new ActionDispatcher(12, teamIntroActivity);
                ChatHttpClient.post("/gzjt-im/web/group/updateGroup", MapsKt.mapOf(new Pair("teamId", teamId), new Pair("intro", trimmedText)), new RelationCallback(2, new ResultCodeCallback(0, actionDispatcher)));
                return;
        }
    }
}
