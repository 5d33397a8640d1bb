package com.ixtaro.etcommon.activity.service;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;

import com.ixtaro.etcommon.domain.database.ETOpenRecord;
import com.ixtaro.etcommon.domain.model.BaseDoorCardModel;
import com.ixtaro.etcommon.domain.model.BaseRoomModel;
import com.ixtaro.etcommon.domain.model.BaseUserModel;
import com.ixtaro.lib.loglib.LogUtil;
import com.ixtaro.lib.toolslib.ThreadPool;

import org.litepal.LitePal;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Sends the door-open records kept offline (the ETOpenRecord table) to the server's
 * access-record/save API, and the door-card bindings and deletions kept offline (BaseDoorCardModel).
 * Started when the network comes back, on the home screen, and after a
 * lock handed over its stored records. Records leave the table only once the server accepted them
 * (BaseRoomModel.uploadBleOpenDoor), so a failed run keeps them for the next one.
 */
public class DataUploadService extends AbstractFrontService {

    /**
     * Records per request.
     */
    private static final int BATCH = 50;

    /**
     * running: a worker thread is active. again: a start came in that no upload pass has served
     * yet.
     */
    private final AtomicBoolean running = new AtomicBoolean(false);
    private final AtomicBoolean again = new AtomicBoolean(false);

    /**
     * Starts an upload run when a user is logged in and a network is connected; otherwise does
     * nothing, and the records wait.
     */
    public static void startUpload(Context context) {
        if (context == null) {
            return;
        }
        // The application context is used so the service start does not hold on to the caller's
        // activity.
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (BaseUserModel.currentUser(app) == null || !isConnected(app)) {
            return;
        }
        startFrontService(app, new Intent(app, DataUploadService.class));
    }

    private static boolean isConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo ni = cm.getActiveNetworkInfo();
        return ni != null && ni.isConnected();
    }

    @Override
    protected String notificationTitle() {
        return "数据上传";
    }

    @Override
    protected String notificationMessage() {
        return "正在上传开门记录";
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        int result = super.onStartCommand(intent, flags, startId);
        // One run at a time. A start during a run makes the run read the table once more, so
        // records saved meanwhile are not left behind.
        again.set(true);
        startWorker();
        return result;
    }

    private void startWorker() {
        // Only one worker at a time. A second start just leaves again set for the running worker
        // to pick up.
        if (!running.compareAndSet(false, true)) {
            return;
        }
        ThreadPool.get().submit(() -> {
            try {
                // getAndSet clears the flag before the table is read, so a start during uploadAll
                // sets it again and gets one more pass.
                while (again.getAndSet(false)) {
                    if (!uploadAll()) {
                        // After a refused batch the loop stops instead of retrying at once; the
                        // records stay in the table.
                        break;
                    }
                }
            } catch (RuntimeException e) {
                LogUtil.e("上传开门记录失败", e);
            } finally {
                // running is cleared before again is read. A start in between either finds running
                // false and starts its own worker, or sets again so this check restarts, and the
                // compareAndSet lets only one worker through.
                running.set(false);
                if (again.get()) {
                    startWorker();
                } else {
                    // The service stops only when no start is pending, whether the last pass
                    // succeeded or failed.
                    stopSelf();
                }
            }
        });
    }

    /**
     * Sends the stored records batch by batch and stops at the first batch the server did not
     * accept. Returns false when a batch failed.
     */
    private boolean uploadAll() {
        // door cards bound, and card deletions confirmed by locks, while there was no network
        BaseDoorCardModel.uploadLocalData();
        BaseDoorCardModel.uploadLocalDelCard();
        List<ETOpenRecord> records = LitePal.findAll(ETOpenRecord.class);
        // An empty table counts as success, so the loop can serve another pending start.
        if (records == null || records.isEmpty()) {
            return true;
        }
        LogUtil.i("上传离线开门记录: " + records.size());
        for (int from = 0; from < records.size(); from += BATCH) {
            // The slice is copied into its own list. For example 120 records go out as 50, 50 and
            // 20.
            List<ETOpenRecord> batch = new ArrayList<>(records.subList(from, Math.min(from + BATCH, records.size())));
            BaseRoomModel.uploadBleOpenDoor(batch);
            // Accepted records are deleted, so one still saved means the server refused the batch.
            if (batch.get(0).isSaved()) {
                LogUtil.i("开门记录上传未成功，稍后重试");
                return false;
            }
        }
        return true;
    }
}
