// Stand-in for the Baidu push SDK (not served by the registry): only the members this app calls.
package com.baidu.android.pushservice;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Entry point of the push service. There is no push server behind the stand-in:
 * {@link #startWork} binds at once, giving this install a channel id (made once, then kept), and
 * reports it through {@code onBind} of the app's {@link PushMessageReceiver} (the receiver the
 * manifest declares). A host or a test pushes messages with {@link #deliverMessage} and
 * {@link #deliverNotification}. Every callback runs on the main thread.
 */
public class PushManager {
    private static final String TAG = "PushManager";
    private static final String PREFS = "pushservice_standin";
    private static final Map<Integer, CustomPushNotificationBuilder> BUILDERS = new HashMap<>();
    private static int nextMessageId = 1;

    private PushManager() {
    }

    /**
     * Binds this device. A missing api key ends in onBind with a non-zero error code and no
     * channel id.
     */
    public static void startWork(Context context, int loginType, String apiKey) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        Intent intent = new Intent(PushMessageReceiver.ACTION_BIND);
        intent.putExtra(PushMessageReceiver.EXTRA_REQUEST_ID, randomDigits(10));
        if (TextUtils.isEmpty(apiKey)) {
            intent.putExtra(PushMessageReceiver.EXTRA_ERROR_CODE, 1);
        } else {
            SharedPreferences sp = app.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            String channelId = sp.getString("channel_id", null);
            String userId = sp.getString("user_id", null);
            if (channelId == null || userId == null) {
                channelId = randomDigits(19);
                userId = randomDigits(18);
                sp.edit().putString("channel_id", channelId).putString("user_id", userId).apply();
            }
            intent.putExtra(PushMessageReceiver.EXTRA_ERROR_CODE, 0);
            intent.putExtra(PushMessageReceiver.EXTRA_APP_ID, String.valueOf(Math.abs((long) apiKey.hashCode())));
            intent.putExtra(PushMessageReceiver.EXTRA_USER_ID, userId);
            intent.putExtra(PushMessageReceiver.EXTRA_CHANNEL_ID, channelId);
        }
        deliver(app, intent);
    }

    /** Keeps the notification style registered under {@code id}. */
    public static void setNotificationBuilder(Context context, int id, CustomPushNotificationBuilder builder) {
        synchronized (BUILDERS) {
            BUILDERS.put(id, builder);
        }
    }

    /** Pushes a pass-through message: the app's receiver gets {@code onMessage}. */
    public static void deliverMessage(Context context, String message, String customContent) {
        Intent intent = new Intent(PushMessageReceiver.ACTION_MESSAGE);
        intent.putExtra(PushMessageReceiver.EXTRA_MESSAGE, message);
        intent.putExtra(PushMessageReceiver.EXTRA_CUSTOM_CONTENT, customContent);
        intent.putExtra(PushMessageReceiver.EXTRA_MESSAGE_TYPE, 0);
        synchronized (BUILDERS) {
            intent.putExtra(PushMessageReceiver.EXTRA_MESSAGE_ID, nextMessageId++);
        }
        deliver(context.getApplicationContext() != null ? context.getApplicationContext() : context, intent);
    }

    /** Pushes a notification: the app's receiver gets {@code onNotificationArrived}. */
    public static void deliverNotification(Context context, String title, String description, String customContent) {
        Intent intent = new Intent(PushMessageReceiver.ACTION_NOTIFICATION_ARRIVED);
        intent.putExtra(PushMessageReceiver.EXTRA_TITLE, title);
        intent.putExtra(PushMessageReceiver.EXTRA_DESCRIPTION, description);
        intent.putExtra(PushMessageReceiver.EXTRA_CUSTOM_CONTENT, customContent);
        deliver(context.getApplicationContext() != null ? context.getApplicationContext() : context, intent);
    }

    /**
     * Hands the intent, on the main thread, to a new instance of each receiver the manifest
     * declares whose class extends PushMessageReceiver.
     */
    private static void deliver(Context context, Intent intent) {
        List<PushMessageReceiver> receivers = findReceivers(context);
        if (receivers.isEmpty()) {
            Log.w(TAG, "no PushMessageReceiver declared in the manifest; dropped " + intent.getAction());
            return;
        }
        intent.setPackage(context.getPackageName());
        new Handler(Looper.getMainLooper()).post(() -> {
            for (PushMessageReceiver receiver : receivers) {
                // onReceive is called directly, so the receiver's intent filters and permissions
                // are never checked as they are for a system broadcast.
                receiver.onReceive(context, intent);
            }
        });
    }

    private static List<PushMessageReceiver> findReceivers(Context context) {
        List<PushMessageReceiver> found = new ArrayList<>();
        PackageInfo info;
        try {
            // MATCH_DISABLED_COMPONENTS also lists receivers the manifest disables, and deliver()
            // calls those too; Android never delivers a broadcast to a disabled receiver.
            info = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_RECEIVERS | PackageManager.MATCH_DISABLED_COMPONENTS);
        } catch (PackageManager.NameNotFoundException e) {
            Log.w(TAG, "package not found", e);
            return found;
        }
        if (info.receivers == null) {
            return found;
        }
        for (ActivityInfo receiverInfo : info.receivers) {
            try {
                Class<?> cls = Class.forName(receiverInfo.name, true, context.getClassLoader());
                if (PushMessageReceiver.class.isAssignableFrom(cls)) {
                    found.add((PushMessageReceiver) cls.getDeclaredConstructor().newInstance());
                }
            } catch (ReflectiveOperationException | LinkageError e) {
                Log.w(TAG, "cannot load receiver " + receiverInfo.name, e);
            }
        }
        return found;
    }

    private static String randomDigits(int length) {
        SecureRandom random = new SecureRandom();
        StringBuilder sb = new StringBuilder(length);
        sb.append((char) ('1' + random.nextInt(9)));
        while (sb.length() < length) {
            sb.append((char) ('0' + random.nextInt(10)));
        }
        return sb.toString();
    }
}
