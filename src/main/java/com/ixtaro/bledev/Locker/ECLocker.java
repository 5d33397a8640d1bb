/*
 * Runs one Bluetooth lock session. It scans for nearby devices through the shared AsyncBleModel
 * and filters them by name prefix and address list. After connecting, it picks an ILocker
 * implementation from the device name prefix and passes every lock operation to it. connect must
 * succeed before any operation; until then the device field is null, and each passing method fails
 * with code 1006 (autoSaveOpenRecord throws instead). open can also play a success or failure
 * sound and vibrate. disConnect clears the device, closes the link and releases the sound pool, so
 * a new connect is needed afterwards.
 */
package com.ixtaro.bledev.Locker;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Vibrator;
import android.text.TextUtils;

import com.ixtaro.bledev.R;
import com.ixtaro.bledev.bean.BleConnectInfo;
import com.ixtaro.bledev.bean.ECCard;
import com.ixtaro.bledev.bean.LockInfo;
import com.ixtaro.bledev.bean.OpenRecord;
import com.ixtaro.bledev.bean.PersonInfo;
import com.ixtaro.bledev.bean.PushInfo;
import com.ixtaro.bledev.bean.IxtaRoBleDevice;
import com.ixtaro.bledev.common.AbstractBleDev;
import com.ixtaro.bledev.common.AsyncBleModel;
import com.ixtaro.lib.loglib.LogUtil;
import com.ixtaro.lib.model.ModelCallBack;
import com.ixtaro.lib.model.ModelException;
import com.ixtaro.lib.model.ProgressCallBack;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class ECLocker extends AbstractBleDev {
    /**
     * BLE transport used to scan, connect and disconnect, and passed to the chosen ILocker
     * implementation; scan and connect results are posted through its main handler.
     */
    final AsyncBleModel tool;
    /**
     * Set by connect through createReader; null before connect, after disConnect, or when the
     * connected device's name matches no known prefix.
     */
    private ILocker device;
    /**
     * Created lazily by initSound and released and cleared by disConnect; the load listener checks
     * it again before unloading.
     */
    private volatile SoundPool mSoundPoolDi;
    /**
     * Alarm stream volume read once at construction, or 5 when no AudioManager is available; used
     * as both channel volumes in SoundPool.play.
     */
    private final int volume;

    public ECLocker(Context context) {
        tool = new AsyncBleModel(context.getApplicationContext());
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            volume = audioManager.getStreamVolume(AudioManager.STREAM_ALARM);
        } else {
            volume = 5;
        }
    }

    /**
     * Builds at most one pool with two streams on the alarm stream and otherwise returns the
     * existing one. Its listener plays each sample as soon as loading finishes and then unloads
     * it, so each load call gives one playback and the sample is not kept.
     */
    SoundPool initSound() {
        if (mSoundPoolDi == null) {
            AudioAttributes.Builder builder = new AudioAttributes.Builder();
            builder.setLegacyStreamType(AudioManager.STREAM_ALARM);
            mSoundPoolDi = new SoundPool.Builder()
                    .setMaxStreams(2)
                    .setAudioAttributes(builder.build())
                    .build();
            mSoundPoolDi.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                @Override
                public void onLoadComplete(SoundPool soundPool, int i, int i1) {
                    // SoundPool.play returns 0 on failure; here the loaded sample id is played
                    // with priority 1, no loop and rate 1.
                    int ret = soundPool.play(i, volume, volume, 1, 0, 1);
                    LogUtil.i(ret == 0 ? "播放语音提醒失败" : "语音提醒成功");
                    // The pool may have been released by disConnect between load and completion.
                    if (mSoundPoolDi != null)
                        mSoundPoolDi.unload(i);

                }
            });
        }
        return mSoundPoolDi;
    }


    /**
     * ET、ED、EO 开头的是电子锁
     */
    @Override
    protected boolean filterDev(BluetoothDevice bluetoothDevice) {
        // These prefixes match the ones createReader handles: ET gets ETLocker and ED or EO gets
        // EDReaderLock. Names are compared upper-cased; a null or empty name is rejected.
        String name = bluetoothDevice.getName();
        return !TextUtils.isEmpty(name) && (
                name.toUpperCase().startsWith("ET")
                        || name.toUpperCase().startsWith("ED")
                        || name.toUpperCase().startsWith("EO"));
    }

    /**
     * Finds an entry with the same address. If the new entry's distance is larger, the stored one
     * is removed and the new one is appended. For example, stored distance 2 and new distance 5
     * leaves the new entry at the end. Returns whether the address was present, so callers skip
     * adding.
     */
    private synchronized boolean contains(List<IxtaRoBleDevice> list, final IxtaRoBleDevice a) {
        if (list == null || list.size() == 0)
            return false;
        int temp = -1;
        boolean remove = false;
        for (int x = 0; x < list.size(); x++) {
            IxtaRoBleDevice i = list.get(x);
            if (i.dev.getAddress().equals(a.dev.getAddress())) {
                temp = x;
                if (i.distance < a.distance)
                    remove = true;
                break;
            }
        }
        if (temp > -1 && remove) {
            list.remove(temp);
            list.add(a);
        }
        return temp > -1;

    }

    /**
     * 不找最近的，扫描附近锁
     * lockList 非空时，只返回其中存在的设备；
     * 否则返回扫描到的所有设备
     */
    public void scanAll(int timeoutMillis, final List<String> lockList, final ModelCallBack<List<IxtaRoBleDevice>> callBack) {

        // A null filter is passed, so every scan result reaches the address matching below.
        tool.scan(null, timeoutMillis, new ModelCallBack<List<IxtaRoBleDevice>>() {
            @Override
            public void onResponse(List<IxtaRoBleDevice> response) {
                List<IxtaRoBleDevice> temp = new ArrayList<>();
                // Each lockList address is compared with colons stripped and case ignored, so
                // "aa:bb:cc:dd:ee:ff" matches "AABBCCDDEEFF". Only the first matching scan result
                // is taken per entry, order follows lockList, and a repeated lockList entry adds
                // the device twice.
                if (lockList != null && lockList.size() > 0) {
                    for (String dev : lockList) {
                        for (IxtaRoBleDevice reader : response) {
                            if (dev.replace(":", "")
                                    .equalsIgnoreCase(reader.dev.getAddress().replace(":", ""))) {
                                temp.add(reader);
                                break;
                            }
                        }
                    }
                } else {
                    //避免返回重复的设备
                    for (IxtaRoBleDevice d : response) {
                        // Without a list, results are reduced to one entry per address through
                        // contains.
                        if (!contains(temp, d))
                            temp.add(d);
                    }
                }
                // An empty result is reported as failure 1002 rather than an empty list; both
                // outcomes are posted to the main handler.
                if (temp.size() > 0) {
                    tool.getMainHandler().post(() -> callBack.onResponse(temp));

                } else {
                    tool.getMainHandler().post(() -> callBack.onFail(new ModelException(1002, "附近没找到可开锁的设备")));
                }
            }

            @Override
            public void onFail(ModelException e) {
                tool.getMainHandler().post(() -> callBack.onFail(e));
            }
        });
    }

    /**
     * 返回 lockList 中扫描到的距离最近的设备
     */
    public void scan(int timeoutMillis, final List<String> lockList, final ModelCallBack<IxtaRoBleDevice> callBack) {
        tool.scan(null, timeoutMillis, new ModelCallBack<List<IxtaRoBleDevice>>() {
            @Override
            public void onResponse(List<IxtaRoBleDevice> response) {
                List<IxtaRoBleDevice> temp = new ArrayList<>();
                // A null lockList or null entries contribute nothing; an empty temp list still
                // goes through findNearest.
                if (lockList != null) {
                    for (String dev : lockList) {
                        if (dev != null)
                            for (IxtaRoBleDevice reader : response) {
                                // Unlike scanAll, devices without a name are skipped, and every
                                // matching result is kept, not just the first.
                                if (!TextUtils.isEmpty(reader.dev.getName()) && dev.replace(":", "")
                                        .equalsIgnoreCase(reader.dev.getAddress().replace(":", ""))) {
                                    temp.add(reader);
                                }
                            }
                    }
                }
                IxtaRoBleDevice reader = findNearest(temp);
                // A null from findNearest is reported as failure 1002.
                if (reader != null) {
                    tool.getMainHandler().post(() -> callBack.onResponse(reader));
                } else {
                    tool.getMainHandler().post(() -> callBack.onFail(new ModelException(1002, "附近没找到可开锁的设备")));
                }
            }

            @Override
            public void onFail(ModelException e) {
                tool.getMainHandler().post(() -> callBack.onFail(e));
            }
        });

    }

    /**
     * Like the passing methods below, this needs a prior successful connect. Without one, the
     * callback fails at once on the caller's thread with 1006, not through the main handler.
     */
    public void discoverServices(final ModelCallBack<Void> callBack) {
        if (device != null) {
            device.discoverServices(callBack);
        } else {
            callBack.onFail(new ModelException(1006, "需先执行scan，查找刷卡器"));
        }
    }

    public void readConnectId(final IxtaRoBleDevice reader, final ModelCallBack<Void> callBack) {
        if (device != null) {
            // The device address of the given reader is used as the lock id.
            device.readConnectId(reader.dev.getAddress(), new ModelCallBack<BleConnectInfo>() {
                @Override
                public void onResponse(BleConnectInfo response) {
                    // Copies the connection info onto the caller's reader object and reports only
                    // success; connectId becomes bytes through the default charset.
                    reader.connectIdData = response.connectId.getBytes();
                    reader.PwdVersion = response.PwdVersion;
                    reader.TimeVersion = response.TimeVersion;
                    reader.DevVersion = response.DevVersion;
                    callBack.onResponse(null);
                }

                @Override
                public void onFail(ModelException e) {
                    callBack.onFail(e);
                }
            });

        } else {
            callBack.onFail(new ModelException(1006, "需先执行scan，查找刷卡器"));
        }

    }

    public void compareTime(final LockInfo lockInfo, ModelCallBack<String> back) {
        if (device != null) {
            device.compareTime(lockInfo, back);
        } else {
            back.onFail(new ModelException(1006, "需先执行scan，查找刷卡器"));
        }
    }

    public void updatePwd(final LockInfo lockInfo, final ModelCallBack<Void> back) {
        if (device != null) {
            device.updatePwd(lockInfo, back);
        } else {
            back.onFail(new ModelException(1006, "需先执行scan，查找刷卡器"));
        }
    }

    public void open(final boolean isVoice, final boolean isVibrate, final LockInfo lockInfo, final ModelCallBack<Integer> callBack) {
        // A zero etId is rejected before anything else, even without a connected device.
        if (lockInfo.etId == 0) {
            callBack.onFail(new ModelException("etId 必填"));
            return;
        }
        if (!isVoice && !isVibrate) {
            // With neither sound nor vibration, the caller's callback goes straight to the device.
            if (device != null) {
                device.open(lockInfo, callBack);
            } else {
                callBack.onFail(new ModelException(1006, "需先执行scan，查找刷卡器"));
            }
        } else {
            if (isVoice) {
                // The pool is built before the request so it exists when the result arrives.
                initSound();
            }
            ModelCallBack<Integer> back = new ModelCallBack<Integer>() {
                @Override
                public void onResponse(Integer response) {
                    if (isVoice) {
                        // Loading triggers the listener, which plays and unloads the sample;
                        // hint_t is used on success and hint_f on failure.
                        initSound().load(tool.getContext(), R.raw.hint_t, 1);
                    }
                    if (isVibrate) {
                        Vibrator vibrator = (Vibrator) tool.getContext().getSystemService(Context.VIBRATOR_SERVICE);
                        // Pattern {500, 500} with repeat -1 waits 500 ms, then vibrates 500 ms,
                        // once.
                        vibrator.vibrate(new long[]{500, 500}, -1);
                    }
                    callBack.onResponse(response);
                }

                @Override
                public void onFail(ModelException e) {
                    if (isVoice) {
                        initSound().load(tool.getContext(), R.raw.hint_f, 1);
                    }
                    if (isVibrate) {
                        Vibrator vibrator = (Vibrator) tool.getContext().getSystemService(Context.VIBRATOR_SERVICE);
                        vibrator.vibrate(new long[]{500, 500}, -1);
                    }
                    callBack.onFail(e);
                }
            };
            if (device != null) {
                device.open(lockInfo, back);
            } else {
                // Failing through the wrapper keeps the failure sound and vibration even when no
                // device is connected.
                back.onFail(new ModelException(1006, "需先执行scan，查找刷卡器"));
            }

        }
    }

    public void cfgOpenRecord(int open, final ModelCallBack<Void> callBack) {
        if (device != null) {
            device.cfgOpenRecord(open, callBack);
        } else {
            callBack.onFail(new ModelException(1006, "需先执行scan，查找刷卡器"));
        }
    }

    public void openRecord(final String devId, final ModelCallBack<List<OpenRecord>> callBack) {
        if (device != null) {
            LogUtil.i("openRecord");
            // Only devId is filled in the LockInfo handed to the device.
            LockInfo lockInfo = new LockInfo();
            lockInfo.devId = devId;
            device.openRecord(lockInfo, callBack);
        } else {
            callBack.onFail(new ModelException(1006, "需先执行scan，查找刷卡器"));
        }
    }

    public void sendOpenRecord(LockInfo lockInfo, OpenRecord openRecord, final ModelCallBack<Void> callBack) {
        if (device != null) {
            device.sendOpenRecord(lockInfo, openRecord, callBack);
        } else {
            callBack.onFail(new ModelException(1006, "需先执行scan，查找刷卡器"));
        }
    }

    public void delCard(List<ECCard> cardList, final ModelCallBack<Void> callBack) {
        if (device != null) {
            LogUtil.i("delCard");
            // A null LockInfo is passed; only the card list travels.
            device.delCard(null, cardList, callBack);
        } else {
            callBack.onFail(new ModelException(1006, "需先执行scan，查找刷卡器"));
        }
    }


    /**
     * Unlike the others, this reports a missing device by throwing a ModelException without a
     * code.
     */
    public boolean autoSaveOpenRecord() throws ModelException {
        if (device != null) {
            return device.autoSaveOpenRecord();
        } else {
            throw new ModelException("需先执行scan，查找刷卡器");
        }
    }

    public void delUser(int userType, String cardOrPwd, int delAllCard, final ModelCallBack<Void> callBack) {
        if (device != null) {
            LogUtil.i("delUser");
            device.delUser(userType, cardOrPwd, delAllCard, callBack);
        } else {
            callBack.onFail(new ModelException(1006, "需先执行scan，查找刷卡器"));
        }
    }

    /**
     * All arguments are forwarded unchanged to the connected implementation.
     */
    public void updateUser(boolean isAdmin, int cardType, int num, String password, int cardId, ModelCallBack<Void> callBack) {
        if (device != null) {
            device.updateUser(isAdmin, cardType, num, password, cardId, callBack);
        } else {
            callBack.onFail(new ModelException(1006, "需先执行scan，查找刷卡器"));
        }
    }

    /**
     * 蓝牙门锁远程认证
     *
     * @param dataHex          有效数据,hex字符串格式
     * @param fileType         数据描述
     * @param mac              MAC number
     * @param callBack         进度回调
     */
    public void pushData(String dataHex, int fileType, byte[] mac, final ProgressCallBack<PushInfo> callBack) {
        // Progress and the final result come through the ProgressCallBack; a missing device fails
        // with 1006 like the other methods.
        if (device != null) {
            device.pushData(dataHex, fileType, mac, callBack);
        } else {
            callBack.onFail(new ModelException(1006, "需先执行scan，查找刷卡器"));
        }
    }

    public void pushServerData(String pack, final ModelCallBack<Void> callBack) {
        if (device != null) {
            device.pushServerData(pack, callBack);
        } else {
            callBack.onFail(new ModelException(1006, "需先执行scan，查找刷卡器"));
        }
    }

    public void pushServerResult(final ModelCallBack<String> callBack) {
        if (device != null) {
            device.pushServerResult(callBack);
        } else {
            callBack.onFail(new ModelException(1006, "需先执行scan，查找刷卡器"));
        }
    }

    public void getRealName(String cardNo, final ModelCallBack<PersonInfo> callBack) {
        if (device != null) {
            device.getRealName(cardNo, callBack);
        } else {
            callBack.onFail(new ModelException(1006, "需先执行scan，查找刷卡器"));
        }
    }

    public void connect(IxtaRoBleDevice current, ModelCallBack<Void> callBack) {

        // The implementation is chosen only once the link is up, so a failed connect leaves device
        // unchanged.
        tool.connect(current, new ModelCallBack<Void>() {
            @Override
            public void onResponse(Void response) {
                // createReader can return null for a name without a known prefix; success is still
                // reported, and later calls then fail with 1006.
                device = createReader(current.dev.getName());
                tool.getMainHandler().post(() -> callBack.onResponse(null));
            }

            @Override
            public void onFail(ModelException e) {
                tool.getMainHandler().post(() -> callBack.onFail(e));
            }
        });

    }

    private ILocker createReader(String name) {
        if (name == null) {
            return null;
        }
        // The name is upper-cased once, so the prefix checks ignore case, matching filterDev.
        String prefix = name.toUpperCase();
        if (prefix.startsWith("ET")) {
            return new ETLocker(tool, this);
        }
        if ((prefix.startsWith("ED")) || (prefix.startsWith("EO"))) {
            return new EDReaderLock(tool, this);
        }
        return null;
    }

    public void disConnect() {
        // The device is cleared before the link is closed so later operations fail with 1006.
        device = null;
        tool.disconnect();
        if (mSoundPoolDi != null) {
            // The next open with sound builds a fresh pool through initSound.
            mSoundPoolDi.release();
            mSoundPoolDi = null;
        }
    }
}
