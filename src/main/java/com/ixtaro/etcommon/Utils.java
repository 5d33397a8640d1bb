package com.ixtaro.etcommon;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceManager;

import java.util.Locale;

/**
 * Small shared helpers: distance text, manifest meta-data, and the push log kept in memory.
 */
public class Utils {

    /**
     * Push callbacks append their log lines here; initPush seeds it from getLogText.
     */
    public static String logStringCache = "";

    private Utils() {
    }

    /**
     * Metres as display text: under 1000 as whole metres ("350m"), otherwise kilometres with one
     * decimal ("1.2km").
     */
    public static String distanceToMOrKm(double meters) {
        if (meters < 1000) {
            // Locale.CHINA keeps the output the same whatever the phone's language. The switch
            // tests the unrounded value, so 999.6 gives "1000m".
            return String.format(Locale.CHINA, "%dm", Math.round(meters));
        }
        // For example 1234 gives "1.2km" and 1960 gives "2.0km".
        return String.format(Locale.CHINA, "%.1fkm", meters / 1000);
    }

    /**
     * A meta-data value of the application element in the manifest (e.g. the push "api_key"), or
     * null when it is missing.
     */
    public static String getMetaValue(Context context, String metaKey) {
        if (context == null || metaKey == null) {
            return null;
        }
        try {
            ApplicationInfo ai = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = ai.metaData;
            if (metaData != null) {
                Object value = metaData.get(metaKey);
                // Manifest values can come back as Integer or Boolean, for example a numeric key,
                // so String.valueOf turns any type into text.
                return value != null ? String.valueOf(value) : null;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The push log saved in the default preferences under "log_text", or "" when none was saved.
     */
    public static String getLogText(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString("log_text", "");
    }
}
