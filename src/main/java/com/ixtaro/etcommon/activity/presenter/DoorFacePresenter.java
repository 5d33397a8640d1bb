/*
 * Binds one member's face to nearby Bluetooth door locks, one lock at a time. initView checks that
 * Bluetooth, location service (before Android 12) and permissions are available, scans all lock
 * MACs at once, sorts the rows by distance and queues a Task for each reachable lock that is not
 * yet activated. start runs on a dedicated HandlerThread: it takes the first unfinished Task and
 * gets the member's face, either as a server feature string or as a downloaded and shrunk photo.
 * It hands that to scanStart, which connects, pushes the data, registers the user and calls start
 * again for the next Task. All UI work and listener callbacks are posted to the main looper;
 * featureCache and activateDev outlive individual runs, while each initView rebuilds scanResult.
 */
package com.ixtaro.etcommon.activity.presenter;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.google.gson.Gson;
import com.heynchy.compress.CompressImage;
import com.heynchy.compress.compressinterface.CompressMassListener;
import com.heynchy.compress.compressinterface.CompressPixListener;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.OnPermissionPageCallback;
import com.hjq.permissions.XXPermissions;
import com.ixtaro.bledev.bean.PushInfo;
import com.ixtaro.bledev.bean.IxtaRoBleDevice;
import com.ixtaro.bledev.common.SyncBleModel;
import com.ixtaro.bledev.sync.locker.SyncECLocker;
import com.ixtaro.etcommon.GlideUtil;
import com.ixtaro.etcommon.R;
import com.ixtaro.etcommon.StringUtils;
import com.ixtaro.etcommon.databinding.FaceBindActivityBinding;
import com.ixtaro.etcommon.databinding.FacesetItemBinding;
import com.ixtaro.etcommon.domain.bean.FaceDev;
import com.ixtaro.etcommon.domain.database.FaceImgDB;
import com.ixtaro.etcommon.domain.model.BaseMemberModel;
import com.ixtaro.etcommon.domain.model.BaseUserModel;
import com.ixtaro.etcommon.domain.model.PermissionModel;
import com.ixtaro.lib.loglib.LogUtil;
import com.ixtaro.lib.model.ModelCallBack;
import com.ixtaro.lib.model.ModelException;
import com.ixtaro.lib.model.ProgressCallBack;
import com.ixtaro.lib.toolslib.FileUtil;
import com.ixtaro.lib.uilib.AbstractActivity;
import com.ixtaro.lib.uilib.DialogUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import me.minetsh.imaging.tool.ImageUtil;

//门锁人脸相关
public class DoorFacePresenter extends BlePresenter {
    /**
     * Host activity used for dialogs, toasts, the BLE reader and finish(); download checks its
     * isFinishing state before downloading.
     */
    private final AbstractActivity mContext;
    /**
     * Queue of per-lock jobs in insertion order; start always takes the first entry whose isDone
     * is false.
     */
    private final List<Task> tasks = new ArrayList<>();
    //扫描结果
    private final Map<String, IxtaRoBleDevice> scanResult = new HashMap<>();
    //已经激活的设备mac及结果状态
    private final Map<String, Boolean> activateDev = new HashMap<>();
    /**
     * Posts UI work and listener callbacks to the main thread; release clears its queue.
     */
    private final Handler mainHandler;
    /**
     * Posts to the single HandlerThread created in the constructor, so feature fetches, scans and
     * BLE pushes run one at a time off the main thread.
     */
    private final Handler threadHandler;
    /**
     * Created lazily by addTask or initView and shared by every Task; scanning, connecting and
     * pushing all go through it.
     */
    SyncECLocker cardReader;
    /**
     * Scan duration passed to cardReader.scan and scanAll, and exposed to BlePresenter through
     * getScanTime and setScanTime.
     */
    int SCAN_TIME = 2000;
    /**
     * Set true while start or scanStart is processing a Task on the worker thread; read through
     * isRun().
     */
    private final AtomicBoolean isRun = new AtomicBoolean(false);
    /**
     * Initial photo URL given to each newly created FaceData; when it is empty, download asks the
     * server for one.
     */
    final String headUrl;
    /**
     * Face data keyed by member id and shared by all Tasks of that member, so a feature fetched
     * for the first lock is reused for the rest; this class never clears it.
     */
    final Map<String, FaceData> featureCache = new HashMap<>();
    /**
     * Notified of each successful bind by the row listener set up in initView.
     */
    private final FaceActivateListener activateListener;

    /**
     * Invoked on the main thread after a lock accepted the user and pushFaceOk returned true.
     */
    public interface FaceActivateListener {
        void onActivateOk();
    }

    /**
     * Per-Task callbacks, every one of them delivered on the main thread through mainHandler.
     */
    public interface FaceBindListener {
        /**
         * Percent from 0 to 100; 0 is sent when scanning starts and again just before the push.
         */
        void onProgress(int percent);

        /**
         * True when a photo is pushed and false when a feature string is pushed; sent before
         * connecting.
         */
        void onStartType(boolean isImg);

        void onBindOk();
        void onFail(ModelException t);
    }

    /**
     * Creates its own worker thread on construction, so release must be called when the screen is
     * done with it.
     */
    public DoorFacePresenter(AbstractActivity mContext, String headUrl, FaceActivateListener activateListener) {
        this.mContext = mContext;
        this.headUrl = headUrl;
        this.activateListener = activateListener;
        mainHandler = new Handler(Looper.getMainLooper());
        //通过HandlerThread创建一个带Looper的线程
        HandlerThread handlerThread = new HandlerThread("人脸激活线程");
        // The thread must be started before getLooper can return its looper for threadHandler.
        handlerThread.start();
        //通过HandlerThread获取Looper，
        threadHandler = new Handler(handlerThread.getLooper());
    }


