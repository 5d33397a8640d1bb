/*
 * Base for Bluetooth screens that share one way of reacting to a failed scan. onScanLockerFail
 * first shows the error. From that dialog's callback, BlePresenter.onBleError may take over the
 * error and report back. If it does not, the scan time grows and a close-or-retry dialog appears.
 */
package com.jalrivik.activity;

import com.ixtaro.etcommon.activity.BaseActivity;
import com.ixtaro.etcommon.activity.presenter.BlePresenter;
import com.ixtaro.lib.model.ModelCallBack;
import com.ixtaro.lib.model.ModelException;
import com.ixtaro.lib.uilib.AbstractActivity;

public abstract class AbstractBleActivity extends BaseActivity {
    /**
     * Starts at 2000 and only grows through onScanLockerFail: the first unhandled failure makes it
     * 3000, and it stays at 3000 after that.
     */
    protected int SCAN_TIME = 2000;

    protected void onScanLockerFail(ModelException e, Runnable reScan) {
        dialog(e.getMessage(), (dd) -> {
            // True means onBleError took over and will answer through this callback, with success
            // rescanning and failure showing its message. False falls through to the retry dialog
            // below.
            if(!BlePresenter.onBleError(this, e, new ModelCallBack<Void>() {
                @Override
                public void onResponse(Void aVoid) {
                    reScan.run();
                }

                @Override
                public void onFail(ModelException e) {
                    dialog(e.getMessage());
                }
            })) {
                // lengthen the next scan, up to 3 seconds
                if (SCAN_TIME < 3000) {
                    SCAN_TIME += 1000;
                }
                dialog(e.getMessage(), "关闭", new AbstractActivity.OnDialogClickListener() {
                    @Override
                    public void onClick(int which) {
                        // Class names are compared so that MainActivity stays open on "close",
                        // while any other subclass finishes.
                        if(!AbstractBleActivity.this.getClass().getName().equals(MainActivity.class.getName()))
                            finish();
                    }
                }, "重试", (which) -> {
                    reScan.run();
                });
            }
        });
    }
}
