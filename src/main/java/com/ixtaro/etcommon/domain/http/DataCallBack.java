/*
 * Default ModelCallBack that shows a loading dialog when it is built with a context and dismisses
 * it in every callback; onFail also toasts any non-empty message. CommonCallback calls
 * onResponseRaw with the body's JSON before onResponse or onFail.
 */
package com.ixtaro.etcommon.domain.http;

import android.content.Context;

import com.blankj.utilcode.util.ToastUtils;
import com.ixtaro.etcommon.StringUtils;
import com.ixtaro.lib.model.ModelCallBack;
import com.ixtaro.lib.model.ModelException;
import com.ixtaro.lib.uilib.DialogUtil;

/**
 * 数据回调
 */

public class DataCallBack<T> implements ModelCallBack<T> {
    /**
     * The raw JSON is ignored here; this only closes the dialog.
     */
    public void onResponseRaw(String raw) {
        DialogUtil.dismissDialog();
    }

    public DataCallBack(Context context) {
        // A null context builds the callback without any loading dialog.
        if (context != null) {
            DialogUtil.showLoadingDialog(context);
        }
    }

    public DataCallBack() {
        super();
    }

    @Override
    public void onResponse(T t) {
        DialogUtil.dismissDialog();
    }

    @Override
    public void onFail(ModelException e) {
        DialogUtil.dismissDialog();
        // A null or empty message shows no toast, for example the empty message CommonCallback
        // sends for a canceled call.
        if (e != null && StringUtils.isNotEmptyAndNull(e.getMessage())) {
            ToastUtils.showShort(e.getMessage());
        }
    }

    //失败时不弹提示
    public void onFailNoToast(ModelException e) {
        // Only closes the dialog, without the toast that onFail shows.
        DialogUtil.dismissDialog();
    }
}
