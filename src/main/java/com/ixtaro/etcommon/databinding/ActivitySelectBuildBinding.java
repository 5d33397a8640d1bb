/*
 * Binds six required views of the activity_select_build layout to final fields beside a
 * LinearLayout root: the LinearLayout llDate, the TextViews tvDate and tvDate2, the list, the
 * search field and the top bar. Every inflate path hands the new root to bind. bind looks up the
 * IDs in declaration order and constructs the binding only after all six resolve; otherwise it
 * throws naming the first missing one. Callers then reach the views through the public fields and
 * the root through getRoot.
 */
package com.ixtaro.etcommon.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixtaro.etcommon.R;
import com.ixtaro.etcommon.SearchTextView;
import com.ixtaro.lib.uilib.GroupRecyclerview;
import com.ixtaro.lib.uilib.TopTitleBar;

/**
 * Binding for activity_select_build: building search, date row and building list.
 */
public final class ActivitySelectBuildBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * llDate is itself a LinearLayout nested below the root, and bind finds it by ID like any other
   * child.
   */
  @NonNull
  public final LinearLayout llDate;

  @NonNull
  public final GroupRecyclerview rcyList;

  @NonNull
  public final SearchTextView search;

  @NonNull
  public final TopTitleBar topBar;

  @NonNull
  public final TextView tvDate;

  @NonNull
  public final TextView tvDate2;

  private ActivitySelectBuildBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout llDate,
      @NonNull GroupRecyclerview rcyList, @NonNull SearchTextView search,
      @NonNull TopTitleBar topBar, @NonNull TextView tvDate, @NonNull TextView tvDate2) {
    this.rootView = rootView;
    this.llDate = llDate;
    this.rcyList = rcyList;
    this.search = search;
    this.topBar = topBar;
    this.tvDate = tvDate;
    this.tvDate2 = tvDate2;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySelectBuildBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attach, so the returned root is detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySelectBuildBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so layout params come from parent; parent must be non-null when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.activity_select_build, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySelectBuildBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup sets id first; a break leaves id at the first missing view.
    missingId: {
      id = R.id.llDate;
      // The result is cast to LinearLayout here, so a view of a different class under llDate
      // throws ClassCastException instead of taking the break.
      LinearLayout llDate = ViewBindings.findChildViewById(rootView, id);
      if (llDate == null) {
        break missingId;
      }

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

      id = R.id.tvDate;
      TextView tvDate = ViewBindings.findChildViewById(rootView, id);
      if (tvDate == null) {
        break missingId;
      }

      id = R.id.tvDate2;
      TextView tvDate2 = ViewBindings.findChildViewById(rootView, id);
      if (tvDate2 == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout root is not a LinearLayout.
      return new ActivitySelectBuildBinding((LinearLayout) rootView, llDate, rcyList, search,
          topBar, tvDate, tvDate2);
    }
    // Example: with llDate, rcyList and search found but topBar missing, id is R.id.topBar and
    // tvDate and tvDate2 are never searched. getResourceName turns that int into its
    // package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
