/*
 * Wraps the faceset_item layout in an object that holds direct references to its divider view,
 * progress bar, three text views and a constraint Group. Callers get one from inflate, which
 * builds the view tree and then hands it to bind, or from bind on a tree that already exists. bind
 * looks up each child by ID and stops at the first absent one, so a built binding never holds a
 * null field.
 */
package com.ixtaro.etcommon.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixtaro.etcommon.R;

public final class FacesetItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View line;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final TextView tvDev;

  @NonNull
  public final TextView tvDone;

  @NonNull
  public final TextView tvNoScan;

  /**
   * A ConstraintLayout Group draws nothing itself; it applies visibility changes to the views it
   * references in the layout.
   */
  @NonNull
  public final Group whenScan;

  /**
   * Only bind calls this, and only after every lookup has succeeded, so no argument is null.
   */
  private FacesetItemBinding(@NonNull ConstraintLayout rootView, @NonNull View line,
      @NonNull ProgressBar progress, @NonNull TextView tvDev, @NonNull TextView tvDone,
      @NonNull TextView tvNoScan, @NonNull Group whenScan) {
    this.rootView = rootView;
    this.line = line;
    this.progress = progress;
    this.tvDev = tvDev;
    this.tvDone = tvDone;
    this.tvNoScan = tvNoScan;
    this.whenScan = whenScan;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FacesetItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FacesetItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets false so it only uses parent to build layout params, and the view is
    // attached once, by hand, below. If attachToParent is true, parent must be non-null.
    View root = inflater.inflate(R.layout.faceset_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FacesetItemBinding bind(@NonNull View rootView) {
    int id;
    // Any failed lookup breaks out of this labelled block and skips the return. id still holds the
    // ID just tried, so the exception names the first missing view in lookup order.
    missingId: {
      id = R.id.line;
      View line = ViewBindings.findChildViewById(rootView, id);
      if (line == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.tvDev;
      TextView tvDev = ViewBindings.findChildViewById(rootView, id);
      if (tvDev == null) {
        break missingId;
      }

      id = R.id.tvDone;
      TextView tvDone = ViewBindings.findChildViewById(rootView, id);
      if (tvDone == null) {
        break missingId;
      }

      id = R.id.tvNoScan;
      TextView tvNoScan = ViewBindings.findChildViewById(rootView, id);
      if (tvNoScan == null) {
        break missingId;
      }

      id = R.id.whenScan;
      Group whenScan = ViewBindings.findChildViewById(rootView, id);
      if (whenScan == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout; any other root type throws ClassCastException here
      // instead of the missing-view error.
      return new FacesetItemBinding((ConstraintLayout) rootView, line, progress, tvDev, tvDone,
          tvNoScan, whenScan);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
