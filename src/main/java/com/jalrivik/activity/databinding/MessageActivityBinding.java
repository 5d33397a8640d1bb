/*
 * Binds the message list layout, a ConstraintLayout root holding a title bar and a grouped
 * recycler view, to final fields. Both inflate overloads pass the root to bind. bind looks up the
 * two IDs in order and either constructs the binding or throws an exception naming the first one
 * that is absent.
 */
package com.jalrivik.activity.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalrivik.activity.R;
import com.ixtaro.lib.uilib.GroupRecyclerview;
import com.ixtaro.lib.uilib.TopTitleBar;

public final class MessageActivityBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final GroupRecyclerview rcyList;

  @NonNull
  public final TopTitleBar topBar;

  /**
   * Private; only bind calls it, and only after both lookups succeeded.
   */
  private MessageActivityBinding(@NonNull ConstraintLayout rootView,
      @NonNull GroupRecyclerview rcyList, @NonNull TopTitleBar topBar) {
    this.rootView = rootView;
    this.rcyList = rcyList;
    this.topBar = topBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MessageActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MessageActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so inflation returns the layout's root for bind; attaching, when
    // requested, happens below and needs a non-null parent.
    View root = inflater.inflate(R.layout.message_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MessageActivityBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // rcyList is looked up first, so when both views are missing the exception names rcyList
      // rather than topBar.
      id = R.id.rcyList;
      GroupRecyclerview rcyList = ViewBindings.findChildViewById(rootView, id);
      if (rcyList == null) {
        break missingId;
      }

      id = R.id.topBar;
      TopTitleBar topBar = ViewBindings.findChildViewById(rootView, id);
      if (topBar == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout's root is not a ConstraintLayout.
      return new MessageActivityBinding((ConstraintLayout) rootView, rcyList, topBar);
    }
    // id keeps the constant from the failed lookup, since the break skips any later assignment.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
