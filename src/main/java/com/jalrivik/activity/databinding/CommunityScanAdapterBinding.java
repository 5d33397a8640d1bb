/*
 * Binds the community_scan_adapter layout, a LinearLayout root holding two images, three texts and
 * an inner ConstraintLayout, to typed final fields. inflate creates the tree and forwards its root
 * to bind. bind also accepts an existing tree and checks every id before building the holder. A
 * missing id stops construction with a NullPointerException naming it, so a returned binding has
 * every field set.
 */
package com.jalrivik.activity.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalrivik.activity.R;

public final class CommunityScanAdapterBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imgBuilding;

  @NonNull
  public final ImageView imgCheck;

  /**
   * This is a ConstraintLayout nested below the root and is separate from the LinearLayout
   * returned by getRoot.
   */
  @NonNull
  public final ConstraintLayout itemView;

  @NonNull
  public final TextView tvBuilding;

  @NonNull
  public final TextView tvDistance;

  @NonNull
  public final TextView tvResidential;

  private CommunityScanAdapterBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView imgBuilding, @NonNull ImageView imgCheck,
      @NonNull ConstraintLayout itemView, @NonNull TextView tvBuilding,
      @NonNull TextView tvDistance, @NonNull TextView tvResidential) {
    this.rootView = rootView;
    this.imgBuilding = imgBuilding;
    this.imgCheck = imgCheck;
    this.itemView = itemView;
    this.tvBuilding = tvBuilding;
    this.tvDistance = tvDistance;
    this.tvResidential = tvResidential;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CommunityScanAdapterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CommunityScanAdapterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the inflated layout, not parent, as the view given to bind. Attaching with a
    // null parent makes addView throw a NullPointerException.
    View root = inflater.inflate(R.layout.community_scan_adapter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CommunityScanAdapterBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      // Each lookup overwrites id before searching, so on a break id still holds the id that
      // failed. If imgCheck and tvDistance are both absent, only imgCheck is reported.
      id = R.id.imgBuilding;
      ImageView imgBuilding = ViewBindings.findChildViewById(rootView, id);
      if (imgBuilding == null) {
        break missingId;
      }

      id = R.id.imgCheck;
      ImageView imgCheck = ViewBindings.findChildViewById(rootView, id);
      if (imgCheck == null) {
        break missingId;
      }

      id = R.id.itemView;
      ConstraintLayout itemView = ViewBindings.findChildViewById(rootView, id);
      if (itemView == null) {
        break missingId;
      }

      id = R.id.tvBuilding;
      TextView tvBuilding = ViewBindings.findChildViewById(rootView, id);
      if (tvBuilding == null) {
        break missingId;
      }

      id = R.id.tvDistance;
      TextView tvDistance = ViewBindings.findChildViewById(rootView, id);
      if (tvDistance == null) {
        break missingId;
      }

      id = R.id.tvResidential;
      TextView tvResidential = ViewBindings.findChildViewById(rootView, id);
      if (tvResidential == null) {
        break missingId;
      }

      // The cast requires the layout root to be a LinearLayout; any other type throws a
      // ClassCastException.
      return new CommunityScanAdapterBinding((LinearLayout) rootView, imgBuilding, imgCheck,
          itemView, tvBuilding, tvDistance, tvResidential);
    }
    // The id is resolved to its package:id/name form so the exception text shows which view is
    // absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
