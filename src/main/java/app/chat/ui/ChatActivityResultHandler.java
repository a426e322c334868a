/*
 * Handles the results of ChatActivity's activity-result launchers and permission requests, and
 * also its window inset changes, in one class whose mode picks the branch. Media results are
 * checked for emptiness, connection state and group mute before anything is sent. A send first
 * appends a local message so it shows at once, then uploads or transmits it and leaves callbacks
 * or ack tracking to settle its status. onApplyWindowInsets ignores mode and always runs the
 * keyboard padding logic. Permission modes read a Boolean or a permission map, then either
 * continue the flow or show a toast.
 */
package app.chat.ui;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.callback.CommonUtils;
import app.chat.ImMessageHelper;
import app.chat.UploadHelper;
import com.example.chatroom.pages.message.ChatActivity;
import com.example.chatroom.pages.model.ZLIMModel;
import chat.socket.ChatWebSocketManager;
import chat.socket.ConnectionState;
import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import java.io.File;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import kotlin.collections.MapsKt;
import kotlin.text.StringsKt;

/**
 * ChatActivity 的 ActivityResultCallback / OnApplyWindowInsetsListener 实现，按 mode 分派。
 */
public final class ChatActivityResultHandler implements ActivityResultCallback, OnApplyWindowInsetsListener {
    /**
     * Screen that receives every result; the handler reads its fields, calls its send helpers and
     * updates its state.
     */
    public final ChatActivity activity;
    /**
     * Chooses the result branch; modes 0 to 8 and 10 have their own cases and any other value is
     * treated as the call-permission map.
     */
    public final int mode;

    public ChatActivityResultHandler(ChatActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
        // The view must be non-null; the insets are used without a check.
        Intrinsics.checkNotNullParameter(v, "v");
        switch (mode) {
            default:
                // Type mask 8 is WindowInsetsCompat.Type.ime(), so this is whether the keyboard is
                // showing.
                boolean imeVisible = insets.isVisible(8);
                // 输入法刚弹出时滚到底部
                if (imeVisible && !activity.lastImeVisible) {
                    activity.scrollToBottom();
                }
                activity.lastImeVisible = imeVisible;
                int top = activity.dpToPx(8);
                // Mask 10 combines ime (8) and navigationBars (2), so the bottom is the larger of
                // the keyboard and the navigation bar.
                int bottom = insets.getInsets(10).bottom;
                // Example: if dpToPx(8) gives 24 and the bottom inset is 900, the padding is 24 on
                // top and 924 at the bottom.
                v.setPadding(v.getPaddingLeft(), top, v.getPaddingRight(), bottom + top);
                activity.resetInputBarLayout();
                // The insets are returned as received, so child views still see them.
                return insets;
        }
    }

