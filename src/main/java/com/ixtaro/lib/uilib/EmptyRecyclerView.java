/*
 * RecyclerView that switches between showing its list and a placeholder view according to whether
 * its adapter has any items. It registers one observer on the current adapter. That observer
 * re-runs the check after inserts, removals, changes and full refreshes, then calls an optional
 * change listener. Extra views added through setVisibleView are shown or hidden together with the
 * list.
 */
package com.ixtaro.lib.uilib;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class EmptyRecyclerView extends RecyclerView {
    private static final String TAG = "EmptyRecyclerView";
    private View emptyView;
    /**
     * A set, so adding the same view twice keeps one entry.
     */
    private final Set<View> visibleViews = new HashSet<>();
    private OnDataChangeListener changeListener;

    public EmptyRecyclerView(Context context) {
        super(context);
    }

    public EmptyRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public EmptyRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void checkIfEmpty() {
        // Without an adapter nothing is toggled, so any visibility set earlier stays as it is.
        if (getAdapter() == null) {
            return;
        }
        boolean emptyViewVisible = getAdapter().getItemCount() == 0;
        // With count 0, the empty view is shown and this list is gone; with count 5, the reverse.
        // With no empty view set, the list's own visibility is left alone.
        if (emptyView != null && getAdapter() != null) {
            emptyView.setVisibility(emptyViewVisible ? VISIBLE : GONE);
            setVisibility(emptyViewVisible ? GONE : VISIBLE);
        }
        if (visibleViews != null && visibleViews.size() > 0) {
            for (View view : visibleViews) {
                // Extra views follow the list: hidden when empty, shown otherwise.
                view.setVisibility(emptyViewVisible ? GONE : VISIBLE);
            }
        }
    }

    /**
     * Moves are not overridden, so they neither re-check nor call the listener; a move leaves the
     * item count the same.
     */
    private final AdapterDataObserver observer = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            checkIfEmpty();
            if (changeListener != null) {
                changeListener.onChange();
            }
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            Log.i(TAG, "onItemRangeInserted" + itemCount);
            checkIfEmpty();
            if (changeListener != null) {
                changeListener.onChange();
            }
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            checkIfEmpty();
            if (changeListener != null) {
                changeListener.onChange();
            }
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, @Nullable Object payload) {
            super.onItemRangeChanged(positionStart, itemCount, payload);
            checkIfEmpty();
            if (changeListener != null) {
                changeListener.onChange();
            }
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            super.onItemRangeChanged(positionStart, itemCount);
            checkIfEmpty();
            if (changeListener != null) {
                changeListener.onChange();
            }
        }
    };

    @Override
    public void setAdapter(@Nullable Adapter adapter) {
        final Adapter oldAdapter = getAdapter();
        if (oldAdapter != null) {
            // Detaching from the old adapter keeps its later changes from toggling this view's
            // visibility.
            oldAdapter.unregisterAdapterDataObserver(observer);
        }
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(observer);
        }

        // Applies the new adapter's state at once, including null, which leaves visibility
        // untouched.
        checkIfEmpty();
    }

    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
        checkIfEmpty();
    }

    public void setVisibleView(View... visibleViews) {
        if (visibleViews != null && visibleViews.length > 0) {
            // Null or empty arguments are ignored and no check is run.
            this.visibleViews.addAll(Arrays.asList(visibleViews));
            checkIfEmpty();
        }
    }

    public void removeVisibleView(View... visibleViews) {
        if (visibleViews != null && visibleViews.length > 0) {
            for (View item : visibleViews) {
                this.visibleViews.remove(item);
            }
            checkIfEmpty();
        }
    }

    public void setChangeListener(OnDataChangeListener changeListener) {
        // Only one listener is held; a later call replaces it, and null stops notifications.
        this.changeListener = changeListener;
    }

    public interface OnDataChangeListener {
        void onChange();
    }
}
