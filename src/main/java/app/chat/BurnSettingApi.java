package app.chat;

import android.os.Handler;
import android.os.Looper;

import com.example.chatroom.pages.model.ZLUserModel;
import com.google.gson.Gson;

import java.util.LinkedHashMap;

import kotlin.jvm.functions.Function1;

public abstract class BurnSettingApi {
    public static final LinkedHashMap cache = new LinkedHashMap();
    public static final Gson gson = new Gson();
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Sends the signed-in user's uuid as ownerId together with peerId. The reply is handled by a
     * TypedResponseHandler of kind 0 with both callbacks.
     */
    public static void setBurnSetting(String peerId, Function1 onSuccess, Function1 onFailure) {
        R3.h_2.f(peerId, "peerId");
        String uuid = ZLUserModel.Companion.shared().getUuid();
        ChatHttpClient.get2("/gzjt-im/web/burn/setting", E3.A_2.Y(new D3.i_2[]{new D3.i_2("ownerId", uuid), new D3.i_2("peerId", peerId)}), new TypedResponseHandler(0, onSuccess, onFailure));
    }
}
