/*
 * Binds the authkey_dialog layout, whose ConstraintLayout root holds a Guideline, two
 * RecyclerViews and two text views. The inflate overloads inflate the layout and pass its root to
 * bind, which must find all five children before it returns an instance. A layout lacking any of
 * them throws a NullPointerException naming the first missing ID.
 */
package com.jalrivik.activity.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalrivik.activity.R;

public final class AuthkeyDialogBinding implements ViewBinding {
  /**
   * getRoot returns this; bind casts the incoming view to ConstraintLayout, so another root type
   * fails there.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Even the Guideline is a required lookup, so removing it from the layout makes bind throw.
   */
  @NonNull
  public final Guideline line;

  @NonNull
  public final RecyclerView rcyList;

  @NonNull
  public final RecyclerView rcySelected;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvOk;

  private AuthkeyDialogBinding(@NonNull ConstraintLayout rootView, @NonNull Guideline line,
      @NonNull RecyclerView rcyList, @NonNull RecyclerView rcySelected,
      @NonNull TextView tvCancel, @NonNull TextView tvOk) {
    this.rootView = rootView;
    this.line = line;
    this.rcyList = rcyList;
    this.rcySelected = rcySelected;
    this.tvCancel = tvCancel;
    this.tvOk = tvOk;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AuthkeyDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form with no parent; the result is left detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AuthkeyDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Never attached by the inflater, since an attaching inflate would return the parent; the
    // parent, if any, still supplies layout params.
    View root = inflater.inflate(R.layout.authkey_dialog, parent, false);
    if (attachToParent) {
      // A true attachToParent with a null parent makes this call fail, so callers pass a parent
      // whenever they ask to attach.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AuthkeyDialogBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so the first missing view can be reported.
    int id;
    // Checks run as line, rcyList, rcySelected, tvCancel, tvOk, and the first null among them
    // breaks out with id set to its ID.
    missingId: {
      id = R.id.line;
      Guideline line = ViewBindings.findChildViewById(rootView, id);
      if (line == null) {
        break missingId;
      }

      id = R.id.rcyList;
      RecyclerView rcyList = ViewBindings.findChildViewById(rootView, id);
      if (rcyList == null) {
        break missingId;
      }

      id = R.id.rcySelected;
      RecyclerView rcySelected = ViewBindings.findChildViewById(rootView, id);
      if (rcySelected == null) {
        break missingId;
      }

      id = R.id.tvCancel;
      TextView tvCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tvOk;
      TextView tvOk = ViewBindings.findChildViewById(rootView, id);
      if (tvOk == null) {
        break missingId;
      }

      // Reached only when all five views were found.
      return new AuthkeyDialogBinding((ConstraintLayout) rootView, line, rcyList, rcySelected,
          tvCancel, tvOk);
    }
    // For example, a layout without tvOk passes four checks and breaks on the last, so the message
    // names tvOk.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
