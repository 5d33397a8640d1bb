/*
 * Removes revoked access from one Bluetooth lock: faces and door cards that the server lists as
 * pending deletion for lockId. loadData fetches the card list, then loadDelFace fetches the face
 * list; a failed fetch still moves on, so the scan starts with whatever was loaded. startScan
 * finds the lock by lockMac on a worker thread, and syncRealName sends the deletes from a second
 * thread. Each face deleted is reported to the server, and each card deleted is removed from local
 * storage. UI work is posted to mainHandler, and the volatile isStop flag, set by release or a
 * Cancel button, makes the remaining deletes throw before reaching the lock.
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

import com.ixtaro.bledev.bean.ECCard;
import com.ixtaro.bledev.bean.IxtaRoBleDevice;
import com.ixtaro.bledev.common.SyncBleModel;
import com.ixtaro.bledev.sync.locker.SyncECLocker;
import com.ixtaro.etcommon.R;
import com.ixtaro.etcommon.activity.SyncDelListActivity;
import com.ixtaro.etcommon.databinding.SyncRealNameDlgBinding;
import com.ixtaro.etcommon.domain.database.DoorCardBean;
import com.ixtaro.etcommon.domain.database.FaceBean;
import com.ixtaro.etcommon.domain.http.DataCallBack;
import com.ixtaro.etcommon.domain.model.BaseDoorCardModel;
import com.ixtaro.etcommon.domain.model.BaseMemberModel;
import com.ixtaro.etcommon.domain.model.EventNotify;
import com.ixtaro.lib.loglib.LogUtil;
import com.ixtaro.lib.model.ModelCallBack;
import com.ixtaro.lib.model.ModelException;
import com.ixtaro.lib.uilib.AbstractActivity;
import com.ixtaro.lib.uilib.DialogUtil;

import java.util.ArrayList;
import java.util.List;

public class SyncPowerPresenter extends BlePresenter {
    final String lockMac;
    final String lockId;
    /**
     * Pending deletions, filled only by the two fetch callbacks and never cleared here, so a
     * rescan sends the same items again; faces are processed first and card progress is counted
     * after all faces.
     */
    final List<DoorCardBean> Del_Card = new ArrayList<>();
    final List<FaceBean> Del_Face = new ArrayList<>();
    private final AbstractActivity mContext;
    private final Handler mainHandler;
    ProgressBar progressBar;
    IxtaRoBleDevice selectLock;
    /**
     * Set on the main thread and read by the delete thread; nothing in this class resets it, so
     * once it is set each later delete throws at once.
     */
    volatile boolean isStop;
    SyncECLocker locker;
    protected int SCAN_TIME = 2000;


    /**
     * The handler is bound to the main looper so the delete threads can post UI work; the locker
     * created here is disconnected in release.
     */
    public SyncPowerPresenter(AbstractActivity context, String lockMac, String lockId, ProgressBar progressBar) {
        this.lockMac = lockMac;
        this.lockId = lockId;
        this.mContext = context;
        mainHandler = new Handler(Looper.getMainLooper());
        this.progressBar = progressBar;
        locker = new SyncECLocker(context);
    }

    /**
     * Sets isStop, so a worker still running after release stops sending deletes.
     */
    public void release() {
        isStop = true;
        locker.disConnect();
    }

    public void loadData() {
        // lockId is required for both fetches; without it nothing is loaded and no scan starts.
        if (TextUtils.isEmpty(lockId)) {
            mContext.toast("请返回选择楼栋");
            return;
        }

        BaseDoorCardModel.doorCardDelList(lockId, new DataCallBack<List<DoorCardBean>>(mContext) {
            @Override
            public void onResponse(List<DoorCardBean> data) {
                // The face fetch runs next whether or not any cards were returned.
                DialogUtil.dismissDialog();
                if (data != null)
                    Del_Card.addAll(data);
                loadDelFace();
            }

            @Override
            public void onFail(ModelException ex) {
                // A failed card fetch still goes on to the face fetch, leaving Del_Card empty.
                super.onFail(ex);
                loadDelFace();
            }
        });
    }

    void loadDelFace() {
        BaseMemberModel.delFace(lockId, new DataCallBack<List<FaceBean>>() {
            @Override
            public void onResponse(List<FaceBean> data) {
                super.onResponse(data);
                if (data != null && data.size() > 0) {
                    Del_Face.addAll(data);
                }
                // Both outcomes start the scan; startScan itself stops with a dialog if both lists
                // ended up empty.
                startScan();
            }

            @Override
            public void onFail(ModelException ex) {
                super.onFail(ex);
                startScan();
            }
        });
    }

    /**
     * Used for error code 1003. Cancel stops and finishes; OK rescans, which starts another pass
     * over both lists after this one has ended.
     */
    void showAlertDlg(ModelException e) {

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
     * Before closing, the 完成 button sends a refresh event tagged with this class name and
     * addressed to SyncDelListActivity, so that screen can reload after the deletions.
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
                            EventNotify.refresh("SyncPowerPresenter", SyncDelListActivity.class);
                            dialog.dismiss();
                            mContext.finish();
                        }
                    });
                }
            });
        });

    }

    /**
     * Total deletes in one pass; startScan's empty check and setProgress's denominator both use
     * it.
     */
    int syncDataSize() {
        return Del_Face.size() + Del_Card.size();
    }

    void startScan() {
        if (syncDataSize() == 0) {
            // With nothing to delete, the dialog offers only 返回, which closes the screen.
            showAlertDlg("没有待删除的门禁权限", "返回", null, null);
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    showLoading(true);
                    selectLock = locker.scan(SCAN_TIME, lockMac);
                    showLoading(false);
                    // A null result means the lock was not found within SCAN_TIME; throwing sends
                    // it through the same retry path as scan errors.
                    if (selectLock == null) {
                        throw new ModelException("未扫描到蓝牙设备");
                    }// 扫描到锁具
                    else {
                        syncRealName(selectLock);
                    }

                } catch (ModelException e) {
                    showLoading(false);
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

    /**
     * With 2 faces and 3 cards the total is 5; the second card has position 2 + 1 = 3, which gives
     * (3 + 1) * 100 / 5 = 80 on the bar.
     */
    void setProgress(int position) {
        float percentage = (position + 1) * 100f / syncDataSize();
        LogUtil.i("已同步" + percentage);
        int percent = (int) percentage;
        mainHandler.post(() -> progressBar.setProgress(percent));
    }

    /**
     * Faces first, then cards, on a new thread. Progress moves even when the lock returns false,
     * but not when an exception is caught; the completion dialog is shown only when every item
     * succeeded and the pass was not stopped.
     */
    void syncRealName(IxtaRoBleDevice bleDev) {
        new Thread(new Runnable() {
            @Override
            public void run() {

                // index is the item's position across both lists and is used only for progress.
                // failed records any item that was not deleted, whether the lock answered false or
                // the call threw.
                int index = 0;
                boolean failed = false;
                for (int i = 0; i < Del_Face.size(); i++) {
                    index = i;
                    FaceBean face = Del_Face.get(i);
                    try {
                        if (delFace(bleDev, face)) {
                            // 告诉服务端人脸删除成功
                            BaseMemberModel.delFaceOk(face.lockId, face.personId, new DataCallBack<>());
                        } else {
                            failed = true;
                        }
                        setProgress(index);
                    } catch (ModelException e) {
                        LogUtil.i(e.getMessage());
                        failed = true;
                        // Only 1003 prompts the user and ends this pass; other failures, including
                        // the "stopped" error after cancel, are logged and the next item is tried.
                        if (e.errCode == SyncBleModel.BLE_DISCONNECT) {
                            showAlertDlg(e);
                            return;
                        }
                    }
                }
                for (int i = 0; i < Del_Card.size(); i++) {
                    // 卡片进度排在人脸之后
                    index = Del_Face.size() + i;
                    DoorCardBean doorCardBean = Del_Card.get(i);
                    try {
                        if (delCard(bleDev, doorCardBean)) {
                            List<ECCard> codes = new ArrayList<>();
                            // The card is converted again to build the list for delLocalCard, so
                            // the local copy is removed only after the lock confirms the delete.
                            codes.add(doorCardBean.toECCard());
                            // 删除本地
                            BaseDoorCardModel.delLocalCard(doorCardBean.lockId, new ArrayList<>(codes));
                        } else {
                            failed = true;
                        }
                        setProgress(index);

                    } catch (ModelException e) {
                        LogUtil.i(e.getMessage());
                        failed = true;
                        if (e.errCode == SyncBleModel.BLE_DISCONNECT) {
                            showAlertDlg(e);
                            return;
                        }
                    }
                }

                // A stopped pass or a closing activity gets no final dialog, because Cancel has
                // already finished the screen.
                if (isStop || mContext.isFinishing()) {
                    return;
                }
                if (failed) {
                    // Rescan reruns startScan with the same lists, so items already deleted in
                    // this pass are sent to the lock again.
                    showAlertDlg("部分权限删除失败", "返回", "重新扫描", () -> startScan());
                } else {
                    showComplete();
                }
            }
        }).start();

    }

    /**
     * The single card is wrapped in a list because locker.delCard takes a list. Once the pass is
     * stopped, the isStop check makes each remaining item throw, and the loop counts that as a
     * failure.
     */
    boolean delCard(IxtaRoBleDevice bleDevice, DoorCardBean doorCardBean) throws ModelException {
        if (isStop) {
            throw new ModelException("已中止");
        }
        List<ECCard> codes = new ArrayList<>();
        codes.add(doorCardBean.toECCard());

        return locker.delCard(bleDevice, codes);
    }

    /**
     * The bean is converted with toFaceInfo and the lock's boolean answer is returned; false
     * counts as a failure rather than an exception.
     */
    boolean delFace(IxtaRoBleDevice bleDevice, FaceBean faceBean) throws ModelException {
        if (isStop) {
            throw new ModelException("已中止");
        }

        return locker.delFace(bleDevice, faceBean.toFaceInfo());

    }

    /**
     * bleError in the base class decides the outcome: its success callback reruns the scan
     * directly, and its failure callback shows a dialog whose 重新扫描 runs reScan and whose 返回 stops
     * and closes the screen.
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
