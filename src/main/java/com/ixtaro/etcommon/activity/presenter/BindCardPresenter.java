/*
 * Drives a step-by-step door card binding screen: the user picks one of two reader types, reads a
 * guide, then the presenter scans over Bluetooth LE for a matching reader, connects, asks the user
 * to confirm the reader's blue light, and reads a card within a ten-second countdown. The screen
 * is redrawn by initView from a type string, and each step's button handlers call the next step.
 * The fields current, selectNewDev, readTimer and maxConnectCount are shared between the UI
 * callbacks and the background read thread. A read card may be activated when a stored card state
 * waits on the same reader MAC address, and it is then reported through
 * BaseDoorCardModel.bindCard. Every failure opens one dialog whose OK button rescans, retries the
 * connection or switches to another reader.
 */
package com.ixtaro.etcommon.activity.presenter;

import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtaro.bledev.bean.ECCard;
import com.ixtaro.bledev.bean.IxtaRoBleDevice;
import com.ixtaro.bledev.common.SyncBleModel;
import com.ixtaro.bledev.sync.reader.CardReader;
import com.ixtaro.etcommon.R;
import com.ixtaro.etcommon.domain.database.EcCardState;
import com.ixtaro.etcommon.domain.http.DataCallBack;
import com.ixtaro.etcommon.domain.model.BaseDoorCardModel;
import com.ixtaro.etcommon.domain.model.PermissionModel;
import com.ixtaro.lib.loglib.LogUtil;
import com.ixtaro.lib.model.ModelCallBack;
import com.ixtaro.lib.model.ModelException;
import com.ixtaro.lib.uilib.AbstractActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeoutException;

public class BindCardPresenter extends BlePresenter {

    private final AbstractActivity mContext;
    final String memberId, cardId, communityId;
    /**
     * Owns the Bluetooth link; it is created in the constructor and disconnected after each read
     * and in release.
     */
    CardReader cardReader;
    /**
     * The reader chosen by the last scan; it is written from the scan callback and read on the
     * background read thread.
     */
    volatile IxtaRoBleDevice current;
    /**
     * Counts failed connection attempts per reader MAC address, so that a retry can give up on a
     * reader after two failures.
     */
    final Map<String, Integer> maxConnectCount = new HashMap<>();

    TextView tvTitle;
    final LayoutInflater inflater;
    final ViewGroup scrollview;
    TextView tvGuide1, tvGuide2, tvGuide3, tvGuide4;
    Button btnStart, btnCancel;
    BindCardListener listener;
    /**
     * The single countdown for card reading; it is created lazily in onReadCard and reused
     * afterwards.
     */
    volatile CountDownTimer readTimer;


    /**
     * Inflates the guide layout into viewGroup, looks up the step labels and both buttons, and
     * opens on the device-selection step.
     */
    public BindCardPresenter(ViewGroup viewGroup, TextView tvTitle, AbstractActivity mContext, String memberId, String cardId, String communityId, BindCardListener listener) {
        this.mContext = mContext;
        this.memberId = memberId;
        this.cardId = cardId;
        this.communityId = communityId;
        this.cardReader = new CardReader(mContext);
        this.listener = listener;
        this.tvTitle = tvTitle;
        inflater = mContext.getLayoutInflater();

        View mView = inflater.inflate(R.layout.doorcard_guide_layout, viewGroup, true);
        scrollview = mView.findViewById(R.id.scrollview);
        tvGuide1 =  mView.findViewById(R.id.tvGuide1);
        tvGuide2 =  mView.findViewById(R.id.tvGuide2);
        tvGuide3 =  mView.findViewById(R.id.tvGuide3);
        tvGuide4 = mView.findViewById(R.id.tvGuide4);
        btnStart =  mView.findViewById(R.id.btnStart);
        btnCancel =  mView.findViewById(R.id.btnCancel);
        initView("selectDevice", "");
    }

    /**
     * Stops the countdown and drops the reader connection, so no timer callback or link outlives
     * the host screen.
     */
    public void release() {
        if (readTimer != null) {
            readTimer.cancel();
        }
        if (cardReader != null) cardReader.disConnect();
    }

