/*
 * Lists card readers by device name and marks one of them as selected with a check image. If
 * nothing is selected yet, the first binding of row 0 selects its reader. setSelect replaces the
 * choice and redraws the list, and getSelect returns the current choice.
 */
package com.jalrivik.adapter;

import android.content.Context;

import com.jalrivik.user.R;
import com.ixtaro.etcommon.domain.bean.CardReaderBean;
import com.ixtaro.lib.uilib.adapter.recyclerview.CommonAdapter;
import com.ixtaro.lib.uilib.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;

public class AuthKeyAdapter2 extends CommonAdapter<CardReaderBean> {

    private CardReaderBean select;
    private boolean isAutoSelect = true;

    public AuthKeyAdapter2(Context context) {
        super(context, R.layout.authkey_adapter, new ArrayList<>());
    }

    @Override
    protected void convert(ViewHolder holder, CardReaderBean bean, int position) {

        holder.setText(R.id.tvName, bean.deviceName);
        //默认选中第一个
        if (position == 0 && isAutoSelect && select == null) {
            isAutoSelect = false;
            select = bean;
        }
        // The match is by id rather than by reference, so a reader with the same id from a
        // reloaded list still shows as selected.
        holder.setVisible(R.id.imgSelect, select != null && bean.id.equals(select.id));
    }

    public void setSelect(CardReaderBean bean) {
        this.select = bean;
        notifyDataSetChanged();
    }

    public CardReaderBean getSelect() {
        return select;
    }
}
