/*
 * Runs a Bluetooth door-opening flow behind a status dialog that also shows native ads. scanLocker
 * scans for one of the given locks and opens the match it finds, while scanLockerList scans for
 * all of them and lets the user pick one from a bottom sheet; both end in openDoor, which hands
 * the lock, user credentials and data-sync callbacks to a SyncECLocker. The locker's progress
 * events are handled on the UI thread: they report sync results to the server and drive showAdvert
 * with the opening, success or failure state. showAdvert creates the dialog and starts ad loads,
 * initAd adjusts the dialog for each state, playAd binds the chosen ad, and closeAdvert destroys
 * that ad and dismisses the dialog.
 */
package com.ixtaro.etcommon.activity.presenter;

import android.app.Dialog;
import android.graphics.drawable.AnimationDrawable;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.comm.constants.AdPatternType;
import com.qq.e.comm.util.AdError;
import com.ixtaro.bledev.bean.ECCard;
import com.ixtaro.bledev.bean.FaceInfo;
import com.ixtaro.bledev.bean.LockInfo;
import com.ixtaro.bledev.bean.OpenRecord;
import com.ixtaro.bledev.bean.ProgressCall;
import com.ixtaro.bledev.bean.IxtaRoBleDevice;
import com.ixtaro.bledev.sync.locker.SyncECLocker;
import com.ixtaro.bledev.tool.DateUtil;
import com.ixtaro.etcommon.R;
import com.ixtaro.etcommon.activity.adapter.MainAdapter2;
import com.ixtaro.etcommon.activity.service.DataUploadService;
import com.ixtaro.etcommon.databinding.OpendoorDialogBinding;
import com.ixtaro.etcommon.domain.bean.AdvertInfo;
import com.ixtaro.etcommon.domain.bean.ECLockerBean;
import com.ixtaro.etcommon.domain.database.BleLockBean;
import com.ixtaro.etcommon.domain.database.DoorCardBean;
import com.ixtaro.etcommon.domain.database.ETOpenRecord;
import com.ixtaro.etcommon.domain.database.FaceBean;
import com.ixtaro.etcommon.domain.database.LoginUser;
import com.ixtaro.etcommon.domain.database.ServerData;
import com.ixtaro.etcommon.domain.http.DataCallBack;
import com.ixtaro.etcommon.domain.http.RetrofitUtil;
import com.ixtaro.etcommon.domain.model.BaseDoorCardModel;
import com.ixtaro.etcommon.domain.model.BaseMemberModel;
import com.ixtaro.etcommon.domain.model.BaseRoomModel;
import com.ixtaro.etcommon.domain.model.BaseUserModel;
import com.ixtaro.etcommon.domain.model.PermissionModel;
import com.ixtaro.etcommon.domain.model.PositionId;
import com.ixtaro.lib.loglib.LogUtil;
import com.ixtaro.lib.model.ModelCallBack;
import com.ixtaro.lib.model.ModelException;
import com.ixtaro.lib.toolslib.ScreenTool;
import com.ixtaro.lib.toolslib.ThreadPool;
import com.ixtaro.lib.uilib.AbstractActivity;
import com.ixtaro.lib.uilib.DialogUtil;
import com.ixtaro.lib.uilib.adapter.recyclerview.AbstractItemClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Holds the dialog, its binding, both ad lists and the current ad as shared mutable state;
 * scanning and openDoor run on worker threads, while dialog and ad changes happen inside runnables
 * posted to the UI thread.
 */
public class OpenDoorPresenter extends BlePresenter {

    /**
     * Number of ads requested for the opening state; setOpenAd shows the loaded ones in turn.
     */
    private static final int AD_COUNT = 10;
    /**
     * Close-door ads are requested one at a time, and setCloseAd only ever takes the first loaded
     * one.
     */
    private static final int AD_COUNT_IMAGE = 1;