    /**
     * Each call first resets all four step labels to grey and shows both buttons; each case then
     * darkens the steps reached so far and rebinds the buttons. The msg argument is only displayed
     * by "reading" and "complete".
     */
    void initView(String type, String msg) {
        tvGuide1.setTextColor(Color.parseColor("#999999"));
        tvGuide2.setTextColor(Color.parseColor("#999999"));
        tvGuide3.setTextColor(Color.parseColor("#999999"));
        tvGuide4.setTextColor(Color.parseColor("#999999"));
        btnCancel.setVisibility(View.VISIBLE);
        btnStart.setVisibility(View.VISIBLE);

        // An unknown type leaves only the reset state, with grey labels and visible buttons still
        // holding their old listeners.
        switch (type) {
            case "selectDevice":
                tvTitle.setText("选择刷卡器");
                tvGuide1.setTextColor(Color.parseColor("#333333"));
                // The selection and guide steps replace the scroll content with their own layout
                // on every call.
                scrollview.removeAllViews();
                View mView1 = inflater.inflate(R.layout.doorcard_guide_son1, scrollview, true);
                View ckb1 = mView1.findViewById(R.id.ckb1);
                View ckb2 = mView1.findViewById(R.id.ckb2);
                // The first image sets selectNewDev to 0 and the second sets it to 1; the two
                // checkmarks are kept mutually exclusive by hand.
                mView1.findViewById(R.id.img1).setOnClickListener(v -> {
                    selectNewDev = 0;
                    ckb1.setSelected(true);
                    ckb2.setSelected(false);
                });
                // Restores the earlier choice when the user comes back from the guide step.
                if (selectNewDev > -1) {
                    ckb1.setSelected(selectNewDev == 0);
                    ckb2.setSelected(selectNewDev == 1);
                }
                mView1.findViewById(R.id.img2).setOnClickListener(v -> {
                    selectNewDev = 1;
                    ckb1.setSelected(false);
                    ckb2.setSelected(true);
                });
                btnCancel.setText("下次再说");
                btnStart.setText("确定");
                btnCancel.setOnClickListener(v -> {
                    mContext.finish();
                });
                // Confirming stays on this step, with a toast, until one of the two reader types
                // has been picked.
                btnStart.setOnClickListener(v -> {
                    if (selectNewDev == -1) {
                        mContext.toast("请先选择设备");
                    } else {
                    initView("guide","");
                    }
                });

                break;
            case "guide":
                tvTitle.setText("配卡须知");
                tvGuide1.setTextColor(Color.parseColor("#333333"));
                tvGuide2.setTextColor(Color.parseColor("#333333"));
                scrollview.removeAllViews();
                View mView2 = inflater.inflate(R.layout.doorcard_guide_son2, scrollview, true);
                ImageView img1 = mView2.findViewById(R.id.img1);
                ImageView img2 = mView2.findViewById(R.id.img2);
                // The guide images depend on the chosen reader type; the same split recurs in
                // every later step.
                if (selectNewDev()) {
                    img1.setImageResource(R.mipmap.doorcard_guide_2);
                    img2.setImageResource(R.mipmap.doorcard_guide_1);
                } else {
                    img1.setImageResource(R.mipmap.doorcard_guide_10);
                    img2.setImageResource(R.mipmap.doorcard_guide_9);
                }

                btnCancel.setText("返回");
                btnStart.setText("开始配卡");
                btnCancel.setOnClickListener(v -> {
                    initView("selectDevice","");
                });
                btnStart.setOnClickListener(v -> {
                    initView("start","");
                });

                break;
            // This is the only step that starts scanning; the buttons are hidden while the scan
            // runs.
            case "start":
                tvGuide1.setTextColor(Color.parseColor("#333333"));
                tvGuide2.setTextColor(Color.parseColor("#333333"));
                tvGuide3.setTextColor(Color.parseColor("#333333"));
                tvTitle.setText("绑定门卡");
                btnCancel.setVisibility(View.GONE);
                btnStart.setVisibility(View.GONE);

                if (selectNewDev()) {
                    onBleConnectingView(R.mipmap.doorcard_guide_5, "正在与刷卡器建立连接，请稍后…");
                } else {
                    onBleConnectingView(R.mipmap.doorcard_guide_6, "正在与刷卡器建立连接，请稍后…");
                }
                scanStart();
                break;
            // Shows the connecting state without starting a scan; onScanOrConnect calls it before
            // both scanning and connecting.
            case "scanOrConnect":
                tvGuide1.setTextColor(Color.parseColor("#333333"));
                tvGuide2.setTextColor(Color.parseColor("#333333"));
                tvGuide3.setTextColor(Color.parseColor("#333333"));
                tvTitle.setText("绑定门卡");
                btnCancel.setVisibility(View.GONE);
                btnStart.setVisibility(View.GONE);
                if (selectNewDev()) {
                    onBleConnectingView(R.mipmap.doorcard_guide_5, "正在与刷卡器建立连接，请稍后…");
                } else {
                    onBleConnectingView(R.mipmap.doorcard_guide_6, "正在与刷卡器建立连接，请稍后…");
                }

                break;
            // Asks whether the reader's blue light is blinking: "No" blacklists this reader and
            // rescans, and "Yes" starts reading the card.
            case "wait":
                tvGuide1.setTextColor(Color.parseColor("#333333"));
                tvGuide2.setTextColor(Color.parseColor("#333333"));
                tvGuide3.setTextColor(Color.parseColor("#333333"));
                tvTitle.setText("绑定门卡");
                if (selectNewDev()) {
                    onBleConnectingView(R.mipmap.doorcard_guide_5_1, "请查看刷卡器上是否有蓝灯闪烁？");
                } else {
                    onBleConnectingView(R.mipmap.doorcard_guide_6_1, "请查看刷卡器上是否有蓝灯闪烁？");
                }
                this.btnCancel.setText("否");
                btnStart.setText("是");
                btnCancel.setOnClickListener(v -> {
                    switchTarget();
                });
                btnStart.setOnClickListener(v -> {
                    readCard();
                });

                break;
            // Redrawn once per countdown tick with the remaining-seconds message.
            case "reading":
                tvGuide1.setTextColor(Color.parseColor("#333333"));
                tvGuide2.setTextColor(Color.parseColor("#333333"));
                tvGuide3.setTextColor(Color.parseColor("#333333"));

                if (selectNewDev()) {
                    onBleConnectingView(R.mipmap.doorcard_guide_5_2, msg);
                } else {
                    onBleConnectingView(R.mipmap.doorcard_guide_6_2, msg);
                }

                btnCancel.setVisibility(View.GONE);
                btnStart.setVisibility(View.GONE);
                break;
            // The only step that darkens the fourth label; it is reached through configCardOk.
            case "complete":
                tvGuide1.setTextColor(Color.parseColor("#333333"));
                tvGuide2.setTextColor(Color.parseColor("#333333"));
                tvGuide3.setTextColor(Color.parseColor("#333333"));
                tvGuide4.setTextColor(Color.parseColor("#333333"));

                if (selectNewDev())
                    onBleConnectingView(R.mipmap.doorcard_guide_5_2, msg);
                else
                    onBleConnectingView(R.mipmap.doorcard_guide_6_2, msg);

                btnCancel.setVisibility(View.GONE);
                btnStart.setVisibility(View.GONE);
                break;
        }
    }
    private View bleConnectingView;
    /**
     * Inflates the connecting layout on first use only; later calls just swap its image and
     * message.
     */
    void onBleConnectingView(int img, String msg) {
        if (bleConnectingView == null) {
            scrollview.removeAllViews();
            bleConnectingView = inflater.inflate(R.layout.doorcard_guide_son3, scrollview, true);
        }
        ((ImageView) bleConnectingView.findViewById(R.id.img)).setImageResource(img);
        ((TextView) bleConnectingView.findViewById(R.id.tvMsg)).setText(msg);
    }

