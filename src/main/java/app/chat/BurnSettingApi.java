/*
 * Sends a GET to the burn-setting endpoint for the logged-in user and one peer, and delivers the
 * answer only through the caller's two callbacks.
 */
package app.chat;

import android.os.Handler;
import android.os.Looper;

import com.example.chatroom.pages.model.ZLUserModel;
import com.google.gson.Gson;

import java.util.LinkedHashMap;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.MapsKt;
import kotlin.Pair;

public abstract class BurnSettingApi {
    public static final LinkedHashMap<String, Runnable> cache = new LinkedHashMap<>();
    public static final Gson gson = new Gson();
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * ownerId is read from the shared ZLUserModel's uuid at call time; TypedResponseHandler, built
     * with selector 0, is handed both callbacks unchanged.
     */
    public static void setBurnSetting(String peerId, Function1 onSuccess, Function1 onFailure) {
        Intrinsics.checkNotNullParameter(peerId, "peerId");
        String uuid = ZLUserModel.Companion.shared().getUuid();
        ChatHttpClient.get("/gzjt-im/web/burn/setting", MapsKt.mapOf(new Pair[]{new Pair("ownerId", uuid), new Pair("peerId", peerId)}), new TypedResponseHandler(0, onSuccess, onFailure));
    }
}
