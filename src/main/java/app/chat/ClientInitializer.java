package app.chat;

import kotlin.jvm.functions.Function0;
import okhttp3.OkHttpClient;

/** Builds the shared OkHttpClient of ChatHttpClient on its first use. */
public final class ClientInitializer implements Function0<OkHttpClient> {
    public final int kind;

    public ClientInitializer(int kind) {
        this.kind = kind;
    }

    @Override
    public OkHttpClient invoke() {
        return new OkHttpClient();
    }
}
