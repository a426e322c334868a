/*
 * Receives the outcome of a permission request through onGranted or onDenied.
 */
package app.permissions;

/**
 * 权限请求结果回调接口。
 */
public interface PermissionCallback {
    void onGranted();
    void onDenied();
}
