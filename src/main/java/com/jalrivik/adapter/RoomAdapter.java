/*
 * Binds one room row: the community, building plus room name, an auth-state icon and label, and a
 * share marker.
 */
package com.jalrivik.adapter;

import android.content.Context;
import android.view.View;

import com.jalrivik.activity.databinding.RoomAdapter1Binding;
import com.jalrivik.domain.bean.RoomBean;
import com.jalrivik.user.R;
import com.ixtaro.lib.uilib.adapter.recyclerview.CommonAdapter;
import com.ixtaro.lib.uilib.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;

public class RoomAdapter extends CommonAdapter<RoomBean> {
    public RoomAdapter(Context mContext) {
        super(mContext, R.layout.room_adapter_1, new ArrayList<>());
    }

    @Override
    protected void convert(ViewHolder vh, RoomBean item, int position) {
        RoomAdapter1Binding binding = RoomAdapter1Binding.bind(vh.getConvertView());
        binding.tvAddress.setText(item.communityName);
        // The two names are joined with no separator, so building "B1" and room "101" show as
        // "B1101".
        binding.tvBuilding.setText(item.buildingName + item.roomName);
        // Every status sets the state views because rows are recycled; any status other than
        // authed or waiting shows it as rejected, with the result marker.
        if (item.isAuthed()) {
            binding.imgState.setImageResource(R.mipmap.room_ic_2);
            binding.tvState.setSelected(false);
            binding.tvState.setText("已入住");
            binding.imgResult.setVisibility(View.GONE);
        } else if (item.waitVerify()) {
            binding.imgState.setImageResource(R.mipmap.room_ic_1);
            binding.tvState.setSelected(true);
            binding.tvState.setText("审核中");
            binding.imgResult.setVisibility(View.GONE);
        } else {
            // Clearing the drawable removes any icon left from a recycled authed or pending row.
            binding.imgState.setImageDrawable(null);
            binding.tvState.setSelected(false);
            binding.tvState.setText("已拒绝");
            binding.imgResult.setVisibility(View.VISIBLE);
        }
        // The share marker is shown or hidden on every bind so recycled rows never keep a stale
        // one.
        if (item.canMove()) {
            binding.imgShareFlg.setVisibility(View.VISIBLE);
        } else {
            binding.imgShareFlg.setVisibility(View.GONE);
        }
    }
}
