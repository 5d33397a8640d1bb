/*
 * Shows a list of lock captures with one capture_adapter row per item carrying the lock name.
 * Tapping a row's sync button hands that item back to CaptureActivity.
 */
package com.jalrivik.adapter;

import com.jalrivik.activity.databinding.CaptureAdapterBinding;
import com.jalrivik.activity.sync.CaptureActivity;
import com.jalrivik.user.R;
import com.ixtaro.etcommon.domain.bean.CaptureItem;
import com.ixtaro.lib.uilib.adapter.recyclerview.CommonAdapter;
import com.ixtaro.lib.uilib.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;

public class CaptureAdapter extends CommonAdapter<CaptureItem> {
    /**
     * Kept so row clicks can call back into the activity that owns the list.
     */
    CaptureActivity act;

    public CaptureAdapter(CaptureActivity act) {
        super(act, R.layout.capture_adapter, new ArrayList<CaptureItem>());
        this.act = act;
    }

    @Override
    protected void convert(ViewHolder holder, CaptureItem item, int position) {
        CaptureAdapterBinding binding = CaptureAdapterBinding.bind(holder.getConvertView());
        binding.tvName.setText(item.lockName);
        // The listener captures this row's item, so a rebound row syncs the item it currently
        // shows.
        binding.tvSync.setOnClickListener(v -> {
            act.loadData(item);
        });
    }
}
