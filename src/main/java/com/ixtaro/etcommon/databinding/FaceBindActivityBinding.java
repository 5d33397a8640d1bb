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
import com.ixtaro.lib.uilib.TopTitleBar;

/**
 * Binding for face_bind_activity: the top bar, a label and the container of per-lock rows.
 */
public final class FaceBindActivityBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout gpMulti;

  @NonNull
  public final TopTitleBar topBar;

  @NonNull
  public final TextView tvSingle2;

  /**
   * This constructor is private, so the three views are only set by bind once every lookup
   * succeeded.
   */
  private FaceBindActivityBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout gpMulti,
      @NonNull TopTitleBar topBar, @NonNull TextView tvSingle2) {
    this.rootView = rootView;
    this.gpMulti = gpMulti;
    this.topBar = topBar;
    this.tvSingle2 = tvSingle2;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * The root is inflated without a parent, so it is not attached and has no container layout
   * params.
   */
  @NonNull
  public static FaceBindActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FaceBindActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so layout params come from parent; parent must be non-null when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.face_bind_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups search the children of rootView, not the root itself. A root that is not a ViewGroup
   * makes gpMulti the reported missing view.
   */
  @NonNull
  public static FaceBindActivityBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup sets id first; a break leaves id at the first missing view.
    missingId: {
      id = R.id.gpMulti;
      // gpMulti is typed as LinearLayout, so another container class under this id throws
      // ClassCastException here.
      LinearLayout gpMulti = ViewBindings.findChildViewById(rootView, id);
      if (gpMulti == null) {
        break missingId;
      }

      id = R.id.topBar;
      TopTitleBar topBar = ViewBindings.findChildViewById(rootView, id);
      if (topBar == null) {
        break missingId;
      }

      id = R.id.tvSingle2;
      TextView tvSingle2 = ViewBindings.findChildViewById(rootView, id);
      if (tvSingle2 == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout root is not a LinearLayout.
      return new FaceBindActivityBinding((LinearLayout) rootView, gpMulti, topBar, tvSingle2);
    }
    // The message names the first missing view in package:id/name form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
