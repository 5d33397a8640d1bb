/*
 * Fills a RecyclerView of buildings through CommonAdapter, with one building_adapter row per item
 * showing the building's name beside its distance.
 */
package com.jalrivik.adapter;

import android.content.Context;

import com.jalrivik.activity.databinding.BuildingAdapterBinding;
import com.jalrivik.user.R;
import com.ixtaro.etcommon.Utils;
import com.ixtaro.etcommon.domain.bean.BuildingItem;
import com.ixtaro.lib.uilib.adapter.recyclerview.CommonAdapter;
import com.ixtaro.lib.uilib.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;

public class BuildingAdapter extends CommonAdapter<BuildingItem> {

    public BuildingAdapter(Context context) {
        super(context, R.layout.building_adapter, new ArrayList<BuildingItem>());
    }

    @Override
    protected void convert(ViewHolder holder, BuildingItem item, int position) {
        // Binding reuses the holder's already-inflated view instead of inflating a new one.
        BuildingAdapterBinding binding = BuildingAdapterBinding.bind(holder.getConvertView());
        binding.tvName.setText(item.buildingName);
        // The number field shows item.distance after Utils.distanceToMOrKm formats it, not the raw
        // value.
        binding.tvNum.setText(Utils.distanceToMOrKm(item.distance));
    }
}
