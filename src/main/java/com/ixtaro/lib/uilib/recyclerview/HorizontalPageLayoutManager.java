/*
 * Pages are advanced by a scroll offset in pixels, offsetX, which runs from 0 up to (pageCount -
 * 1) page widths. onMeasure fixes the list's size before layout. onLayoutChildren recomputes
 * pageCount, applies any position stored by scrollToPosition, clamps offsetX and calls fill.
 * scrollHorizontallyBy moves offsetX the same way and calls fill again. fill works out where every
 * item sits from its position alone and attaches only the cells that overlap the visible page. The
 * three compute methods report the offset, range and extent in pixels, which a paging helper can
 * read.
 */
package com.ixtaro.lib.uilib.recyclerview;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays items out in pages of rows x columns that follow each other horizontally; each page is as
 * wide as the RecyclerView and its cells share the page evenly. Items fill a page row by row. With
 * a height that is not fixed, the list is as tall as rows times the first item's height.
 * Use PagingScrollHelper to make scrolling stop on whole pages.
 */
public class HorizontalPageLayoutManager extends RecyclerView.LayoutManager {

    private final int rows;
    private final int columns;
    /**
     * Cells per page, e.g. 2 rows x 4 columns = 8; position i lies on page i / 8 in slot i % 8.
     */
    private final int onePageSize;

    /**
     * Horizontal scroll position in pixels, 0 = first page.
     */
    private int offsetX = 0;
    /**
     * Set by onLayoutChildren as the rounded-up quotient: 17 items at 8 per page give (17 + 7) / 8
     * = 3.
     */
    private int pageCount = 0;
    /**
     * Position asked for by scrollToPosition, applied at the next layout; -1 when none.
     */
    private int pendingPosition = -1;

    public HorizontalPageLayoutManager(int rows, int columns) {
        // Clamping to at least 1 keeps the divisions by columns, rows and onePageSize from ever
        // dividing by zero.
        this.rows = Math.max(1, rows);
        this.columns = Math.max(1, columns);
        this.onePageSize = this.rows * this.columns;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean canScrollHorizontally() {
        return true;
    }

    /**
     * Returning false makes RecyclerView call the onMeasure below instead of measuring by a layout
     * pass.
     */
    @Override
    public boolean isAutoMeasureEnabled() {
        return false;
    }

    /**
     * Width of one page, and the step between page offsets; it is 0 or less before the view has
     * been sized.
     */
    private int usableWidth() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    private int usableHeight() {
        return getHeight() - getPaddingTop() - getPaddingBottom();
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        int widthMode = View.MeasureSpec.getMode(widthSpec);
        int widthSize = View.MeasureSpec.getSize(widthSpec);
        int heightMode = View.MeasureSpec.getMode(heightSpec);
        int heightSize = View.MeasureSpec.getSize(heightSpec);
        // Any height mode other than EXACTLY builds the height from item 0's measured height, its
        // decoration insets and its margins, times rows.
        int width = widthMode == View.MeasureSpec.UNSPECIFIED ? getMinimumWidth() : widthSize;
        int height = heightSize;
        if (heightMode != View.MeasureSpec.EXACTLY) {
            height = getPaddingTop() + getPaddingBottom();
            if (state.getItemCount() > 0 && width > 0) {
                int cellWidth = (width - getPaddingLeft() - getPaddingRight()) / columns;
                View child = recycler.getViewForPosition(0);
                measureCell(child, cellWidth, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
                Rect insets = new Rect();
                calculateItemDecorationsForChild(child, insets);
                // Example: a 40 px item with 4 px top and bottom margins, no insets and 2 rows
                // gives (40 + 8) * 2 = 96 px plus padding.
                height += (child.getMeasuredHeight() + insets.top + insets.bottom
                        + lp.topMargin + lp.bottomMargin) * rows;
                recycler.recycleView(child);
            }
            // AT_MOST caps the result at the offered size, while UNSPECIFIED keeps it as computed.
            if (heightMode == View.MeasureSpec.AT_MOST) {
                height = Math.min(height, heightSize);
            }
        }
        setMeasuredDimension(width, height);
    }

    /**
     * Measures child to fill a cell of cellWidth; heightSpec is for the child without margins.
     */
    private void measureCell(View child, int cellWidth, int heightSpec) {
        Rect insets = new Rect();
        calculateItemDecorationsForChild(child, insets);
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
        // Clamped at 0 for when insets and margins are wider than the cell.
        int width = Math.max(0, cellWidth - insets.left - insets.right - lp.leftMargin - lp.rightMargin);
        child.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), heightSpec);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (getItemCount() == 0) {
            // Resetting offsetX means the next data set starts on page 0.
            removeAndRecycleAllViews(recycler);
            offsetX = 0;
            pageCount = 0;
            return;
        }
        if (state.isPreLayout()) {
            return;
        }
        pageCount = (getItemCount() + onePageSize - 1) / onePageSize;
        if (pendingPosition >= 0) {
            // Example: position 10 at 8 per page and a 1080 px page goes to page 1, so offsetX is
            // 1080. Clearing the field stops later layouts from jumping back to it.
            offsetX = (pendingPosition / onePageSize) * usableWidth();
            pendingPosition = -1;
        }
        // Keeps offsetX within the last page after items are removed or the width changes.
        offsetX = Math.max(0, Math.min(offsetX, maxOffset()));
        fill(recycler);
    }

