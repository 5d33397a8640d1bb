/*
 * Binds the community_select_activity layout, with a grouped list, a search view, a title bar and
 * two texts, to final typed fields under a LinearLayout root. inflate produces the tree and passes
 * its root to bind. bind can also wrap a tree inflated elsewhere. Construction happens only after
 * all five lookups succeed; otherwise the first missing id is named in a NullPointerException.
 */
package com.jalrivik.activity.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalrivik.activity.R;
import com.ixtaro.etcommon.SearchTextView;
import com.ixtaro.lib.uilib.GroupRecyclerview;
import com.ixtaro.lib.uilib.TopTitleBar;

public final class CommunitySelectActivityBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final GroupRecyclerview rcyList;

  @NonNull
  public final SearchTextView search;

  @NonNull
  public final TopTitleBar topBar;

  @NonNull
  public final TextView tvCity;

  @NonNull
  public final TextView tvSelect;

  private CommunitySelectActivityBinding(@NonNull LinearLayout rootView,
      @NonNull GroupRecyclerview rcyList, @NonNull SearchTextView search,
      @NonNull TopTitleBar topBar, @NonNull TextView tvCity, @NonNull TextView tvSelect) {
    this.rootView = rootView;
    this.rcyList = rcyList;
    this.search = search;
    this.topBar = topBar;
    this.tvCity = tvCity;
    this.tvSelect = tvSelect;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CommunitySelectActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CommunitySelectActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflated root, not parent, must reach bind, so attaching is done with addView. That call
    // needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.community_select_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CommunitySelectActivityBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      // The checks go in a fixed order from rcyList to tvSelect. With search and tvCity both
      // absent, the exception names search.
      id = R.id.rcyList;
      GroupRecyclerview rcyList = ViewBindings.findChildViewById(rootView, id);
      if (rcyList == null) {
        break missingId;
      }

      id = R.id.search;
      SearchTextView search = ViewBindings.findChildViewById(rootView, id);
      if (search == null) {
        break missingId;
      }

      id = R.id.topBar;
      TopTitleBar topBar = ViewBindings.findChildViewById(rootView, id);
      if (topBar == null) {
        break missingId;
      }

      id = R.id.tvCity;
      TextView tvCity = ViewBindings.findChildViewById(rootView, id);
      if (tvCity == null) {
        break missingId;
      }

      id = R.id.tvSelect;
      TextView tvSelect = ViewBindings.findChildViewById(rootView, id);
      if (tvSelect == null) {
        break missingId;
      }

      // The cast throws a ClassCastException unless the layout root is a LinearLayout.
      return new CommunitySelectActivityBinding((LinearLayout) rootView, rcyList, search, topBar,
          tvCity, tvSelect);
    }
    // The failing id is converted to its package:id/name text for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
