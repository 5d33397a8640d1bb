/*
 * Binds the activity_lock layout. inflate builds the tree, and bind fetches a GroupRecyclerview, a
 * SearchTextView and a TopTitleBar by id, throwing on the first absent one. The resulting object
 * only holds references and adds no behaviour to the views.
 */
package com.jalrivik.activity.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalrivik.activity.R;
import com.ixtaro.etcommon.SearchTextView;
import com.ixtaro.lib.uilib.GroupRecyclerview;
import com.ixtaro.lib.uilib.TopTitleBar;

public final class ActivityLockBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final GroupRecyclerview rcyList;

  @NonNull
  public final SearchTextView search;

  @NonNull
  public final TopTitleBar topBar;

  private ActivityLockBinding(@NonNull LinearLayout rootView, @NonNull GroupRecyclerview rcyList,
      @NonNull SearchTextView search, @NonNull TopTitleBar topBar) {
    this.rootView = rootView;
    this.rcyList = rcyList;
    this.search = search;
    this.topBar = topBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLockBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root is neither attached nor given parent layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLockBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used here only for layout parameters, and adding to it is done explicitly
    // below. attachToParent true therefore needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_lock, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLockBinding bind(@NonNull View rootView) {
    // The first view that is not found breaks out with its id, which is then reported.
    int id;
    missingId: {
      // Views are resolved in the order rcyList, search, topBar. If rcyList is missing, the method
      // throws before the other two are searched.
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

      // Requires the root to be a LinearLayout; any other root type throws ClassCastException
      // here.
      return new ActivityLockBinding((LinearLayout) rootView, rcyList, search, topBar);
    }
    // Reached only through a break, with id still holding the view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
