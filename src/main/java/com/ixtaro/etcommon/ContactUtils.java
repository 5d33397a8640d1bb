package com.ixtaro.etcommon;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.ixtaro.lib.loglib.LogUtil;

/**
 * Reads the phone's address book. Callers hold the contacts permission before calling.
 */
public class ContactUtils {

    private ContactUtils() {
    }

    /**
     * The display name saved for this phone number, or null when the number is not in the address
     * book or the contacts cannot be read. Blocking: call it off the main thread.
     */
    public static String getContactName(String phone, Context context) {
        if (context == null || TextUtils.isEmpty(phone)) {
            return null;
        }
        ContentResolver resolver = context.getContentResolver();
        // Trimmed, then encoded, so characters such as '+' or inner spaces stay inside one path
        // segment of the lookup URI.
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phone.trim()));
        // The try-with-resources closes the cursor on every path, including the early return.
        try (Cursor cursor = resolver.query(uri, new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME}, null, null, null)) {
            // When several contacts share the number, the first row wins.
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (RuntimeException e) {
            // SecurityException without the permission, or no contacts provider on the device.
            LogUtil.e(e);
        }
        return null;
    }
}
