/*
 * Base activity for paged lists: it wires a GroupRecyclerview's adapter, linear layout and
 * pull-to-refresh and load-more listeners to caller callbacks, then merges each fetched page into
 * a MultiItemTypeAdapter. The instance methods share the page counter with subclasses. The refresh
 * listener resets the counter to 1 before the refresh callback runs, and bindAdapter advances it
 * after a full page. Callbacks should therefore read page when requesting data and pass the result
 * to bindAdapter. The static overloads do the same for callers that are not subclasses: they take
 * the page in and return the next one.
 */
package com.ixtaro.etcommon.activity;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.ixtaro.lib.uilib.GroupRecyclerview;
import com.ixtaro.lib.uilib.adapter.recyclerview.MultiItemTypeAdapter;

import java.util.List;

public abstract class AbstractListActivity extends BaseActivity {
    /**
     * 1-based number of the next page to request; reset to 1 on pull-to-refresh and advanced only
     * by the instance bindAdapter.
     */
    protected int page = 1;
    /**
     * Page length used by the paging check; a response of exactly this many items is taken to mean
     * another page may exist.
     */
    protected final int pageSize = 20;

    public AbstractListActivity() {
    }

    /**
     * A null refresh or loadMore disables that gesture, and the installed listeners also guard
     * against null. The empty view is hidden so it does not show before the first load.
     */
    public void bindGroupRecyclerview(GroupRecyclerview recyclerview, RecyclerView.Adapter adapter, Runnable refresh, Runnable loadMore) {
        recyclerview.setAdapter(adapter);
        recyclerview.setLayoutManager(new LinearLayoutManager(this.mContext));
        recyclerview.setOnRefreshListener(new OnRefreshListener() {
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                if (refresh != null) {
                    // Reset before running the callback so its request asks for page 1 and
                    // bindAdapter then clears the old rows instead of appending.
                    AbstractListActivity.this.page = 1;
                    refresh.run();
                }

            }
        });
        if (loadMore == null) {
            recyclerview.setEnableLoadMore(false);
        }

        if (refresh == null) {
            recyclerview.setEnableRefresh(false);
        }

        recyclerview.setOnLoadMoreListener(new OnLoadMoreListener() {
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                if (loadMore != null) {
                    loadMore.run();
                }

            }
        });
        recyclerview.getEmpty().setVisibility(View.GONE);
    }

    /**
     * Same wiring for callers outside this class; no page counter is touched here, so the refresh
     * callback must reset its own page.
     */
    public static void bindGroupRecyclerview(Context context, GroupRecyclerview recyclerview, RecyclerView.Adapter adapter, Runnable refresh, Runnable loadMore) {
        recyclerview.setAdapter(adapter);
        recyclerview.setLayoutManager(new LinearLayoutManager(context));
        recyclerview.setOnRefreshListener(new OnRefreshListener() {
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                refresh.run();
            }
        });
        if (loadMore == null) {
            recyclerview.setEnableLoadMore(false);
        }

        if (refresh == null) {
            recyclerview.setEnableRefresh(false);
        }

        recyclerview.setOnLoadMoreListener(new OnLoadMoreListener() {
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                if (loadMore != null) {
                    loadMore.run();
                }

            }
        });
        recyclerview.getEmpty().setVisibility(View.GONE);
    }

    /**
     * Clearing on page 1 makes a refresh replace the rows rather than append to them. With
     * pageSize 20, page 1 returns 20 items: they are added, page becomes 2 and more data stays
     * enabled. Page 2 then returns 7: they are added, page stays 2 and no-more-data is set.
     */
    public <T> void bindAdapter(GroupRecyclerview recyclerview, MultiItemTypeAdapter<T> adapter, List<T> list) {
        if (this.page == 1) {
            adapter.replaceAll(null);
        }

        if (list != null && list.size() > 0) {
            adapter.addAll(list);
            // A full page means more may follow; a shorter or empty page ends paging and page
            // stays put.
            if (list.size() == pageSize) {
                ++this.page;
                recyclerview.setNoMoreData(false);
                return;
            }
        }

        recyclerview.setNoMoreData(true);
    }

    /**
     * Stateless variant: it returns page + 1 after a full page, or else the same page with
     * no-more-data set, so callers must store the returned value.
     */
    public static <T> int bindAdapter(int page, int pageSize, GroupRecyclerview recyclerview, MultiItemTypeAdapter<T> adapter, List<T> list) {
        if (page == 1) {
            adapter.replaceAll(null);
        }

        if (list != null && list.size() > 0) {
            adapter.addAll(list);
            if (list.size() == pageSize) {
                recyclerview.setNoMoreData(false);
                return page + 1;
            }
        }

        recyclerview.setNoMoreData(true);
        return page;
    }
}