    /**
     * Holds -1 until the user picks a reader type, then 0 for the first image or 1 for the second.
     */
    int selectNewDev = -1;

    /**
     * 选择了新刷卡器
     */
    public boolean selectNewDev() {
        return selectNewDev == 1;
    }

    /**
     * Scan duration for the base class, backed by SCAN_TIME.
     */
    @Override
    int getScanTime() {
        return SCAN_TIME;
    }

    @Override
    void setScanTime(int scanTime) {
        this.SCAN_TIME = scanTime;
    }

    //扫描附近蓝牙开门设备超时时间 ms
    int SCAN_TIME = 3000;

    /**
     * Used both as the read timeout passed to readCardInfo and as the length of the on-screen
     * countdown, so the two end together.
     */
    final int READ_CARD = 10000;

    /**
     * Requests Bluetooth and location permissions before each scan, then scans for one reader and
     * connects to it on a hit.
     */
    private void scanStart() {
        // Skips the scan once the activity is finishing, since a retry from a dialog can arrive
        // after the user leaves.
        if (mContext.isFinishing()) return;
        PermissionModel.requestBle(mContext, "使用蓝牙功能扫描周边示例公司门锁设备，需要被授予位置、蓝牙权限", new DataCallBack<Void>() {
            @Override
            public void onResponse(Void data) {
                super.onResponse(data);
                BaseDoorCardModel.cacheCardState(BindCardPresenter.this.memberId, BindCardPresenter.this.communityId);
                // Cancels any running countdown and clears dialogs before the scan begins.
                onScanOrConnect();
                BindCardPresenter.this.cardReader.scan(SCAN_TIME, new ModelCallBack<IxtaRoBleDevice>() {

                    @Override
                    public void onResponse(IxtaRoBleDevice o) {
                        // A scan that ends with no device is handled as a scan failure.
                        if (o == null) {
                            onScanLockerFail(new ModelException("未搜索到刷卡器，请重试"));
                        } else {

                            current = o;
                            LogUtil.i("待确定刷卡器=" + o.dev.getName() + "," + o.dev.getAddress());
                            // The first connection passes false, so success leads to the
                            // blue-light confirmation rather than straight to reading.
                            BindCardPresenter.this.connect(false);

                        }
                    }

                    @Override
                    public void onFail(final ModelException t) {
                        onScanLockerFail(t);
                    }
                }, new SyncBleModel.ScanFilterCallable() {
                    @Override
                    public boolean filter(BluetoothDevice device) {
                        String name = device.getName();
                        // Accepts named devices that are not blacklisted and whose upper-cased
                        // name starts with "ED" when the second type was chosen, otherwise "EC".
                        // For example, "ec12" passes for the first type.
                        return name != null && (!cardReader.getNoTarget().contains(device.getAddress())) && (selectNewDev() ? name.toUpperCase().startsWith("ED") : name.toUpperCase().startsWith("EC"));
                    }

                    @Override
                    public boolean isComplete(List<IxtaRoBleDevice> devices) {
                        // Reports the scan complete as soon as one matching device has been
                        // collected.
                        return devices.size() > 0;
                    }
                });
            }

            @Override
            public void onFail(ModelException e) {
                // A user cancelling the permission request takes the no-toast failure path; other
                // failures take the default one.
                if (e.errCode == PermissionModel.USER_CANCEL) {
                    super.onFailNoToast(e);
                } else {
                    super.onFail(e);
                }

            }
        });
    }

