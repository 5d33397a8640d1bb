/*
 * Shows one row per locker bean, taking the device name from serverLockInfo. A bean without
 * serverLockInfo gets empty text instead of failing on null.
 */
package com.ixtaro.etcommon.activity.adapter;

import android.content.Context;

import com.ixtaro.etcommon.R;
import com.ixtaro.etcommon.domain.bean.ECLockerBean;
import com.ixtaro.lib.uilib.adapter.recyclerview.CommonAdapter;
import com.ixtaro.lib.uilib.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;

public class MainAdapter2 extends CommonAdapter<ECLockerBean> {

    public MainAdapter2(Context context) {
        super(context, R.layout.main_adapter_3, new ArrayList<>());
    }

    @Override
    protected void convert(ViewHolder holder, ECLockerBean bean, int position) {
        holder.setText(R.id.tvName,bean.serverLockInfo != null?bean.serverLockInfo.deviceName:"");
    }
}
