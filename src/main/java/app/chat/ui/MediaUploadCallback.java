/*
 * Completes sending an image or video message after its file upload finishes. On success it writes
 * the upload details into the message twice: once as a JSON body built with the activity's Gson,
 * and once into the message's own fields. It then calls markSendAcked on the activity. On failure
 * it passes the message and a media-specific text to ChatActivity.markUploadFailed.
 */
package app.chat.ui;

import com.example.chatroom.pages.message.ChatActivity;
import com.example.chatroom.pages.model.ZLIMModel;

import app.chat.ChatFileResult;
import app.chat.UploadCallback;

import java.util.LinkedHashMap;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Pair;
import kotlin.collections.MapsKt;

/**
 * 媒体上传结果回调：统一处理图片 / 视频的发送逻辑。
 *
 * @param mediaType 0 = 图片, 其他 = 视频
 * @param message   待发送的消息模型
 * @param activity  ChatActivity 引用
 * @param fileName  原始文件名
 */
public final class MediaUploadCallback implements UploadCallback {
    public final ZLIMModel message;
    public final ChatActivity activity;
    public final String fileName;
    public final int mediaType;

    public MediaUploadCallback(ZLIMModel message, ChatActivity activity, String fileName, int mediaType) {
        this.mediaType = mediaType;
        this.message = message;
        this.activity = activity;
        this.fileName = fileName;
    }

    @Override
    public final void onFailure(String errorMsg) {
        Intrinsics.checkNotNullParameter(errorMsg, "errorMsg");
        switch (this.mediaType) {
            case 0:
                ChatActivity.markUploadFailed(activity, message, "图片发送失败");
                break;
            default:
                ChatActivity.markUploadFailed(activity, message, "视频发送失败");
                break;
        }
    }

    @Override
    public final void onUploaded(ChatFileResult result) {
        switch (this.mediaType) {
            case 0:
                // The image body records the real uploaded width and height, a fixed image/jpeg
                // type whatever the source format, zero duration, and a fixed 150 by 150 chat
                // display size.
                LinkedHashMap linkedHashMap = MapsKt.linkedMapOf(
                        new Pair("url", result.url),
                        new Pair("filename", fileName),
                        new Pair("filesize", Long.valueOf(result.size)),
                        new Pair("width", Integer.valueOf(result.width)),
                        new Pair("height", Integer.valueOf(result.height)),
                        new Pair("type", "image/jpeg"),
                        new Pair("duration", 0),
                        new Pair("showChatWidth", 150),
                        new Pair("showChatheight", 150));

                // The same values are copied onto the message fields so that they agree with the
                // JSON body.
                ChatActivity chatActivity = activity;
                message.setBody(chatActivity.gson.toJson(linkedHashMap));
                message.setUrl(result.url);
                message.setFileWidth(result.width);
                message.setFileHeight(result.height);
                message.setFilesize(result.size);
                // markSendAcked runs last, after the body and all fields are set, so it sees the
                // completed message.
                chatActivity.markSendAcked(message);
                return;
            default:
                // The video body ignores result.width and result.height and records a fixed 150 by
                // 150 size, with type video/mp4 and zero duration.
                LinkedHashMap video = MapsKt.linkedMapOf(
                        new Pair("url", result.url),
                        new Pair("filename", fileName),
                        new Pair("filesize", Long.valueOf(result.size)),
                        new Pair("width", 150),
                        new Pair("height", 150),
                        new Pair("type", "video/mp4"),
                        new Pair("duration", 0),
                        new Pair("showChatWidth", 150),
                        new Pair("showChatheight", 150));

                ChatActivity chatActivity2 = activity;
                message.setBody(chatActivity2.gson.toJson(video));
                message.setUrl(result.url);
                // Unlike the image branch, the video branch also stores the file name in the
                // message's own field.
                message.setFileName(fileName);
                message.setFileWidth(150);
                message.setFileHeight(150);
                message.setFilesize(result.size);
                chatActivity2.markSendAcked(message);
                return;
        }
    }
}
