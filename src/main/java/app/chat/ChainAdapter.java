/*
 * Adapts an OkHttp response into TokenCallback calls. The body is read as text, parsed with Gson
 * into a string-keyed map and screened by ChatHttpClient.handleUnauthorized. The outcome is posted
 * to ChatHttpClient.mainHandler as a SuccessRunnable of kind 0 or a FailureRunnable of kind 0, 1
 * or 2.
 */
package app.chat;

import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;
import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.MapsKt;

public final class ChainAdapter implements Callback {
    public final int kind;
    /**
     * Cast to TokenCallback in both callbacks, so it must hold one or a ClassCastException
     * follows.
     */
    public Object target;

    public ChainAdapter(int i, Object obj) {
        this.kind = i;
        this.target = obj;
    }

    @Override
    public final void onFailure(Call call, IOException iOException) {
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(iOException, "e");
        ChatHttpClient.mainHandler.post(new FailureRunnable((TokenCallback) this.target, 2));
    }

    @Override
    public final void onResponse(Call call, Response response) throws IOException {
        String string;
        TokenCallback tokenCallback = (TokenCallback) this.target;
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(response, "response");
        ResponseBody body2 = response.body();
        try {
            // A missing body is treated as an empty string; body.string() consumes the stream, so
            // it has to be read before response.close().
            if (body2 == null || (string = body2.string()) == null) {
                string = "";
            }
        } catch (IOException e) {
            response.close();
            ChatHttpClient.mainHandler.post(new FailureRunnable(tokenCallback, 2));
            return;
        }
        response.close();
        try {
            Type type1 = new TypeToken<Map<String, Object>>() {}.getType();
            Map map = (Map) ChatHttpClient.gson.fromJson(string, type1);
            // Gson returns null for empty input, so an empty body becomes an empty map rather than
            // a failure.
            if (map == null) {
                map = MapsKt.emptyMap();
            }
            if (ChatHttpClient.handleUnauthorized(map)) {
                ChatHttpClient.mainHandler.post(new FailureRunnable(tokenCallback, 0));
            } else {
                ChatHttpClient.mainHandler.post(new SuccessRunnable(tokenCallback, map, 0));
            }
        } catch (Exception unused) {
            // Malformed JSON, or a top level that is not an object, ends here as kind 1.
            ChatHttpClient.mainHandler.post(new FailureRunnable(tokenCallback, 1));
        }
    }
}
