/*
 * Carries out one chat-screen action per instance, chosen by an integer mode that is fixed when
 * the listener is built. Every action reads and changes state on the ChatActivity it was given,
 * such as the message list, the input field, the panel flags and the session, so the listener
 * keeps no state of its own. Mode 7 checks the input and turns it into a local message that is
 * shown, sent over the socket and then tracked for failure or timeout. Other modes toggle panels,
 * open confirmation dialogs or start other screens. Any mode the switches do not handle launches
 * the image picker.
 */
package app.chat.ui;

import android.content.Intent;
import android.text.Editable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.chatroom.pages.friend.ReportUserActivity;
import com.example.chatroom.pages.friend.UserInfoActivity;
import com.example.chatroom.pages.message.ChatActivity;
import com.example.chatroom.pages.message.ChatDetailActivity;
import com.example.chatroom.pages.message.EmojiStoreActivity;
import com.example.chatroom.pages.model.ZLIMModel;
import com.example.chatroom.pages.model.ZLSessionModel;
import com.example.chatroom.pages.team.TeamInfoActivity;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import app.callback.CommonUtils;
import app.chat.EmojiSpan;
import app.chat.AppPrefs;
import app.chat.ChatUtils;
import app.chat.ImMessageHelper;
import app.chat.SensitiveWordFilter;
import app.chat.UiHelper;
import app.chatroom.friendcontrols.FriendApi;
import app.group.notice.TeamUserModel;
import app.ids.DrawableRes;
import app.ids.ViewIds;
import androidx.appcompat.app.AlertDialog;
import app.tasks.DialogHolder;
import chat.socket.ChatWebSocketManager;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

/**
 * {@link android.view.View.OnClickListener} used by {@link ChatActivity} for its views.
 *
 * <p>{@code mode} distinguishes the click action; the activity argument is always
 * the {@code ChatActivity} whose fields/methods the action operates on.
 */
public final class ChatActionClickListener implements android.view.View.OnClickListener {
    /**
     * Chooses the branch onClick runs. A value that neither switch handles, for example 19, falls
     * through to the image-picker launch at the end.
     */
    public final int mode;
    /**
     * Target of every action. The listener reads and writes this activity's fields directly, so
     * those fields must be set up before a click reaches here.
     */
    public final ChatActivity activity;

