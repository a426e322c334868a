/*
 * Completes a location message once its snapshot image has uploaded. The coordinates, place name,
 * address and uploaded URL become the message's JSON body, and the model is handed back to the
 * activity as sent. A failed upload marks the message failed instead.
 */
package app.chat.ui;

import com.example.chatroom.pages.message.ChatActivity;
import com.example.chatroom.pages.model.ZLIMModel;
import com.google.gson.Gson;

import app.chat.ChatFileResult;
import app.chat.UploadCallback;
import kotlin.collections.MapsKt;
import kotlin.Pair;
import kotlin.jvm.internal.Intrinsics;

import java.util.Map;

public final class LocationSendCallback implements UploadCallback {
    public final ZLIMModel model;
    public final ChatActivity activity;
    public final double lat;
    public final double lng;
    public final String name;
    public final String address;

    public LocationSendCallback(ZLIMModel model, ChatActivity chatActivity, double d, double d2, String name, String address) {
        this.model = model;
        this.activity = chatActivity;
        this.lat = d;
        this.lng = d2;
        this.name = name;
        this.address = address;
    }

    @Override // app.chat.UploadCallback
    public final void onUploaded(ChatFileResult result) {
        Gson gson = this.activity.gson;
        // linkedMapOf keeps insertion order, so Gson writes the fields in this order. The snapshot
        // URL also goes into the model's url.
        Map mapY = MapsKt.linkedMapOf(new Pair("lat", this.lat), new Pair("lng", this.lng), new Pair("name", this.name), new Pair("address", this.address), new Pair("snapshotUrl", result.url));
        ZLIMModel zLIMModel = this.model;
        zLIMModel.setBody(gson.toJson(mapY));
        zLIMModel.setUrl(result.url);
        this.activity.markSendAcked(zLIMModel);
    }

    @Override // app.chat.UploadCallback
    public final void onFailure(String errorMsg) {
        Intrinsics.checkNotNullParameter(errorMsg, "errorMsg");
        // The message string is the user-facing "location send failed" text.
        ChatActivity.markUploadFailed(this.activity, this.model, "位置发送失败");
    }
}
