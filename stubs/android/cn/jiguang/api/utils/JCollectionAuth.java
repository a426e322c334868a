// Stand-in for the JPush Android client SDK (not served): the data-collection consent switch.
package cn.jiguang.api.utils;

import android.content.Context;

public final class JCollectionAuth {
    private static boolean authorized;

    private JCollectionAuth() {
    }

    public static void setAuth(Context context, boolean auth) {
        authorized = auth;
    }
}
