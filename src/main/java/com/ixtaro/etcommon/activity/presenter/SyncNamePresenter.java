/*
 * Pulls resident real names from one Bluetooth lock into the local database for a building.
 * loadData fetches the building's member list from the server into all, and startScan then finds
 * the lock by MAC on a worker thread and hands it to syncRealName. syncRealName walks the list on
 * a second thread and asks the lock only for members with no named local record. Worker threads
 * never touch views directly: spinners, progress and dialogs are all posted through mainHandler.
 * The volatile isStop flag, set by release or a Cancel button, is the one signal the workers check
 * to abandon a pass.
 */
package com.ixtaro.etcommon.activity.presenter;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixtaro.bledev.bean.PersonInfo;
import com.ixtaro.bledev.bean.IxtaRoBleDevice;
import com.ixtaro.bledev.common.SyncBleModel;
import com.ixtaro.bledev.sync.locker.SyncECLocker;
import com.ixtaro.etcommon.R;
import com.ixtaro.etcommon.StringUtils;
import com.ixtaro.etcommon.databinding.SyncRealNameDlgBinding;
import com.ixtaro.etcommon.domain.bean.RealName;
import com.ixtaro.etcommon.domain.database.UserInfo;
import com.ixtaro.etcommon.domain.model.BaseBuildingModel;
import com.ixtaro.etcommon.domain.model.BaseUserModel;
import com.ixtaro.lib.loglib.LogUtil;
import com.ixtaro.lib.model.ModelCallBack;
import com.ixtaro.lib.model.ModelException;
import com.ixtaro.lib.uilib.AbstractActivity;
import com.ixtaro.lib.uilib.DialogUtil;

import java.util.ArrayList;
import java.util.List;

import org.litepal.LitePal;

public class SyncNamePresenter extends BlePresenter {

    /**
     * MAC handed to locker.scan to pick out the single lock to read from; buildingId selects which
     * member list the server returns.
     */
    final String lockMac;
    final String buildingId;
    /**
     * Members to read, filled only by loadData's success callback; startScan refuses to start
     * while it is empty, and its size is the denominator of setProgress.
     */
    final List<RealName> all = new ArrayList<>();
    private final AbstractActivity mContext;
    private final Handler mainHandler;
    ProgressBar progressBar;
    IxtaRoBleDevice selectLock;
    /**
     * Written on the main thread and read by the sync thread between members, hence volatile;
     * nothing in this class sets it back to false, so a stopped presenter cannot sync again.
     */
    volatile boolean isStop;
    SyncECLocker locker;
    /**
     * Duration passed to locker.scan; getScanTime and setScanTime expose it to the base class, and
     * a change only affects scans started afterwards.
     */
    protected int SCAN_TIME = 2000;
    // 蓝牙可被发现时间
    protected int BLUETOOTH_DISCOVERABLE_DURATION = 120;


    /**
     * The handler is bound to the main looper so worker threads can post UI work; the locker
     * created here is disconnected in release.
     */
    public SyncNamePresenter(AbstractActivity context, String lockMac, String buildingId, ProgressBar progressBar) {
        this.lockMac = lockMac;
        this.buildingId = buildingId;
        this.mContext = context;
        mainHandler = new Handler(Looper.getMainLooper());
        this.progressBar = progressBar;
        locker = new SyncECLocker(context);
    }

    /**
     * Sets isStop to true, so a worker still running after release aborts rather than keeps
     * going.
     */
    public void release() {
        isStop = true;
        locker.disConnect();
    }

    public void loadData() {
        // Without a building there is nothing to fetch, so the user is told to go back and no scan
        // starts.
        if (TextUtils.isEmpty(buildingId)) {
            mContext.toast("请返回选择楼栋");
            return;
        }
        DialogUtil.showLoadingDialog(mContext);
        BaseBuildingModel.realNameList(buildingId, new ModelCallBack<List<RealName>>() {
            @Override
            public void onResponse(List<RealName> data) {
                DialogUtil.dismissDialog();
                // A null response leaves the list empty, and startScan then shows the
                // nothing-to-sync dialog instead of scanning.
                if (data != null)
                    all.addAll(data);
                startScan();
            }

            @Override
            public void onFail(ModelException ex) {
                // On failure only the spinner is closed; no scan starts and the screen stays as it
                // is.
                DialogUtil.dismissDialog();
            }
        });
    }

