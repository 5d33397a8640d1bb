/*
 * Builds a RecyclerView adapter in which every row uses the shared slide-menu row layout, with a
 * caller-given body layout and menu layout inflated into it. A single delegate claims every
 * position and hands binding to the subclass's convert. As each holder is created, the menu
 * container is sized to menuWidth and both parts are inflated. If a menu listener is already set,
 * every leaf view of the menu also gets a click handler.
 */
package com.ixtaro.lib.uilib.adapter.recyclerview.slide;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.ixtaro.lib.uilib.R;
import com.ixtaro.lib.uilib.adapter.recyclerview.MultiItemTypeAdapter;
import com.ixtaro.lib.uilib.adapter.recyclerview.base.ItemViewDelegate;
import com.ixtaro.lib.uilib.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public abstract class SlideAdapter<T> extends MultiItemTypeAdapter<T> {

    public interface OnMenuItemClickListener {
        void onItemClick(View view, RecyclerView.ViewHolder holder, int pos);
    }

    private OnMenuItemClickListener menuItemClickListener;

    private final int bodyLayoutId;
    private final int menuLayoutId;
    private final int menuWidth;

    public SlideAdapter(Context context, int bodyLayoutId, int menuLayoutId, int menuWidth, List<T> datas) {
        super(context, datas);
        this.bodyLayoutId = bodyLayoutId;
        this.menuLayoutId = menuLayoutId;
        this.menuWidth = menuWidth;

        // This delegate matches every item, so all rows share one view type; per-item differences
        // belong in the subclass's convert.
        addItemViewDelegate(new ItemViewDelegate<T>() {
            @Override
            public int getItemViewLayoutId() {
                return R.layout.recycle_item_slide_menu;
            }

            @Override
            public void convert(ViewHolder holder, T t, int position) {
                SlideAdapter.this.convert(holder,t,position);
            }

            @Override
            public boolean isForViewType(T item, int position) {
                return true;
            }
        });
    }

    protected abstract void convert(ViewHolder holder, T t, int position);


    @Override
    public void onViewHolderCreated(ViewHolder holder, View itemView) {
        super.onViewHolderCreated(holder, itemView);
        // The slide layout must contain views with ids slideBody and slideMenu, or these lookups
        // fail.
        ViewGroup body = holder.getView(R.id.slideBody);
        ViewGroup menu = holder.getView(R.id.slideMenu);

        // 初始化Menu
        menu.getLayoutParams().width = menuWidth;

        // 初始化Body
        if (body.getChildCount() == 0) {
            // Inflating only into an empty container keeps the content from being added twice when
            // the container already has children.
            LayoutInflater.from(mContext).inflate(bodyLayoutId, body, true);
        }
        if (menu.getChildCount() == 0) {
            LayoutInflater.from(mContext).inflate(menuLayoutId, menu, true);
            // 添加各子item 的点击事件
            if (menuItemClickListener != null){
                // Handlers go on leaf views only, because childView never adds a ViewGroup, so a
                // clickable container inside the menu gets none.
                List<View> childs = new ArrayList<>();
                childView(menu,childs);
                for (View item : childs) {
                    // The position is read at click time, so it follows moves but can be
                    // NO_POSITION (-1) while the holder is not bound.
                    item.setOnClickListener(view -> menuItemClickListener.onItemClick(view, holder, holder.getAdapterPosition()));
                }
            }
        }
    }

    /**
     * Collects leaves depth-first in child order; a non-ViewGroup adds itself, and an empty
     * ViewGroup adds nothing.
     */
    private void childView(View view,List<View> list){
        if (!(view instanceof ViewGroup))
            list.add(view);
        else {
            ViewGroup viewGroup = (ViewGroup) view;
            int count = viewGroup.getChildCount();
            for (int i = 0; i < count; i++) {
                childView(viewGroup.getChildAt(i),list);
            }
        }
    }

    /**
     * 设置Menu Item的点击事件
     *
     * @param menuItemClickListener 点击事件回调
     */
    public void setMenuItemClickListener(OnMenuItemClickListener menuItemClickListener) {
        // Handlers are attached only to holders created while a listener is set; handlers already
        // attached read this field when clicked.
        this.menuItemClickListener = menuItemClickListener;
    }
}
