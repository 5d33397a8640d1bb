// Stand-in for the XXPermissions library (not served by the registry): only the members this app calls.
package com.hjq.permissions;

import java.util.List;

/**
 * Result of {@link XXPermissions#request}. onGranted gets the granted permissions and whether
 * that is all of them; onDenied gets the denied ones and whether any of them can no longer be
 * asked for (so only the settings page can grant it). A partly granted request gets both.
 */
public interface OnPermissionCallback {
    void onGranted(List<String> permissions, boolean allGranted);

    default void onDenied(List<String> permissions, boolean doNotAskAgain) {
    }
}