    public ChatActionClickListener(ChatActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    /**
     * The clicked view is ignored; only mode decides the action. The outer switch takes modes 2,
     * 11, 13, 16 and 17, and every other value goes on to the inner switch in its default branch.
     */
    @Override
    public final void onClick(android.view.View view) {
        ChatActivity chatActivity = activity;
        switch (mode) {
            case 2:
                chatActivity.exitBidirectionalMode();
                break;
            case 17:
                chatActivity.startActivity(new Intent(chatActivity, EmojiStoreActivity.class));
                break;
            case 11:
                chatActivity.clearQuote();
                break;
            case 13:
                // Each click inverts the flag, so two clicks return to the starting state. The
                // banner is updated only after the flag changes.
                chatActivity.riskDetailExpanded = !chatActivity.riskDetailExpanded;
                chatActivity.updateRiskBanner();
                break;
            // Mode 16 works as a backspace on the input field.
            case 16: {
                TextView editText2 = chatActivity.inputField;
                if (editText2 == null) {
                    // This Kotlin intrinsic throws, so a null input field ends the click with an
                    // exception instead of doing nothing.
                    Intrinsics.throwUninitializedPropertyAccessException("etInput");
                } else {
                    Editable editable2 = editText2.getEditableText();
                    // getSelectionStart returns -1 when there is no selection. Clamping it to 0
                    // turns that into the nothing-to-delete case below.
                    int cursor2 = editText2.getSelectionStart();
                    if (cursor2 < 0) {
                        cursor2 = 0;
                    }
                    if (cursor2 != 0) {
                        int start = cursor2 - 1;
                        // Only spans touching the single character before the cursor are fetched.
                        // The loop keeps the first one whose end is exactly the cursor, so a span
                        // that merely overlaps that position is not cut.
                        EmojiSpan[] spans = editable2.getSpans(start, cursor2, EmojiSpan.class);
                        EmojiSpan emojiSpan = null;
                        if (spans != null) {
                            int idx = 0;
                            for (int spanCount = spans.length; idx < spanCount; ++idx) {
                                EmojiSpan span = spans[idx];
                                if (editable2.getSpanEnd(span) == cursor2) {
                                    emojiSpan = span;
                                    break;
                                }
                            }
                        }
                        // Delete a whole emoji span that ends at the cursor, else one character
                        if (emojiSpan != null) {
                            // Example: with an emoji span over 3..8 and the cursor at 8, one press
                            // removes 3..8. With no such span, the same press removes only 7..8.
                            editable2.delete(editable2.getSpanStart(emojiSpan), cursor2);
                        } else {
                            editable2.delete(start, cursor2);
                        }
                    }
                }
                break;
            }
            default:
                switch (mode) {
                case 0: {
                    // Mode 0 forwards the messages selected in multi-select mode.
                    ArrayList<ZLIMModel> messages = chatActivity.messages;
                    ArrayList arrayList = new ArrayList();
                    Iterator iterator = messages.iterator();
                    while (iterator.hasNext()) {
                        Object next = iterator.next();
                        ZLIMModel msg = (ZLIMModel)next;
                        // Messages with burnFlag 1 are left out even when they are selected.
                        if (!msg.getCurrentSelected() || msg.getBurnFlag() == 1) continue;
                        arrayList.add(next);
                    }
                    ArrayList mids = new ArrayList(CollectionsKt.collectionSizeOrDefault(arrayList, 10));
                    Iterator iterator2 = arrayList.iterator();
                    while (iterator2.hasNext()) {
                        ZLIMModel it = (ZLIMModel)iterator2.next();
                        mids.add(it.getMid());
                    }
                    ArrayList arrayList2 = new ArrayList();
                    Iterator iterator3 = mids.iterator();
                    while (iterator3.hasNext()) {
                        Object next = iterator3.next();
                        String mid = (String)next;
                        // Empty mids are dropped only here. Example: three kept messages, one with
                        // an empty mid, forward two ids, but the type check below still looks at
                        // all three.
                        if (mid.length() <= 0) continue;
                        arrayList2.add(next);
                    }
                    if (arrayList2.isEmpty()) {
                        Toast.makeText(chatActivity, "请选择要转发的消息", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    boolean containsCard = false;
                    if (!arrayList.isEmpty()) {
                        Iterator iterator4 = arrayList.iterator();
                        while (iterator4.hasNext()) {
                            ZLIMModel it = (ZLIMModel)iterator4.next();
                            // containsCard becomes true as soon as any kept message has type 10
                            // and subType 4, and the search stops at that message.
                            if (it.getType() != 10 || it.getSubType() != 4) continue;
                            containsCard = true;
                            break;
                        }
                    }
                    String peerName = chatActivity.peerName;
                    // An empty peerName is replaced by the fixed fallback title. Multi-select is
                    // left only after the forward call returns.
                    chatActivity.forwardMessages(arrayList2, peerName.length() == 0 ? "聊天记录" : peerName, chatActivity.chatScene, containsCard);
                    chatActivity.exitMultiSelect();
                    break;
                }
                case 1: {
                    // Mode 1 asks to confirm a one-sided delete. A message counts only when both
                    // openMoreSelected and currentSelected are true. Nothing is deleted here; the
                    // dialog listener does that on confirm.
                    ArrayList<ZLIMModel> messages2 = chatActivity.messages;
                    ArrayList selected = new ArrayList();
                    Iterator iterator = messages2.iterator();
                    while (iterator.hasNext()) {
                        Object next = iterator.next();
                        ZLIMModel msg = (ZLIMModel)next;
                        if (!msg.getOpenMoreSelected() || !msg.getCurrentSelected()) continue;
                        selected.add(next);
                    }
                    if (selected.isEmpty()) {
                        Toast.makeText(chatActivity, "请先选择消息", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    AlertDialog.Builder dialog = new AlertDialog.Builder(chatActivity);
                    // The selected count goes between the two text pieces of the prompt, for
                    // example 5 gives the prompt for five messages.
                    String string = CommonUtils.concatWithInt(selected.size(), "确定删除选中的 ", " 条消息？");
                    dialog.setMessage(string);
                    dialog.setNegativeButton("取消", null);
                    // The listener's last argument is 0 here and 1 in mode 3; it tells the shared
                    // listener which delete to perform.
                    dialog.setPositiveButton("删除", new DeleteMessageDialogListener(selected, chatActivity, 0));
                    dialog.show();
                    break;
                }
                case 3: {
                    // Mode 3 is the two-way delete. It uses the same selection rule as mode 1 but
                    // has an upper limit.
                    ArrayList<ZLIMModel> messages3 = chatActivity.messages;
                    ArrayList selected2 = new ArrayList();
                    Iterator iterator = messages3.iterator();
                    while (iterator.hasNext()) {
                        Object next = iterator.next();
                        ZLIMModel msg = (ZLIMModel)next;
                        if (!msg.getOpenMoreSelected() || !msg.getCurrentSelected()) continue;
                        selected2.add(next);
                    }
                    if (selected2.isEmpty()) {
                        Toast.makeText(chatActivity, "请选择消息", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    // 30 selected messages still open the dialog; 31 show the limit toast and no
                    // dialog.
                    if (selected2.size() > 30) {
                        Toast.makeText(chatActivity, "一次最多删除30条消息", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    AlertDialog.Builder dialog = new AlertDialog.Builder(chatActivity);
                    dialog.setMessage("确认双向删除？你和对方设备上的这些消息都将被删除，不可恢复。");
                    dialog.setNegativeButton("取消", null);
                    dialog.setPositiveButton("双向删除", new DeleteMessageDialogListener(selected2, chatActivity, 1));
                    dialog.show();
                    break;
                }
                case 4: {
                    // The profile opens only in scene 1 with a peerId that is not empty and not
                    // "file". In any other case the click is ignored.
                    if (chatActivity.chatScene != 1 || chatActivity.peerId.length() == 0 || Intrinsics.areEqual(chatActivity.peerId, "file")) break;
                    Intent intent2 = new Intent(chatActivity, UserInfoActivity.class);
                    intent2.putExtra("userId", chatActivity.peerId);
                    chatActivity.startActivity(intent2);
                    break;
                }
                case 5:
                    chatActivity.finish();
                    break;
                case 7: {
                    // Send the typed text, as a quote reply when a message is quoted
                    Gson gson = chatActivity.gson;
                    // A null input field throws. The break after the throw is never reached.
                    TextView inputField = chatActivity.inputField;
                    if (inputField == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("etInput");
                        break;
                    }
                    // The spannable is converted to plain text and then trimmed. Example: "  hi  "
                    // becomes "hi", while input that is only whitespace sends nothing and leaves
                    // the field as it is.
                    String text = StringsKt.trim(ChatUtils.spannableToString(inputField.getEditableText())).toString();
                    if (text.length() == 0) break;
                    // The checks run in this order: empty, muted, length, sensitive words. A
                    // failed check shows a toast and returns before anything is sent, so the typed
                    // text stays in the field for editing.
                    if (chatActivity.isMutedInGroup()) {
                        Toast.makeText(chatActivity, "当前群聊已禁言", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    // The limit applies to the trimmed text: 300 characters pass and 301 are
                    // rejected.
                    if (text.length() > 300) {
                        Toast.makeText(chatActivity, "单次消息最多300字", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    if (text.length() != 0) {
                        Set words = SensitiveWordFilter.sensitiveWords;
                        if (!words.isEmpty()) {
                            // The message and each word are both normalized before a
                            // case-sensitive substring match. Words that normalize to empty are
                            // skipped, because an empty word would be contained in any text.
                            String normalized = SensitiveWordFilter.normalize(text);
                            if (normalized.length() != 0) {
                                boolean blocked = false;
                                Iterator wordIterator = words.iterator();
                                while (wordIterator.hasNext()) {
                                    String word = SensitiveWordFilter.normalize((String)wordIterator.next());
                                    if (word.length() > 0 && StringsKt.contains(normalized, word, false)) {
                                        blocked = true;
                                        break;
                                    }
                                }
                                if (blocked) {
                                    Toast.makeText(chatActivity, "内容包含违规信息，请修改后发送", Toast.LENGTH_SHORT).show();
                                    break;
                                }
                            }
                        }
                    }
                    // The message is built for the current scene, session and peer before its
                    // subtype and body are set.
                    ZLIMModel msg = ImMessageHelper.createLocalMessage(chatActivity.chatScene, chatActivity.sessionId, chatActivity.peerId);
                    ZLIMModel quoted = chatActivity.quotedMessage;
                    if (quoted != null) {
                        // A quote reply uses subType 7 and a JSON body with five keys that carries
                        // the quoted message's mid, sender, subtype and body. push keeps only the
                        // plain reply text.
                        msg.setSubType(7);
                        String quotedFname = quoted.getFname();
                        // If the quoted sender name is empty, the current user's name is used; if
                        // that is null, an empty string is used.
                        if (quotedFname.length() == 0) {
                            String storedName = chatActivity.currentUser.getUserName();
                            quotedFname = storedName != null ? storedName : "";
                        }
                        msg.setBody(gson.toJson(MapsKt.mapOf(new Pair("replyMsg", text), new Pair("mid", quoted.getMid()), new Pair("fname", quotedFname), new Pair("subType", quoted.getSubType()), new Pair("body", quoted.getBody()))));
                        msg.setPush(text);
                    } else {
                        msg.setSubType(1);
                        msg.setBody(text);
                        TextView inputField2 = chatActivity.inputField;
                        if (inputField2 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("etInput");
                            break;
                        }
                        // Mentions are read from the spans in the field here, before the field is
                        // cleared further down.
                        List mentions = UiHelper.spanSources(inputField2.getEditableText());
                        if (!mentions.isEmpty()) {
                            msg.setAtCount(mentions.size());
                            msg.setGroupName(chatActivity.peerName);
                            // If any mention is named "所有人", atIds becomes ALL and ats becomes
                            // empty. Otherwise atIds becomes SOME and ats holds a JSON array of
                            // userId and userName pairs in span order. atCount counts all the
                            // mention spans either way.
                            boolean hasAll = false;
                            for (Object item : mentions) {
                                TeamUserModel mention = (TeamUserModel)item;
                                if (!mention.userName.equals("所有人")) continue;
                                hasAll = true;
                                break;
                            }
                            if (hasAll) {
                                msg.setAtIds("ALL");
                                msg.setAts("");
                            } else {
                                msg.setAtIds("SOME");
                                ArrayList atList = new ArrayList(CollectionsKt.collectionSizeOrDefault(mentions, 10));
                                for (Object item : mentions) {
                                    TeamUserModel mention = (TeamUserModel)item;
                                    atList.add(MapsKt.mapOf(new Pair("userId", mention.userId), new Pair("userName", mention.userName)));
                                }
                                msg.setAts(gson.toJson(atList));
                            }
                        }
                    }
                    // The message is added to the list before sending, so a failed send can be
                    // marked on a message that is already shown.
                    chatActivity.appendLocalMessage(msg);
                    // ensureConnected runs before each send. A false return from sendText marks
                    // the message as failed; otherwise an acknowledgement timeout is scheduled for
                    // it.
                    if (!ChatWebSocketManager.dispatcher.ensureConnected().sendText(ImMessageHelper.buildMessageJson(msg))) {
                        chatActivity.markSendFailed(msg);
                    } else {
                        MediaItem ackMgr = chatActivity.ackManager;
                        if (ackMgr == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("ackManager");
                            break;
                        }
                        ackMgr.scheduleTimeout(msg);
                    }
                    TextView inputField3 = chatActivity.inputField;
                    if (inputField3 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("etInput");
                        break;
                    }
                    // The field, the quote and the draft are cleared whether or not the send
                    // succeeded.
                    inputField3.setText("");
                    chatActivity.clearQuote();
                    String sid2 = chatActivity.sessionId;
                    Intrinsics.checkNotNullParameter(sid2, "sid");
                    // The draft is stored under "draft_" plus the session id. An empty session id
                    // skips the removal.
                    if (sid2.length() != 0) {
                        AppPrefs.removeCached("draft_" + sid2);
                    }
                    break;
                }
                case 8: {
                    // Mode 8 toggles the more panel. Opening it first closes the emoji panel,
                    // hides the keyboard and leaves voice mode; closing it skips those steps.
                    boolean wasOpen = chatActivity.morePanelOpen;
                    boolean expanding = !wasOpen;
                    if (!wasOpen) {
                        chatActivity.closeEmojiPanel();
                        chatActivity.hideKeyboard();
                        // Leaving voice mode shows the text field again and restores the sound
                        // icon. A null press-to-talk button is skipped, but a null input field or
                        // voice button throws.
                        if (chatActivity.voiceMode) {
                            chatActivity.voiceMode = false;
                            View editText = chatActivity.inputField;
                            if (editText == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("etInput");
                                break;
                            }
                            editText.setVisibility(View.VISIBLE);
                            View pressTalk = chatActivity.btnPressTalk;
                            if (pressTalk != null) {
                                pressTalk.setVisibility(View.GONE);
                            }
                            ImageView voiceButton = chatActivity.btnVoice;
                            if (voiceButton == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("btnVoice");
                                break;
                            }
                            voiceButton.setImageResource(DrawableRes.soundbutton);
                        }
                    }
                    // The flag is set before the visibility and the icon, so the state and the UI
                    // match. The list scrolls to the bottom only when the panel opens.
                    chatActivity.morePanelOpen = expanding;
                    View panel = chatActivity.morePanel;
                    if (panel != null) {
                        panel.setVisibility(expanding ? View.VISIBLE : View.GONE);
                    }
                    ImageView addButton = chatActivity.btnAdd;
                    if (addButton == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("btnAdd");
                        break;
                    }
                    addButton.setImageResource(expanding ? DrawableRes.menubutton2 : DrawableRes.menubutton);
                    chatActivity.resetInputBarLayout();
                    if (!expanding) break;
                    chatActivity.scrollToBottom();
                    break;
                }
                case 9: {
                    // Mode 9 mirrors mode 8 for the emoji panel. Opening it closes the more panel
                    // instead, and the button switches between the ex and emoji icons.
                    boolean wasOpen = chatActivity.emojiPanelOpen;
                    boolean expanding = !wasOpen;
                    if (!wasOpen) {
                        chatActivity.closeMorePanel();
                        chatActivity.hideKeyboard();
                        if (chatActivity.voiceMode) {
                            chatActivity.voiceMode = false;
                            View editText = chatActivity.inputField;
                            if (editText == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("etInput");
                                break;
                            }
                            editText.setVisibility(View.VISIBLE);
                            View pressTalk = chatActivity.btnPressTalk;
                            if (pressTalk != null) {
                                pressTalk.setVisibility(View.GONE);
                            }
                            ImageView voiceButton = chatActivity.btnVoice;
                            if (voiceButton == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("btnVoice");
                                break;
                            }
                            voiceButton.setImageResource(DrawableRes.soundbutton);
                        }
                    }
                    chatActivity.emojiPanelOpen = expanding;
                    View panel = chatActivity.emojiPanel;
                    if (panel != null) {
                        panel.setVisibility(expanding ? View.VISIBLE : View.GONE);
                    }
                    ImageView emojiButton = chatActivity.btnEmoji;
                    if (emojiButton == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("btnEmoji");
                        break;
                    }
                    emojiButton.setImageResource(expanding ? DrawableRes.ex : DrawableRes.emoji);
                    chatActivity.resetInputBarLayout();
                    if (!expanding) break;
                    chatActivity.scrollToBottom();
                    break;
                }
                case 10:
                    chatActivity.toggleVoiceMode();
                    break;
                case 12: {
                    // Mode 12 dismisses the risk banner for this peer. Adding a peer that is
                    // already in the set changes nothing. The set is saved as one comma-joined
                    // string with no length limit (-1), for example {"a","b"} is saved as "a,b",
                    // and the banner is hidden directly.
                    Set set = chatActivity.getRiskDismissedSet();
                    set.add(chatActivity.peerId);
                    AppPrefs.setCachedString(chatActivity.riskDismissKey, CollectionsKt.joinToString(set, ",", "", "", -1, "...", null));
                    chatActivity.findViewById(ViewIds.riskBanner).setVisibility(View.GONE);
                    break;
                }
                case 6: {
                    // Mode 6 opens team info for scene 2. Every other scene opens the chat detail
                    // screen.
                    if (chatActivity.chatScene == 2) {
                        Intent teamIntent = new Intent(chatActivity, TeamInfoActivity.class);
                        teamIntent.putExtra("team_sid", chatActivity.sessionId);
                        teamIntent.putExtra("team_name", chatActivity.peerName);
                        // A session that is not yet set throws here, before any activity is
                        // started.
                        ZLSessionModel sess = chatActivity.session;
                        if (sess == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("session");
                            break;
                        }
                        teamIntent.putExtra("team_avatar", sess.getToHeadPic());
                        chatActivity.startActivity(teamIntent);
                        break;
                    }
                    Intent chatIntent = new Intent(chatActivity, ChatDetailActivity.class);
                    chatIntent.putExtra("extra_sid", chatActivity.sessionId);
                    chatIntent.putExtra("extra_to_id", chatActivity.peerId);
                    chatIntent.putExtra("extra_scene", chatActivity.chatScene);
                    chatIntent.putExtra("extra_to_name", chatActivity.peerName);
                    ZLSessionModel sess = chatActivity.session;
                    if (sess == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("session");
                        break;
                    }
                    chatIntent.putExtra("extra_to_head", sess.getToHeadPic());
                    ZLSessionModel sess2 = chatActivity.session;
                    if (sess2 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("session");
                        break;
                    }
                    chatIntent.putExtra("extra_disturb", sess2.getDisturb());
                    ZLSessionModel sess3 = chatActivity.session;
                    if (sess3 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("session");
                        break;
                    }
                    chatIntent.putExtra("extra_top", sess3.getTop());
                    // This goes through the result launcher rather than startActivity, so the
                    // result the detail screen sets, such as 1001 before it finishes, comes back
                    // to this activity.
                    chatActivity.locationLauncher.launch(chatIntent);
                    break;
                }
                case 14: {
                    // Mode 14 opens the report screen for the peer with report scene 0.
                    Intent reportIntent = new Intent(chatActivity, ReportUserActivity.class);
                    reportIntent.putExtra("toUserId", chatActivity.peerId);
                    reportIntent.putExtra("toUserName", chatActivity.peerName);
                    reportIntent.putExtra("reportScene", 0);
                    chatActivity.startActivity(reportIntent);
                    break;
                }
                case 18: {
                    // Mode 18 does nothing when peerId is empty. Otherwise it shows the loading
                    // indicator before the request, and the two callback objects handle the reply.
                    String peerId = chatActivity.peerId;
                    if (peerId.length() == 0) break;
                    UiHelper.showLoading(chatActivity, "加载中…");
                    FriendApi.getUserInfo(peerId, new ChatActivityCallback(chatActivity, 6), new ChatActivityAction(chatActivity, 2));
                    break;
                }
                case 15: {
                    // Mode 15 asks for confirmation first; only the positive button, through
                    // ChatMenuClickListener mode 1, acts.
                    AlertDialog.Builder dialog = new AlertDialog.Builder(chatActivity);
                    dialog.setMessage("拉黑后，对方将无法向你发送消息");
                    dialog.setPositiveButton("拉黑此人", new ChatMenuClickListener(chatActivity, 1));
                    dialog.setNegativeButton("取消", null);
                    dialog.show();
                    break;
                }
                default:
                    // Catch-all branch: every mode not handled above opens the picker for any
                    // image MIME type.
                    chatActivity.imagePickerLauncher.launch("image/*");
                    break;
                }
        }
    }
}
