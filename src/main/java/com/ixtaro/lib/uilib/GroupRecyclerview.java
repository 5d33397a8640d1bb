package com.ixtaro.lib.uilib;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.header.MaterialHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshFooter;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.scwang.smart.refresh.layout.simple.SimpleComponent;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * A list with pull-to-refresh and load-more: a SmartRefreshLayout whose content is a RecyclerView
 * with an empty view over it.
 * <p>
 * Every change reported by the adapter ends a running refresh or load-more and decides what shows:
 * with no rows the empty view shows and the linked views (setVisibleView) hide, otherwise the
 * reverse. setNoMoreData also ends them. A refresh or load-more that gets no answer at all ends by
 * itself after {@link #LOAD_TIMEOUT} ms.
 */
public class GroupRecyclerview extends FrameLayout {

    /**
     * Longest time the refresh or load-more indicator runs without the list changing, in ms.
     */
    public static final long LOAD_TIMEOUT = 15_000;

    private final SmartRefreshLayout refreshLayout;
    private final RecyclerView recyclerView;
    private final FrameLayout innerEmpty;
    private ViewGroup empty;
    private final Set<View> visibleViews = new LinkedHashSet<>();
    /**
     * Main looper, so the timeout runs on the UI thread like the other calls on refreshLayout.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Set once a caller has switched load-more on or off itself; until then load-more is on
     * exactly while a load-more listener is set.
     */
    private boolean loadMoreSetByCaller = false;

    /**
     * One shared instance, so removeCallbacks can cancel the pending timeout.
     */
    private final Runnable loadTimeout = new Runnable() {
        @Override
        public void run() {
            finishLoading();
        }
    };

    /**
     * Moves are not observed. They leave the row count as it was and do not end a running refresh.
     */
    private final RecyclerView.AdapterDataObserver observer = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            onDataChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            onDataChanged();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            onDataChanged();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            onDataChanged();
        }
    };

    public GroupRecyclerview(@NonNull Context context) {
        this(context, null);
    }

    public GroupRecyclerview(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GroupRecyclerview(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        recyclerView = new RecyclerView(context);
        recyclerView.setOverScrollMode(OVER_SCROLL_NEVER);

        innerEmpty = new FrameLayout(context);
        TextView tvEmpty = new TextView(context);
        tvEmpty.setText("暂无数据");
        tvEmpty.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tvEmpty.setTextColor(Color.parseColor("#999999"));
        innerEmpty.addView(tvEmpty, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // Hidden until checkEmpty sees an adapter.
        innerEmpty.setVisibility(GONE);
        empty = innerEmpty;

        FrameLayout content = new FrameLayout(context);
        content.addView(recyclerView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Added after the list, so it is drawn over it.
        content.addView(innerEmpty, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        refreshLayout = new SmartRefreshLayout(context);
        refreshLayout.setRefreshHeader(new MaterialHeader(context));
        refreshLayout.setRefreshFooter(new LoadMoreFooter(context));
        refreshLayout.setRefreshContent(content);
        // Off until a load-more listener is set or the caller enables load-more.
        refreshLayout.setEnableLoadMore(false);
        addView(refreshLayout, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public void setAdapter(RecyclerView.Adapter<?> adapter) {
        RecyclerView.Adapter<?> old = recyclerView.getAdapter();
        // The old adapter's changes must no longer drive this view. Unregistering first also lets
        // the same adapter be set again, because registering one observer twice throws.
        if (old != null) {
            old.unregisterAdapterDataObserver(observer);
        }
        recyclerView.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(observer);
        }
        // Applies the visibility for the new adapter's rows at once, without waiting for a change.
        checkEmpty();
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        recyclerView.setLayoutManager(layoutManager);
    }

    public void addItemDecoration(RecyclerView.ItemDecoration decoration) {
        recyclerView.addItemDecoration(decoration);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshLayout.setOnRefreshListener(listener == null ? null : refreshLayout1 -> {
            // The timer starts before the listener runs. A listener that updates the adapter at
            // once then clears it again through onDataChanged.
            startTimeout();
            listener.onRefresh(refreshLayout1);
        });
    }

    /**
     * Also switches load-more on (off for null), unless the caller has chosen with
     * setEnableLoadMore.
     */
    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        refreshLayout.setOnLoadMoreListener(listener == null ? null : refreshLayout1 -> {
            startTimeout();
            listener.onLoadMore(refreshLayout1);
        });
        // The caller's explicit choice wins. Otherwise load-more follows whether a listener is
        // set.
        if (!loadMoreSetByCaller) {
            refreshLayout.setEnableLoadMore(listener != null);
        }
    }

    public void setEnableRefresh(boolean enable) {
        refreshLayout.setEnableRefresh(enable);
    }

    public void setEnableLoadMore(boolean enable) {
        // From now on, setOnLoadMoreListener leaves load-more as the caller set it.
        loadMoreSetByCaller = true;
        refreshLayout.setEnableLoadMore(enable);
    }

    /**
     * Ends a running refresh or load-more; noMoreData then keeps load-more from starting again
     * (the footer says so) until it is called with false.
     */
    public void setNoMoreData(boolean noMoreData) {
        handler.removeCallbacks(loadTimeout);
        refreshLayout.finishRefresh();
        // Ends a running load-more as successful and passes noMoreData to the footer in the same
        // step.
        refreshLayout.finishLoadMore(0, true, noMoreData);
        // Also applies when no load-more is running, so the footer shows the state right away.
        refreshLayout.setNoMoreData(noMoreData);
        checkEmpty();
    }

    /**
     * Only the refresh ends. A running load-more keeps going.
     */
    public void finishRefresh() {
        handler.removeCallbacks(loadTimeout);
        refreshLayout.finishRefresh();
    }

    /**
     * The view shown while the list has no rows. By default a frame holding a "暂无数据" text;
     * callers may replace its children, or name another view with setEmpty.
     */
    public ViewGroup getEmpty() {
        return empty;
    }

    /**
     * Uses a view of the caller's layout as the empty view instead of the built-in one.
     */
    public void setEmpty(ViewGroup emptyView) {
        if (emptyView == null) {
            emptyView = innerEmpty;
        }
        // Only one empty view may show, so the built-in one is hidden when another is named.
        if (emptyView != innerEmpty) {
            innerEmpty.setVisibility(GONE);
        }
        this.empty = emptyView;
        checkEmpty();
    }

    /**
     * Views shown only while the list has rows, e.g. a submit button under it.
     */
    public void setVisibleView(View... views) {
        // Views accumulate. A view given twice is kept once, and none are ever removed.
        if (views != null && views.length > 0) {
            visibleViews.addAll(Arrays.asList(views));
            checkEmpty();
        }
    }

    private void onDataChanged() {
        // Any adapter change counts as the answer to a running refresh or load-more.
        finishLoading();
        checkEmpty();
    }

    private void startTimeout() {
        // Only one timeout is ever pending, and each start restarts the full 15 seconds.
        handler.removeCallbacks(loadTimeout);
        handler.postDelayed(loadTimeout, LOAD_TIMEOUT);
    }

    private void finishLoading() {
        handler.removeCallbacks(loadTimeout);
        RefreshState state = refreshLayout.getState();
        // Only the action actually running is ended. In any other state nothing happens.
        if (state == RefreshState.Refreshing) {
            refreshLayout.finishRefresh();
        } else if (state == RefreshState.Loading) {
            refreshLayout.finishLoadMore();
        }
    }

    /**
     * With no adapter nothing changes.
     */
    private void checkEmpty() {
        RecyclerView.Adapter<?> adapter = recyclerView.getAdapter();
        if (adapter == null) {
            return;
        }
        // Only the adapter's item count decides. The linked views always take the opposite
        // visibility to the empty view.
        boolean isEmpty = adapter.getItemCount() == 0;
        empty.setVisibility(isEmpty ? VISIBLE : GONE);
        for (View view : visibleViews) {
            view.setVisibility(isEmpty ? GONE : VISIBLE);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // A pending timeout must not run against a detached view.
        handler.removeCallbacks(loadTimeout);
        super.onDetachedFromWindow();
    }

    /**
     * Footer showing the load-more state as text.
     */
    private static class LoadMoreFooter extends SimpleComponent implements RefreshFooter {
        private final TextView text;
        private boolean noMoreData = false;

        LoadMoreFooter(Context context) {
            super(context, null, 0);
            text = new TextView(context);
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            text.setTextColor(Color.parseColor("#999999"));
            // 14 dp, e.g. 42 px at density 3.0.
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14,
                    context.getResources().getDisplayMetrics());
            text.setPadding(0, padding, 0, padding);
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.addRule(CENTER_IN_PARENT);
            addView(text, lp);
            text.setText("上拉加载更多");
        }

        @Override
        public void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState,
                                   @NonNull RefreshState newState) {
            // Once no more data is shown, state changes must not put the pull texts back.
            if (noMoreData) {
                return;
            }
            switch (newState) {
                case PullUpToLoad:
                case None:
                    text.setText("上拉加载更多");
                    break;
                case ReleaseToLoad:
                    text.setText("释放立即加载");
                    break;
                case Loading:
                case LoadReleased:
                    text.setText("正在加载...");
                    break;
                default:
                    break;
            }
        }

        @Override
        public boolean setNoMoreData(boolean noMoreData) {
            this.noMoreData = noMoreData;
            text.setText(noMoreData ? "没有更多数据了" : "上拉加载更多");
            // true tells SmartRefreshLayout that the footer shows the no-more-data state itself.
            return true;
        }
    }
}