    private int maxOffset() {
        return Math.max(0, (pageCount - 1) * usableWidth());
    }

    /**
     * Lays out the items that are at least partly visible at offsetX and recycles the rest.
     */
    private void fill(RecyclerView.Recycler recycler) {
        detachAndScrapAttachedViews(recycler);
        int pageWidth = usableWidth();
        // Integer division leaves the remainder unused at the right: 1080 / 7 = 154 px per cell,
        // so 1078 px are filled.
        int cellWidth = pageWidth / columns;
        int cellHeight = usableHeight() / rows;
        // Before the view has a size nothing can be placed, so the scrapped views are recycled.
        if (pageWidth <= 0 || cellHeight <= 0) {
            recycleScrap(recycler);
            return;
        }
        int count = getItemCount();
        for (int i = 0; i < count; i++) {
            int page = i / onePageSize;
            int index = i % onePageSize;
            // The x position relative to the visible page. Example: page 1, column 2, 270 px cells
            // and offsetX 1080 give 1080 + 540 - 1080 = 540.
            int left = page * pageWidth + (index % columns) * cellWidth - offsetX;
            int top = (index / columns) * cellHeight;
            // Only cells wholly outside 0..pageWidth are skipped, so half-scrolled cells on both
            // pages stay drawn.
            if (left + cellWidth <= 0 || left >= pageWidth) {
                continue;
            }
            View child = recycler.getViewForPosition(i);
            addView(child);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            Rect insets = new Rect();
            calculateItemDecorationsForChild(child, insets);
            int height = Math.max(0, cellHeight - insets.top - insets.bottom - lp.topMargin - lp.bottomMargin);
            measureCell(child, cellWidth, View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
            // Padding is added here because left and top are measured from the content area.
            int l = getPaddingLeft() + left + lp.leftMargin;
            int t = getPaddingTop() + top + lp.topMargin;
            layoutDecorated(child, l, t,
                    l + child.getMeasuredWidth() + insets.left + insets.right,
                    t + child.getMeasuredHeight() + insets.top + insets.bottom);
        }
        recycleScrap(recycler);
    }

    private void recycleScrap(RecyclerView.Recycler recycler) {
        // The loop runs over a copy, since recycling a scrapped view removes it from the
        // recycler's scrap list.
        List<RecyclerView.ViewHolder> scrap = new ArrayList<>(recycler.getScrapList());
        for (RecyclerView.ViewHolder holder : scrap) {
            recycler.recycleView(holder.itemView);
        }
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (getItemCount() == 0) {
            return 0;
        }
        // Example: offsetX 2000, a maximum of 2160 and dx 300 give a target of 2160, so 160 px are
        // consumed. Returning less than dx tells RecyclerView the edge was reached.
        int target = Math.max(0, Math.min(offsetX + dx, maxOffset()));
        int consumed = target - offsetX;
        offsetX = target;
        if (consumed != 0) {
            fill(recycler);
        }
        return consumed;
    }

    /**
     * Jumps to the page holding position.
     */
    @Override
    public void scrollToPosition(int position) {
        if (position < 0) {
            return;
        }
        // Stored rather than applied at once because the page width may not be known yet. A
        // position past the end lands on the last page through the clamp in onLayoutChildren.
        pendingPosition = position;
        requestLayout();
    }

    @Override
    public int computeHorizontalScrollOffset(RecyclerView.State state) {
        return offsetX;
    }

    @Override
    public int computeHorizontalScrollRange(RecyclerView.State state) {
        // The full width of all pages, e.g. 3 x 1080 = 3240. With no items it is still one page
        // wide.
        return Math.max(pageCount, 1) * Math.max(0, usableWidth());
    }

    @Override
    public int computeHorizontalScrollExtent(RecyclerView.State state) {
        return Math.max(0, usableWidth());
    }
}
