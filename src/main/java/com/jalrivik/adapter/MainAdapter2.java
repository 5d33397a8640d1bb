/*
 * Lists lockers, one row per locker, showing only the device name taken from the locker's
 * server-side lock information.
 */
package com.jalrivik.adapter;

import android.content.Context;

import com.jalrivik.domain.bean.ECLockerBean;
import com.jalrivik.user.R;
import com.ixtaro.lib.uilib.adapter.recyclerview.CommonAdapter;
import com.ixtaro.lib.uilib.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;

public class MainAdapter2 extends CommonAdapter<ECLockerBean> {
    public MainAdapter2(Context context) {
        super(context, R.layout.main_adapter_3, new ArrayList<>());
    }

    @Override
    protected void convert(ViewHolder holder, ECLockerBean item, int position) {
        holder.setText(R.id.tvName, item.serverLockInfo.deviceName);
    }
}
