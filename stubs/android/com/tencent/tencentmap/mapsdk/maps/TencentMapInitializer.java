// Stand-in for the Tencent map SDK's privacy switch, which the served SDK version lacks.
package com.tencent.tencentmap.mapsdk.maps;

public final class TencentMapInitializer {
    private static boolean agreePrivacy;

    private TencentMapInitializer() {
    }

    public static void setAgreePrivacy(boolean agree) {
        agreePrivacy = agree;
    }
}