    /**
     * Disconnects the reader, drops queued Tasks and stops the worker thread; after this, Tasks
     * can no longer run because threadHandler's looper has quit.
     */
    public void release() {
        if (cardReader != null) {
            cardReader.disConnect();
        }
        tasks.clear();
        // quitSafely lets messages that are already due finish and then stops the looper; the
        // removals after it discard anything still queued on both handlers.
        threadHandler.getLooper().quitSafely();
        threadHandler.removeCallbacksAndMessages(null);
        mainHandler.removeCallbacksAndMessages(null);
    }

    @Override
    int getScanTime() {
        return SCAN_TIME;
    }

    @Override
    void setScanTime(int newTime) {
        SCAN_TIME = newTime;
    }

    /**
     * Face payload for one member: either photo bytes or a feature string, plus the URL the photo
     * came from.
     */
    private static class FaceData {
        String memberId;//用户id
        public String headUrl;
        /**
         * Bytes actually pushed to the lock: the image file contents, or the feature string
         * encoded in the platform default charset.
         */
        byte[] head;
        /**
         * Chooses push type 2 (image) when true and type 1 (feature) when false.
         */
        boolean headIsImg = true;
        /**
         * Feature string from the server; when it is non-empty it is pushed instead of a photo.
         */
        String feature;

        public FaceData(String memberId) {
            this.memberId = memberId;
        }
    }

    /**
     * Posted to the main thread so the worker can call it; it first dismisses the loading dialog
     * and then reports to the task's listener, and with a null task only the dialog is dismissed.
     */
    protected void onFail(Task task, ModelException e) {
        mainHandler.post(() -> {
            showLoading(null);
            if (task != null) {
                task.listener.onFail(e);
            }
        });
    }

    /**
     * One lock to bind for one member; listener is the row listener built in initView.
     */
    private static class Task {
        /**
         * Filled by scanStart from the cached or fresh scan result before nextConnect runs.
         */
        IxtaRoBleDevice current;//选中的门锁
        FaceData face;
        FaceBindListener listener;
        String memberId;
        String lockMac;
        String lockId;
        String deviceName;
        String deviceId;
        /**
         * Set once the Task has been attempted, whether it succeeded or failed; start and
         * hasRemain skip Tasks marked done.
         */
        boolean isDone;

    }

    /**
     * Queues a Task without running it and returns this for chaining; start must be called to
     * process the queue.
     */
    public DoorFacePresenter addTask(String deviceId, String memberId, String lockMac, String lockId, String deviceName, FaceBindListener listener) {
        Task task = new Task();
        task.deviceId = deviceId;
        task.memberId = memberId;
        task.lockMac = lockMac;
        task.lockId = lockId;
        task.deviceName = deviceName;
        task.listener = listener;
        if (cardReader == null) {
            cardReader = new SyncECLocker(mContext);
        }
        tasks.add(task);
        return this;
    }

