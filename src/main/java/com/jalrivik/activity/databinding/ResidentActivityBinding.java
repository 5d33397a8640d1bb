/*
 * Wraps the resident_activity layout, exposing a Guideline, a GroupRecyclerview, a TopTitleBar and
 * three more child views as public final fields. The one-argument inflate delegates to the
 * three-argument one, which inflates the layout and optionally attaches the root before handing it
 * to bind. bind resolves the six ids in a fixed order and either returns a fully populated
 * instance or throws on the first id it cannot find.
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
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalrivik.activity.R;
import com.ixtaro.lib.uilib.GroupRecyclerview;
import com.ixtaro.lib.uilib.TopTitleBar;

public final class ResidentActivityBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Guideline line;

  @NonNull
  public final GroupRecyclerview rcyList;

  @NonNull
  public final TopTitleBar topBar;

  @NonNull
  public final TextView tv1;

  @NonNull
  public final TextView tv2;

  @NonNull
  public final ImageView v3;

  private ResidentActivityBinding(@NonNull ConstraintLayout rootView, @NonNull Guideline line,
      @NonNull GroupRecyclerview rcyList, @NonNull TopTitleBar topBar, @NonNull TextView tv1,
      @NonNull TextView tv2, @NonNull ImageView v3) {
    this.rootView = rootView;
    this.line = line;
    this.rcyList = rcyList;
    this.topBar = topBar;
    this.tv1 = tv1;
    this.tv2 = tv2;
    this.v3 = v3;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ResidentActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing a null parent means the root gets no layout parameters from a container and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ResidentActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here and attachment happens on the next lines, so the method
    // returns a binding for the inflated view rather than for parent.
    View root = inflater.inflate(R.layout.resident_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ResidentActivityBinding bind(@NonNull View rootView) {
    // Leaving the block early means the view with the current id was not found.
    int id;
    // The labeled block lets each failed lookup break straight to the error code below, skipping
    // construction.
    missingId: {
      id = R.id.line;
      Guideline line = ViewBindings.findChildViewById(rootView, id);
      if (line == null) {
        break missingId;
      }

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

      id = R.id.v3;
      ImageView v3 = ViewBindings.findChildViewById(rootView, id);
      if (v3 == null) {
        break missingId;
      }

      // All six lookups succeeded. The constructor is private, so this is the only place an
      // instance is created, and none of its fields can be null.
      return new ResidentActivityBinding((ConstraintLayout) rootView, line, rcyList, topBar, tv1,
          tv2, v3);
    }
    // getResourceName yields a package:type/entry string, so a missing rcyList gives a message
    // ending in id/rcyList. It throws Resources.NotFoundException if the id is unknown.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
