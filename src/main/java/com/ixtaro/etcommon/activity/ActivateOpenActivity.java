/*
 * Activates a door card over Bluetooth. It reads the card, its state and the member id from the
 * intent extras, scans for a card reader and writes the card through it, then reports activation
 * to the server and closes with RESULT_OK. Scanning and the card write run on background threads,
 * and UI updates are posted back through runOnUiThread. After an empty scan, or a scan error
 * BlePresenter does not handle, the retry widens the scan window. The shared CardReader is
 * disconnected after each activation attempt and again when the activity is destroyed.
 */
package com.ixtaro.etcommon.activity;

import android.os.Bundle;
import android.text.TextUtils;

import com.ixtaro.bledev.bean.IxtaRoBleDevice;
import com.ixtaro.bledev.sync.reader.CardReader;
import com.ixtaro.etcommon.R;
import com.ixtaro.etcommon.activity.presenter.BlePresenter;
import com.ixtaro.etcommon.databinding.ActivityActivateOpenBinding;
import com.ixtaro.etcommon.domain.database.ECCardBean;
import com.ixtaro.etcommon.domain.database.EcCardState;
import com.ixtaro.etcommon.domain.http.DataCallBack;
import com.ixtaro.etcommon.domain.model.AlertModel;
import com.ixtaro.etcommon.domain.model.BaseDoorCardModel;
import com.ixtaro.lib.loglib.LogUtil;
import com.ixtaro.lib.model.ModelCallBack;
import com.ixtaro.lib.model.ModelException;
import com.ixtaro.lib.uilib.DialogUtil;

public class ActivateOpenActivity extends BaseActivity {

    /**
     * Scan window in milliseconds passed to CardReader.scan. It starts at 2000, and qualifying
     * retries add 1000 only while it is below 3000, so it tops out at 3000.
     */
    protected int SCAN_TIME = 2000;
    ECCardBean card;
    EcCardState cardState;
    String memberId;
    CardReader cardReader;

    ActivityActivateOpenBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityActivateOpenBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // Extras: from chooses the user or manager bar colours, card and cardState are required
        // serializables, and memberId is a required non-empty string.
        Bundle bundle = this.getIntent().getExtras();
        if (null != bundle) {
            String from = bundle.getString("from","");
            card = (ECCardBean) bundle.getSerializable("card");
            cardState = (EcCardState) bundle.getSerializable("cardState");
            memberId = bundle.getString("memberId","");
            // A missing from defaults to an empty string, which falls through to the manager
            // styling.
            if(from.equalsIgnoreCase("user")){
                binding.topBar.getBackView().setImageResource(R.mipmap.user_back);
                binding.topBar.getCentreView().setTextColor(getColor(R.color.user_title));
                binding.topBar.setBackgroundColor(getColor(R.color.user_top_bar ));
            }else{
                binding.topBar.getBackView().setImageResource(R.mipmap.back);
                binding.topBar.getCentreView().setTextColor(getColor(R.color.manager_title));
                binding.topBar.setBackgroundColor(getColor(R.color.manager_top_bar));
            }
            if(card!=null){
                binding.topBar.getCentreView().setText("蓝牙激活门卡");
            }
        }
        // Without both card objects, or without a member id, an alert is shown and no reader is
        // created, so onDestroy has nothing to disconnect.
        if(cardState!=null && card!=null){
            if(TextUtils.isEmpty(memberId)){
                AlertModel.alert(getClass(),"参数异常：缺成员id");
                return;
            }
            binding.tvSingle.setText("蓝牙激活门禁卡");

            cardReader = new CardReader(mContext);
            scanReader();
        }else{
            AlertModel.alert(getClass(),"参数异常：缺激活门卡信息");
            return;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Guards the early-return paths in onCreate, where the reader was never created.
        if(cardReader!=null) cardReader.disConnect();
    }

