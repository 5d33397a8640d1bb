/*
 * Groups card readers by building and shows one row per building name. setData rebuilds the groups
 * by scanning the readers in order and appending each reader to the first group with an equal
 * building id, creating a new group when none matches. getCardReader then returns a group's
 * readers by row position. Row 0 clicks itself once on its first binding, so the owner's click
 * handling selects it.
 */
package com.jalrivik.adapter;

import android.content.Context;

import com.jalrivik.user.R;
import com.ixtaro.etcommon.domain.bean.CardReaderBean;
import com.ixtaro.lib.uilib.adapter.recyclerview.CommonAdapter;
import com.ixtaro.lib.uilib.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class AuthKeyAdapter extends CommonAdapter<AuthKeyAdapter.Building> {

    /**
     * This is cleared after the one automatic click, so later rebinds of row 0 do not click again.
     */
    private boolean isAutoSelect = true;

    static class Building {
        String buildingId;
        String buildingName;
        List<CardReaderBean> cardReader = new ArrayList<>();
    }

    public AuthKeyAdapter(Context context) {
        super(context, R.layout.authkey_adapter, new ArrayList<>());
    }

    @Override
    protected void convert(ViewHolder holder, Building bean, int position) {

        holder.setText(R.id.tvName, bean.buildingName);
        //默认选中第一个
        if (position == 0 && isAutoSelect) {
            holder.getConvertView().performClick();
            isAutoSelect = false;
        }
    }

    public List<CardReaderBean> getCardReader(int position) {
        return mDatas.get(position).cardReader;
    }

    public void setData(List<CardReaderBean> readerBeanList) {

        mDatas.clear();
        for (CardReaderBean reader : readerBeanList) {
            Building building = null;
            for (Building b : mDatas) {
                // A reader with a null buildingId never matches, so each such reader gets a group
                // of its own; for example, ids A, null, A give two groups.
                if (reader.buildingId != null && reader.buildingId.equals(b.buildingId)) {
                    building = b;
                    break;
                }
            }

            if (building == null) {
                building = new Building();
                building.buildingId = reader.buildingId;
                building.buildingName = reader.buildingName;
                building.cardReader.add(reader);
                mDatas.add(building);
            } else {
                building.cardReader.add(reader);
            }
        }
        notifyDataSetChanged();
    }
}