    /**
     * State keys passed to showAdvert and switched on in initAd; the locker's progress keys
     * "start", "open_ok" and "open_fail" are mapped onto them.
     */
    public static final String openOk = "openOk";
    public static final String openFail = "fail";
    public static final String opening = "opening";

    public interface OpenDoorListener {
        void onOpenSelect(ECLockerBean eCLockerBean);
    }

    /**
     * Host activity, used for resources, UI-thread posting, dialogs and toasts, and as the context
     * for the locker and the ad SDK.
     */
    private final AbstractActivity mContext;
    OpenDoorListener listener;
    /**
     * Supplies the AdvertInfo read at the start of openDoor, which sets the voice and vibration
     * flags, the ad position ids and whether ads may play.
     */
    Callable<AdvertInfo> callable;
    /**
     * Recreated together with dialogBinding by showAdvert whenever the dialog is absent or not
     * showing.
     */
    Dialog advertDialog;
    OpendoorDialogBinding dialogBinding;
    /**
     * Index in openAds of the next opening ad; setOpenAd moves and clamps it.
     */
    int openAdIndex = 0;

    /**
     * Three-second countdown started when an image ad is shown after a successful open; the button
     * shows whole seconds left, so 2600 ms left shows 2, and on finishing the dialog closes.
     */
    CountDownTimer timer = new CountDownTimer(3 * 1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            if (dialogBinding != null)
                dialogBinding.btnDownload.setText("点击跳过" + millisUntilFinished / 1000);
        }