    /**
     * Shows a loading dialog, scans off the main thread and dismisses the dialog in finally on
     * every path. A found device goes straight to activateCard on the same worker thread.
     */
    public void scanReader() {
        DialogUtil.showLoadingDialog(mContext);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try{
                    // Filters the scan by the MAC held in cardState; the empty string is passed
                    // only when cardState is null.
                    IxtaRoBleDevice current = cardReader.scan(SCAN_TIME,cardState != null ? cardState.mac : "");
                    if (null == current) {
                        runOnUiThread(() -> showAlertDialog(mContext, "没有扫描到周边有合适的刷卡器", false, "取消", new OnDialogClickListener() {
                            @Override
                            public void onClick(int which) {
                                finish();
                            }
                        }, "重试", new OnDialogClickListener() {
                            @Override
                            public void onClick(int which) {
                                if (SCAN_TIME < 3000) SCAN_TIME += 1000;
                                scanReader();
                            }
                        }));

                    } else {
                        activateCard(current);
                    }
                } catch (ModelException e) {
                    // Scan errors go to onScanLockerFail with a retry that restarts the whole
                    // scan, loading dialog included.
                    runOnUiThread(() -> onScanLockerFail(e, () -> scanReader()));
                }finally {
                    runOnUiThread(DialogUtil::dismissDialog);
                }
            }
        }).start();
    }

    /**
     * Once the first error dialog is acknowledged, BlePresenter.onBleError is offered the error.
     * If it returns true, it owns the follow-up and calls back either onResponse to rescan or
     * onFail to show its own message. If it returns false, the scan window widens and a
     * close/retry dialog is shown.
     */
    protected void onScanLockerFail(ModelException e, Runnable reScan) {
        dialog(e.getMessage(), index -> {
            boolean handle = BlePresenter.onBleError(this, e, new ModelCallBack<Void>() {

                @Override
                public void onResponse(Void data) {
                    reScan.run();
                }

                @Override
                public void onFail(ModelException ex) {
                    dialog(ex.getMessage());
                }
            });
            if (!handle) {
                if (SCAN_TIME < 3000) {
                    SCAN_TIME += 1000;
                }
                dialog(e.getMessage(), "关闭", new OnDialogClickListener() {
                    @Override
                    public void onClick(int which) {
                        finish();
                    }
                }, "重试", which -> reScan.run());
            }
        });
    }





    /**
     * Called on the scan worker thread. It rechecks the inputs, then writes the card to the reader
     * on a second thread.
     */
    void activateCard(IxtaRoBleDevice current){
        if(card==null ||  cardState==null || TextUtils.isEmpty(memberId) ){
            dialog("没有门卡信息",new OnDialogClickListener() {
                @Override
                public void onClick(int which) {
                    finish();
                }
            });
            return;
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                try{
                    runOnUiThread(() -> {
                        DialogUtil.showLoadingDialog(mContext);
                    });
                    // Blocking reader call: true means the card was written, and false leads to
                    // the generic failure dialog.
                    boolean sucess = cardReader.activateCard(current,card.toECCard());
                    if (sucess) {
                        runOnUiThread(() -> {
                            binding.progress.setProgress(100);
                            int width = binding.progress.getMeasuredWidth();
                            // Horizontal offset for a progress of 100; with max 100 and a 600 px
                            // bar, dx = 100 / 100 * 600 = 600, which the clamp below pulls back to
                            // 600 - label width.
                            int dx = (int) ((float) 100 / binding.progress.getMax() * width);
                            int dw = binding.tvDone.getWidth();
                            // A percentage is shown only when max exceeds 100, so that 100 is not
                            // the end; otherwise the done text is shown.
                            if(100 < binding.progress.getMax()) {
                                binding.tvDone.setText(String.format("%s%%",100));
                            } else {
                                binding.tvDone.setText("完成");
                            }
                            // Keep the label inside the progress bar
                            if(dx + dw >= width)
                                binding.tvDone.setTranslationX(width - dw);
                            else
                                binding.tvDone.setTranslationX(dx);


                            // The server report is not awaited: the card state is marked active
                            // and the activity finishes right after, so the callback only runs
                            // DataCallBack's default handling.
                            BaseDoorCardModel.actCard(memberId, card.cardId, cardState.cardReaderId, new DataCallBack<Void>(mContext) {
                                @Override
                                public void onResponse(Void data) {
                                    super.onResponse(data);
                                }

                                @Override
                                public void onFail(ModelException e) {
                                    super.onFail(e);
                                }
                            });
                            cardState.activateStatus(true);
                            setResult(RESULT_OK);
                            finish();

                        });
                    } else {
                        onFail("激活失败");
                    }
                } catch (ModelException e) {
                    LogUtil.e(e);
                    onFail(e.getMessage());
                } finally {
                    // Disconnects after every attempt, success or failure, so a retry through
                    // scanReader starts again from a fresh scan.
                    cardReader.disConnect();
                    runOnUiThread(DialogUtil::dismissDialog);
                }
            }
        }).start();
    }

    /**
     * Posts a cancel/retry dialog. Retry rescans with the current scan window unchanged, and the
     * loading dialog behind it is dismissed.
     */
    void onFail(String tip) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dialog(tip, "取消", new OnDialogClickListener() {
                    @Override
                    public void onClick(int which) {
                        finish();
                    }
                }, "重试", new OnDialogClickListener() {
                    @Override
                    public void onClick(int which) {
                        scanReader();
                    }
                });
                DialogUtil.dismissDialog();
            }
        });
    }
}
