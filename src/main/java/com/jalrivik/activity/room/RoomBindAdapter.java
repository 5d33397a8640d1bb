/*
 * Binds not-yet-bound rooms to checkbox rows. Each room's status serves both as server state and
 * as the selection, where 1 means ticked. Rows with status 2 or 3 cannot be ticked and show a
 * prompt instead. getSelected later collects the ticked room ids for RoomBindActivity.
 */
package com.jalrivik.activity.room;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;

import com.jalrivik.activity.R;
import com.jalrivik.activity.databinding.RoombindAdapterBinding;
import com.jalrivik.domain.bean.NoBoundRoom;
import com.ixtaro.etcommon.StringUtils;
import com.ixtaro.lib.toolslib.TextTool;
import com.ixtaro.lib.uilib.adapter.recyclerview.CommonAdapter;
import com.ixtaro.lib.uilib.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class RoomBindAdapter extends CommonAdapter<NoBoundRoom> {


    public RoomBindAdapter(Context context) {
        super(context, R.layout.roombind_adapter, new ArrayList<>());
    }

    @Override
    protected void convert(ViewHolder holder, NoBoundRoom r, int position) {
        RoombindAdapterBinding binding = RoombindAdapterBinding.bind(holder.getConvertView());
        binding.tvRoom.setText(r.roomName);
        // Clearing the listener first stops setChecked on a recycled view from writing into the
        // room that view showed before.
        binding.ckb.setOnCheckedChangeListener(null);
        binding.ckb.setChecked(r.status == 1);
        // Tapping the row toggles the checkbox only while it is enabled, so blocked rooms ignore
        // taps.
        binding.getRoot().setOnClickListener(v -> {
            if (binding.ckb.isEnabled())
                binding.ckb.performClick();
        });
        binding.ckb.setOnCheckedChangeListener((compoundButton, b) -> {
            if (binding.ckb.isEnabled()) {
                if (b) r.status = 1;
                else r.status = 0;
            }
        });
        binding.tvDetail.setTextColor(Color.parseColor("#757575"));
        // Example: status 0 with managerAudit 1 shows a red note that the landlord must still
        // approve. Status 2 or 3 hides and disables the checkbox. Any other status, including 1,
        // gets a plain row that can be ticked.
        if (r.status == 0) {
            if (r.managerAudit == 1) {
                binding.tvDetail.setText("注意：该房间绑定后仍需要房东审核后才可以使用开门相关功能");
                binding.tvDetail.setTextColor(Color.RED);
                binding.tvDetail.setVisibility(View.VISIBLE);
            } else
                binding.tvDetail.setVisibility(View.GONE);
            binding.ckb.setVisibility(View.VISIBLE);
            binding.ckb.setEnabled(true);
        } else if (r.status == 2 || r.status == 3) {
            if (StringUtils.isNotEmptyAndNull(r.prompt))
                binding.tvDetail.setText(TextTool.formatStr(r.prompt, r.highlight, Color.RED));
            else
                binding.tvDetail.setText("无法添加该房间");
            binding.tvDetail.setVisibility(View.VISIBLE);
            binding.ckb.setVisibility(View.INVISIBLE);
            binding.ckb.setEnabled(false);

        } else {
            binding.tvDetail.setText("");
            binding.tvDetail.setVisibility(View.GONE);
            binding.ckb.setVisibility(View.VISIBLE);
            binding.ckb.setEnabled(true);
        }
        if (r.isConfirm()) {
            binding.tvConfirm.setVisibility(View.VISIBLE);
            binding.tvConfirm.setOnClickListener(v -> {
                Intent intent = new Intent(mContext, RoomBindCheckActivity.class);
                // The room goes along as the "data" extra, which RoomBindCheckActivity reads back
                // as a Serializable.
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("data", r);
                mContext.startActivity(intent);
            });
        } else binding.tvConfirm.setVisibility(View.GONE);
    }

    /**
     * 获取选中项
     */
    public Set<String> getSelected() {
        // A HashSet, so a duplicated room id is sent only once. An empty list gives an empty set.
        Set<String> set = new HashSet<>();
        for (NoBoundRoom b : mDatas) {
            if (b.status == 1) {
                set.add(b.roomId);
            }
        }
        return set;
    }
}