    /**
     * Shown when the lock reports error code 1003. Cancel stops the sync and closes the screen; OK
     * rescans, which starts a new sync pass over the whole list once the current loop has ended.
     */
    void showAlertDlg(ModelException e) {

        // Posted to the main thread because this is called from the sync worker; the buttons keep
        // the layout's own labels.
        mainHandler.post(() -> {
            mContext.dialog(R.layout.sync_real_name_dlg, false, new AbstractActivity.OnShowViewListener() {
                @Override
                public void onShow(final DialogInterface dialog, View view) {
                    ((TextView) view.findViewById(R.id.tvDetail)).setText(e.getMessage());
                    view.findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            isStop = true;
                            dialog.dismiss();
                            mContext.finish();
                        }
                    });
                    view.findViewById(R.id.btnOk).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            startScan();
                        }
                    });
                }
            });
        });


    }

    /**
     * Shared dialog on the same layout: an empty or null label hides that button. Cancel always
     * sets isStop and finishes the activity, while OK dismisses and runs OkRun if one was given.
     * For example startScan passes "返回" and null, giving a single button that closes the screen.
     */
    void showAlertDlg(final String msg, final String cancelBtn, final String okBtn, Runnable OkRun) {
        mainHandler.post(() -> {
            mContext.dialog(R.layout.sync_real_name_dlg, false, new AbstractActivity.OnShowViewListener() {
                @Override
                public void onShow(final DialogInterface dialog, View view) {
                    SyncRealNameDlgBinding binding = SyncRealNameDlgBinding.bind(view);

                    binding.tvDetail.setText(msg);
                    if (!TextUtils.isEmpty(cancelBtn)) {
                        binding.btnCancel.setText(cancelBtn);
                    } else {
                        binding.btnCancel.setVisibility(View.GONE);
                    }
                    if (!TextUtils.isEmpty(okBtn)) {
                        binding.btnOk.setText(okBtn);
                    } else {
                        binding.btnOk.setVisibility(View.GONE);
                    }
                    binding.btnCancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            isStop = true;
                            mContext.finish();

                        }
                    });
                    binding.btnOk.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            if (OkRun != null) {
                                OkRun.run();
                            }
                        }
                    });
                }
            });
        });

    }

    /**
     * The only button left is 完成, which closes the activity; members that failed with
     * non-disconnect errors are not reported here.
     */
    void showComplete() {

        mainHandler.post(() -> {
            mContext.dialog(R.layout.sync_real_name_dlg, false, new AbstractActivity.OnShowViewListener() {
                @Override
                public void onShow(final DialogInterface dialog, View view) {
                    ((ImageView) view.findViewById(R.id.img)).setImageResource(R.mipmap.sync_ok);
                    ((TextView) view.findViewById(R.id.tvDetail)).setText("所有信息已同步完毕。");
                    view.findViewById(R.id.btnCancel).setVisibility(View.GONE);
                    TextView okButton = ((TextView) view.findViewById(R.id.btnOk));
                    okButton.setText("完成");

                    okButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            mContext.finish();
                        }
                    });
                }
            });
        });

    }


    void startScan() {
        // An empty list ends here, on the calling thread, before any Bluetooth work.
        if (all.size() == 0) {
            showAlertDlg("没有待同步的住户信息", "返回", null, null);
            return;
        }
        // Scanning blocks, so it runs on its own thread; that thread ends once it has started the
        // sync thread or reported the failure.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    showLoading(true);
                    selectLock = locker.scan(SCAN_TIME, lockMac);
                    showLoading(false);
                    // A null result means the lock with lockMac was not found within SCAN_TIME; it
                    // is turned into an exception so it follows the same path as scan errors.
                    if (selectLock == null) {
                        throw new ModelException("未扫描到蓝牙设备");
                    }// 扫描到锁具
                    else {
                        syncRealName(selectLock);
                    }

                } catch (ModelException e) {
                    showLoading(false);
                    // The retry re-enters startScan, so the list is checked again and a fresh
                    // thread is started.
                    onScanLockerFail(e, () -> startScan());
                }

            }
        }).start();
    }

    void showLoading(boolean isShow) {
        mainHandler.post(() -> {
            if (isShow) {
                DialogUtil.showLoadingDialog(mContext);
            } else {
                DialogUtil.dismissDialog();
            }
        });
    }

    void syncRealName(IxtaRoBleDevice bleDev) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Members are read one at a time in list order; progress moves only when
                // getRealName returns without throwing.
                for (int i = 0; i < all.size(); i++) {
                    String memberId = all.get(i).memberId;
                    try {
                        getRealName(bleDev, memberId);
                        setProgress(i);
                    } catch (ModelException e) {
                        LogUtil.i(e.getMessage());
                        // Only code 1003 asks the user and ends this pass; the "stopped" error
                        // raised after cancel or release ends it silently; other errors are only
                        // logged, and the loop goes on.
                        if (isStop) {
                            return;
                        }
                        if (e.errCode == SyncBleModel.BLE_DISCONNECT) {
                            showAlertDlg(e);
                            return;
                        }
                    }
                }
                // Reached after the last member even when some members threw errors other than the
                // disconnect code.
                showComplete();
            }
        }).start();

    }

    /**
     * Progress is the share of the list up to and including this position, truncated to an int:
     * with 3 members, position 0 gives 33.33 and the bar shows 33, and position 2 gives 100.
     * Members that threw do not call this, so the bar can jump.
     */
    void setProgress(int position) {
        float percentage = (position + 1) * 100f / all.size();
        LogUtil.i("已同步" + percentage);
        int percent = (int) percentage;
        mainHandler.post(() -> progressBar.setProgress(percent));
    }

    /**
     * isStop is checked first so a stopped pass fails before any database or Bluetooth work. A
     * member whose first local UserInfo row already has a name is skipped without asking the lock.
     * Otherwise every local row for that memberId is deleted before the lock is queried, and the
     * answer is saved only if it carries a non-empty name, so an answer without a name leaves the
     * member with no local row.
     */
    void getRealName(IxtaRoBleDevice bleDevice, String memberId) throws ModelException {
        if (isStop) {
            throw new ModelException("已中止");
        }

        // 从本地获取
        List<UserInfo> list = LitePal.where("memberId=?", memberId).find(UserInfo.class);

        if (list != null && list.size() > 0) {
            if (StringUtils.isNotEmptyAndNull(list.get(0).userName))
                return;

            LitePal.deleteAll(UserInfo.class, "memberId=?", memberId);
        }

        PersonInfo info = locker.getRealName(bleDevice, memberId);

        if (info != null && StringUtils.isNotEmptyAndNull(info.name)) {
            BaseUserModel.saveUserInfo(BaseUserModel.copyPersonInfo(info));
        }

    }

    /**
     * bleError in the base class decides the outcome: its success callback reruns the scan at
     * once, and its failure callback shows a two-button dialog whose 重新扫描 runs reScan and whose 返回
     * stops and closes the screen.
     */
    protected void onScanLockerFail(final ModelException e, final Runnable reScan) {
        bleError(mContext, e, new ModelCallBack<Void>() {
            @Override
            public void onResponse(Void data) {
                reScan.run();
            }

            @Override
            public void onFail(ModelException ex) {
                showAlertDlg(ex.getMessage(), "返回", "重新扫描", reScan);
            }
        });
    }

    /**
     * Lets the base class read and change the scan duration used by startScan.
     */
    @Override
    int getScanTime() {
        return SCAN_TIME;
    }

    @Override
    void setScanTime(int scanTime) {
        SCAN_TIME = scanTime;
    }
}
