package com.ixtaro.etcommon;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import java.util.regex.Pattern;

/**
 * Phone number helpers: the mainland mobile number check used by the login forms, and dialing.
 */
public class PhoneUtil {

    /**
     * 11 digits starting with 1 and a second digit from 3 to 9, e.g. 13800000000; also the masked
     * form the server shows for another person's number, e.g. 139****0002 (CheckBySmsActivity asks
     * the captcha for such a number).
     */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d(\\d{4}|\\*{4})\\d{4}$");

    private PhoneUtil() {
    }

    public static boolean isMobileNum(String phone) {
        // Trimmed only for matching, so " 13800000000 " passes. The caller's text keeps its
        // spaces.
        return !TextUtils.isEmpty(phone) && MOBILE.matcher(phone.trim()).matches();
    }

    /**
     * Opens the dialer with the number filled in; the user places the call, so no call permission
     * is needed. A context that is not an Activity gets FLAG_ACTIVITY_NEW_TASK.
     */
    public static void callPhone(String phone, Context context) {
        if (context == null || TextUtils.isEmpty(phone)) {
            return;
        }
        // Trimmed so surrounding spaces do not enter the tel: URI.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone.trim()));
        if (!(context instanceof android.app.Activity)) {
            // Starting an activity from a non-Activity context without this flag throws.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // No app can handle ACTION_DIAL: the user gets a toast instead of a crash.
            Toast.makeText(context, "没有可拨号的应用", Toast.LENGTH_SHORT).show();
        }
    }
}
