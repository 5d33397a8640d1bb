package com.ixtaro.lib.uilib.adapter.recyclerview;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Item click listener to extend with only the callbacks needed: taps do nothing and long presses
 * are not consumed unless overridden.
 */
public abstract class AbstractItemClick implements MultiItemTypeAdapter.OnItemClickListener {

    @Override
    public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
    }

    @Override
    public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
        return false;
    }
}
