package com.ixtaro.lib.uilib.recyclerview;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Makes a RecyclerView scroll by whole pages (one page = the list's visible width, or height for
 * a vertical list): a fling moves one page in its direction, a drag settles on the next page once
 * it has covered a quarter of a page, otherwise it springs back. The listener hears the page index
 * (0 = first) each time the list settles on a different page.
 */
public class PagingScrollHelper {

    public interface OnPageChangeListener {
        void onPageChange(int index);
    }

    private RecyclerView recyclerView;
    private OnPageChangeListener onPageChangeListener;
    private boolean horizontal = true;
    /**
     * Page the list rested on when the current drag began.
     */
    private int startPage = 0;
    /**
     * Page last reported to the listener; -1 before the first report.
     */
    private int currentPage = -1;

    /**
     * Returning true consumes the fling, so speed is ignored and the list moves exactly one page
     * from startPage.
     */
    private final RecyclerView.OnFlingListener flingListener = new RecyclerView.OnFlingListener() {
        @Override
        public boolean onFling(int velocityX, int velocityY) {
            int velocity = horizontal ? velocityX : velocityY;
            // Returning false leaves the fling to RecyclerView's normal handling.
            if (pageSize() <= 0 || velocity == 0) {
                return false;
            }
            scrollToPage(startPage + (velocity > 0 ? 1 : -1));
            return true;
        }
    };

    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView rv, int newState) {
            int size = pageSize();
            if (size <= 0) {
                return;
            }
            if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                // This is the page nearest the offset: an offset of 1100 with a page size of 1080
                // gives page 1.
                startPage = Math.round(offset() / (float) size);
            } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                int offset = offset();
                if (offset % size != 0) {
                    // A drag ended between pages without a fling.
                    int moved = offset - startPage * size;
                    int target = startPage;
                    // The threshold is a quarter page, so with a size of 1080 a drag must pass 270
                    // px to change page.
                    if (Math.abs(moved) > size / 4) {
                        target += moved > 0 ? 1 : -1;
                    }
                    scrollToPage(target);
                } else {
                    // This branch is reached when a smooth scroll from scrollToPage ends exactly
                    // on a page edge.
                    startPage = offset / size;
                    notifyPage(startPage);
                }
            }
        }
    };

    public void setUpRecycleView(RecyclerView recycleView) {
        if (recycleView == null) {
            throw new IllegalArgumentException("recycleView must be not null");
        }
        // The helper is detached from the previous list so that one helper never drives two lists.
        if (recyclerView != null) {
            recyclerView.setOnFlingListener(null);
            recyclerView.removeOnScrollListener(scrollListener);
        }
        recyclerView = recycleView;
        recyclerView.setOnFlingListener(flingListener);
        recyclerView.addOnScrollListener(scrollListener);
        updateLayoutManger();
    }

    public void setOnPageChangeListener(OnPageChangeListener listener) {
        onPageChangeListener = listener;
    }

    /**
     * Reads the paging direction again from the list's current layout manager (horizontal unless
     * it only scrolls vertically). Call it after changing the layout manager.
     */
    public void updateLayoutManger() {
        if (recyclerView == null) {
            return;
        }
        RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
        // With no layout manager, paging is horizontal.
        horizontal = lm == null || lm.canScrollHorizontally() || !lm.canScrollVertically();
        startPage = 0;
    }

    /**
     * Jumps to the page holding position and reports that page, even when it is the current one.
     */
    public void scrollToPosition(int position) {
        if (recyclerView == null) {
            return;
        }
        recyclerView.scrollToPosition(position);
        // Resetting makes notifyPage report even when the page is unchanged.
        currentPage = -1;
        // Position 0 or below is page 0, with no need to wait for a layout.
        if (position <= 0) {
            startPage = 0;
            notifyPage(0);
            return;
        }
        // The layout manager moves on its next layout pass; the page is read after it.
        recyclerView.post(() -> {
            int size = pageSize();
            startPage = size > 0 ? Math.round(offset() / (float) size) : 0;
            notifyPage(startPage);
        });
    }

    private void scrollToPage(int page) {
        int size = pageSize();
        // Callers have already checked that size is above 0. A range of 3240 with a size of 1080
        // gives a last page of 2.
        int maxPage = Math.max(0, (range() - 1) / size);
        page = Math.max(0, Math.min(page, maxPage));
        int distance = page * size - offset();
        if (distance == 0) {
            startPage = page;
            notifyPage(page);
            return;
        }
        if (horizontal) {
            recyclerView.smoothScrollBy(distance, 0);
        } else {
            recyclerView.smoothScrollBy(0, distance);
        }
    }

    private void notifyPage(int page) {
        // Only a change of page reaches the listener.
        if (page != currentPage) {
            currentPage = page;
            if (onPageChangeListener != null) {
                onPageChangeListener.onPageChange(page);
            }
        }
    }

    private int pageSize() {
        if (recyclerView == null) {
            return 0;
        }
        // The page size excludes padding, matching HorizontalPageLayoutManager.usableWidth.
        return horizontal
                ? recyclerView.getWidth() - recyclerView.getPaddingLeft() - recyclerView.getPaddingRight()
                : recyclerView.getHeight() - recyclerView.getPaddingTop() - recyclerView.getPaddingBottom();
    }

    private int offset() {
        return horizontal ? recyclerView.computeHorizontalScrollOffset() : recyclerView.computeVerticalScrollOffset();
    }

    private int range() {
        return horizontal ? recyclerView.computeHorizontalScrollRange() : recyclerView.computeVerticalScrollRange();
    }
}
