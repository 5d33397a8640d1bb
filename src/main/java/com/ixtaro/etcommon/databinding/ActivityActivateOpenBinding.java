/*
 * Holds typed references to the four required views of the activity_activate_open layout under a
 * LinearLayout root. Callers either inflate the layout, with or without a parent, or pass an
 * already inflated root to bind. Both paths end in bind, which looks up each view by ID. It either
 * returns a binding whose fields are all set or throws naming the first ID it could not find, so a
 * partly filled binding is never returned.
 */
package com.ixtaro.etcommon.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixtaro.etcommon.R;
import com.ixtaro.lib.uilib.TopTitleBar;

/**
 * Binding for activity_activate_open: the card activation screen with its progress bar and labels.
 */
public final class ActivityActivateOpenBinding implements ViewBinding {
  /**
   * Kept private and reached only through getRoot, which returns it typed as LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final TopTitleBar topBar;

  @NonNull
  public final TextView tvDone;

  @NonNull
  public final TextView tvSingle;

  private ActivityActivateOpenBinding(@NonNull LinearLayout rootView, @NonNull ProgressBar progress,
      @NonNull TopTitleBar topBar, @NonNull TextView tvDone, @NonNull TextView tvSingle) {
    this.rootView = rootView;
    this.progress = progress;
    this.topBar = topBar;
    this.tvDone = tvDone;
    this.tvSingle = tvSingle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityActivateOpenBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent and no attach, the root's layout_ attributes are not turned into layout
    // params, because no container is given to build them.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityActivateOpenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so layout params come from parent; parent must be non-null when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.activity_activate_open, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityActivateOpenBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup sets id first; a break leaves id at the first missing view.
    missingId: {
      id = R.id.progress;
      // The generic result is cast to ProgressBar at this assignment, so a view of another class
      // under this ID throws ClassCastException rather than taking the break.
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.topBar;
      TopTitleBar topBar = ViewBindings.findChildViewById(rootView, id);
      if (topBar == null) {
        break missingId;
      }

      id = R.id.tvDone;
      TextView tvDone = ViewBindings.findChildViewById(rootView, id);
      if (tvDone == null) {
        break missingId;
      }

      id = R.id.tvSingle;
      TextView tvSingle = ViewBindings.findChildViewById(rootView, id);
      if (tvSingle == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout root is not a LinearLayout.
      return new ActivityActivateOpenBinding((LinearLayout) rootView, progress, topBar, tvDone,
          tvSingle);
    }
    // Example: if progress and topBar are found but tvDone is not, id still holds R.id.tvDone here
    // and tvSingle is never looked up. The message then names tvDone in the resource's
    // package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
