/*
 * Lists rooms with a checkbox each and keeps the set of checked room ids. The set starts from the
 * ids passed in, changes as boxes are toggled, and is read back through getSelected.
 */
package com.jalrivik.adapter;

import android.content.Context;

import com.jalrivik.activity.databinding.RoombindAdapterBinding;
import com.jalrivik.domain.bean.RoomBean;
import com.jalrivik.user.R;
import com.ixtaro.lib.uilib.adapter.recyclerview.CommonAdapter;
import com.ixtaro.lib.uilib.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class RoomBindAdapter extends CommonAdapter<RoomBean> {
    /**
     * Room ids are kept in a hash set, so duplicate ids passed in collapse to one entry.
     */
    private final Set<String> selected = new HashSet<>();

    public RoomBindAdapter(Context context, ArrayList<String> selected) {
        super(context, R.layout.roombind_adapter, new ArrayList<>());
        if (selected != null && selected.size() > 0) this.selected.addAll(selected);
    }

    @Override
    protected void convert(ViewHolder holder, RoomBean item, int position) {
        RoombindAdapterBinding binding = RoombindAdapterBinding.bind(holder.getConvertView());
        binding.tvRoom.setText(item.roomName);
        // The old listener is removed before setChecked, or a recycled row's listener would change
        // the set for a different room during binding.
        binding.ckb.setOnCheckedChangeListener(null);
        binding.ckb.setChecked(selected.contains(item.roomId));
        // A tap anywhere on the row is forwarded to the checkbox, so it follows the same path as a
        // direct tap.
        binding.getRoot().setOnClickListener(v -> binding.ckb.performClick());
        binding.ckb.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                selected.add(item.roomId);
            } else {
                selected.remove(item.roomId);
            }
        });
    }

    public Set<String> getSelected() {
        // Returns the adapter's own set, not a copy, so it reflects later toggles.
        return selected;
    }
}
