/*
 * Binds the doorcard_ok_activity layout to final fields under a ConstraintLayout root: a clickable
 * text, an image, a title bar and two texts. inflate creates the tree and passes its root to bind,
 * which also accepts an existing tree. The five ids are checked in order, and the first absent one
 * is reported in a NullPointerException instead of returning a binding.
 */
package com.jalrivik.activity.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalrivik.activity.R;
import com.ixtaro.lib.uilib.TopTitleBar;

public final class DoorcardOkActivityBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Despite its name, this view is typed as TextView, not Button, so only TextView members are
   * available on it.
   */
  @NonNull
  public final TextView btnSubmit;

  @NonNull
  public final ImageView img;

  @NonNull
  public final TopTitleBar topBar;

  @NonNull
  public final TextView tv1;

  @NonNull
  public final TextView tv2;

  private DoorcardOkActivityBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView btnSubmit, @NonNull ImageView img, @NonNull TopTitleBar topBar,
      @NonNull TextView tv1, @NonNull TextView tv2) {
    this.rootView = rootView;
    this.btnSubmit = btnSubmit;
    this.img = img;
    this.topBar = topBar;
    this.tv1 = tv1;
    this.tv2 = tv2;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DoorcardOkActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DoorcardOkActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflated root, not parent, reaches bind. Attaching through addView requires a non-null
    // parent.
    View root = inflater.inflate(R.layout.doorcard_ok_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DoorcardOkActivityBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      // The order is btnSubmit, img, topBar, tv1, tv2. With tv1 and tv2 both missing, the
      // exception names tv1.
      id = R.id.btnSubmit;
      TextView btnSubmit = ViewBindings.findChildViewById(rootView, id);
      if (btnSubmit == null) {
        break missingId;
      }

      id = R.id.img;
      ImageView img = ViewBindings.findChildViewById(rootView, id);
      if (img == null) {
        break missingId;
      }

      id = R.id.topBar;
      TopTitleBar topBar = ViewBindings.findChildViewById(rootView, id);
      if (topBar == null) {
        break missingId;
      }

      id = R.id.tv1;
      TextView tv1 = ViewBindings.findChildViewById(rootView, id);
      if (tv1 == null) {
        break missingId;
      }

      id = R.id.tv2;
      TextView tv2 = ViewBindings.findChildViewById(rootView, id);
      if (tv2 == null) {
        break missingId;
      }

      // The cast throws a ClassCastException unless the root is a ConstraintLayout.
      return new DoorcardOkActivityBinding((ConstraintLayout) rootView, btnSubmit, img, topBar,
          tv1, tv2);
    }
    // The failing id is turned into package:id/name text for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
