/*
 * Shows each building as a single row that holds only its name, starting from an empty list handed
 * to the base adapter.
 */
package com.jalrivik.adapter;

import android.content.Context;

import com.jalrivik.domain.bean.BuildingBean;
import com.jalrivik.user.R;
import com.ixtaro.lib.uilib.adapter.recyclerview.CommonAdapter;
import com.ixtaro.lib.uilib.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;

public class CommunityBuildingAdapter extends CommonAdapter<BuildingBean> {

    public CommunityBuildingAdapter(Context context) {
        super(context, R.layout.community_select_unit_adapter, new ArrayList<>());
    }

    @Override
    protected void convert(ViewHolder holder, BuildingBean bean, int position) {
        holder.setText(R.id.tv_name, bean.buildingName);
    }
}
