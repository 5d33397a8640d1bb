/*
 * Lists selectable buildings in a RecyclerView through CommonAdapter. The adapter starts with an
 * empty list and uses building_adapter for each row, and each row shows only the building name.
 */
package com.ixtaro.etcommon.activity.adapter;

import android.content.Context;
import android.view.View;

import com.ixtaro.etcommon.R;
import com.ixtaro.etcommon.databinding.BuildingAdapterBinding;
import com.ixtaro.etcommon.domain.bean.SelectBuildItem;
import com.ixtaro.lib.uilib.adapter.recyclerview.CommonAdapter;
import com.ixtaro.lib.uilib.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;

public class SelectBuildAdapter extends CommonAdapter<SelectBuildItem> {

    public SelectBuildAdapter(Context context) {
        super(context, R.layout.building_adapter, new ArrayList<SelectBuildItem>());
    }

    @Override
    protected void convert(ViewHolder holder, SelectBuildItem item, int position) {
        // Binds to the holder's already-inflated row view, so no inflation happens per row.
        BuildingAdapterBinding binding = BuildingAdapterBinding.bind(holder.getConvertView());
        binding.tvName.setText(item.buildingName);
        // The shared row layout has a second text field, which is hidden here so only the name
        // shows.
        binding.tvNum.setVisibility(View.GONE);
    }

}
