/*
 * Finds, connects to and drives BLE locks and card readers whose names begin with ET, ED or EO,
 * all through one shared SyncBleModel. A scan returns candidate devices, and connect builds the
 * matching ISyncLocker and stores it in the device field, which every later operation uses. The
 * single-purpose operations connect, discover services and read the connect id only when the tool
 * is not already connected. open runs a whole session: unlock, then card, record, face and
 * server-data sync. It reports each step to the caller as a keyed Pair and always disconnects,
 * with sound and vibration, at the end. pushFace runs a face upload on its own thread and posts
 * every callback to the main handler.
 */
package com.ixtaro.bledev.sync.locker;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Pair;

import com.ixtaro.bledev.R;
import com.ixtaro.bledev.bean.BleConnectInfo;
import com.ixtaro.bledev.bean.ECCard;
import com.ixtaro.bledev.bean.FaceInfo;
import com.ixtaro.bledev.bean.LockInfo;
import com.ixtaro.bledev.bean.OpenRecord;
import com.ixtaro.bledev.bean.PersonInfo;
import com.ixtaro.bledev.bean.ProgressCall;
import com.ixtaro.bledev.bean.PushInfo;
import com.ixtaro.bledev.bean.IxtaRoBleDevice;
import com.ixtaro.bledev.common.AbstractBleDev;
import com.ixtaro.bledev.common.SyncBleModel;
import com.ixtaro.lib.loglib.LogUtil;
import com.ixtaro.lib.model.ModelException;
import com.ixtaro.lib.model.ProgressCallBack;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class SyncECLocker extends AbstractBleDev {
    /**
     * BLE transport for all scans and connections. It is also handed to each created locker, and
     * it supplies the Context and main handler used for feedback and callbacks.
     */
    final SyncBleModel tool;
    /**
     * Set by connect and cleared by disConnect. Every device operation reads it, so it is null
     * before the first successful connect and after each session.
     */
    private ISyncLocker device;
    /**
     * Base timeout in milliseconds. open and pushFace use 3 * timeout = 18000 ms for both connect
     * and service discovery.
     */
    private final int timeout = 6000;

    /**
     * Created lazily by initSound and released by disConnect. It is volatile because the
     * load-complete listener and disConnect may read it from different threads.
     */
    private volatile SoundPool mSoundPoolDi;
    /**
     * Music-stream level read once at construction, or 5 when no AudioManager is available. It is
     * passed to SoundPool.play as both the left and right volume.
     */
    private final int volume;

    public SyncECLocker(Context context) {
        // Keeps the application Context instead of the given one.
        tool = new SyncBleModel(context.getApplicationContext());

        AudioManager audioManager = ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE));
        if (audioManager != null) {
            volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        } else {
            volume = 5;
        }
    }

    /**
     * Synchronized so that concurrent callers create at most one pool. Each loaded sample is
     * played once as soon as loading completes and is then unloaded, so a caller only has to call
     * load() to sound a tone.
     */
    synchronized SoundPool initSound() {
        if (mSoundPoolDi == null) {
            AudioAttributes.Builder attrBuilder = new AudioAttributes.Builder();
            attrBuilder.setLegacyStreamType(AudioManager.STREAM_MUSIC);
            mSoundPoolDi = new SoundPool.Builder().setMaxStreams(2).setAudioAttributes(attrBuilder.build()).build();
            mSoundPoolDi.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                @Override
                public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                    // Priority 1, loop 0 (play once) and rate 1. play returns 0 when playback
                    // could not start, which is the case logged as a failure.
                    int s = soundPool.play(sampleId, volume, volume, 1, 0, 1);
                    LogUtil.i(s == 0 ? "播放语音提醒失败" : "语音提醒成功");
                    // The pool may already have been released and nulled by disConnect before this
                    // callback runs.
                    if (mSoundPoolDi != null) {
                        mSoundPoolDi.unload(sampleId);
                    }
                }

            });

        }
        return mSoundPoolDi;
    }

    @Override
    protected boolean filterDev(BluetoothDevice dev) {
        String n = dev.getName();
        if (TextUtils.isEmpty(n)) {
            return false;
        }
        n = n.toUpperCase();
        if (n.startsWith("ET") || n.startsWith("ED") || n.startsWith("EO")) {
            return true;
        }
        return false;
    }

    /**
     * Deduplicates by MAC address. It returns true when an entry with item's address exists, and
     * replaces that entry with item (appended at the end) only when the stored distance is
     * greater. Example: the list holds A at 3.2 and item A is at 1.5, so the old entry is removed,
     * item is appended and true is returned. If item A is at 4.0, the list is unchanged and true
     * is still returned. A null or empty list gives false.
     */
    private synchronized boolean contains(List<IxtaRoBleDevice> list, IxtaRoBleDevice item) {
        // The do/while(false) lets the empty-list check break straight to the final return false.
        do {
            if (list == null || list.size() == 0) {
                break;
            }
            int key = -1;
            boolean has = false;
            for (int i = 0; i < list.size(); i++) {
                IxtaRoBleDevice ixtaRoBleDevice = list.get(i);
                if (ixtaRoBleDevice.dev.getAddress().equals(item.dev.getAddress())) {
                    if (ixtaRoBleDevice.distance > item.distance) {
                        has = true;
                    }
                    key = i;
                    break;
                }
            }
            if (key > -1) {
                if (has) {
                    list.remove(key);
                    list.add(item);
                }
                return true;
            }

        } while (false);
        return false;
    }

    /**
     * Passes the filter callable straight to the tool; the result is not deduplicated.
     */
    public List<IxtaRoBleDevice> scanAll(int timeoutMS, final SyncBleModel.ScanFilterCallable itemCallable) throws ModelException {
        return tool.scan(timeoutMS, itemCallable);
    }

    /**
     * With no ids, scan results are collapsed to one entry per address, keeping the nearest
     * reading. With ids, the tool's list is returned unchanged in a new list.
     */
    public List<IxtaRoBleDevice> scanAll(int timeoutMS, String... devCodeIds) throws ModelException {
        List<IxtaRoBleDevice> list = tool.scan(timeoutMS, devCodeIds);
        List<IxtaRoBleDevice> sortedList = new ArrayList<>();
        if (devCodeIds == null || devCodeIds.length < 1) {
            for (IxtaRoBleDevice item : list) {
                if (!contains(sortedList, item)) {
                    sortedList.add(item);
                }
            }
        } else {
            sortedList.addAll(list);
        }
        return sortedList;
    }

    public ISyncLocker getDevice() {
        return device;
    }

    /**
     * Keeps only results whose address equals a requested id, compared without colons and ignoring
     * case, so "aa:bb:cc:dd:ee:ff" matches "AABBCCDDEEFF". Null ids and unnamed devices are
     * skipped, and a null id array leaves the candidate list empty. The nearest of the matches is
     * then chosen.
     */
    public IxtaRoBleDevice scan(final int timeoutMS, String... devCodeIds) throws ModelException {
        IxtaRoBleDevice target = null;
        List<IxtaRoBleDevice> list = tool.scan(timeoutMS, devCodeIds);
        List<IxtaRoBleDevice> sortedList = new ArrayList<>();
        if (devCodeIds != null) {
            for (String devCodeId : devCodeIds) {
                if (devCodeId == null) {
                    continue;
                }
                for (IxtaRoBleDevice item : list) {
                    if (!TextUtils.isEmpty(item.dev.getName()) && devCodeId.replace(":", "").equalsIgnoreCase(item.dev.getAddress().replace(":", ""))) {
                        sortedList.add(item);
                    }
                }
            }
        }
        target = findNearest(sortedList);

        return target;
    }

    /**
     * Connects with 12-second timeouts only when the tool is not already connected. Otherwise it
     * reuses the existing reader and just sends the open-time setting.
     */
    public boolean initOpenTime(final IxtaRoBleDevice bleDevice, int openTime) throws ModelException {
        if (!tool.isConnect()) {
            LogUtil.i("建立连接");
            boolean bo = connect(bleDevice, 12 * 1000);
            if (!bo) {
                throw new ModelException("连接蓝牙设备失败");
            }
            LogUtil.i("查找服务");
            bo = device.discoverServices(12 * 1000);
            if (!bo) {
                throw new ModelException("查找通信服务失败");
            }
            LogUtil.i("readConnectId");
            BleConnectInfo connectInfo = device.readConnectId(bleDevice);
            if (connectInfo == null) {
                throw new ModelException("readConnectId 失败");
            }
        }
        // Covers a tool that is already connected while no reader has been created through
        // connect.
        if (device == null) {
            throw new ModelException(1006, "需先执行scan，查找刷卡器");
        }
        return device.cfgOpenTime(openTime);
    }

    /**
     * Uses the same connect-if-needed sequence as initOpenTime, then switches the device into
     * upgrade mode.
     */
    public boolean upgradeMode(final IxtaRoBleDevice bleDevice) throws ModelException {
        if (!tool.isConnect()) {
            LogUtil.i("建立连接");
            boolean bo = connect(bleDevice, 12 * 1000);
            if (!bo) {
                throw new ModelException("连接蓝牙设备失败");
            }
            LogUtil.i("查找服务");
            bo = device.discoverServices(12 * 1000);
            if (!bo) {
                throw new ModelException("查找通信服务失败");
            }
            LogUtil.i("readConnectId");
            BleConnectInfo connectInfo = device.readConnectId(bleDevice);
            if (connectInfo == null) {
                throw new ModelException("readConnectId 失败");
            }
        }
        if (device == null) {
            throw new ModelException(1006, "需先执行scan，查找刷卡器");
        }
        return device.upgradeMode();
    }

    /**
     * Uses 3 * 6 * 1000 = 18000 ms timeouts. It removes the user identified by the face info's
     * personType, timeVer and personId.
     */
    public boolean delFace(final IxtaRoBleDevice bleDevice, FaceInfo faceInfo) throws ModelException {
        if (!tool.isConnect()) {
            LogUtil.i("建立连接");
            boolean bo = connect(bleDevice, 3 * 6 * 1000);
            if (!bo) {
                throw new ModelException("连接蓝牙设备失败");
            }
            LogUtil.i("查找服务");
            bo = device.discoverServices(3 * 6 * 1000);
            if (!bo) {
                throw new ModelException("查找通信服务失败");
            }
            LogUtil.i("readConnectId");
            BleConnectInfo connectInfo = device.readConnectId(bleDevice);
            if (connectInfo == null) {
                throw new ModelException("readConnectId 失败");
            }
        }
        if (device == null) {
            throw new ModelException(1006, "需先执行scan，查找刷卡器");
        }
        return device.delUser(faceInfo.personType, faceInfo.timeVer, faceInfo.personId);
    }

    /**
     * Sends the whole card list in one call, unlike open, which sends at most four cards per
     * session.
     */
    public boolean delCard(final IxtaRoBleDevice bleDevice, List<ECCard> cardList) throws ModelException {
        if (!tool.isConnect()) {
            LogUtil.i("建立连接");
            boolean bo = connect(bleDevice, 3 * 6 * 1000);
            if (!bo) {
                throw new ModelException("连接蓝牙设备失败");
            }
            LogUtil.i("查找服务");
            bo = device.discoverServices(3 * 6 * 1000);
            if (!bo) {
                throw new ModelException("查找通信服务失败");
            }
            LogUtil.i("readConnectId");
            BleConnectInfo connectInfo = device.readConnectId(bleDevice);
            if (connectInfo == null) {
                throw new ModelException("readConnectId 失败");
            }
        }
        if (device == null) {
            throw new ModelException(1006, "需先执行scan，查找刷卡器");
        }
        return device.delCard(cardList);
    }

    /**
     * Unlike the other single-purpose operations, readConnectId runs on every call, even on an
     * existing connection, before the name is looked up by timeVerKey.
     */
    public PersonInfo getRealName(final IxtaRoBleDevice bleDevice, String timeVerKey) throws ModelException {
        if (!tool.isConnect()) {
            LogUtil.i("建立连接");
            boolean bo = connect(bleDevice, 3 * 6 * 1000);
            if (!bo) {
                throw new ModelException("连接蓝牙设备失败");
            }
            LogUtil.i("查找服务");
            bo = device.discoverServices(3 * 6 * 1000);
            if (!bo) {
                throw new ModelException("查找通信服务失败");
            }
        }
        LogUtil.i("readConnectId");
        BleConnectInfo connectInfo = device.readConnectId(bleDevice);
        if (connectInfo == null) {
            throw new ModelException("readConnectId 失败");
        }
        if (device == null) {
            throw new ModelException(1006, "需先执行scan，查找刷卡器");
        }
        return device.getRealName(timeVerKey);
    }

    /**
     * 连接蓝牙设备，并按设备名创建对应的读卡器
     */
    public boolean connect(final IxtaRoBleDevice bleDevice, final int timeout) throws ModelException {
        // If the tool fails to connect, this returns false and leaves device as it was. On success
        // it replaces device with a reader chosen by name, so an unknown prefix or a null name
        // leaves device null and returns false.
        boolean bo = tool.connect(bleDevice, timeout);
        if (!bo) {
            return false;
        }
        device = createReader(bleDevice.dev.getName());
        return device != null;
    }

    /**
     * 连接，对时，更新密码，开门，之后同步卡、开门记录、人脸等数据
     */
    public void open(final IxtaRoBleDevice bleDevice, final LockInfo lockInfo
            , final boolean timeCompare
            , boolean isSound
            , boolean isVibrator
            , final Callable<Boolean> isNetWorkcall
            , final Callable<List<ECCard>> useCardListCall
            , final Callable<FaceInfo> delFaceCall
            , final Callable<String> httpRequest
            , final Callable<FaceInfo> checkFaceCall
            , final ProgressCall<Void, Pair<String, Object>> progressCall
            , boolean isOwner
    ) {
        // "start" is reported before any connection attempt, so every session emits it.
        progressCall.onProgress(new Pair<String, Object>("start", null));
        // 开门成功后置为 true，决定最终的回调与提示音
        boolean isOpened = false;
        try {
            boolean bo = connect(bleDevice, 3 * timeout);
            if (!bo) {
                progressCall.onFail(new ModelException("连接蓝牙设备失败"));
                return;
            }
            bo = device.discoverServices(3 * timeout);
            if (!bo) {
                progressCall.onFail(new ModelException("连接蓝牙设备失败,未找到服务"));
                return;
            }
            BleConnectInfo connectInfo = device.readConnectId(bleDevice);
            if (connectInfo == null) {
                progressCall.onFail(new ModelException("连接蓝牙设备失败，读取connectId失败"));
                return;
            }
            progressCall.onProgress(new Pair<String, Object>("connectOk", connectInfo));
            // The firmware version is copied into lockInfo before compareTime, updatePwd and open,
            // which all receive lockInfo.
            lockInfo.DevVersion = bleDevice.DevVersion;
            // Whether to sync the clock is decided from the connect info together with the
            // caller's timeCompare flag.
            if (connectInfo.needCompareTime(timeCompare)) {
                String date = device.compareTime(lockInfo);
                progressCall.onProgress(new Pair<String, Object>("compareTime", date));
            }
            // A failed password update aborts the session before the unlock is attempted.
            if (connectInfo.needUpdatePwd(lockInfo)) {
                bo = device.updatePwd(lockInfo);
                if (bo) {
                    progressCall.onProgress(new Pair<String, Object>("updatePwd", null));
                } else {
                    progressCall.onFail(new ModelException("更新密码失败"));
                    return;
                }
            }
            try {
                // The value returned by the unlock is stored as the record's time.
                int openTime = device.open(lockInfo);
                OpenRecord record = null;
                // A record is built only when the lock does not save one itself. It is written
                // back to the lock only when there is no network; otherwise it is handed to the
                // caller in "open_ok". When the lock saves its own record, "open_ok" carries null.
                if (!device.autoSaveOpenRecord()) {
                    record = new OpenRecord();
                    record.operator = "" + lockInfo.etId;
                    record.time = openTime;
                    record.type = "4";
                    record.lockId = lockInfo.devId;
                    boolean isHttp = isNetWorkcall == null ? false : isNetWorkcall.call();
                    if (!isHttp) {
                        try {
                            boolean bo2 = device.sendOpenRecord(lockInfo, record);
                            LogUtil.i("无网络：本次蓝牙开门记录写回刷卡器 " + bo2);
                        } catch (Exception e) {
                            LogUtil.e(e);
                        }
                    }
                }
                isOpened = true;
                progressCall.onProgress(new Pair<String, Object>("open_ok", record));
            } catch (ModelException ee) {
                progressCall.onProgress(new Pair<String, Object>("open_fail", ee));
                progressCall.onFail(ee);
                return;
            }
            // Takes up to four cards from the front of the caller's list and removes them from it,
            // so the rest stay queued for later sessions. Example: with 10 cards, 4 are sent and 6
            // remain.
            List<ECCard> cardList = useCardListCall == null ? null : useCardListCall.call();
            if (cardList != null && cardList.size() > 0) {
                List<ECCard> list = new ArrayList<>();
                int max = Math.min(4, cardList.size());
                for (int i = 0; i < max; i++) {
                    list.add(cardList.remove(0));
                }
                bo = device.delCard(lockInfo, list);
                if (bo) {
                    // A copy is reported because the working list is cleared right after.
                    progressCall.onProgress(new Pair<String, Object>("delCard", new ArrayList<>(list)));
                    list.clear();
                }
            }
            // The network is checked again here. Open records are read only when the network is up
            // and isOwner is set.
            boolean isHttp = isNetWorkcall == null ? false : isNetWorkcall.call();
            if (isHttp && isOwner) {
                List<OpenRecord> list = device.openRecord(lockInfo);
                progressCall.onProgress(new Pair<String, Object>("openRecord", list));
            }
            // The face-removal, server-push and face-upload steps each have their own try, so
            // their failures are only logged. A ModelException from delCard, openRecord or
            // pushServerResult reaches the outer catch, where isOpened still turns it into
            // onResponse.
            FaceInfo faceInfo = null;
            try {
                faceInfo = delFaceCall == null ? null : delFaceCall.call();
                if (faceInfo != null) {
                    bo = device.delUser(faceInfo.personType, faceInfo.timeVer, faceInfo.personId);
                    if (bo) {
                        progressCall.onProgress(new Pair<String, Object>("delUser", faceInfo));
                    } else {
                        progressCall.onProgress(new Pair<String, Object>("delUser", null));
                    }
                }
            } catch (Exception e) {
                LogUtil.e(e);
            }
            try {
                String data = httpRequest == null ? null : httpRequest.call();
                if (!TextUtils.isEmpty(data)) {
                    bo = device.pushServerData(data);
                    if (bo) {
                        progressCall.onProgress(new Pair<String, Object>("httpResponse", data));
                    } else {
                        progressCall.onProgress(new Pair<String, Object>("httpResponse", null));
                    }
                }
            } catch (Exception ee) {
                LogUtil.i(ee.getMessage());
            }
            // Runs whether or not any server data was pushed above. Its result is always reported
            // as "vpnResponse".
            String data2 = device.pushServerResult();
            progressCall.onProgress(new Pair<String, Object>("vpnResponse", data2));

            try {
                faceInfo = checkFaceCall == null ? null : checkFaceCall.call();
                if (faceInfo != null) {
                    // Uploads the feature string's bytes with type 1. The progress callback
                    // ignores every event, so only the boolean result matters.
                    bo = device.pushData(1, faceInfo.faceFeature.getBytes(), new ProgressCallBack<PushInfo>() {

                        @Override
                        public void onProgress(int stat, int total) {

                        }

                        @Override
                        public void onResponse(PushInfo bytes) {
                            // 无处理
                        }

                        @Override
                        public void onFail(ModelException e) {
                            // 无处理
                        }
                    });
                    if (bo) {
                        try {
                            bo = device.updateUser(faceInfo.isCover(), 0, faceInfo.personType, faceInfo.timeVer, faceInfo.personId);
                        } catch (ModelException ee) {
                            ee.printStackTrace();
                        }
                        if (bo) {
                            progressCall.onProgress(new Pair<String, Object>("pushFace", faceInfo));
                        } else {
                            progressCall.onProgress(new Pair<String, Object>("pushFace", null));
                        }
                    } else {
                        progressCall.onProgress(new Pair<String, Object>("pushFace", null));
                    }
                }
            } catch (Exception e) {
                LogUtil.i(e.getMessage());
            }

            // Reached only when every step has finished without an escaping exception.
            progressCall.onResponse(null);
        } catch (ModelException ee) {
            LogUtil.i(ee.getMessage());
            // Once the door has opened, a later ModelException still counts as success for the
            // caller.
            if (isOpened) {
                progressCall.onResponse(null);
            } else {
                progressCall.onFail(ee);
            }
        } catch (Exception ee) {
            // Any other exception, for example from a caller's Callable, is reported through
            // onFail whatever isOpened is.
            ee.printStackTrace();
            LogUtil.i(ee.getMessage());
            progressCall.onFail(new ModelException(ee));
        } finally {
            // Runs on every exit. disConnect also releases the sound pool, so initSound below
            // builds a fresh pool, which stays until the next disConnect.
            disConnect();
            Context context = tool.getContext();
            if (isOpened) {
                if (isVibrator) {
                    Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                    // The pattern {500, 500} waits 500 ms and then vibrates for 500 ms; -1 means
                    // no repeat.
                    vibrator.vibrate(new long[]{500, 500}, -1);
                }
                if (isSound) {
                    // hint_t is the success tone and hint_f the failure tone. The failure branch
                    // plays the sound before vibrating, but both branches do both.
                    initSound().load(tool.getContext(), R.raw.hint_t, 1);
                }
            } else {
                if (isSound) {
                    initSound().load(tool.getContext(), R.raw.hint_f, 1);
                }
                if (isVibrator) {
                    Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                    vibrator.vibrate(new long[]{500, 500}, -1);
                }
            }
        }
    }

    /**
     * Returns at once and does the work on a new thread, posting every callback to the main
     * handler. bigBmp selects push type 2, otherwise 1. After the upload, the user is created with
     * updateUser(true, 0, 2, timeVer, tag).
     */
    public void pushFace(IxtaRoBleDevice bleLock,String tag, boolean bigBmp, byte[] trueFeature, int timeVer, ProgressCall<Void,Pair<String,Object>>callBack){
        SyncBleModel bleTool=tool;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    boolean isOk = connect(bleLock, 3 * timeout);
                    if (!isOk) {
                        throw new ModelException("连接蓝牙设备失败");
                    }
                    isOk = device.discoverServices(3 * timeout);
                    if (!isOk) {
                        throw new ModelException("连接蓝牙设备失败,未找到服务");
                    }
                    BleConnectInfo connectInfo = device.readConnectId(bleLock);
                    if (connectInfo == null) {
                        throw new ModelException("连接蓝牙设备失败，读取connectId失败");
                    }
                    bleTool.getMainHandler().post(() -> callBack.onProgress(new Pair<>("connectOk",connectInfo)));
                    int type = bigBmp?2:1;

                    isOk=device.pushData(type,trueFeature,new ProgressCallBack<PushInfo>() {

                        @Override
                        public void onProgress(int stat, int total) {
                            // Reports a percentage of stat out of total. For example, stat 30 of
                            // total 120 gives 25.0, and any stat at or above total is reported as
                            // 100.
                            if(stat>=total){
                                bleTool.getMainHandler().post(() -> callBack.onProgress(new Pair<String, Object>("pushing", 100f)));

                            }else {
                                // The value is computed before posting so that the lambda captures
                                // a final value.
                                float progress=stat*100f/total;
                                bleTool.getMainHandler().post(() -> callBack.onProgress(new Pair<String, Object>("pushing", progress)));

                            }
                        }

                        @Override
                        public void onResponse(PushInfo bytes) {
                            bleTool.getMainHandler().post(() -> callBack.onProgress(new Pair<>("pushing",100f)));

                        }

                        @Override
                        public void onFail(ModelException e) {
                            // Forwards the push failure to the caller on the main thread.
                            bleTool.getMainHandler().post(() -> callBack.onFail(e));
                        }
                    });
                    // A false result from pushData ends the thread through the catch below with
                    // onFail.
                    if(!isOk)
                        throw new ModelException("人脸信息推送失败");
                    isOk= device.updateUser(true,0,2,timeVer,tag);
                    if(!isOk)
                        throw new ModelException("建档失败");
                    bleTool.getMainHandler().post(() -> callBack.onResponse(null));

                } catch (ModelException e) {
                    bleTool.getMainHandler().post(() -> callBack.onFail(e));
                }
            }
        }).start();

    }

    /**
     * For the three SyncBleModel error codes checked here, this reports the error through onFail
     * and returns false. Any other error returns true without calling the callback.
     */
    boolean isReadWhenSync(ModelException e, ProgressCall<Void, String> progressCall) {
        if (e.errCode == SyncBleModel.BLE_DISABLE || e.errCode == SyncBleModel.BLE_NEED_POWER || e.errCode == SyncBleModel.BLE_NEED_LOCATION) {
            progressCall.onFail(e);
            return false;
        }
        return true;
    }

    /**
     * ET maps to SyncETLocker, and ED or EO to SyncEDReaderLock, both built with the shared tool
     * and this instance. Any other name yields null.
     */
    private ISyncLocker createReader(String devName) {
        if (devName == null) {
            return null;
        }
        String key = devName.toUpperCase();
        ISyncLocker device = null;
        if (key.startsWith("ET")) {
            device = new SyncETLocker(tool, this);
        } else if (key.startsWith("ED") || key.startsWith("EO")) {
            device = new SyncEDReaderLock(tool, this);
        }

        return device;
    }

    public boolean isConnect() {
        return tool.isConnect();
    }

    public SyncBleModel getTool() {
        return tool;
    }

    /**
     * The reader is told to disconnect before the field is cleared and the tool disconnects. The
     * sound pool is released here too, so a tone whose loading has not completed may not play.
     */
    public void disConnect() {
        if (null != device) {
            device.disconnect();
        }
        device = null;
        tool.disconnect();
        if (mSoundPoolDi != null) {
            mSoundPoolDi.release();
            mSoundPoolDi = null;
        }
    }


}
