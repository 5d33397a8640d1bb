/*
 * Gives typed access to the views of the activity_face_start layout: a button, two images, a
 * TopTitleBar and four text views. inflate creates the tree and defers to bind, which resolves the
 * eight views in a fixed order and stops at the first missing one with an exception naming its id.
 * A successful bind returns a holder of final references whose root, reached through getRoot, is a
 * ConstraintLayout.
 */
package com.jalrivik.activity.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalrivik.activity.R;
import com.ixtaro.lib.uilib.TopTitleBar;

public final class ActivityFaceStartBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnSubmit;

  @NonNull
  public final ImageView img1;

  @NonNull
  public final ImageView img2;

  @NonNull
  public final TopTitleBar topBar;

  @NonNull
  public final TextView tv1;

  @NonNull
  public final TextView tv11;

  @NonNull
  public final TextView tv2;

  @NonNull
  public final TextView tv21;

  /**
   * Only bind calls this, so each argument has already been checked non-null.
   */
  private ActivityFaceStartBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnSubmit,
      @NonNull ImageView img1, @NonNull ImageView img2, @NonNull TopTitleBar topBar,
      @NonNull TextView tv1, @NonNull TextView tv11, @NonNull TextView tv2, @NonNull TextView tv21) {
    this.rootView = rootView;
    this.btnSubmit = btnSubmit;
    this.img1 = img1;
    this.img2 = img2;
    this.topBar = topBar;
    this.tv1 = tv1;
    this.tv11 = tv11;
    this.tv2 = tv2;
    this.tv21 = tv21;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFaceStartBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut for inflating without a parent, so the result is not attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFaceStartBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with the parent but attachToRoot false lets the root take the parent's layout
    // parameters while attaching stays under this method's control. A null parent with
    // attachToParent true fails at addView.
    View root = inflater.inflate(R.layout.activity_face_start, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFaceStartBinding bind(@NonNull View rootView) {
    // The first view that is not found breaks out with its id, which is then reported.
    int id;
    missingId: {
      // The lookup order decides which id is reported when several views are absent. For example,
      // if both img2 and tv21 are missing, only img2 is named.
      id = R.id.btnSubmit;
      Button btnSubmit = ViewBindings.findChildViewById(rootView, id);
      if (btnSubmit == null) {
        break missingId;
      }

      id = R.id.img1;
      ImageView img1 = ViewBindings.findChildViewById(rootView, id);
      if (img1 == null) {
        break missingId;
      }

      id = R.id.img2;
      ImageView img2 = ViewBindings.findChildViewById(rootView, id);
      if (img2 == null) {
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

      id = R.id.tv11;
      TextView tv11 = ViewBindings.findChildViewById(rootView, id);
      if (tv11 == null) {
        break missingId;
      }

      id = R.id.tv2;
      TextView tv2 = ViewBindings.findChildViewById(rootView, id);
      if (tv2 == null) {
        break missingId;
      }

      id = R.id.tv21;
      TextView tv21 = ViewBindings.findChildViewById(rootView, id);
      if (tv21 == null) {
        break missingId;
      }

      // The root must itself be a ConstraintLayout, or this cast throws ClassCastException.
      return new ActivityFaceStartBinding((ConstraintLayout) rootView, btnSubmit, img1, img2,
          topBar, tv1, tv11, tv2, tv21);
    }
    // Turns the int id into its full resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
