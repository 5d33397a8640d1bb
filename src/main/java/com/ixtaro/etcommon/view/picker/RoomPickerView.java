package com.ixtaro.etcommon.view.picker;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.ixtaro.etcommon.R;
import com.ixtaro.lib.uilib.adapter.recyclerview.AbstractItemClick;
import com.ixtaro.lib.uilib.adapter.recyclerview.CommonAdapter;
import com.ixtaro.lib.uilib.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Step-by-step picker for a bottom sheet: a tip line, a row of tabs (one per step), a list for the
 * current step and a grid (the "flow") for the last step. Items are shown by their toString().
 * <p>
 * Storey then room: setData(storeys) fills the list under tab 0. Tapping a storey names tab 0
 * after it, opens tab 1 and calls the OnItemClickListener; the caller answers with
 * setFlowData(rooms), shown as a grid under tab 1. Tapping a room calls the FlowItemClickListener.
 * Switching tabs shows the list (tab 0) or the grid (other tabs) and calls the TabSelectedListener.
 * <p>
 * Callers that drive the tabs themselves (province, city, district) use getTabSelect(),
 * addTab(), tabSelectLast() and getAdapter().setOnItemClickListener() directly; clearing the
 * TabLayout's listeners also removes the list/grid switching, so the list then stays in view.
 */
public class RoomPickerView extends LinearLayout {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public interface TabSelectedListener {
        void onTabSelected(int position);
    }

    public interface FlowItemClickListener {
        void onItemClick(Object item);
    }

    private final TextView tvTip;
    private final TabLayout tabSelect;
    private final RecyclerView rcyList;
    private final RecyclerView rcyFlow;
    private final PickerAdapter adapter;
    private final PickerAdapter flowAdapter;

    private OnItemClickListener onItemClickListener;
    private TabSelectedListener tabSelectedListener;
    private FlowItemClickListener flowItemClickListener;

    public RoomPickerView(@NonNull Context context) {
        this(context, null);
    }

    public RoomPickerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoomPickerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        int pad = dp(12);

        tvTip = new TextView(context);
        tvTip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        tvTip.setTextColor(Color.parseColor("#999999"));
        tvTip.setPadding(pad, pad / 2, pad, pad / 2);
        addView(tvTip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        tabSelect = new TabLayout(context);
        tabSelect.setTabMode(TabLayout.MODE_SCROLLABLE);
        addView(tabSelect, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        adapter = new PickerAdapter(context);
        rcyList = new RecyclerView(context);
        rcyList.setLayoutManager(new LinearLayoutManager(context));
        rcyList.setAdapter(adapter);
        // Height 0 with weight 1: the list and the grid share the space under the tip and tabs,
        // and only one of them is shown at a time.
        addView(rcyList, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));

        flowAdapter = new PickerAdapter(context);
        rcyFlow = new RecyclerView(context);
        // Three rooms per grid row.
        rcyFlow.setLayoutManager(new GridLayoutManager(context, 3));
        rcyFlow.setAdapter(flowAdapter);
        // The grid starts hidden, so the list under tab 0 shows first.
        rcyFlow.setVisibility(GONE);
        addView(rcyFlow, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));

