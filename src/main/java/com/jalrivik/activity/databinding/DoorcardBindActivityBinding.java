/*
 * Binds the doorcard_bind_activity layout, a ConstraintLayout holding a LinearLayout named body
 * and a title bar, to final fields. inflate creates the tree and calls bind. bind checks both ids
 * in order before constructing the holder, so a returned binding has both children set. A missing
 * id ends in a NullPointerException carrying its resource name.
 */
package com.jalrivik.activity.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalrivik.activity.R;
import com.ixtaro.lib.uilib.TopTitleBar;

public final class DoorcardBindActivityBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout body;

  @NonNull
  public final TopTitleBar topBar;

  private DoorcardBindActivityBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout body, @NonNull TopTitleBar topBar) {
    this.rootView = rootView;
    this.body = body;
    this.topBar = topBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DoorcardBindActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DoorcardBindActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the ConstraintLayout root as the bound view. A true attachToParent needs a
    // non-null parent for addView.
    View root = inflater.inflate(R.layout.doorcard_bind_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DoorcardBindActivityBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      // body is checked before topBar, so if both are absent the message names body.
      id = R.id.body;
      LinearLayout body = ViewBindings.findChildViewById(rootView, id);
      if (body == null) {
        break missingId;
      }

      id = R.id.topBar;
      TopTitleBar topBar = ViewBindings.findChildViewById(rootView, id);
      if (topBar == null) {
        break missingId;
      }

      // The cast throws a ClassCastException unless the layout root is a ConstraintLayout.
      return new DoorcardBindActivityBinding((ConstraintLayout) rootView, body, topBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
