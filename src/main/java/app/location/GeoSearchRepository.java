/*
 * Singleton for location web-service lookups that holds a lazily built client, a main-looper
 * Handler and the base URL. reverseGeocode turns a coordinate into a geocoder URL that asks for
 * POIs. It hands that URL, a kind-0 PoiResponseParser and the caller's callback to a ChatTask on a
 * new thread. logStatusError reads a raw response only to log a failing status.
 */
package app.location;

import app.callback.ThemeColorProvider;

import app.chatroom.friendcontrols.ChatTask;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.collections.CollectionsKt;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import kotlin.jvm.functions.Function1;

public final class GeoSearchRepository {
    public static final Lazy client;
    public static final GeoSearchRepository INSTANCE = new GeoSearchRepository();
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** The map web service's address (a setting: tests and the start command point it at the stand-in). */
    public static String webServiceBase = "https://apis.map.qq.com";

    static {
        // The initializer creates the client on first access to client, not when the class loads.
        ThemeColorProvider initializer = new ThemeColorProvider(3);
        client = LazyKt.lazy(initializer);
    }

    /**
     * Logs only when status exists and is non-zero, with the message or an empty string.
     * Unparsable text or a non-numeric status is swallowed, and nothing is logged.
     */
    public static void logStatusError(String str) {
        try {
            JsonObject asJsonObject = JsonParser.parseString(str).getAsJsonObject();
            if (asJsonObject.has("status")) {
                int asInt = asJsonObject.get("status").getAsInt();
                if (asInt != 0) {
                    String asString = asJsonObject.has("message") ? asJsonObject.get("message").getAsString() : "";
                    Log.w("TencentGeoRepo", "腾讯位置服务请求失败 status=" + asInt + " message=" + asString);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Exactly (0, 0) is treated as no position: the callback gets an empty list at once on the caller's
     * thread, and no request is made.
     */
    public final void reverseGeocode(double d, double d2, Function1 function1) {
        if (d == 0.0d && d2 == 0.0d) {
            function1.invoke(CollectionsKt.emptyList());
            return;
        }
        // For (31.2, 121.5) the URL reads base +
        // /ws/geocoder/v1/?location=31.2,121.5&get_poi=1&key= followed by the key.
        StringBuilder sb = new StringBuilder(webServiceBase + "/ws/geocoder/v1/?location=");
        sb.append(d);
        sb.append(',');
        sb.append(d2);
        sb.append("&get_poi=1&key=");
        sb.append("YOUR_TENCENT_MAP_KEY");
        // The parser's last argument, 0, selects the result.pois response format.
        new Thread(new ChatTask(sb.toString(), new PoiResponseParser(1, this, GeoSearchRepository.class, "parsePois", "parsePois(Ljava/lang/String;)Ljava/util/List;", 0, 0, 0), function1)).start();
    }
}
