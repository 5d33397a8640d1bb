/*
 * Wraps the room_adapter_1 layout and exposes three ImageViews and three TextViews as public final
 * fields under a ConstraintLayout root. The two inflate overloads build the view tree and both
 * finish in bind, which can also be called on a root inflated elsewhere. bind checks the six ids
 * in a fixed order, stops at the first missing one and throws with its resource name, so a
 * constructed instance always has all six views.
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

public final class RoomAdapter1Binding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView imgResult;

  @NonNull
  public final ImageView imgShareFlg;

  @NonNull
  public final ImageView imgState;

  @NonNull
  public final TextView tvAddress;

  @NonNull
  public final TextView tvBuilding;

  @NonNull
  public final TextView tvState;

  private RoomAdapter1Binding(@NonNull ConstraintLayout rootView, @NonNull ImageView imgResult,
      @NonNull ImageView imgShareFlg, @NonNull ImageView imgState, @NonNull TextView tvAddress,
      @NonNull TextView tvBuilding, @NonNull TextView tvState) {
    this.rootView = rootView;
    this.imgResult = imgResult;
    this.imgShareFlg = imgShareFlg;
    this.imgState = imgState;
    this.tvAddress = tvAddress;
    this.tvBuilding = tvBuilding;
    this.tvState = tvState;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RoomAdapter1Binding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form with no parent: the view is neither attached nor given layout parameters
    // from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RoomAdapter1Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the new root itself, which is what bind needs.
    // addView then attaches it only on request and needs a non-null parent.
    View root = inflater.inflate(R.layout.room_adapter_1, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RoomAdapter1Binding bind(@NonNull View rootView) {
    // Leaving the block early means the view with the current id was not found.
    int id;
    // Lookups follow the field order, so if several views are absent only the first of them is
    // reported.
    missingId: {
      id = R.id.imgResult;
      ImageView imgResult = ViewBindings.findChildViewById(rootView, id);
      if (imgResult == null) {
        break missingId;
      }

      id = R.id.imgShareFlg;
      ImageView imgShareFlg = ViewBindings.findChildViewById(rootView, id);
      if (imgShareFlg == null) {
        break missingId;
      }

      id = R.id.imgState;
      ImageView imgState = ViewBindings.findChildViewById(rootView, id);
      if (imgState == null) {
        break missingId;
      }

      id = R.id.tvAddress;
      TextView tvAddress = ViewBindings.findChildViewById(rootView, id);
      if (tvAddress == null) {
        break missingId;
      }

      id = R.id.tvBuilding;
      TextView tvBuilding = ViewBindings.findChildViewById(rootView, id);
      if (tvBuilding == null) {
        break missingId;
      }

      id = R.id.tvState;
      TextView tvState = ViewBindings.findChildViewById(rootView, id);
      if (tvState == null) {
        break missingId;
      }

      return new RoomAdapter1Binding((ConstraintLayout) rootView, imgResult, imgShareFlg, imgState,
          tvAddress, tvBuilding, tvState);
    }
    // For instance, if imgState is absent, the lookups of imgResult and imgShareFlg pass, the
    // break leaves id at imgState, and the message names that id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