        @Override
        public void onFinish() {
            closeAdvert();
        }
    };
    /**
     * Ad currently bound to the dialog; code that replaces or clears it destroys it first, as
     * setOpenAd, setCloseAd and closeAdvert do.
     */
    NativeUnifiedADData mAdData;
    /**
     * Set from callable in openDoor; a throwing callable leaves the earlier value. When null,
     * showAdvert loads no ads and playAd skips its canPlay checks.
     */
    AdvertInfo advertInfo;
    SyncECLocker locker;
    /**
     * Scan window in milliseconds passed to scan and scanAll, 3000 by default and changed through
     * setScanTime.
     */
    protected int SCAN_TIME = 3 * 1000;
    /**
     * Loaded opening ads (up to AD_COUNT) and close ads; both lists are filled by the SDK load
     * callbacks and are kept across dialogs.
     */
    List<NativeUnifiedADData> openAds = new ArrayList<>();
    List<NativeUnifiedADData> closeAds = new ArrayList<>();

    /**
     * Main-looper handler for the two-second delays in initAd.
     */
    Handler mainHandler;

    public OpenDoorPresenter(AbstractActivity context, Callable<AdvertInfo> callable, OpenDoorListener listener) {
        this.mContext = context;
        locker = new SyncECLocker(mContext);
        this.callable = callable;
        this.listener = listener;
        mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Disconnects the locker once the presenter is no longer needed.
     */
    public void release() {
        locker.disConnect();
    }


    /**
     * Starts the given animation on the dialog's loading image, doing nothing when the binding or
     * the drawable is missing; the cast requires res to be an animation-list drawable.
     */
    void showOpenAnimate(OpendoorDialogBinding opendoorDialogBinding,int res) {
        AnimationDrawable animationDrawable = (AnimationDrawable) ResourcesCompat.getDrawable(mContext.getResources(), res, null);
        if (opendoorDialogBinding == null || animationDrawable == null)
            return;
        opendoorDialogBinding.commodityLoading1.setImageDrawable(animationDrawable);
        // Starting is posted to the view's queue so it runs after the drawable has been set on the
        // view.
        opendoorDialogBinding.commodityLoading1.post(animationDrawable::start);
    }

    /**
     * Picks the next opening ad in order; the previous one is destroyed and dropped from the list,
     * so a destroyed ad is never bound again. With no ads mAdData stays null, but the index still
     * advances.
     */
    void setOpenAd() {
        // Removing the shown ad shifts the later ads down by one, so the index is stepped back to
        // keep pointing at the ad that followed it.
        if (mAdData != null) {
            if (openAds.remove(mAdData))
                openAdIndex--;
            mAdData.destroy();
            mAdData = null;
        }
        // Wraps the index to the start when it has run past the end, including after the list
        // shrank.
        if (openAdIndex < 0)
            openAdIndex = 0;
        else if (openAdIndex >= openAds.size())
            openAdIndex = 0;
        if (openAds.size() > 0)
            mAdData = openAds.get(openAdIndex);
        // With openAds A, B, C: the first call picks A (index 1); the next removes and destroys A,
        // leaving B, C at index 0, so it picks B; the next picks C; a fourth leaves the list empty
        // and mAdData null.
        openAdIndex++;
    }

    /**
     * Destroys the current ad and selects the first loaded close ad, or leaves no ad when closeAds
     * is empty.
     */
    void setCloseAd() {
        if (mAdData != null) {
            mAdData.destroy();
            mAdData = null;
        }
        if (closeAds.size() > 0) {
            mAdData = closeAds.get(0);
        }
    }

    /**
     * Applies a state to the dialog: shows it if hidden, then sets animation, text colour and
     * message and picks the ad for that state. Without a binding the dialog is simply closed; a
     * state other than the three keys only shows the dialog.
     */
    private void initAd(String ts, String msg) {
        if (advertDialog != null && !advertDialog.isShowing()) {
            //第一次 显示
            advertDialog.show();
        }
        if (dialogBinding == null) {
            closeAdvert();
            return;
        }
        switch (ts) {
            case opening:
                showOpenAnimate(dialogBinding,R.drawable.opendoor_loading);
                // The ad area stays hidden until playAd decides there is an opening ad it may
                // show.
                dialogBinding.rlAdContent.setVisibility(View.GONE);
                dialogBinding.tvText.setTextColor(mContext.getResources().getColor(R.color.white));
                dialogBinding.llAnimation.setVisibility(View.VISIBLE);
                dialogBinding.tvText.setText(msg);
                setOpenAd();
                playAd(ts);
                break;
            case openOk:
                //显示成功两秒后，隐藏动画并播放开门后广告
                showOpenAnimate(dialogBinding,R.drawable.opendoor_success);
                dialogBinding.tvText.setTextColor(mContext.getResources().getColor(R.color.white));

                // After the success animation has shown for 2000 ms, it is hidden and the close ad
                // is selected and played; with no close ad, playAd closes the dialog.
                mainHandler.postDelayed(() -> {
                    dialogBinding.llAnimation.setVisibility(View.GONE);
                    setCloseAd();
                    playAd(ts);
                }, 2000);

                dialogBinding.llAnimation.setVisibility(View.VISIBLE);
                dialogBinding.tvText.setText(msg);

                break;
            case openFail:
                showOpenAnimate(dialogBinding,R.drawable.opendoor_fail);
                dialogBinding.llAnimation.setVisibility(View.VISIBLE);
                dialogBinding.tvText.setText(msg);
                dialogBinding.tvText.setTextColor(mContext.getResources().getColor(R.color.color_faile));
                // A failure shows no ad; the dialog closes itself 2000 ms later.
                mainHandler.postDelayed(this::closeAdvert, 2000);
                break;
        }
    }

    /**
     * Shows mAdData for the given state. With no ad, only the success state closes the dialog, so
     * during opening the animation keeps showing. Video ads get their views set only while
     * opening, image ads only after success; other pairs keep the existing view settings but are
     * still bound.
     */
    void playAd(String ts) {
        if (mAdData == null) {
            if (ts.equals(openOk))//开门成功时没有广告 直接关闭广告弹窗
            {
                closeAdvert();
            }
            return;
        }
        dialogBinding.rlAdContent.setVisibility(View.VISIBLE);
        //可点击的广告区域. 非广告类型(如文本等视为不可点击)
        List<View> clickViews = new ArrayList<>();
        //可点击的自定义区域,为点击该view打开详情页,不会响应对view本身设置的OnClickListener
        //仅在开发者需要用到自定义点击区域时需要添加
        ArrayList<View> customViews = new ArrayList<>();
        //如果是视频广告，开门中时展示视频
        if (mAdData.getAdPatternType() == AdPatternType.NATIVE_VIDEO) {
            if (ts.equals(opening)) {
                dialogBinding.btnDownload.setVisibility(View.GONE);
                dialogBinding.imgPoster.setVisibility(View.GONE);
                dialogBinding.gdtMediaView.setVisibility(View.VISIBLE);
                dialogBinding.closeButton.setVisibility(View.GONE);
                clickViews.add(dialogBinding.closeButton);
                LogUtil.i("mAdData.getImgUrl()step01=" + mAdData.getImgUrl());
            }
        } else {
            //如果是图片广告，开门成功时候展示，其余隐藏
            if (ts.equals(openOk)) {
                dialogBinding.btnDownload.setVisibility(View.VISIBLE);
                dialogBinding.gdtMediaView.setVisibility(View.GONE);
                dialogBinding.closeButton.setVisibility(View.GONE);
                dialogBinding.imgPoster.setVisibility(View.VISIBLE);
                // Image ads that may not play close the dialog at once instead of waiting for the
                // countdown.
                if (advertInfo != null && !advertInfo.canPlay) {
                    closeAdvert();
                    return;
                }
                Glide.with(mContext).load(mAdData.getImgUrl()).into(dialogBinding.imgPoster);
                LogUtil.i("mAdData.getImgUrl()step03=" + mAdData.getImgUrl());
                clickViews.add(dialogBinding.imgPoster);

                // Closing is left to the countdown or to the download button, which showAdvert
                // wires to closeAdvert.
                timer.start();
            }
        }
        //设置监听器
        mAdData.setNativeAdEventListener(new NativeADEventListener() {
            @Override
            public void onADExposed() {
                LogUtil.i("onADExposed: ");
            }

            @Override
            public void onADClicked() {
                LogUtil.i("onADClicked:  clickUrl: "
                        + (mAdData.getExtraInfo().get("clickUrl")));
            }

            @Override
            public void onADError(AdError error) {
                LogUtil.i("onADError error code :" + error.getErrorCode() + "  error msg: " + error.getErrorMsg());
            }

            @Override
            public void onADStatusChanged() {
                LogUtil.i("onADStatusChanged: ");
            }
        });
        //不允许播放时，隐藏广告区域
        if (advertInfo != null && !advertInfo.canPlay) {
            dialogBinding.rlAdContent.setVisibility(View.GONE);
            return;
        }
        //绑定广告和view,并触发广告展示
        mAdData.bindAdToView(mContext, dialogBinding.nativeAdContainer, null, clickViews, customViews);
        // 视频广告需要绑定MediaView
        if (mAdData.getAdPatternType() == AdPatternType.NATIVE_VIDEO) {
            VideoOption videoOption = PositionId.getVideoOption(mContext.getIntent());
            if (advertInfo != null && !advertInfo.canPlay) {
                dialogBinding.rlAdContent.setVisibility(View.GONE);
            } else {
                mAdData.bindMediaView(dialogBinding.gdtMediaView, videoOption, null);
            }
        }
    }
    /**
     * 关闭 广告提示框
     */
    private void closeAdvert() {
        // Posted to the UI thread so the timer, the delayed runnables and worker threads can all
        // call it; a repeated call finds mAdData already null.
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mAdData != null) {
                    mAdData.destroy();
                    mAdData = null;
                }
                if (advertDialog != null)
                    advertDialog.dismiss();

            }
        });
    }

     /**
      * Opens one lock with a found device and runs on the caller's thread, which is a worker
      * thread in both scan paths. It prefetches the lock's server data, builds LockInfo from the
      * lock record and current user, reads AdvertInfo, then hands everything to locker.open.
      */
     void openDoor(IxtaRoBleDevice device,BleLockBean lockBean)
    {
        LogUtil.i("open find "+lockBean.deviceName+","+lockBean.mac+","+device.dev.getAddress());
        beforeGetData(lockBean);

        LoginUser user = BaseUserModel.currentUser(mContext);
        LockInfo lockInfo = new LockInfo();
        lockInfo.devId = lockBean.devId;
        lockInfo.etId = user.etId;
        lockInfo.pwdVersion = lockBean.pwdts;
        lockInfo.lockPassword = lockBean.lockPassword;
        lockInfo.unlockDelay = lockBean.unlockDelay;
        boolean isVoice = false;
        boolean isVibrator = false;
        // Any exception from callable, including a null result reaching the field reads, leaves
        // voice and vibration off.
        if (callable != null)
            try {
                advertInfo = callable.call();
                isVoice = advertInfo.isVoice;
                isVibrator = advertInfo.isVibrator;
            } catch (Exception e) {
                e.printStackTrace();
            }
        // The callables let the locker check the network and fetch, on demand, the cards to
        // delete, the face to delete, the server data string and the face to push for this lock.
        locker.open(device, lockInfo, DateUtil.AUTO_TIME(
                mContext), isVoice, isVibrator,
                new Callable<Boolean>() {
                    @Override
                    public Boolean call() throws Exception {
                        return RetrofitUtil.isNetworkAvailable(mContext);
                    }
                }, new Callable<List<ECCard>>() {
                    @Override
                    public List<ECCard> call() throws Exception {
                        // Only cards that are not limited are sent; null is returned when there
                        // are no records, but an empty list when all records are limited.
                        List<DoorCardBean> doorCardBeans = BaseDoorCardModel.doorCardDelList(lockBean.devId);
                        if (doorCardBeans != null && doorCardBeans.size() > 0) {
                            List<ECCard> cards = new ArrayList<>();
                            for (DoorCardBean card : doorCardBeans) {
                                if (!card.isLimit())
                                    cards.add(card.toECCard());
                            }
                            return cards;
                        } else
                            return null;
                    }
                }, new Callable<FaceInfo>() {
                    @Override
                    public FaceInfo call() throws Exception {
                        // The local face record is deleted as soon as it is read, so each pending
                        // face deletion is handed to the locker once.
                        FaceBean delFaceBean = BaseMemberModel.delFace(lockBean.devId);
                        if (delFaceBean != null) {
                            FaceInfo delFace = delFaceBean.toFaceInfo();
                            delFaceBean.delete();
                            return delFace;
                        }
                        return null;
                    }
                }, new Callable<String>() {
                    @Override
                    public String call() throws Exception {
                        ServerData pullData = BaseMemberModel.pullData(lockBean.devId);
                        if (pullData != null)
                            return pullData.data;
                        return null;
                    }
                }, new Callable<FaceInfo>() {
                    @Override
                    public FaceInfo call() throws Exception {
                        // Same pattern as the face deletion: the pending upload record is read,
                        // converted and removed locally.
                        FaceBean uploadFaceBean = BaseMemberModel.pushFace(lockBean.devId);
                        if (uploadFaceBean != null) {
                            FaceInfo uploadFaceInfo = uploadFaceBean.toFaceInfo();
                            uploadFaceBean.delete();
                            return uploadFaceInfo;
                        }
                        return null;
                    }
                }, new ProgressCall<Void, Pair<String, Object>>() {
                    @Override
                    public void onProgress(Pair<String, Object> progress) {
                        mContext.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                //可能会附加的数据
                                switch (progress.first) {
                                    case "vpnResponse":
                                        String responseResult = (String) progress.second;
                                        // A non-empty response from the lock is forwarded to the
                                        // server; an empty one is dropped.
                                        if (!TextUtils.isEmpty(responseResult))
                                            BaseMemberModel.notifyServer(responseResult, new DataCallBack<>());
                                        break;
                                    case "pushFace":
                                        FaceInfo uploadFaceInfo = (FaceInfo) progress.second;
                                        if (uploadFaceInfo != null)
                                            BaseMemberModel.pushFaceOk(lockBean.devId, uploadFaceInfo.personId, new DataCallBack<>());
                                        break;
                                    case "delCard":
                                        // The payload is cast unchecked to a card list, then the
                                        // matching local card records for this lock are removed.
                                        ArrayList<ECCard> cardNums = (ArrayList<ECCard>) progress.second;
                                        BaseDoorCardModel.delLocalCard(lockBean.devId, cardNums);
                                        break;
                                    case "delUser":
                                        FaceInfo delFace = (FaceInfo) progress.second;
                                        if (delFace != null)
                                            BaseMemberModel.delFaceOk(lockBean.devId, delFace.personId, new DataCallBack<>());
                                        break;
                                    case "open_ok":
                                        // Success state is shown first; the open record, when
                                        // present, is uploaded on the thread pool to keep network
                                        // work off the UI thread.
                                        showAdvert(openOk, "开门成功");
                                        OpenRecord openRecord = (OpenRecord) progress.second;
                                        if (openRecord != null) {
                                            ETOpenRecord record = new ETOpenRecord(openRecord);
                                            ThreadPool.get().submit(new Runnable() {
                                                @Override
                                                public void run() {
                                                    BaseRoomModel.uploadBleOpenDoor(record);
                                                }
                                            });
                                        }
                                        break;
                                    case "open_fail":
                                        ModelException err = (ModelException) progress.second;
                                        // A missing exception falls back to the default failure
                                        // text.
                                        String errMsg = err != null ? err.getMessage() : "开锁失败";
                                        showAdvert(openFail, errMsg);
                                        break;
                                    case "start":
                                        showAdvert(opening, "开门中");
                                        break;
                                    case "openRecord":
                                        //保存离线开门记录，上传开门记录
                                        List<OpenRecord> records = (List<OpenRecord>) progress.second;
                                        if (records != null && records.size() > 0)
                                            ThreadPool.get().submit(new Runnable() {
                                                @Override
                                                public void run() {
                                                    for (OpenRecord record : records) {
                                                        ETOpenRecord eTOpenRecord = new ETOpenRecord(record);
                                                        eTOpenRecord.save();
                                                    }
                                                    DataUploadService.startUpload(mContext);
                                                }
                                            });
                                        break;
                                }
                            }
                        });
                    }

                    @Override
                    public void onResponse(Void data) {
                        LogUtil.i("开门流程执行完成");
                    }

                    @Override
                    public void onFail(ModelException e) {
                        LogUtil.i("开门失败：" + e.getMessage());
                        showAdvert(openFail, e.getMessage());
                    }
                }, lockBean.needCarryAccessRecord());
    }

    /**
     * Prefetches server data only when exactly one lock is given; with none, several or a null
     * list nothing is fetched here, and openDoor fetches for the chosen lock later.
     */
    void beforeGetData(final List<BleLockBean> bleLockBeans) {
        BleLockBean lock = null;
        if (bleLockBeans != null && bleLockBeans.size() == 1)
            lock = bleLockBeans.get(0);
        if (lock != null)
            beforeGetData(lock);
    }

    void beforeGetData(final BleLockBean bleLockBean) {
        BaseMemberModel.beforePullData(bleLockBean.devId);
    }

    /**
     * Builds the scan filter and a lookup map from the lock records. Locks without a MAC leave a
     * null slot in the array and get no map entry.
     */
    Pair<String[], Map<String, BleLockBean>> scanTarget(final List<BleLockBean> bleLockBeans) {
        String[] macs = new String[bleLockBeans.size()];
        Map<String, BleLockBean> serverLockInfoMap = new HashMap<>();

        for (int i = 0; i < bleLockBeans.size(); i++) {
            BleLockBean bleLockBean = bleLockBeans.get(i);
            if (!TextUtils.isEmpty(bleLockBean.mac)) {
                macs[i] = bleLockBean.mac;
                // Keys drop the colons, so "AA:BB:CC:DD:EE:FF" is stored as "AABBCCDDEEFF";
                // lookups strip the scanned address the same way and must otherwise match it
                // exactly.
                serverLockInfoMap.put(bleLockBean.mac.replace(":", ""), bleLockBean);
            }
        }
        return new Pair<>(macs, serverLockInfoMap);
    }

    /**
     * Opens the nearest matching lock without asking: after Bluetooth permission is granted it
     * shows the opening dialog, scans on a new thread and opens the lock record matching the
     * device found.
     */
    public void scanLocker(final List<BleLockBean> bleLockBeans) {
        LogUtil.i("open start scanLocker");
        beforeGetData(bleLockBeans);
        PermissionModel.requestBle(mContext, "使用云帆智能门禁设备需要被授予位置和蓝牙权限", new ModelCallBack<Void>() {
            @Override
            public void onResponse(Void data) {
                showAdvert(opening, "开门中");
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Pair<String[], Map<String, BleLockBean>> result = scanTarget(bleLockBeans);
                            IxtaRoBleDevice device = locker.scan(SCAN_TIME, result.first);
                            // No device within SCAN_TIME turns the dialog into the failure state.
                            if (device == null) {
                                showAdvert(openFail, "周边未扫描到可开门的锁");
                                return;
                            }
                            // A found device whose address has no lock record gets no further
                            // action here.
                            BleLockBean bleLockBean = result.second.get(device.dev.getAddress().replace(":", ""));
                            if (bleLockBean != null) {
                                if (listener != null)
                                    listener.onOpenSelect(new ECLockerBean(device, bleLockBean));
                                openDoor(device, bleLockBean);
                            }
                        } catch (ModelException e) {
                            mContext.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    onScanLockerFail(e);
                                }
                            });
                            closeAdvert();
                        }
                    }
                }).start();
            }

            @Override
            public void onFail(ModelException e) {
                // A user cancelling the permission request gets no toast.
                if (e.errCode != PermissionModel.USER_CANCEL)
                    mContext.toast(e.getMessage());
            }
        });
    }

    /**
     * Scans for all given locks behind a loading dialog and lists the devices found in a bottom
     * sheet; picking one reports it to the listener and opens it.
     */
    public void scanLockerList(final List<BleLockBean> bleLockBeans) {
        beforeGetData(bleLockBeans);
        DialogUtil.showLoadingDialog(mContext);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Pair<String[], Map<String, BleLockBean>> result = scanTarget(bleLockBeans);
                    List<IxtaRoBleDevice> devices = locker.scanAll(SCAN_TIME, result.first);

                    mContext.runOnUiThread(() -> {
                        if (devices != null) {
                            List<ECLockerBean> dataList = new ArrayList<>();
                            for (IxtaRoBleDevice device : devices) {
                                // The lock record can be null here when a device's address is not
                                // in the map.
                                ECLockerBean eCLockerBean = new ECLockerBean(device, result.second.get(device.dev.getAddress().replace(":", "")));
                                dataList.add(eCLockerBean);
                            }
                            // The sheet is half the screen height; cancel just dismisses it.
                            mContext.dialogBottom(R.layout.opendoor_locker_dialog, true,
                                    ScreenTool.screenHeight() / 2, (dialog, view) -> {
                                        MainAdapter2 adapter = new MainAdapter2(mContext);
                                        adapter.replaceAll(dataList);
                                        RecyclerView recyclerView = view.findViewById(R.id.rcyList);
                                        recyclerView.setAdapter(adapter);
                                        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
                                        view.findViewById(R.id.tvCancel).setOnClickListener(view1 -> dialog.dismiss());
                                        adapter.setOnItemClickListener(new AbstractItemClick() {
                                            @Override
                                            public void onItemClick(View view1, RecyclerView.ViewHolder viewHolder, int i) {
                                                dialog.dismiss();
                                                ECLockerBean select = dataList.get(i);
                                                if (listener != null)
                                                    listener.onOpenSelect(select);
                                                // openDoor is run on a new thread, off the UI thread
                                                // that delivers the click.
                                                new Thread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        openDoor(select.device, select.serverLockInfo);
                                                    }
                                                }).start();

                                            }
                                        });
                                    });
                        }
                        // The loading dialog is dismissed whether or not devices were found.
                        DialogUtil.dismissDialog();
                    });
                } catch (ModelException e) {
                    mContext.runOnUiThread(() -> {
                        DialogUtil.dismissDialog();
                        onScanLockerFail(e);
                    });
                }
            }
        }).start();
    }

    /**
     * 显示开门状态弹窗，首次显示时加载广告
     *
     * @param ts  开门状态
     * @param msg 提示文字
     */
    void showAdvert(String ts, String msg) {
        // Runs on the UI thread so it can be called from scan threads and locker callbacks. A new
        // binding and dialog are created whenever none is showing, then initAd applies the state.
        mContext.runOnUiThread(() -> {
            if (advertDialog == null || !advertDialog.isShowing()) {
                //第一次 显示
                dialogBinding = OpendoorDialogBinding.inflate(mContext.getLayoutInflater());
                dialogBinding.btnDownload.setOnClickListener(view -> closeAdvert());
                // 加载开门中广告
                if (advertInfo != null) {
                    NativeUnifiedAD mAdManager = new NativeUnifiedAD(mContext, advertInfo.OPEN_DOOR_POS_ID, new NativeADUnifiedListener() {
                        @Override
                        public void onADLoaded(List<NativeUnifiedADData> ads) {
                            if (ads != null && ads.size() > 0) {
                                // 成功回调
                                openAds.clear();
                                openAds.addAll(ads);
                                for (NativeUnifiedADData ad : ads)
                                    LogUtil.i("已加载广告=" + ad.getTitle());
                            }
                        }

                        @Override
                        public void onNoAD(AdError error) {
                            //失败回调
                            LogUtil.d(String.format("onNoAd error code: %s, error msg: %s", error.getErrorCode(), error.getErrorMsg()));
                        }
                    });
                    mAdManager.setVastClassName("com.qq.e.union.demo.adapter.vast.unified.ImaNativeDataAdapter");
                    mAdManager.loadData(AD_COUNT);
                    // 加载开门后广告
                    mAdManager = new NativeUnifiedAD(mContext, advertInfo.CLOSE_DOOR_POS_ID, new NativeADUnifiedListener() {
                        @Override
                        public void onADLoaded(List<NativeUnifiedADData> ads) {
                            // Unlike the opening ads, the close list is replaced by every loaded
                            // result.
                            closeAds.clear();
                            closeAds.addAll(ads);
                        }

                        @Override
                        public void onNoAD(AdError adError) {
                            //失败回调
                            LogUtil.d(String.format("开门后广告 onNoAd error code: %s, error msg: %s", adError.getErrorCode(), adError.getErrorMsg()));
                        }
                    });
                    mAdManager.loadData(AD_COUNT_IMAGE);
                }

                //创建定制dialog
                advertDialog = mContext.dialog(dialogBinding.getRoot(),false,null);
            }
            initAd(ts, msg);
        });
    }

    /**
     * The error is always toasted; the further handling from the base class is skipped once the
     * activity is finishing, and its failure is shown as a message dialog.
     */
    protected void onScanLockerFail(ModelException e) {
        mContext.toast(e.getMessage());
        if (mContext.isFinishing())
            return;

        bleError(mContext, e, new ModelCallBack<Void>() {
            @Override
            public void onResponse(Void data) {

            }

            @Override
            public void onFail(ModelException e) {
                mContext.dialog(e.getMessage());
            }
        });
    }

    /**
     * 扫描时间
     */
    @Override
    int getScanTime() {
        // Scan window in milliseconds used by both scan methods.
        return SCAN_TIME;
    }

    @Override
    void setScanTime(int time) {
        // Takes effect on the next scan; a scan already running keeps its own value.
        SCAN_TIME = time;
    }
}
