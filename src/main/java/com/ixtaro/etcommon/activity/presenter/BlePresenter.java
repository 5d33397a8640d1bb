/*
 * Turns a Bluetooth (BLE) error code from SyncBleModel into a recovery step, and reports the
 * result through one ModelCallBack<Void>. A disabled adapter launches the enable-Bluetooth intent
 * through the activity's result callback. Missing power, scan or connect permissions go to
 * PermissionModel.requestBle. A missing location service opens the GPS settings intent. Subclasses
 * supply a scan-time value, which bleError raises for errors that have no recovery step.
 */
package com.ixtaro.etcommon.activity.presenter;

import android.content.Intent;

import com.ixtaro.bledev.common.SyncBleModel;
import com.ixtaro.etcommon.domain.model.PermissionModel;
import com.ixtaro.lib.loglib.LogUtil;
import com.ixtaro.lib.model.ModelCallBack;
import com.ixtaro.lib.model.ModelException;
import com.ixtaro.lib.uilib.AbstractActivity;

public abstract class BlePresenter {
    /**
     * Tries to start the enable-Bluetooth screen straight away. Only if that throws does it
     * request the BLE permission and try once more. A throw on the second try is wrapped in a
     * ModelException and sent to onFail, so each call asks for the permission at most once.
     */
    private static void onBleDisable(AbstractActivity mContext, ModelCallBack<Void> callBack) {
        Runnable requestPower = new Runnable() {
            @Override
            public void run() {
                Intent intent = SyncBleModel.enableBle(120);
                mContext.go(intent, new AbstractActivity.OnActivityResultCallBack() {
                    @Override
                    public void onResultReturn(Intent data) {
                        LogUtil.e("打开蓝牙页面回调 ok");
                        callBack.onResponse(null);
                    }

                    @Override
                    public void onFail(Throwable e) {
                        // A SecurityException means the screen could not be opened for lack of
                        // permission, and anything else counts as a user cancel. Both end in
                        // onFail, with different messages.
                        if (e instanceof SecurityException) {
                            callBack.onFail(new ModelException("无权限打开蓝牙"));
                        } else {
                            callBack.onFail(new ModelException("用户取消打开蓝牙"));
                        }
                        LogUtil.e("用户取消打开蓝牙");
                    }
                });
            }
        };

        // The runnable runs synchronously here, so a throw while building or starting the intent
        // is caught below and falls back to the permission request.
        try {
            requestPower.run();
        } catch (Exception e) {
            PermissionModel.requestBle(mContext, "", new ModelCallBack<Void>() {

                @Override
                public void onResponse(Void response) {
                    try {
                        requestPower.run();
                    } catch (Exception pe) {
                        callBack.onFail(new ModelException(pe));
                    }
                }

                @Override
                public void onFail(ModelException otherException) {
                    callBack.onFail(otherException);
                }
            });
        }
    }

    /**
     * Pure pass-through: the permission result is forwarded unchanged to the caller's callback.
     */
    private static void onNeedPower(AbstractActivity activity, ModelCallBack<Void> callBack) {
        PermissionModel.requestBle(activity, "", new ModelCallBack<Void>() {

            @Override
            public void onResponse(Void response) {
                callBack.onResponse(null);
            }

            @Override
            public void onFail(ModelException bleException) {
                callBack.onFail(bleException);
            }
        });
    }

    /**
     * A null intent from openGps fails at once. Otherwise the settings screen's result and its
     * failure both report onResponse. Even a cancelled screen therefore counts as success, and the
     * caller must check the location state again.
     */
    public static void onNeedLocation(AbstractActivity activity, ModelCallBack<Void> callBack) {
        Intent intent = SyncBleModel.openGps(activity);
        if (intent == null) {
            callBack.onFail(new ModelException("需打开位置服务"));
        } else {
            activity.go(intent, new AbstractActivity.OnActivityResultCallBack() {
                @Override
                public void onResultReturn(Intent data) {
                    callBack.onResponse(null);
                }

                @Override
                public void onFail(Throwable e) {
                    callBack.onResponse(null);
                }
            });
        }
    }

    abstract int getScanTime();

    abstract void setScanTime(int time);

    /**
     * Returns true when a recovery flow was started, and the callback fires later with its
     * outcome. Returns false when the code has no recovery step, after calling onFail
     * synchronously with the original exception.
     */
    public static boolean onBleError(AbstractActivity activity, ModelException bleException, ModelCallBack<Void> callBack) {
        if (SyncBleModel.BLE_DISABLE == bleException.errCode) {
            onBleDisable(activity, callBack);
            return true;
        }

        if (SyncBleModel.BLE_NEED_POWER == bleException.errCode || SyncBleModel.BLE_NEED_SCAN == bleException.errCode || SyncBleModel.BLE_NEED_CONNECT == bleException.errCode) {
            //权限不足
            onNeedPower(activity, callBack);
            return true;
        } else if (SyncBleModel.BLE_NEED_LOCATION == bleException.errCode) {
            //未打开位置信息
            onNeedLocation(activity, callBack);
            return true;
        }
        callBack.onFail(bleException);
        return false;
    }


    /**
     * Only unrecoverable errors raise the scan time, by 1000 each time while it is below 3000. For
     * example, 1000 becomes 2000, then 3000, and then stays there.
     */
    protected void bleError(AbstractActivity activity, ModelException bleException, ModelCallBack<Void> callBack) {
        if (!onBleError(activity, bleException, callBack)) {
            if (getScanTime() < 3000) {
                setScanTime(getScanTime() + 1000);
            }
        }
    }
}
