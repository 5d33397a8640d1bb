package com.ixtaro.etcommon.domain.model;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * The installed app's version, as shown on the login screen and sent in the "version" request
 * header.
 */
public class VersionModel {

    /**
     * versionName from the manifest, e.g. "1.0.0"; "" when it cannot be read.
     */
    public static String getVersionName(Context context) {
        // A null context gives "" instead of throwing.
        if (context == null) {
            return "";
        }
        try {
            // Flags 0 requests no extra package details, since only versionName is read.
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName != null ? info.versionName : "";
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
