package com.ixtaro.bledev.tool;

import android.content.Context;
import android.provider.Settings;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Date helpers for the BLE records and lock calls (same behaviour as com.jalrivik.util.DateUtil).
 */
public class DateUtil {

    private DateUtil() {
    }

    /**
     * Milliseconds since the epoch as "yyyy-MM-dd" in the default time zone.
     */
    public static String getDateToString(long time) {
        // SimpleDateFormat is not thread-safe, so each call builds its own instead of sharing one.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(new Date(time));
    }

    /**
     * Seconds since the epoch as "yyyy-MM-dd HH:mm:ss"; widened to long before scaling so the
     * product does not overflow int.
     */
    public static String getDateToString5(int time) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // For example 1,700,000,000 seconds times 1000 is 1.7e12, far past the int maximum of
        // about 2.1e9.
        return sdf.format(new Date((long) time * 1000));
    }

    /**
     * True when the phone takes its time from the network (Settings.Global.AUTO_TIME); a missing
     * value or any failure counts as off.
     */
    public static boolean AUTO_TIME(Context context) {
        try {
            return Settings.Global.getInt(context.getContentResolver(), Settings.Global.AUTO_TIME, 0) != 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
