/*
 * Shows each card reader's device name in a row of the share_pwd_adapter layout, starting from an
 * empty list.
 */
package com.ixtaro.etcommon.activity.adapter;

import android.content.Context;

import com.ixtaro.etcommon.R;
import com.ixtaro.etcommon.domain.bean.CardReaderBean;
import com.ixtaro.lib.uilib.adapter.recyclerview.CommonAdapter;
import com.ixtaro.lib.uilib.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;

public class SharePwdAdapter extends CommonAdapter<CardReaderBean> {

    public SharePwdAdapter(Context context) {
        super(context, R.layout.share_pwd_adapter, new ArrayList<>());
    }

    @Override
    protected void convert(ViewHolder holder, CardReaderBean bean, int position) {
        holder.setText(R.id.tvName,bean.deviceName);
    }
}
