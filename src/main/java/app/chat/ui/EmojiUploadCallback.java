/*
 * Handles the result of uploading an image that the user is saving as a collected emoji. On
 * failure it shows a short toast. On success it posts the uploaded URL, width and height, the
 * current user's uuid and the type myCollectEmoji to the emoji add endpoint.
 */
package app.chat.ui;

import android.widget.Toast;

import com.example.chatroom.pages.message.ChatActivity;
import com.example.chatroom.pages.model.ZLUserModel;

import java.util.Map;

import app.chat.ChatFileResult;
import app.chat.ChatHttpClient;
import app.chat.UploadCallback;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Pair;
import kotlin.collections.MapsKt;

/** 表情图片上传结果回调：上传成功后提交添加表情请求 */
public final class EmojiUploadCallback implements UploadCallback {
    public final ChatActivity activity;

    public EmojiUploadCallback(ChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onFailure(String errorMsg) {
        Intrinsics.checkNotNullParameter(errorMsg, "errorMsg");
        Toast.makeText(activity, "图片上传失败", Toast.LENGTH_SHORT).show();
    }

    @Override
    public final void onUploaded(ChatFileResult result) {
        Map params = MapsKt.mapOf(
                new Pair("uid",    ZLUserModel.Companion.shared().getUuid()),
                new Pair("img",    result.url),
                new Pair("type",   "myCollectEmoji"),
                new Pair("width",  result.width),
                new Pair("height", result.height));
        // The add request's reply is handed to a MessageActionHandler with action 9 on the same
        // activity.
        ChatHttpClient.post("/gzjt-im/web/emoji/add", params, new MessageActionHandler(activity, 9));
    }
}