    /**
     * Returns true with the state's cardReaderId for the first stored card state of this member
     * that waits for activation and has the device's MAC address; otherwise it returns false with
     * an empty id.
     */
    Pair<Boolean, String> autoAct(IxtaRoBleDevice device) {
        boolean act = false;
        String cardReaderId = "";
        List<EcCardState> states = BaseDoorCardModel.cardStates(memberId);
        if (states != null && states.size() > 0) {
            for (EcCardState state : states) {
                if (state.mac != null) {
                    // Compares addresses with colons removed, so "AA:BB:CC:DD:EE:FF" matches a
                    // stored "AABBCCDDEEFF".
                    if (!TextUtils.isEmpty(device.dev.getAddress()) && state.waitActivate() && device.dev.getAddress().replace(":", "").equals(state.mac.replace(":", ""))) {
                        act = true;
                        cardReaderId = state.cardReaderId;
                        break;
                    }
                }

            }
        }
        return new Pair<>(act, cardReaderId);

    }

    /**
     * Connects to current; retry=true is used after a failure dialog and goes straight to reading
     * on success.
     */
    void connect(final boolean retry) {
        onScanOrConnect();
        cardReader.connect(current, new ModelCallBack<Void>() {
            @Override
            public void onResponse(Void data) {

                if (retry) {
                    BindCardPresenter.this.readCard();
                } else {
                    BindCardPresenter.this.waitConfirm();
                }
            }

            @Override
            public void onFail(ModelException t) {
                // The dialog opens before the counter is bumped, but the counter is only read when
                // OK is tapped, by which time it has been incremented.
                BindCardPresenter.this.onConnectFail(t);
                String macAddr = current.dev.getAddress();
                if (!TextUtils.isEmpty(macAddr)) {
                    Integer tmp = maxConnectCount.get(macAddr);
                    int count = tmp == null ? 0 : tmp;
                    count += 1;
                    maxConnectCount.put(macAddr, count);
                }
            }
        });
    }


