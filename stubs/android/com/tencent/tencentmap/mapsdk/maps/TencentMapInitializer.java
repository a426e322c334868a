// Stand-in for the Tencent map SDK (its renderer is a native library that cannot run here): the privacy switch.
package com.tencent.tencentmap.mapsdk.maps;

public final class TencentMapInitializer {
    private static boolean agreePrivacy;

    private TencentMapInitializer() {
    }

    public static void setAgreePrivacy(boolean agree) {
        agreePrivacy = agree;
    }
}
