package com.ixtaro.etcommon.activity.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.ixtaro.lib.loglib.LogUtil;

/**
 * Base of the app's short-lived work services (upgrade check and download, record upload). They
 * are started with startFrontService and show an ongoing notification while they run, so the
 * system lets them work when the app is in the background. Subclasses give the notification text
 * and call super.onStartCommand first.
 */
public abstract class AbstractFrontService extends Service {

    private static final String CHANNEL_ID = "front_service";
    private static final String CHANNEL_NAME = "后台任务";

    private boolean inForeground = false;

    /**
     * Starts the service as a foreground service where the system requires it (Android 8 and
     * later), else as a plain service.
     */
    public static void startFrontService(Context context, Intent intent) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(intent);
            } else {
                context.startService(intent);
            }
        } catch (IllegalStateException | SecurityException e) {
            // Background start refused by the system: the work waits for the next trigger.
            LogUtil.e("start service failed: " + intent.getComponent(), e);
        }
    }

    protected abstract String notificationTitle();

    protected abstract String notificationMessage();

    /**
     * Id of this service's notification; one per service class.
     */
    protected int notificationId() {
        // The id comes from the class name, so it stays the same across runs. A name whose
        // hashCode is -123456 gives 3456 + 1000 = 4456.
        return Math.abs(getClass().getName().hashCode()) % 10000 + 1000;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A service started with startForegroundService must call startForeground soon after, or
        // the system stops the app. That is why this runs first on every start.
        goForeground();
        // Not recreated after the system kills it; the next trigger starts it again.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        if (inForeground) {
            // true also removes the ongoing notification.
            stopForeground(true);
            inForeground = false;
        }
        super.onDestroy();
    }

    private void goForeground() {
        // Later starts keep the notification already shown.
        if (inForeground) {
            return;
        }
        try {
            startForeground(notificationId(), buildNotification());
            inForeground = true;
        } catch (RuntimeException e) {
            // E.g. the system refuses a foreground start from the background; the service still
            // runs while the app is visible.
            LogUtil.e("startForeground failed", e);
        }
    }

    private Notification buildNotification() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // The channel is created once; the system keeps it across runs.
            if (manager != null && manager.getNotificationChannel(CHANNEL_ID) == null) {
                manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, CHANNEL_NAME,
                        NotificationManager.IMPORTANCE_LOW));
            }
        }
        // A notification without a small icon is rejected, so a system icon stands in when the app
        // has none.
        int icon = getApplicationInfo().icon != 0 ? getApplicationInfo().icon : android.R.drawable.stat_notify_sync;
        return new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(icon)
                .setContentTitle(notificationTitle())
                .setContentText(notificationMessage())
                .setOngoing(true)
                .setPriority(NotificationCompat.PRIORITY_LOW)
                .build();
    }
}
