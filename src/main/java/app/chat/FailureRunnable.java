/*
 * Delivers a fixed error message to a TokenCallback when run, choosing the text by kind so that
 * callers only post a code.
 */
package app.chat;

public final class FailureRunnable implements Runnable {
    public final int kind;
    public final TokenCallback callback;

    public FailureRunnable(TokenCallback tokenCallback, int i) {
        this.kind = i;
        this.callback = tokenCallback;
    }

    @Override
    public final void run() {
        int i = this.kind;
        TokenCallback tokenCallback = this.callback;
        // Codes 0, 4 and 7 map to Unauthorized; 2, 3 and 6 map to the network-failure text; 1, 5
        // and every other value, such as 8, map to the parse-failure text.
        switch (i) {
            case 0:
                tokenCallback.onFailure("Unauthorized");
                return;
            case 1:
                tokenCallback.onFailure("数据解析失败");
                return;
            case 2:
                tokenCallback.onFailure("网络请求失败，请稍后重试");
                return;
            case 3:
                tokenCallback.onFailure("网络请求失败，请稍后重试");
                return;
            case 4:
                tokenCallback.onFailure("Unauthorized");
                return;
            case 5:
                tokenCallback.onFailure("数据解析失败");
                return;
            case 6:
                tokenCallback.onFailure("网络请求失败，请稍后重试");
                return;
            case 7:
                tokenCallback.onFailure("Unauthorized");
                return;
            default:
                tokenCallback.onFailure("数据解析失败");
                return;
        }
    }
}
