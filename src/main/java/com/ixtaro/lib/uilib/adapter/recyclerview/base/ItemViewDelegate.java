package com.ixtaro.lib.uilib.adapter.recyclerview.base;

/**
 * Contract for one row type: supplies the layout to inflate, decides which items use it, and binds
 * an item's data into a holder.
 */
public interface ItemViewDelegate<T>
{

    /**
     * 返回布局样式Id
     * @return 布局ID
     */
    int getItemViewLayoutId();

    /**
     * 是否属于该type
     * @param item 数据
     * @param position 索引
     * @return 是否
     */
    boolean isForViewType(T item, int position);

    /**
     * 显示或加载数据
     * @param holder ViewHolder
     * @param t 显示Item的数据
     * @param position 索引
     */
    void convert(ViewHolder holder, T t, int position);

}
