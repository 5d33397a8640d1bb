/*
 * Runs as a front service that checks for a newer app version, downloads the package and reports
 * download progress. Callers use the static start, upgrade and cancel helpers, and each of these
 * sends an intent carrying one boolean flag that onStartCommand dispatches. A check that finds an
 * update opens DialogActivity with the upgrade data. A later upgrade request downloads the file
 * through xUtils into the app's external "upgrade" directory and posts progress Bundles on the
 * default EventBus. The download field is shared between the upgrade path and the cancel path.
 */
package com.jalrivik.service;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.SystemClock;
import android.widget.Toast;

import com.blankj.utilcode.util.ToastUtils;
import com.jalrivik.activity.DialogActivity;
import com.jalrivik.activity.set.AboutUsActivity;
import com.jalrivik.domain.model.VersionModel;
import com.ixtaro.etcommon.StringUtils;
import com.ixtaro.etcommon.activity.service.AbstractFrontService;
import com.ixtaro.etcommon.domain.bean.UpdateBean;
import com.ixtaro.etcommon.domain.bean.UpgradeData;
import com.ixtaro.etcommon.domain.http.DataCallBack;
import com.ixtaro.lib.loglib.LogUtil;

import java.io.File;
import java.io.IOException;

import org.greenrobot.eventbus.EventBus;
import org.xutils.common.Callback;
import org.xutils.common.task.AbsTask;
import org.xutils.common.task.PriorityExecutor;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class UpgradeService extends AbstractFrontService {

    /**
     * Starts a version check. from names the calling screen, so a no-update result is reported
     * only when the check came from AboutUsActivity.
     */
    public static void start(Context context, String from) {
        Intent intent = new Intent(context, UpgradeService.class);
        intent.putExtra("checkVer", true);
        intent.putExtra("from", from);
        startFrontService(context, intent);
    }

    /**
     * Cancels the current download if there is one; when download is null the request is ignored.
     */
    public static void cancel(Context context) {
        Intent intent = new Intent(context, UpgradeService.class);
        intent.putExtra("cancel", true);
        startFrontService(context, intent);
    }

    public static void upgrade(Context context, UpgradeData data) {
        Intent intent = new Intent(context, UpgradeService.class);
        intent.putExtra("upgrade", true);
        intent.putExtra("data", data);
        startFrontService(context, intent);
    }

    @Override
    protected String notificationTitle() {
        return "升级检查";
    }

    @Override
    protected String notificationMessage() {
        return "app版本升级检查服务正在运行";
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The superclass result is computed first and returned unchanged. The three flags are
        // tested independently, so a single intent could trigger several actions.
        int onStartCommand = super.onStartCommand(intent, flags, startId);
        if (intent != null) {
            if (intent.getBooleanExtra("checkVer", false)) {
                handleCheckVersion(intent.getStringExtra("from"));
            }
            if (intent.getBooleanExtra("upgrade", false)) {
                handleUpgrade((UpgradeData) intent.getParcelableExtra("data"));
            }
            if (intent.getBooleanExtra("cancel", false)) {
                if (download != null) {
                    download.cancel();
                }
            }
        }
        return onStartCommand;
    }

    /**
     * Handle of the latest download, used both to block duplicate requests and to cancel. It stays
     * set after the download ends.
     */
    Callback.Cancelable download;

    private void handleUpgrade(UpgradeData data) {
        // A download that has not been cancelled gets a toast. Only an unfinished AbsTask stops
        // here, so a finished task, or a handle of another type, goes on to start a new download.
        if (download != null && !download.isCancelled()) {
            ToastUtils.showShort("正在下载，请不要重复点击");
            if (download instanceof AbsTask) {
                if (!((AbsTask) download).isFinished()) {
                    return;
                }
            }
        }
        if (data == null) {
            Toast.makeText(this, "执行升级，无下载路径", Toast.LENGTH_SHORT).show();
            return;
        }
        if (StringUtils.isEmpty(data.apkUrl)) {
            Toast.makeText(this, "执行升级，无下载路径", Toast.LENGTH_SHORT).show();
            return;
        }
        File caches = x.app().getExternalFilesDir("upgrade");
        // The file name is the version number plus .apk; for example, versionNumber 2.1.0 gives
        // <upgrade dir>/2.1.0.apk.
        String path = caches.getAbsolutePath() + File.separatorChar + data.versionNumber + ".apk";
        File dst = new File(path);
        // Rejects a version number whose path resolves outside the upgrade directory, such as one
        // containing parent-directory segments.
        if (!isInDir(caches, dst)) {
            Toast.makeText(this, "执行升级，无下载路径", Toast.LENGTH_SHORT).show();
            return;
        }
        // A file already present for this version is reported as complete at once, with no new
        // download.
        if (dst.exists()) {
            notifyProgress(100, dst.getAbsolutePath(), null);
            return;
        } else {//删除其它安装包
            // Removes entries in the upgrade directory whose path lacks this version number, so
            // files for the current version are kept.
            deleteFileOrDir(caches, data.versionNumber);
            LogUtil.i("升级文件下载路径=" + path);
            RequestParams requestParams = new RequestParams(data.apkUrl);
            requestParams.setSaveFilePath(path);
            requestParams.setAutoResume(true);
            requestParams.setCancelFast(true);
            // Auto-rename is off so the file lands at the exact path that the existence check
            // above looks for.
            requestParams.setAutoRename(false);
            requestParams.setExecutor(new PriorityExecutor(2, true));
            download = x.http().get(requestParams, new Callback.ProgressCallback<File>() {

                @Override
                public void onWaiting() {
                    LogUtil.i("onWaiting");
                    notifyProgress(0, null, null);
                }

                @Override
                public void onStarted() {
                    LogUtil.i("onStarted");
                    notifyProgress(0, null, null);
                }

                @Override
                public void onLoading(long total, long current, boolean isDownloading) {
                    // Percentage from the byte counts, truncated; for example, total 2,000,000 and
                    // current 500,000 give 25.
                    int progress = (int) (current / (double) total * 100);
                    LogUtil.i(String.format("onLoading total=%s,current=%s,isDownloading=%s,progress=%s", total, current, isDownloading, progress));
                    notifyProgress(progress, null, null);
                }

                @Override
                public void onSuccess(File result) {
                    LogUtil.i("onSuccess " + result.getAbsolutePath());
                    notifyProgress(100, result.getAbsolutePath(), null);
                    // The service stops itself only here, after a successful download; errors and
                    // cancels leave it running.
                    stopSelf();
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    LogUtil.i("onError " + ex.getMessage() + " isOnCallback=" + isOnCallback);
                    notifyProgress(-1, null, "下载失败：" + ex.getMessage());
                }

                @Override
                public void onCancelled(Callback.CancelledException cex) {
                    LogUtil.i("onCancelled " + cex.getMessage());
                    notifyProgress(-1, null, "已取消下载：" + cex.getMessage());
                }

                @Override
                public void onFinished() {
                    LogUtil.i("onFinished");
                    notifyProgress(-1, null, "下载结束");
                }
            });

        }
    }

    /**
     * Elapsed-realtime timestamp of the last throttled post, used to space events at least 100 ms
     * apart.
     */
    long notifyAt = 0;//上次通知的时间

    /**
     * Builds the Bundle that targets DialogActivity. With errMsg set it carries only the message;
     * otherwise it carries the progress plus the apk path when one is given.
     */
    void notifyProgress(int progress, String download, String errMsg) {
        Bundle bundle = new Bundle();
        bundle.putString("target", DialogActivity.class.getName());
        bundle.putString("action", "download");
        if (StringUtils.isNotEmptyAndNull(errMsg)) {
            bundle.putString("errMsg", errMsg);
        } else {
            if (StringUtils.isNotEmptyAndNull(download)) {
                bundle.putString("apk", download);
            }
            bundle.putInt("progress", progress);
        }
        LogUtil.i("download =" + download + " errMsg=" + errMsg);
        // Progress 100 is always posted. Every other value, including -1 posts, is dropped when
        // less than 100 ms has passed since the last post; for example, an onLoading event 50 ms
        // after the previous one is skipped.
        if (progress == 100) {
            //发送事件
            EventBus.getDefault().post(bundle);
        } else {
            if ((SystemClock.elapsedRealtime() - notifyAt) >= 100) {//防止通知过快
                //发送事件
                EventBus.getDefault().post(bundle);
                notifyAt = SystemClock.elapsedRealtime();
            }
        }
    }


    private void handleCheckVersion(String from) {
        VersionModel.checkVersion(new DataCallBack<UpdateBean>() {
            @Override
            public void onResponse(UpdateBean updateBean) {
                super.onResponse(updateBean);
                // On an update, opens DialogActivity in a new task, which a service context needs
                // to start an activity. It then returns without stopSelf, so the service stays up
                // for the upgrade request.
                if (updateBean != null && updateBean.needUpgrade) {
                    Bundle bundle = new Bundle();
                    bundle.putString("action", "upgrade");
                    bundle.putParcelable("data", updateBean.upgradeData);

                    Intent intent = new Intent(getApplicationContext(), DialogActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    return;
                } else if (StringUtils.isNotEmptyAndNull(from) && from.equals(AboutUsActivity.class.getName())) {
                    Toast.makeText(UpgradeService.this, "当前已是最新版本", Toast.LENGTH_SHORT).show();
                }
                stopSelf();
            }
        });
    }

    /**
     * Compares canonical paths with a trailing separator, so a sibling directory such as upgrade2
     * does not count as inside upgrade. An IOException counts as outside.
     */
    private static boolean isInDir(File dir, File file) {
        try {
            String base = dir.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Depth first, deletes each file or directory under fileOrDir whose absolute path does not
     * contain prefix. It returns only this node's own delete result, or true when the node is
     * null, missing or kept. A directory that still holds kept files fails to delete.
     */
    public static boolean deleteFileOrDir(File fileOrDir, String prefix) {
        if (fileOrDir != null && fileOrDir.exists()) {
            if (fileOrDir.isFile()) {
                if (!fileOrDir.getAbsolutePath().contains(prefix)) {
                    return fileOrDir.delete();
                }
            }
            File[] files = fileOrDir.listFiles();
            if (files != null) {
                for (File file : files) {
                    deleteFileOrDir(file, prefix);
                }
            }
            if (!fileOrDir.getAbsolutePath().contains(prefix)) {
                return fileOrDir.delete();
            }
        }
        return true;
    }


}
