/*
 * Lists BleLockBean entries as rows that show only each device name, starting from an empty list
 * handed to the base adapter.
 */
package com.jalrivik.adapter;

import android.content.Context;

import com.jalrivik.user.R;
import com.ixtaro.etcommon.domain.database.BleLockBean;
import com.ixtaro.lib.uilib.adapter.recyclerview.CommonAdapter;
import com.ixtaro.lib.uilib.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;

public class MainAdapter extends CommonAdapter<BleLockBean> {

    public MainAdapter(Context context) {
        super(context, R.layout.main_adapter_1, new ArrayList<>());
    }

    @Override
    protected void convert(ViewHolder holder, BleLockBean bean, int position) {
        holder.setText(R.id.tvOpen, bean.deviceName);
    }
}
