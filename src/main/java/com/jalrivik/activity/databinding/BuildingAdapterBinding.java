/*
 * Binds the building_adapter layout: a ConstraintLayout root with an image view and two text
 * views. inflate builds the tree and gives its root to bind, which finds all three children and
 * throws, naming the first one it cannot find, if any is absent.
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

public final class BuildingAdapterBinding implements ViewBinding {
  /**
   * Cast from the view given to bind, so the layout's top element must be a ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView img;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvNum;

  private BuildingAdapterBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView img,
      @NonNull TextView tvName, @NonNull TextView tvNum) {
    this.rootView = rootView;
    this.img = img;
    this.tvName = tvName;
    this.tvNum = tvNum;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BuildingAdapterBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attach, so the root carries no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BuildingAdapterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the inflater returns the new view itself; attaching, when asked,
    // happens on the next lines.
    View root = inflater.inflate(R.layout.building_adapter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BuildingAdapterBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so the first missing view can be reported.
    int id;
    // The order img, tvName, tvNum decides which ID is reported when more than one view is absent.
    missingId: {
      id = R.id.img;
      ImageView img = ViewBindings.findChildViewById(rootView, id);
      if (img == null) {
        break missingId;
      }

      id = R.id.tvName;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tvNum;
      TextView tvNum = ViewBindings.findChildViewById(rootView, id);
      if (tvNum == null) {
        break missingId;
      }

      // Every field is non-null at this point because each lookup above either succeeded or broke
      // out.
      return new BuildingAdapterBinding((ConstraintLayout) rootView, img, tvName, tvNum);
    }
    // id is still the last ID tried, which is the one that came back null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