    @Override
    public void onActivityResult(Object result) {
        switch (mode) {
            case 0:
                Boolean grant = (Boolean) result;
                // Only a toast results either way; recording itself starts from the user's press
                // afterwards.
                Toast.makeText(activity, grant ? "麦克风权限已授予，请按住说话" : "需要麦克风权限才能录音", Toast.LENGTH_SHORT).show();
                break;
            case 1:
                // This launcher yields a single Uri, or null when nothing was picked, in which
                // case nothing happens.
                Uri it = (Uri) result;
                if (it != null) {
                    if (activity.isMutedInGroup()) {
                        Toast.makeText(activity, "当前群聊已禁言", Toast.LENGTH_SHORT).show();
                    } else {
                        String name = null;

                        // Looking up the display name is best effort: any exception leaves name
                        // null, and the generated fallback name is used.
                        try {
                            Cursor cursor = activity.getContentResolver().query(it, null, null, null, null);
                            if (cursor != null) {
                                String found = null;
                                // try-with-resources closes the cursor even if reading the column
                                // throws.
                                try (cursor) {
                                    int idx = cursor.getColumnIndex("_display_name");
                                    // An index of -1 means the provider has no display-name
                                    // column; an empty cursor also leaves found null.
                                    if (idx >= 0 && cursor.moveToFirst()) {
                                        found = cursor.getString(idx);
                                    }
                                }
                                name = found;
                            }
                        } catch (Exception ignored) {
                        }
                        String fileName = name != null ? name : "file_" + ImMessageHelper.generateMessageId();
                        String mime = activity.getContentResolver().getType(it);
                        // An unknown MIME type becomes the generic binary type.
                        if (mime == null) mime = "application/octet-stream";
                        // The local message is created with type 3, used here for files, and
                        // appended before the upload so it shows at once.
                        ZLIMModel model = activity.createLocalMessage(3);
                        model.setFileName(fileName);
                        // The content Uri string is stored as the local path, so the message can
                        // point at the file before the upload finishes.
                        model.setLocalImagePath(it.toString());
                        activity.appendLocalMessage(model);
                        // Example: "Report.PDF" gives suffix "pdf", and a name with no dot gives
                        // "file".
                        String suffix = StringsKt.substringAfterLast(fileName, '.', "file").toLowerCase(Locale.ROOT);
                        Intrinsics.checkNotNullExpressionValue(suffix, "toLowerCase(...)");
                        // The stored object name is a fresh id plus that suffix, so it does not
                        // depend on the user's file name.
                        String objectName = CommonUtils.concat3(ImMessageHelper.generateMessageId(), ".", suffix);
                        // MediaItem gets the model, display name and MIME type, so it can finish
                        // this message when the upload reports back.
                        MediaItem uploadCallback = new MediaItem(model, activity, fileName, mime);
                        UploadHelper.uploadFile(uploadCallback, activity, it, objectName, mime, false);
                    }
                }
                break;

            case 2:
                ActivityResult imgResult = (ActivityResult) result;
                Intrinsics.checkNotNull(imgResult);
                List<Uri> imgUris = ChatActivity.extractUris(imgResult);
                if (!imgUris.isEmpty()) {
                    // The connection check comes before the mute check; if either fails, no image
                    // is sent.
                    if (activity.connectionState != ConnectionState.Connected) {
                        Toast.makeText(activity, "当前网络不可用，请稍后重试", Toast.LENGTH_SHORT).show();
                    } else if (activity.isMutedInGroup()) {
                        Toast.makeText(activity, "当前群聊已禁言", Toast.LENGTH_SHORT).show();
                    } else {
                        // At most 9 images are sent; for example 12 picked sends the first 9 and
                        // shows a toast.
                        Iterable<Uri> taken = CollectionsKt.take(imgUris, 9);
                        if (imgUris.size() > 9) {
                            Toast.makeText(activity, "一次最多发送9张照片，已自动选取前9张", Toast.LENGTH_SHORT).show();
                        }
                        for (Uri each : taken) {
                            activity.sendImage(each);
                        }
                    }
                }
                break;

            case 3:
                ActivityResult vidResult = (ActivityResult) result;
                Intrinsics.checkNotNull(vidResult);
                List<Uri> uris = ChatActivity.extractUris(vidResult);
                if (!uris.isEmpty()) {
                    if (activity.connectionState != ConnectionState.Connected) {
                        Toast.makeText(activity, "当前网络不可用，请稍后重试", Toast.LENGTH_SHORT).show();
                    } else if (activity.isMutedInGroup()) {
                        Toast.makeText(activity, "当前群聊已禁言", Toast.LENGTH_SHORT).show();
                    } else {
                        // Same flow for videos, capped at 3; for example 5 picked sends the first
                        // 3.
                        Iterable<Uri> taken = CollectionsKt.take(uris, 3);
                        if (uris.size() > 3) {
                            Toast.makeText(activity, "一次最多发送3个视频，已自动选取前3个", Toast.LENGTH_SHORT).show();
                        }
                        for (Uri each : taken) {
                            activity.sendVideo(each);
                        }
                    }
                }
                break;

            case 4:
                ActivityResult clearResult = (ActivityResult) result;
                // Result code 1001 from the launched screen clears the in-memory list, refreshes
                // the adapter if there is one, and closes the chat.
                if (clearResult.getResultCode() == 1001) {
                    activity.messages.clear();
                    RecyclerView.Adapter adapter = activity.adapter;
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    activity.finish();
                }
                break;

            case 5:
                ActivityResult locResult = (ActivityResult) result;
                // Only RESULT_OK with a data Intent produces a message; a cancel does nothing.
                if (locResult.getResultCode() == Activity.RESULT_OK) {
                    Intent data = locResult.getData();
                    if (data != null) {
                        if (activity.isMutedInGroup()) {
                            Toast.makeText(activity, "当前群聊已禁言", Toast.LENGTH_SHORT).show();
                        } else {
                            String locName = data.getStringExtra("loc_name");
                            if (locName == null) locName = "";
                            String locAddr = data.getStringExtra("loc_address");
                            if (locAddr == null) locAddr = "";
                            // Missing coordinates default to 0.0, and missing strings become
                            // empty.
                            double lat = data.getDoubleExtra("loc_lat", 0);
                            double lng = data.getDoubleExtra("loc_lng", 0);
                            String snapshotPath = data.getStringExtra("loc_snapshot_path");
                            if (snapshotPath == null) snapshotPath = "";

                            ZLIMModel locMsg = activity.createLocalMessage(11);
                            String bodyJson;
                            // linkedMapOf keeps insertion order, so the JSON keys come out as lat,
                            // lng, name, address, snapshotUrl; snapshotUrl stays empty here.
                            Map locMap = MapsKt.linkedMapOf(new Pair[]{
                                    new Pair("lat", lat),
                                    new Pair("lng", lng),
                                    new Pair("name", locName),
                                    new Pair("address", locAddr),
                                    new Pair("snapshotUrl", "")
                            });
                            bodyJson = activity.gson.toJson(locMap);
                            locMsg.setBody(bodyJson);
                            // A snapshot file is shown at once through its file Uri, before any
                            // upload.
                            if (snapshotPath.length() > 0) {
                                locMsg.setLocalImagePath(Uri.fromFile(new java.io.File(snapshotPath)).toString());
                            }
                            activity.appendLocalMessage(locMsg);

                            // With no snapshot there is nothing to upload, so markSendAcked is
                            // called right away; otherwise the JPEG is uploaded and
                            // LocationSendCallback gets the coordinates and names to finish the
                            // message.
                            if (snapshotPath.length() == 0) {
                                activity.markSendAcked(locMsg);
                            } else {
                                String imgName = ImMessageHelper.generateMessageId() + ".jpg";
                                Uri imgUri = Uri.fromFile(new java.io.File(snapshotPath));
                                Intrinsics.checkNotNullExpressionValue(imgUri, "fromFile(...)");
                                LocationSendCallback locCallback = new LocationSendCallback(locMsg, activity, lat, lng, locName, locAddr);
                                UploadHelper.uploadFile(locCallback, activity, imgUri, imgName, "image/jpeg", false);
                            }
                        }
                    }
                }
                break;

            case 6:
                Boolean camGranted = (Boolean) result;
                // With permission granted the camera opens; without it only a toast is shown.
                if (camGranted) {
                    activity.launchCamera();
                } else {
                    Toast.makeText(activity, "需要相机权限才能拍摄", Toast.LENGTH_SHORT).show();
                }
                break;

            case 7:
                ActivityResult photoResult = (ActivityResult) result;
                if (photoResult.getResultCode() == Activity.RESULT_OK) {
                    Intent dataIntent = photoResult.getData();
                    // Data returned in the Intent is treated as a recorded video; otherwise the
                    // photo written to captureFilePath is sent as an image.
                    Uri video = (dataIntent != null) ? dataIntent.getData() : null;
                    if (video != null) {
                        activity.sendVideo(video);
                    } else if (activity.captureFilePath.length() > 0) {
                        Uri imgUri = Uri.fromFile(new File(activity.captureFilePath));
                        Intrinsics.checkNotNullExpressionValue(imgUri, "fromFile(...)");
                        activity.sendImage(imgUri);
                    }
                    // The capture path is cleared after every OK result, so a later capture cannot
                    // resend an old file; on cancel it is kept.
                    activity.captureFilePath = "";
                }
                break;

            case 8:
                ActivityResult cardResult = (ActivityResult) result;
                if (cardResult.getResultCode() == Activity.RESULT_OK) {
                    Intent dataIntent = cardResult.getData();
                    String cardBodyJson = dataIntent != null ? dataIntent.getStringExtra("cardBodyJson") : null;
                    String json = cardBodyJson != null ? cardBodyJson : "";
                    // An empty card JSON (missing extra or missing data) is ignored.
                    if (json.length() > 0) {
                        if (activity.isMutedInGroup()) {
                            Toast.makeText(activity, "当前群聊已禁言", Toast.LENGTH_SHORT).show();
                        } else {
                            activity.prepareSend();
                            ZLIMModel model = ImMessageHelper.createLocalMessage(activity.chatScene, activity.sessionId, activity.peerId);
                            // Subtype 10 marks a card message, and the picker's JSON becomes its
                            // body unchanged.
                            model.setSubType(10);
                            model.setBody(json);
                            activity.appendLocalMessage(model);
                            // The message is sent as JSON over the socket; when sendText returns
                            // false it is marked failed and no timeout is scheduled.
                            boolean connected = ChatWebSocketManager.dispatcher.getInstance()
                                    .sendText(ImMessageHelper.buildMessageJson(model));
                            if (!connected) {
                                activity.markSendFailed(model);
                                break;
                            }
                            MediaItem ackManager = activity.ackManager;
                            if (ackManager == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("ackManager");
                                throw null;
                            }
                            // Only a message that went out gets an ack timeout, which the ack
                            // manager uses to track it.
                            ackManager.scheduleTimeout(model);
                        }
                    }
                }
                break;

            case 10:
                Uri emojiUri = (Uri) result;
                // A picked image is uploaded under a fresh ".jpg" name; unlike the other uploads
                // it passes true as the last argument, and EmojiUploadCallback handles the result.
                if (emojiUri != null) {
                    String imgObjName = ImMessageHelper.generateMessageId() + ".jpg";
                    ChatActivity ctx = activity;
                    Toast.makeText(ctx, "正在上传...", Toast.LENGTH_SHORT).show();
                    UploadHelper.uploadFile(new EmojiUploadCallback(ctx), ctx, emojiUri, imgObjName, "image/jpeg", true);
                }
                break;

            default:
                // 通话权限请求结果
                Map permissions = (Map) result;
                int callType = activity.pendingCallType;
                Object audioResult = permissions.get("android.permission.RECORD_AUDIO");
                Boolean granted = Boolean.TRUE;
                // Comparing against Boolean.TRUE counts a missing key as denied.
                boolean audioGranted = Intrinsics.areEqual(audioResult, granted);
                // The camera is required only when the pending call type is 1; for any other type
                // the camera check passes.
                boolean cameraOk = callType == 1
                        ? Intrinsics.areEqual(permissions.get("android.permission.CAMERA"), granted) : true;
                if (audioGranted && cameraOk) {
                    activity.startCallWithQuota(callType);
                } else {
                    Toast.makeText(activity, "需要麦克风/摄像头权限才能通话", Toast.LENGTH_SHORT).show();
                }
                // The pending type is reset whatever the outcome, so a stale type cannot carry
                // into the next request.
                activity.pendingCallType = 0;
                break;
        }
    }
}