    /**
     * Posts one step of the queue to the worker. It finds the next pending Task, gets its face
     * data and hands it to scanStart or download; download leads into scanStart, and scanStart
     * calls start again once the Task is finished.
     */
    public void start() {
        mContext.clearDialog();//清除当前dialog
        showLoading(null);
        threadHandler.post(new Runnable() {
            @Override
            public void run() {
                Task t = null;
                for (Task it : tasks) {
                    if (!it.isDone) {
                        t = it;
                        break;
                    }
                }
                // No pending Task is left.
                if (t == null) {//未找到则退出
                    isRun.set(false);
                    // The completion dialog appears only when Tasks existed, so an empty queue
                    // ends silently; its OK button closes the activity and its cancel button only
                    // closes the dialog.
                    if (tasks.size() > 0) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                DialogUtil.dialog(mContext, R.layout.dialog_main_1, false, new AbstractActivity.OnShowViewListener() {
                                    @Override
                                    public void onShow(DialogInterface di, View dialogView) {
                                        TextView tvContent = (TextView) dialogView.findViewById(R.id.tvContent);
                                        TextView btnCancel = (TextView) dialogView.findViewById(R.id.btnCancel);
                                        TextView btnOk = (TextView) dialogView.findViewById(R.id.btnOk);
                                        btnOk.setText("确定");
                                        btnCancel.setText("关闭");
                                        btnOk.setOnClickListener(view -> {
                                            di.dismiss();
                                            mContext.finish();
                                        });
                                        tvContent.setText("附近的设备已全部开通人脸，点击确定返回");
                                        btnCancel.setOnClickListener(view -> di.dismiss());
                                    }
                                });
                            }
                        });
                    }
                    return;
                }
                final Task task = t;
                try {
                    isRun.set(true);
                    // The cache entry is created once per member and seeded with the constructor's
                    // headUrl, so later Tasks for the same member reuse its feature or URL.
                    FaceData fd = featureCache.get(task.memberId);
                    if (fd == null) {
                        fd = new FaceData(task.memberId);
                        featureCache.put(task.memberId, fd);
                        fd.headUrl = headUrl;
                    }
                    task.face = fd;
                    //先从服务器获取特征值来激活
                    if (!StringUtils.isNotEmptyAndNull(task.face.feature)) {
                        // The server is asked for a feature only when the cached one is empty;
                        // this call blocks the worker thread.
                        showLoading("正在获取人脸特征值");
                        task.face.feature = BaseMemberModel.faceFeature(task.memberId, task.deviceId);
                    }
                    // A feature, whether cached or just fetched, is pushed as its string bytes
                    // with type 1, and no photo is downloaded.
                    if (StringUtils.isNotEmptyAndNull(task.face.feature)) {
                        task.face.head = task.face.feature.getBytes();
                        task.face.headIsImg = false;
                        scanStart(task);
                    } else {
                        // Without a feature the photo path is taken; download finishes
                        // asynchronously and continues into scanStart.
                        download(task);
                    }
                } catch (IOException ex) {
                    onFail(task, new ModelException(ex));
                } catch (ModelException ex) {
                    onFail(task, ex);
                } finally {
                    // Reset here even though the follow-up work runs later in its own posted
                    // runnable, which sets the flag again.
                    isRun.set(false);
                }
            }
        });
    }

    /**
     * Reports whether a Task is being processed on the worker at this moment.
     */
    public boolean isRun() {
        return isRun.get();
    }

    /**
     * Null or empty text dismisses the loading dialog and any other text shows it; because the
     * call is posted to the main thread, the worker can use it.
     */
    void showLoading(String str) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(str)) {
                    DialogUtil.dismissDialog();
                } else {
                    DialogUtil.showLoadingDialog(mContext, str);
                }
            }
        });
    }

    /**
     * Processes one Task on the worker: it skips locks that are already activated, finds the lock
     * by scan, runs nextConnect and then calls start for the next Task. A failure opens a dialog
     * that offers a retry of this same Task and, when other Tasks remain, a move to the next one.
     */
    void scanStart(Task t) {
        threadHandler.post(new Runnable() {
            @Override
            public void run() {
                // A lock already bound in this session is marked done without scanning, and the
                // queue moves on.
                if (isActivated(t.lockMac)) {
                    //重启线程
                    t.isDone = true;
                    isRun.set(false);
                    start();
                    return;
                }
                onScanOrConnect(t);
                mContext.clearDialog();//清除当前dialog
                showLoading("连接附近蓝牙设备");
                try {
                    isRun.set(true);
                    if (TextUtils.isEmpty(t.lockMac)) {
                        // An empty MAC goes straight to the failure dialog below.
                        throw new ModelException(t.deviceName + " 蓝牙地址为空");
                    }
                    // The scanAll result from initView is reused; only a lock missing from it is
                    // scanned again on its own.
                    IxtaRoBleDevice result = scanResult.get(t.lockMac);
                    if (result == null) {
                        result = cardReader.scan(SCAN_TIME, t.lockMac);
                    }
                    if (result != null) {
                        t.current = result;
                        LogUtil.i("选中抓拍机=" + result.dev.getName() + "," + result.dev.getAddress());
                        // nextConnect blocks until the whole BLE exchange ends. If the face bytes
                        // are empty it returns normally, so this path still marks the Task done
                        // and moves on.
                        nextConnect(t);
                        t.isDone = true;
                        start();
                    } else {
                        // When the lock is not found, the Task is reported as failed and the next
                        // one starts only if any remain; otherwise the queue stops here.
                        t.isDone = true;
                        onFail(t, new ModelException("未扫描到蓝牙设备"));
                        if (hasRemain()) {
                            start();
                        }
                    }
                } catch (ModelException e) {
                    // Any ModelException raised inside the try, whether from the MAC check, the
                    // scan or nextConnect, ends up in this failure dialog.
                    alertDialog(e, new AbstractActivity.OnShowViewListener() {
                        @Override
                        public void onShow(DialogInterface dialog, View dialogView) {
                            TextView tvMsg = (TextView) dialogView.findViewById(R.id.tvMsg);
                            TextView tvOk = (TextView) dialogView.findViewById(R.id.tvOk);
                            tvOk.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    dialog.dismiss();
                                    // After OK, bleError receives the error, and both of its
                                    // outcomes rerun scanStart for the same Task, so the lock is
                                    // tried again; on failure the dialog text is also updated
                                    // first.
                                    bleError(mContext, e, new ModelCallBack<Void>() {
                                        @Override
                                        public void onResponse(Void entry) {
                                            scanStart(t);
                                        }

                                        @Override
                                        public void onFail(ModelException ex) {
                                            tvMsg.setText(ex.getMessage());
                                            scanStart(t);
                                        }
                                    });
                                }
                            });
                            //还有
                            if (hasRemain()) {
                                // When other Tasks remain, the cancel view becomes 下一个 and starts
                                // the next Task instead of closing the activity.
                                TextView tvCancel = (TextView) dialogView.findViewById(R.id.tvCancel);
                                tvCancel.setText("下一个");
                                tvCancel.setOnClickListener(view -> start());
                            }
                            // The Task's listener receives the failure while the dialog is being
                            // shown.
                            onFail(t, e);
                        }
                    });
                } finally {
                    // Runs on success and failure alike, so a failed Task counts as done and a
                    // later start() skips it; only the retry button reruns this Task, by calling
                    // scanStart directly.
                    t.isDone = true;
                    isRun.set(false);
                }
            }
        });
    }

    //还有下一个吗
    boolean hasRemain() {
        // True when at least one Task still has isDone false; an empty list gives false.
        boolean hasRemain = tasks.size() > 0;
        if (hasRemain) {
            hasRemain = false;
            for (Task it : tasks) {
                if (!it.isDone) {
                    hasRemain = true;
                    break;
                }
            }
        }
        return hasRemain;
    }

    //连接设备并推送人脸数据
    void nextConnect(Task t) throws ModelException {
        // Runs on the worker thread. An empty payload only shows a toast and returns without an
        // exception or any listener callback.
        if(t.face.head==null||t.face.head.length==0){
            mContext.toast("照片信息为空");
            return;

        }
        // The row learns the payload type and is reset to 0 before the BLE exchange begins.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                t.listener.onStartType(t.face.headIsImg);
                t.listener.onProgress(0);
            }
        });
        // Monotonic start time, used only for the total-duration log line after updateUser.
        long s = SystemClock.elapsedRealtime();
        // Wall-clock seconds since the epoch, truncated to int, taken before connecting and later
        // passed to updateUser.
        int lockConnectTime = (int) (System.currentTimeMillis() / 1000);
        // Each BLE stage gets 1000 * 15 = 15000 as its timeout, and the stages run strictly in
        // order: connect, discoverServices, readConnectId, pushData, updateUser. The first stage
        // that fails throws a ModelException whose message names that stage.
        if (cardReader.connect(t.current, 1000 * 15)) {
            if (cardReader.getDevice().discoverServices(1000 * 15)) {
                // readConnectId must return non-null before any data is pushed; the loading dialog
                // is closed here, so the row's progress bar becomes the visible feedback.
                if (cardReader.getDevice().readConnectId(t.current) != null) {
                    showLoading(null);
                    // The type argument is 2 for photo bytes and 1 for feature bytes, chosen by
                    // headIsImg; progress and failures from the callback go to the Task's
                    // listener, and a false return falls through to the push-failed exception.
                    if (cardReader.getDevice().pushData(t.face.headIsImg ? 2 : 1, t.face.head, new ProgressCallBack<PushInfo>() {
                        @Override
                        public void onProgress(int current, int total) {
                            // Example: current 30 of total 120 gives 25; any current at or past
                            // total reports 100.
                            if (current >= total) {
                                DoorFacePresenter.this.onProgress(t, 100);
                            } else {
                                DoorFacePresenter.this.onProgress(t, (int) (current * 100f / total));
                            }
                        }

                        @Override
                        public void onResponse(PushInfo entry) {
                            DoorFacePresenter.this.onProgress(t, 100);
                        }

                        @Override
                        public void onFail(ModelException e) {
                            DoorFacePresenter.this.onFail(t, e);
                        }
                    })) {
                        try {
                            // updateUser gets the member id and the connect timestamp taken above;
                            // a false result becomes the 建档失败 exception, which the catch below
                            // passes on.
                            if (cardReader.getDevice().updateUser(true, 0, 2, lockConnectTime, t.memberId)) {//注册或更新
                                long e = SystemClock.elapsedRealtime();
                                LogUtil.i(" end 总耗时=" + (e - s) + "毫秒" + String.format("成员%s, 人脸照片大小=%skb", t.memberId, t.face.head.length / 1024));
                                // The server is told about the bind only after the lock accepted
                                // the user; if pushFaceOk returns false, the method still returns,
                                // with neither a success nor a failure callback.
                                if (BaseMemberModel.pushFaceOk(t.lockId, t.memberId)) {
                                    mainHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (t.listener != null) {
                                                t.listener.onBindOk();
                                            }
                                        }
                                    });
                                }
                                return;
                            } else {
                                throw new ModelException("建档失败");
                            }
                        } catch (ModelException ex) {
                            // Error codes 4 and 5 also clear the stored feature for this member
                            // through BaseUserModel before the same exception is rethrown to
                            // scanStart's failure dialog.
                            if (ex.errCode == 4 || ex.errCode == 5) {
                                //清除人脸特征值
                                BaseUserModel.cleanFeature(t.face.memberId);
                            }
                            throw ex;
                        }
                    }
                    // Reached when pushData returns false.
                    throw new ModelException("人脸信息推送失败");
                } else {
                    throw new ModelException("连接蓝牙设备失败，读取connectId失败");
                }
            }
            throw new ModelException("连接蓝牙设备失败,未找到服务");
        }
        throw new ModelException("连接蓝牙设备失败");
    }

    //进度
    void onScanOrConnect(Task t) {
        // Resets the row's progress to 0 when scanning starts, skipping Tasks that have no
        // listener.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (t.listener != null) {
                    t.listener.onProgress(0);
                }
            }
        });
    }

    /**
     * Posts a percentage from the push callbacks to the Task's listener on the main thread.
     */
    void onProgress(Task t, int percent) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                t.listener.onProgress(percent);
            }
        });
    }

    //下载人脸照片
    void download(Task t) throws ModelException {
        //查询人头像保存信息
        FaceImgDB faceImg = BaseUserModel.queryHead(t.memberId);
        // headUrl comes from the cache entry, which start seeds with the constructor's headUrl;
        // only when it is empty is the server asked for the member's face URL, and an IOException
        // is rewrapped with its message.
        if (!StringUtils.isNotEmptyAndNull(t.face.headUrl)) {
            showLoading("正在获取头像地址");
            try {
                t.face.headUrl = BaseMemberModel.faceUrl(t.memberId);
            } catch (IOException e) {
                throw new ModelException("获取头像地址失败" + e.getMessage());
            }
        }
        // Stops without an error if the activity is closing, leaving the Task neither pushed nor
        // reported.
        if (mContext.isFinishing()) {
            return;
        }
        if (!StringUtils.isNotEmptyAndNull(t.face.headUrl)) {
            throw new ModelException("头像地址为空");
        }
        showLoading("下载人脸照片");
        // GlideUtil delivers the downloaded file or an error, and everything after this runs
        // inside those callbacks, ending in readImgStart or a failure report. A null file does
        // nothing further.
        GlideUtil.download(mContext, t.face.headUrl, new ModelCallBack<File>() {
            @Override
            public void onResponse(File down) {
                if (down != null) {
                    LogUtil.i(String.format("memberId=%s,头像远程地址=%s,\n下载后地址=%s\n压缩前大小=%s", t.memberId, t.face.headUrl, down.getAbsolutePath(), down.length()));
                    showLoading("头像下载成功");
                    // inJustDecodeBounds makes decodeFile fill only outWidth and outHeight without
                    // loading pixels, so the size check allocates no bitmap.
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(down.getAbsolutePath(), options);
                    int imageHeight = options.outHeight;
                    int imageWidth = options.outWidth;
                    LogUtil.i("图片的宽度:" + imageWidth + "图片的高度:" + imageHeight);
                    // The resize and the size compression both write to this one temp.jpg in the
                    // imaging tool's folder, so each run overwrites the file from the previous
                    // run.
                    String path = ImageUtil.path(mContext) + "temp.jpg";
                    // A side above 960 triggers a resize with 960 as both limits; for example, a
                    // 1920x1080 photo is resized, while a 960x720 one goes straight to
                    // readImgStart.
                    if (imageHeight > 960 || imageWidth > 960) {//把分辨率调整一下避免巨大的照片
                        CompressImage.getInstance().imagePixCompress(down.getAbsolutePath(), path, 960f, 960f, new CompressPixListener() {
                            @Override
                            public void onCompressPixSuccessed(String imagePath, Bitmap bitmap1) {
                                // Only the written file is used, so the returned bitmap is
                                // recycled at once to free its memory.
                                if (bitmap1 != null) {
                                    bitmap1.recycle();
                                }
                                File file = new File(imagePath);
                                if (file.exists()) {
                                    BitmapFactory.Options options = new BitmapFactory.Options();
                                    options.inJustDecodeBounds = true;
                                    BitmapFactory.decodeFile(imagePath, options);
                                    int imageHeight = options.outHeight;
                                    int imageWidth = options.outWidth;
                                    LogUtil.i("调整分辨率后大小=" + file.length() + ",宽=" + imageWidth + "，高=" + imageHeight);
                                }
                                // The resized file then goes through size compression. If that is
                                // skipped or fails, the resized file is read instead, or the
                                // original download when no resized file exists.
                                compress(file, path, new ModelCallBack<String>() {
                                    @Override
                                    public void onResponse(String compressedPath) {
                                        readImgStart(t, faceImg, down.getAbsolutePath(), compressedPath);
                                    }

                                    @Override
                                    public void onFail(ModelException p) {
                                        readImgStart(t, faceImg, down.getAbsolutePath(), file.exists() ? file.getAbsolutePath() : down.getAbsolutePath());
                                    }
                                });
                            }

                            @Override
                            public void onCompressPixFailed(String imagePath, String beacuse) {
                                LogUtil.i("激活人脸头像压缩失败" + imagePath + " beacuse=" + beacuse);
                                // If resizing fails, the untouched download is pushed.
                                readImgStart(t, faceImg, down.getAbsolutePath(), down.getAbsolutePath());
                            }
                        });
                    } else {
                        // Images within 960 on both sides skip both the resize and the size
                        // compression, however large the file is.
                        readImgStart(t, faceImg, down.getAbsolutePath(), down.getAbsolutePath());
                    }

                }
            }

            @Override
            public void onFail(ModelException e1) {
                //尝试使用之前保存的图像
                if (StringUtils.isNotEmptyAndNull(faceImg.headLocal)) {
                    t.face.head = FileUtil.readFileToByteArray(faceImg.headLocal);
                    if (t.face.head != null) {
                        // The saved entry's isImage flag is restored along with its bytes, and the
                        // Task continues to scanStart just as after a fresh download; unreadable
                        // bytes fall through to the failure report.
                        t.face.headIsImg = faceImg.isImage;
                        scanStart(t);
                        return;
                    }
                }
                // With no usable saved copy, the loading dialog is closed and the download error
                // goes to the Task's listener; no further Task is started from here.
                showLoading(null);
                DoorFacePresenter.this.onFail(t, new ModelException("下载头像失败" + e1.getMessage()));
            }
        });
    }

    /**
     * Reports the path of a smaller copy through onResponse, or calls onFail when compression
     * fails or is not needed, so the caller can choose a fallback file.
     */
    void compress(File file, String path, ModelCallBack<String> callBack) {
        // Only files that exist and are larger than 200 * 1024 = 204800 bytes are compressed, with
        // 200 given as the library's target; a 150 KB file (153600 bytes) takes the 无需压缩 branch.
        if (file.exists() && file.length() > 200 * 1024) {
            CompressImage.getInstance().imageMassCompress(file.getAbsolutePath(), path, 200, new CompressMassListener() {
                @Override
                public void onCompressMassSuccessed(String imagePath) {
                    LogUtil.i("激活人脸头像压缩后大小=" + new File(imagePath).length());
                    callBack.onResponse(imagePath);
                }

                @Override
                public void onCompressMassFailed(String imagePath, String beacuse) {
                    LogUtil.i("激活人脸头像压缩失败" + imagePath + " beacuse=" + beacuse);
                    callBack.onFail(new ModelException(beacuse));
                }
            });
        } else {
            // A file that needs no compression is reported as a failure, so the caller's onFail
            // fallback handles small files.
            callBack.onFail(new ModelException("无需压缩"));
        }
    }

    /**
     * Loads the chosen image into the Task, records the member's photo in FaceImgDB and continues
     * to scanStart on the worker.
     */
    private void readImgStart(Task t, FaceImgDB faceImg, String down, String comp) {
        t.face.head = FileUtil.readFileToByteArray(comp);
        t.face.headIsImg = true;
        faceImg.headImgUrl = t.face.headUrl;
        faceImg.memberId = t.memberId;
        // headLocal stores the download path rather than the compressed one, so the offline
        // fallback in download reads that file.
        faceImg.headLocal = down;
        faceImg.isImage = t.face.headIsImg;
        faceImg.save();
        scanStart(t);
    }


    /**
     * Closes the loading dialog and shows the shared 失败 dialog on the main thread; callBack runs
     * afterwards and may reword or rewire its views.
     */
    void alertDialog(ModelException e, AbstractActivity.OnShowViewListener callBack) {
        showLoading(null);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                mContext.dialog(R.layout.dialog_doorcard, false, new AbstractActivity.OnShowViewListener() {
                    @Override
                    public void onShow(DialogInterface di, View dialogView) {
                        TextView tvTitle = (TextView) dialogView.findViewById(R.id.tvTitle);
                        TextView tvMsg = (TextView) dialogView.findViewById(R.id.tvMsg);
                        if (e != null) {
                            tvMsg.setText(e.getMessage());
                        }
                        tvTitle.setText("失败");
                        View tvCancel = dialogView.findViewById(R.id.tvCancel);
                        // The cancel view closes the whole activity, not just the dialog, unless
                        // callBack rewires it.
                        tvCancel.setOnClickListener(view -> mContext.finish());
                        if (callBack != null) {
                            callBack.onShow(di, dialogView);
                        }
                    }
                });
            }
        });

    }

    /**
     * A null FaceDev counts as not activated; otherwise its lock MAC decides.
     */
    boolean isActivated(FaceDev d) {
        if (d != null) {
            return isActivated(d.lockMac);
        }
        return false;
    }

    /**
     * A lock counts as activated only after its bind was confirmed in this session; a null MAC is
     * never activated.
     */
    boolean isActivated(String lockMac) {
        boolean activated = false;
        if (lockMac != null) {
            Boolean r = activateDev.get(lockMac);
            if (r != null && r) {
                activated = true;
            }
        }
        return activated;
    }

    /**
     * Entry point of the screen: it checks Bluetooth and, before Android 12, location service,
     * then requests the BLE permissions, and it runs the initView runnable only when all of these
     * pass. Every dialog path that sends the user to system settings calls initView again on
     * return, so the checks repeat.
     */
    public void initView(FaceBindActivityBinding binding, List<FaceDev> devices, String memberId) {
        // Resets the rows and per-run state on the calling thread, does the blocking scan on the
        // worker thread and builds the rows back on the main thread.
        Runnable initView = new Runnable() {
            @Override
            public void run() {
                if (cardReader == null) {
                    cardReader = new SyncECLocker(mContext);
                }
                // tasks and scanResult are cleared, but activateDev and featureCache are kept, so
                // locks bound earlier stay marked done and a feature already fetched is reused.
                binding.gpMulti.removeAllViews();
                scanResult.clear();
                tasks.clear();
                threadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // An empty device list leaves only the cleared views; no Task is queued
                        // and start is not called.
                        if (devices.size() > 0) {
                            mainHandler.post(() -> binding.gpMulti.setVisibility(View.VISIBLE));
                            String[] macs = new String[devices.size()];
                            for (int i = 0; i < devices.size(); i++) {
                                macs[i] = devices.get(i).lockMac;
                            }
                            try {
                                mainHandler.post(() -> DialogUtil.showLoadingDialog(mContext));
                                // scanAll blocks on the worker while it looks for all MACs at
                                // once; a ModelException is only logged, and the rows are still
                                // built below with nothing in scanResult.
                                List<IxtaRoBleDevice> result = cardReader.scanAll(SCAN_TIME, macs);
                                if (result != null) {
                                    for (IxtaRoBleDevice btd : result) {
                                        for (FaceDev dev : devices) {
                                            //跳过用户已经登记人脸的设备
                                            if (isActivated(dev)) {
                                                // Activated devices get distance 0 and never enter
                                                // scanResult, so no Task is made for them, and the
                                                // sort places them ahead of rows with larger
                                                // distances.
                                                dev.distance = 0;
                                                continue;
                                            }
                                            // The first device whose MAC matches takes the
                                            // result's distance and is cached for scanStart; break
                                            // makes one result fill at most one row.
                                            if (SyncBleModel.equalMac(dev.lockMac, btd.dev)) {
                                                dev.distance = btd.distance;
                                                scanResult.put(dev.lockMac, btd);
                                                break;
                                            }
                                        }
                                    }
                                    // Rows with distance -1 go last and compare equal to each
                                    // other, and all others are ordered by ascending distance; for
                                    // example, 3.2, -1, 1.5 becomes 1.5, 3.2, -1.
                                    Collections.sort(devices, new Comparator<FaceDev>() {
                                        @Override
                                        public int compare(FaceDev p1, FaceDev p2) {
                                            if (p1.distance == p2.distance && p1.distance == -1) {
                                                return 0;
                                            }
                                            if (p1.distance == -1) {
                                                return 1;
                                            }
                                            if (p2.distance == -1) {
                                                return -1;
                                            }
                                            return Double.compare(p1.distance, p2.distance);
                                        }
                                    });
                                }
                            } catch (ModelException e) {
                                LogUtil.e(e);
                            } finally {
                                mainHandler.post(() -> DialogUtil.dismissDialog());
                            }
                            // Rows are created in sorted order, and Tasks are queued in that same
                            // order, so the nearest reachable lock is bound first.
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    for (FaceDev it : devices) {
                                        FacesetItemBinding itemBind = addView(binding, it);
                                        // A single row hides its divider line.
                                        if (devices.size() == 1) {
                                            itemBind.line.setVisibility(View.GONE);
                                        }
                                        // An activated lock shows a full bar and 完成, a lock
                                        // missing from this scan shows the not-scanned label and
                                        // gets no Task, and a found lock queues a Task for this
                                        // member.
                                        if (isActivated(it)) {
                                            itemBind.whenScan.setVisibility(View.VISIBLE);
                                            itemBind.tvNoScan.setVisibility(View.GONE);
                                            itemBind.progress.setProgress(100);
                                            itemBind.tvDone.setText("完成");
                                            itemBind.tvDone.setTextColor(Color.parseColor("#407BDD"));
                                        } else if (!scanResult.containsKey(it.lockMac) || scanResult.get(it.lockMac) == null) {//未扫描
                                            itemBind.whenScan.setVisibility(View.GONE);
                                            itemBind.tvNoScan.setVisibility(View.VISIBLE);
                                        } else {
                                            itemBind.whenScan.setVisibility(View.VISIBLE);
                                            itemBind.tvNoScan.setVisibility(View.GONE);
                                            // The listener below ties the Task's main-thread
                                            // callbacks to this row's views.
                                            addTask(it.deviceId, memberId, it.lockMac, it.lockId, it.deviceName, new FaceBindListener() {

                                                @Override
                                                public void onBindOk() {
                                                    // Recording the MAC in activateDev makes later
                                                    // initView runs and scanStart skip this lock; the
                                                    // screen's FaceActivateListener is then notified.
                                                    activateDev.put(it.lockMac, true);
                                                    activateListener.onActivateOk();
                                                }

                                                @Override
                                                public void onProgress(int percent) {
                                                    // A value of 0, sent at scan start and push start,
                                                    // leaves the row's waiting text untouched.
                                                    if (percent != 0) {//0不需要显示
                                                        // The label's tag works as a once-only flag, so the
                                                        // colour changes on the first non-zero update;
                                                        // addView clears it for each new row.
                                                        if (itemBind.tvDone.getTag() == null) {
                                                            itemBind.tvDone.setTextColor(Color.parseColor("#407BDD"));
                                                            itemBind.tvDone.setTag(true);
                                                        }
                                                        itemBind.progress.setProgress(percent);
                                                        // addView stores the bar's width as its tag after
                                                        // the first layout; until then only the bar moves
                                                        // and the label stays where it is.
                                                        if (itemBind.progress.getTag() != null) {
                                                            int progWidth = (int) itemBind.progress.getTag();
                                                            float percentage = (float) percent / itemBind.progress.getMax();
                                                            // Example with max 100 and a 600 px bar: 40 percent
                                                            // gives 0.4 * 600 = 240 px.
                                                            int movePercent = (int) (percentage * progWidth);
                                                            int tvDoneWidth = itemBind.tvDone.getWidth();
                                                            if (percent < itemBind.progress.getMax()) {
                                                                itemBind.tvDone.setText(String.format("%s%%", percent));
                                                            } else {
                                                                itemBind.tvDone.setText("完成");
                                                                // Reaching max only updates the label; onBindOk
                                                                // marks the lock activated.
                                                            }
                                                            // The label is clamped to the bar's end; with a 600
                                                            // px bar and an 80 px label, 90 percent gives 540 +
                                                            // 80 = 620 ≥ 600, so the offset becomes 520.
                                                            if (tvDoneWidth + movePercent >= progWidth) {
                                                                itemBind.tvDone.setTranslationX(progWidth - tvDoneWidth);
                                                            } else {
                                                                itemBind.tvDone.setTranslationX(movePercent);
                                                            }
                                                        }
                                                    }

                                                }

                                                @Override
                                                public void onFail(ModelException t) {
                                                    // The failure message replaces the row's label, and
                                                    // the bar keeps its last value.
                                                    itemBind.tvDone.setText(t.getMessage());
                                                }

                                                @Override
                                                public void onStartType(boolean isImg) {
                                                    // The extra hint is shown only when a photo is
                                                    // pushed to a single device.
                                                    if (devices.size() == 1 && isImg) {
                                                        binding.tvSingle2.setVisibility(View.VISIBLE);
                                                    } else {
                                                        binding.tvSingle2.setVisibility(View.GONE);
                                                    }
                                                }
                                            });//添加下发任务
                                        }
                                    }
                                    // Starts the first queued Task; with none queued, tasks is
                                    // empty, so start only closes dialogs and resets isRun.
                                    start();
                                }
                            });
                        }
                    }
                });
            }
        };
        // Both switch states are read once and captured by the dialog callbacks below.
        boolean isOpenBle;
        boolean isOpenLocation;
        try {
            isOpenBle = SyncBleModel.isOpenBle(mContext);
            // From Android 12 (S) on, the location service is treated as on and is not checked.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
                isOpenLocation = SyncBleModel.isOpenLocService(mContext);
            } else {
                isOpenLocation = true;
            }
            // A switch that is off shows one dialog, with Bluetooth taking priority, and initView
            // does not continue.
            if (!isOpenBle || !isOpenLocation) {
                alertDialog(null, new AbstractActivity.OnShowViewListener() {
                    @Override
                    public void onShow(DialogInterface dialog, View dialogView) {
                        TextView tvTitle = (TextView) dialogView.findViewById(R.id.tvTitle);
                        TextView tvMsg = (TextView) dialogView.findViewById(R.id.tvMsg);
                        TextView tvOk = (TextView) dialogView.findViewById(R.id.tvOk);
                        if (!isOpenBle) {
                            tvTitle.setText("请先打开蓝牙开关");
                            tvMsg.setText("进入系统【设置】> 在【搜索系统设置项】输入框内填写“蓝牙”，搜索结果内找到蓝牙并“打开蓝牙开关”");
                            tvOk.setText("立即开启");
                        } else {
                            tvTitle.setText("扫描蓝牙设备需要打开位置服务");
                            tvMsg.setText("进入系统【设置】> 在【搜索系统设置项】输入框内填写“位置”，搜索结果内找到位置信息并“打开位置开关”");
                            tvOk.setText("立即开启");
                        }
                        tvOk.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                                // OK opens the matching system settings screen; a null location
                                // intent only shows a toast.
                                Intent intent = null;
                                if (!isOpenBle) {
                                    intent = SyncBleModel.openBle(mContext);
                                } else {
                                    intent = SyncBleModel.openGps(mContext);
                                    if (intent == null) {
                                        mContext.toast("打开位置失败");
                                    }
                                }
                                if (intent != null) {
                                    // When the settings screen returns with any result, initView
                                    // runs again to re-check; a SecurityException raised while
                                    // opening it only shows a toast.
                                    mContext.go(intent, new AbstractActivity.AbstractActivityResultCallBack() {
                                        @Override
                                        public void onResultReturn(Intent data, int resultCode) {
                                            super.onResultReturn(data, resultCode);
                                            initView(binding, devices, memberId);
                                        }

                                        @Override
                                        public void onFail(Throwable t) {
                                            super.onFail(t);
                                            if (t instanceof SecurityException) {
                                                mContext.toast("无权限跳转系统设置");
                                            }
                                        }
                                    });
                                }
                            }
                        });
                    }
                });
                return;
            }
        } catch (ModelException e) {
            // If the switch states cannot be read, initView stops with a toast.
            LogUtil.e(e);
            mContext.toast("打开蓝牙功能失败");
            return;
        }

        final boolean[] isResponse = {false};//放一次方法队列就会走两次方法
        // needPermission supplies the BLE permission set, and the missing-permission loop below
        // guards against it being null.
        final String[] permission = PermissionModel.needPermission("ble");
        XXPermissions.with(mContext).permission(permission).unchecked().request(
                new OnPermissionCallback() {
                    public void onGranted(List<String> permissions, boolean all) {
                        // Only a full grant runs the scan; a partial grant is handled once,
                        // guarded by the isResponse flag.
                        if (all) {
                            initView.run();
                        } else if (!isResponse[0]) {
                            isResponse[0] = true;
                            // isResponse is already true at this point, so this onDenied call
                            // returns without a dialog of its own, and only the missing-permission
                            // dialog below appears.
                            onDenied(permissions, true);//说明部分权限未拿到
                            // Missing permissions are the requested ones absent from the granted
                            // list; for example, requesting A, B and C with A and B granted leaves
                            // C.
                            Set<String> missingPermission = new HashSet<>();
                            if (permission != null) {
                                for (String it : permission) {
                                    if (!permissions.contains(it)) {
                                        missingPermission.add(it);
                                    }
                                }
                            }
                            String desc = PermissionModel.permissionDesc(missingPermission);
                            LogUtil.i("onGranted " + desc);
                            alertDialog(null, new AbstractActivity.OnShowViewListener() {
                                @Override
                                public void onShow(DialogInterface di, View dialogView) {
                                    TextView tvMsg = (TextView) dialogView.findViewById(R.id.tvMsg);
                                    TextView tvOk = (TextView) dialogView.findViewById(R.id.tvOk);
                                    tvMsg.setText(String.format("本功能需要(%s)权限，是否跳转设置赋予权限", desc));
                                    tvOk.setText("立即申请");
                                    tvOk.setOnClickListener(v -> {
                                        di.dismiss();
                                        // Whether or not the settings page grants the permissions,
                                        // initView runs again and repeats every check.
                                        XXPermissions.startPermissionActivity(mContext, new ArrayList<>(missingPermission), new OnPermissionPageCallback() {
                                            @Override
                                            public void onGranted() {
                                                initView(binding, devices, memberId);
                                            }

                                            @Override
                                            public void onDenied() {
                                                initView(binding, devices, memberId);
                                            }
                                        });
                                    });
                                }
                            });
                        }
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean doNotAskAgain) {
                        if (!isResponse[0]) {//放一次方法队列就会走两次方法
                            isResponse[0] = true;
                            // Only the first denial builds a dialog naming the denied permissions
                            // and offers the settings page for exactly those.
                            String desc = PermissionModel.permissionDesc(new HashSet<>(permissions));
                            alertDialog(null, new AbstractActivity.OnShowViewListener() {
                                @Override
                                public void onShow(DialogInterface di, View dialogView) {
                                    LogUtil.i("cjk" + new Gson().toJson(permissions));
                                    TextView tvMsg = (TextView) dialogView.findViewById(R.id.tvMsg);
                                    TextView tvOk = (TextView) dialogView.findViewById(R.id.tvOk);
                                    tvMsg.setText(String.format("是否跳转设置，赋予(%s)权限", desc));
                                    tvOk.setText("立即申请");
                                    tvOk.setOnClickListener(v -> {
                                        di.dismiss();
                                        XXPermissions.startPermissionActivity(mContext, permissions, new OnPermissionPageCallback() {
                                            @Override
                                            public void onGranted() {
                                                initView(binding, devices, memberId);
                                            }

                                            @Override
                                            public void onDenied() {
                                                initView(binding, devices, memberId);
                                            }
                                        });
                                    });
                                }
                            });
                        }
                    }
                });

    }

    /**
     * Inflates one row, labels it with the device name in the grey waiting state and appends it to
     * the list container.
     */
    FacesetItemBinding addView(FaceBindActivityBinding binding, FaceDev it) {
        FacesetItemBinding itemBind = FacesetItemBinding.inflate(mContext.getLayoutInflater());
        itemBind.tvDev.setText(it.deviceName);
        binding.gpMulti.addView(itemBind.getRoot());
        itemBind.tvDone.setText("等待中...");
        itemBind.tvDone.setTextColor(Color.parseColor("#666666"));
        // Clearing the tag re-arms the once-only colour change in the row's progress listener.
        itemBind.tvDone.setTag(null);
        // The bar's measured width is known only after layout, so it is captured once and stored
        // as the bar's tag for the progress listener.
        itemBind.progress.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                itemBind.progress.getViewTreeObserver().removeOnGlobalLayoutListener(this);// 只需测量一次
                int width = itemBind.progress.getMeasuredWidth();
                itemBind.progress.setTag(width);
            }
        });
        return itemBind;
    }
}
