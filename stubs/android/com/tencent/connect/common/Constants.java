// Stand-in for the QQ open SDK (not served): the request code of the sign-in screen's result.
package com.tencent.connect.common;

public final class Constants {
    public static final int REQUEST_LOGIN = 10100;

    private Constants() {
    }
}
