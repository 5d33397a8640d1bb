/*
 * Lists rejection reasons with single selection, tracked by item id. setSelect stores an id and
 * redraws every row; getSelect maps that id back to an item in the current data.
 */
package com.jalrivik.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.jalrivik.activity.databinding.RejectAdapterBinding;
import com.jalrivik.user.R;
import com.ixtaro.etcommon.domain.bean.RejectBean;
import com.ixtaro.lib.uilib.adapter.recyclerview.CommonAdapter;
import com.ixtaro.lib.uilib.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;

public class RejectAdapter extends CommonAdapter<RejectBean> {
    public RejectAdapter(Context mContext) {
        super(mContext, R.layout.reject_adapter, new ArrayList<RejectBean>());
    }

    @Override
    protected void convert(ViewHolder vh, RejectBean item, int position) {
        RejectAdapterBinding binding = RejectAdapterBinding.bind(vh.getConvertView());
        binding.tvName.setText(item.refusalInfo);
        // A null or empty selection marks no row; otherwise only rows whose id equals the stored
        // one show the check image.
        if (!TextUtils.isEmpty(select) && select.equals(item.id)) {
            binding.imgSelect.setVisibility(View.VISIBLE);
        } else {
            binding.imgSelect.setVisibility(View.GONE);
        }
    }

    /**
     * Holds the selected id rather than the item, so selection survives as long as an item with
     * that id is in the list.
     */
    String select;

    public void setSelect(RejectBean item) {
        select = item.id;
        notifyDataSetChanged();
    }

    /**
     * Returns the first item whose id matches, or null when nothing is selected or the data holds
     * no match.
     */
    public RejectBean getSelect() {
        for (RejectBean item : mDatas) {
            if (!TextUtils.isEmpty(select) && select.equals(item.id))
                return item;
        }
        return null;
    }
}