        adapter.setOnItemClickListener(new AbstractItemClick() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Ignores positions outside the current data, such as -1.
                if (position < 0 || position >= adapter.getItemCount()) {
                    return;
                }
                Object item = adapter.getDatas().get(position);
                adapter.setSelected(item);
                // The chosen step names its tab, and the next step opens.
                ensureTabs(2);
                setTabText(0, String.valueOf(item));
                // Tab 1 goes back to the placeholder even if it held a room, since that room
                // belonged to the previous storey.
                setTabText(1, "请选择");
                // This runs the tab listener (grid shown, tabSelectedListener called) before
                // onItemClickListener. If the last tab was already selected, neither happens.
                tabSelectLast();
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(position);
                }
            }
        });
        flowAdapter.setOnItemClickListener(new AbstractItemClick() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                if (position < 0 || position >= flowAdapter.getItemCount()) {
                    return;
                }
                Object item = flowAdapter.getDatas().get(position);
                flowAdapter.setSelected(item);
                // The room names the last tab, however many tabs there are.
                setTabText(tabSelect.getTabCount() - 1, String.valueOf(item));
                if (flowItemClickListener != null) {
                    flowItemClickListener.onItemClick(item);
                }
            }
        });
        tabSelect.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Only tab 0 shows the list. Every later tab shows the grid.
                showFlow(tab.getPosition() > 0);
                if (tabSelectedListener != null) {
                    tabSelectedListener.onTabSelected(tab.getPosition());
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    public void setActionTip(String tip) {
        tvTip.setText(tip);
    }

    /**
     * Fills the list of the current step and brings it into view. Tabs are left as they are.
     */
    public void setData(List<?> data) {
        // The caller's list is copied, so its later changes do not reach the adapter. The old mark
        // is kept and still shows if an equal item appears.
        adapter.replaceAll(data == null ? null : new ArrayList<Object>(data));
        rcyList.setVisibility(VISIBLE);
        rcyFlow.setVisibility(GONE);
    }

    /**
     * The items of the list now shown (the adapter's own list).
     */
    public List<Object> getData() {
        return adapter.getDatas();
    }

    /**
     * Fills the grid of the last step (null empties it) and opens its tab.
     */
    public void setFlowData(List<?> data) {
        flowAdapter.replaceAll(data == null ? null : new ArrayList<Object>(data));
        // Guarantees a tab past 0 for the grid to sit under.
        ensureTabs(2);
        TabLayout.Tab last = tabSelect.getTabAt(tabSelect.getTabCount() - 1);
        if (last != null && !last.isSelected()) {
            last.select();
        }
        // Needed when the last tab was already selected, because then no tab event switches to the
        // grid.
        showFlow(true);
    }

    /**
     * Marks an earlier choice in the list (matched with equals) and names the first tab after it;
     * null clears the mark.
     */
    public void itemSelect(Object item) {
        adapter.setSelected(item);
        // Makes sure tab 0 exists before it is named. Creating it may select it and fire the tab
        // listener.
        ensureTabs(1);
        if (item != null) {
            setTabText(0, String.valueOf(item));
        }
    }

    /**
     * Marks an earlier choice in the grid (matched with equals); null clears the mark.
     */
    public void flowItemSelect(Object item) {
        flowAdapter.setSelected(item);
    }

    /**
     * Marks the list row at position as chosen and scrolls it into view.
     */
    public void setScrolled(int position) {
        // Any position on an empty list falls here and is ignored.
        if (position < 0 || position >= adapter.getItemCount()) {
            return;
        }
        adapter.setSelected(adapter.getDatas().get(position));
        rcyList.scrollToPosition(position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public void setTabSelectedListener(TabSelectedListener listener) {
        this.tabSelectedListener = listener;
    }

    public void setFlowItemClickListener(FlowItemClickListener listener) {
        this.flowItemClickListener = listener;
    }

    public TabLayout getTabSelect() {
        return tabSelect;
    }

    /**
     * Replacing this adapter's click listener drops the built-in storey-to-room stepping.
     */
    public CommonAdapter<Object> getAdapter() {
        return adapter;
    }

    public int getTabCount() {
        return tabSelect.getTabCount();
    }

    public TabLayout.Tab getTabAt(int index) {
        return tabSelect.getTabAt(index);
    }

    public int getSelectedTabPosition() {
        return tabSelect.getSelectedTabPosition();
    }

    public void addTab(String text) {
        tabSelect.addTab(tabSelect.newTab().setText(text));
    }

    public void addTab(String text, int position) {
        tabSelect.addTab(tabSelect.newTab().setText(text), position);
    }

    /**
     * Selects the last tab, which opens the step being chosen now.
     */
    public void tabSelectLast() {
        int count = tabSelect.getTabCount();
        // Nothing to select while no tab exists.
        if (count == 0) {
            return;
        }
        TabLayout.Tab last = tabSelect.getTabAt(count - 1);
        if (last != null) {
            last.select();
        }
    }

    /**
     * Appends "请选择" tabs until there are at least count tabs.
     */
    private void ensureTabs(int count) {
        // Adding the first tab to an empty TabLayout selects it, which fires the tab listener for
        // position 0.
        while (tabSelect.getTabCount() < count) {
            addTab("请选择");
        }
    }

    private void setTabText(int index, String text) {
        TabLayout.Tab tab = tabSelect.getTabAt(index);
        if (tab != null) {
            tab.setText(text);
        }
    }

    private void showFlow(boolean flow) {
        rcyList.setVisibility(flow ? GONE : VISIBLE);
        rcyFlow.setVisibility(flow ? VISIBLE : GONE);
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /**
     * One text row per item; the chosen item is drawn in the primary colour.
     */
    private static class PickerAdapter extends CommonAdapter<Object> {
        private Object selected;
        private final int selectedColor;

        PickerAdapter(Context context) {
            super(context, R.layout.room_picker_item, new ArrayList<>());
            selectedColor = ContextCompat.getColor(context, R.color.color_primary);
        }

        void setSelected(Object selected) {
            this.selected = selected;
            // Every row is redrawn, because the rows of the old and new marks are not tracked by
            // position.
            notifyDataSetChanged();
        }

        @Override
        protected void convert(ViewHolder holder, Object item, int position) {
            holder.setText(R.id.tvPickerItem, String.valueOf(item));
            TextView tv = holder.getView(R.id.tvPickerItem);
            // A null item is never marked, since a null selection means nothing is chosen.
            boolean isSelected = selected != null && Objects.equals(selected, item);
            tv.setSelected(isSelected);
            tv.setTextColor(isSelected ? selectedColor : Color.parseColor("#333333"));
        }
    }
}
