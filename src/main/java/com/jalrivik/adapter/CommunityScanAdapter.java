/*
 * Lists community buildings with their names, distance and first image, and keeps a single-choice
 * selection by row position. Tapping a row stores its position and redraws every row, so only that
 * row keeps its check mark. getSelected maps the stored position back to an item.
 */
package com.jalrivik.adapter;

import android.content.Context;

import com.jalrivik.activity.databinding.CommunityScanAdapterBinding;
import com.jalrivik.domain.bean.CommunityBuilding;
import com.jalrivik.user.R;
import com.ixtaro.etcommon.GlideUtil;
import com.ixtaro.lib.uilib.adapter.recyclerview.CommonAdapter;
import com.ixtaro.lib.uilib.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;

public class CommunityScanAdapter extends CommonAdapter<CommunityBuilding> {

    /**
     * A value of -1 means no choice has been made yet. getSelected returns null for it, and also
     * for any position beyond the current list size, for example after the list shrinks.
     */
    private int selected = -1;

    public CommunityScanAdapter(Context context) {
        super(context, R.layout.community_scan_adapter, new ArrayList<>());
    }

    @Override
    protected void convert(ViewHolder holder, CommunityBuilding bean, int position) {

        CommunityScanAdapterBinding binding = CommunityScanAdapterBinding.bind(holder.getConvertView());
        binding.tvResidential.setText(bean.communityName);
        binding.tvBuilding.setText(bean.buildingName);
        binding.tvDistance.setText(bean.getDistanceStr());
        if (bean.buildingImageUrl != null && bean.buildingImageUrl.size() > 0) {
            GlideUtil.showImage(bean.buildingImageUrl.get(0), binding.imgBuilding, R.mipmap.image_loading, mContext);
        }

        binding.itemView.setOnClickListener(v -> {
            binding.imgCheck.setSelected(true);
            selected = position;
            notifyDataSetChanged();
        });

        // The check state is set on every bind, so a recycled row drops a stale check.
        binding.imgCheck.setSelected(selected == position);
    }

    public CommunityBuilding getSelected() {
        if (selected >= 0 && selected < mDatas.size()) {
            return mDatas.get(selected);
        }
        return null;
    }
}