    /**
     * Sends the binding with changeFlag marking an activated card; the null callback means the
     * result is not awaited before the completion screen is shown.
     */
    void report(ECCard ecCard, boolean changeFlag) {
        BaseDoorCardModel.bindCard(memberId, ecCard.uuid, ecCard.cardType, ecCard.cardId, ecCard.cardReaderId, changeFlag, null);
        mContext.runOnUiThread(() -> configCardOk(changeFlag));
    }

    /**
     * Shows the completion step and notifies the listener on the UI thread, whichever thread calls
     * it.
     */
    void configCardOk(final boolean changeFlag) {
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                BindCardPresenter.this.initView("complete", "配卡完成");
                if (listener != null) listener.onComplete(changeFlag);
            }
        });
    }


    /**
     * Starts the countdown on the UI thread, then reads, optionally activates and reports the card
     * on a worker thread.
     */
    public void readCard() {
        // Closes any open failure dialog before the read begins.
        mContext.clearDialog();

        BindCardPresenter.this.onReadCard();

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Blocks for up to READ_CARD ms; the member and card ids from the constructor
                    // are then copied onto the result.
                    ECCard ecCard = BindCardPresenter.this.cardReader.readCardInfo(current, READ_CARD);
                    ecCard.memberId = memberId;
                    ecCard.cardId = cardId;
                    Pair<Boolean, String> pair = autoAct(current);
                    // Activation is attempted only when autoAct finds a pending state for this
                    // reader; if activateCard returns false, the card is still reported, as
                    // unactivated.
                    if (pair.first) {
                        ecCard.cardReaderId = pair.second;
                        if (cardReader.activateCard(current, ecCard)) {
                            report(ecCard, true);
                            return;
                        }
                    }
                    report(ecCard, false);
                } catch (ModelException e) {
                    mContext.runOnUiThread(() -> BindCardPresenter.this.onConnectFail(e));
                } catch (NullPointerException e) {
                    mContext.runOnUiThread(() -> BindCardPresenter.this.onConnectFail(new ModelException(e)));
                } finally {
                    BindCardPresenter.this.cardReader.disConnect();
                    if (readTimer != null) readTimer.cancel();
                }
            }
        }).start();
    }






    /**
     * Logs the error and shows the failure dialog; its OK button either rescans or retries the
     * connection, depending on the error and on past failures.
     */
    void onConnectFail(ModelException t) {

        LogUtil.i(t.getMessage());
        if (t.errCode == SyncBleModel.BLE_DISCONNECT) {
            LogUtil.i("已断开连接");
        }

        alertDialog(t, new DataCallBack<View>() {
            @Override
            public void onResponse(View v) {
                super.onResponse(v);
                TextView tvMsg = v.findViewById(R.id.tvMsg);
                TextView tvOk = v.findViewById(R.id.tvOk);
                // After a disconnect, the countdown is stopped when the dialog is shown, so its
                // timeout cannot raise a second failure.
                if (SyncBleModel.BLE_DISCONNECT == t.errCode && readTimer != null) {
                    readTimer.cancel();
                }
                // Error code 1002 blacklists the current reader, and OK then rescans for a
                // different one.
                if (1002 == t.errCode) {
                    cardReader.setNoTarget(current.dev.getAddress());
                    tvOk.setOnClickListener(view -> {
                        mContext.clearDialog();
                        scanStart();
                    });

                } else {
                    tvOk.setOnClickListener(view -> {
                        mContext.clearDialog();
                        // With no current reader, or one already blacklisted, OK starts a fresh
                        // scan instead of reconnecting.
                        if (current == null || cardReader.getNoTarget().contains(current.dev.getAddress())) {
                            scanStart();
                        } else {
                            if (current != null) {
                                Integer integer = maxConnectCount.get(current.dev.getAddress());
                                // Example: the first failed connect leaves a count of 1, so OK
                                // reconnects; the second leaves 2, so OK blacklists the reader and
                                // scans for another.
                                if (integer != null && integer >= 2) {
                                    switchTarget();
                                    return;
                                }
                            }

                            connect(true);
                        }
                    });
                }
            }
        });
    }

    /**
     * Adds the current reader's address to the exclusion list that the scan filter checks, then
     * scans again.
     */
    public void switchTarget() {
        if (current != null && current.dev != null) cardReader.setNoTarget(current.dev.getAddress());
        scanStart();
    }

    /**
     * Shows the confirmation step and then (re)starts the single countdown, which ticks every 1000
     * ms over READ_CARD ms.
     */
    void onReadCard() {
        initView("wait", "");
        // Restarting an existing timer after cancel reuses the same instance instead of creating a
        // second one.
        if (readTimer != null) {
            readTimer.cancel();
        } else {
            readTimer = new CountDownTimer(READ_CARD, 1000) {

                @Override
                public void onTick(long millisUntilFinished) {

                    // Truncates to whole seconds; 9500 ms left shows 9.
                    int prog = (int) (millisUntilFinished / 1000f);
                    LogUtil.i("onTick " + prog);
                    initView("reading", String.format("请在%s秒以内，将可用的门禁卡放在刷卡区。", prog));
                }

                @Override
                public void onFinish() {
                    initView("wait", "");
                    LogUtil.i("onFinish");
                    onConnectFail(new ModelException("读卡超时"));
                }
            };
        }
        readTimer.start();
    }


    void onScanOrConnect() {
        if (readTimer != null) {
            readTimer.cancel();
        }
        mContext.clearDialog();
        initView("scanOrConnect","");
    }

    /**
     * Cancels any countdown before asking the user to confirm the blue light, so a stale countdown
     * cannot overwrite the question.
     */
    void waitConfirm() {
        if (readTimer != null) {
            readTimer.cancel();
        }
        BindCardPresenter.this.initView("wait", "");
    }


    /**
     * Failure dialog for scans; OK runs bleError and rescans whether it succeeds or fails,
     * updating the message first on failure.
     */
    void onScanLockerFail(final ModelException t) {
        alertDialog(t, new DataCallBack<View>() {
            @Override
            public void onResponse(View v) {
                super.onResponse(v);
                TextView tvMsg = v.findViewById(R.id.tvMsg);
                TextView tvOk = v.findViewById(R.id.tvOk);
                tvOk.setOnClickListener(view -> bleError(mContext, t, new ModelCallBack<Void>() {
                    @Override
                    public void onResponse(Void data) {
                        scanStart();
                    }

                    @Override
                    public void onFail(ModelException t) {
                        tvMsg.setText(t.getMessage());
                        scanStart();
                    }
                }));

            }
        });
    }

    /**
     * Shows the shared failure dialog, fills its title and message, then hands the view to
     * callBack to wire the OK button.
     */
    void alertDialog(ModelException t, ModelCallBack<View> callBack) {
        mContext.dialog(R.layout.dialog_doorcard, false, new AbstractActivity.OnShowViewListener() {
                    @Override
                    public void onShow(DialogInterface dialog, View v) {
                        TextView tvTitle = v.findViewById(R.id.tvTitle);
                        TextView tvMsg = v.findViewById(R.id.tvMsg);
                        // A timeout cause is replaced by a fixed "scan timed out, no reader found"
                        // message instead of the exception text.
                        if (t.getCause() instanceof TimeoutException) {
                            tvMsg.setText("搜索时间超时，未找到刷卡器");
                        } else {
                            tvMsg.setText(t.getMessage());
                        }
                        tvTitle.setText("失败");
                        View tvCancel = v.findViewById(R.id.tvCancel), tvOk = v.findViewById(R.id.tvOk);
                        // Cancel always leaves the screen by finishing the activity.
                        tvCancel.setOnClickListener(view -> mContext.finish());
                        callBack.onResponse(v);
                    }
                }
        );
    }


    /**
     * Receives activate=true when the card was activated on the reader before being reported.
     */
    public interface BindCardListener {
        void onComplete(boolean activate);
    }
}
