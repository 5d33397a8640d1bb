// Stand-in for the XXPermissions library (not served by the registry): only the members this app calls.
package com.hjq.permissions;

/** Result of {@link XXPermissions#startPermissionActivity}: on return, all granted or not. */
public interface OnPermissionPageCallback {
    void onGranted();

    void onDenied();
}
