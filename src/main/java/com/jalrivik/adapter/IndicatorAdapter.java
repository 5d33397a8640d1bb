/*
 * Draws page indicator dots for a paged list. setData computes the page count by rounding total /
 * count up and fills the list with the page numbers 1 through that count. setSelect stores the
 * current page and redraws.
 */
package com.jalrivik.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.jalrivik.user.R;
import com.ixtaro.lib.uilib.adapter.recyclerview.CommonAdapter;
import com.ixtaro.lib.uilib.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;

public class IndicatorAdapter extends CommonAdapter<Integer> {

    private int selectPage = 0;

    public IndicatorAdapter(Context context) {
        super(context, R.layout.indicator_adapter, new ArrayList<>());
    }

    /**
     * Every dot up to and including the selected page is highlighted; with selectPage 2, dots 1
     * and 2 are on.
     */
    @Override
    protected void convert(ViewHolder holder, Integer bean, int position) {
        ((ImageView) holder.getView(R.id.imgIndicator)).setSelected(bean <= selectPage);
    }

    public void setData(int count, int total) {
        mDatas.clear();
        if (total > 0 && count > 0) {
            // This is ceiling division; for example, a total of 10 with 4 per page gives 3 pages.
            // A single page adds no dots at all.
            int page = total % count == 0 ? total / count : total / count + 1;
            if (page > 1) {
                for (int i = 1; i <= page; i++) {
                    mDatas.add(i);
                }
            }
        }
        notifyDataSetChanged();
    }

    public void setSelect(int page) {
        selectPage = page;
        notifyDataSetChanged();
    }
}
