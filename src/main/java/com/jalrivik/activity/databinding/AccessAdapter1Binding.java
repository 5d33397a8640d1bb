/*
 * Typed view holder for the access_adapter_1 row layout. bind finds the icon, building, day tag,
 * door, name and time views by id and exposes them as final fields. Both inflate overloads end in
 * bind, which throws NullPointerException naming the first view it cannot find.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalrivik.activity.R;

/**
 * Holds the views of access_adapter_1, one access record row with its optional day header.
 */
public final class AccessAdapter1Binding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imgIcon;

  @NonNull
  public final TextView tvBuilding;

  @NonNull
  public final TextView tvDayTag;

  @NonNull
  public final TextView tvDoor;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvTime;

  /**
   * Private, so instances come only from bind, after all six views were found.
   */
  private AccessAdapter1Binding(@NonNull LinearLayout rootView, @NonNull ImageView imgIcon,
      @NonNull TextView tvBuilding, @NonNull TextView tvDayTag, @NonNull TextView tvDoor,
      @NonNull TextView tvName, @NonNull TextView tvTime) {
    this.rootView = rootView;
    this.imgIcon = imgIcon;
    this.tvBuilding = tvBuilding;
    this.tvDayTag = tvDayTag;
    this.tvDoor = tvDoor;
    this.tvName = tvName;
    this.tvTime = tvTime;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AccessAdapter1Binding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating with no parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AccessAdapter1Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflated with attaching off, so the returned view is the row's own root and not the
    // parent. attachToParent true with a null parent would fail at parent.addView.
    View root = inflater.inflate(R.layout.access_adapter_1, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AccessAdapter1Binding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups run in field order: imgIcon, tvBuilding, tvDayTag, tvDoor, tvName, tvTime. id is
    // updated before each one, so when several views are absent only the first of them is
    // reported.
    missingId: {
      id = R.id.imgIcon;
      ImageView imgIcon = ViewBindings.findChildViewById(rootView, id);
      if (imgIcon == null) {
        break missingId;
      }

      id = R.id.tvBuilding;
      TextView tvBuilding = ViewBindings.findChildViewById(rootView, id);
      if (tvBuilding == null) {
        break missingId;
      }

      id = R.id.tvDayTag;
      TextView tvDayTag = ViewBindings.findChildViewById(rootView, id);
      if (tvDayTag == null) {
        break missingId;
      }

      id = R.id.tvDoor;
      TextView tvDoor = ViewBindings.findChildViewById(rootView, id);
      if (tvDoor == null) {
        break missingId;
      }

      id = R.id.tvName;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tvTime;
      TextView tvTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTime == null) {
        break missingId;
      }

      // Reached only when all six lookups succeeded. The cast requires the row's root to be a
      // LinearLayout, else ClassCastException.
      return new AccessAdapter1Binding((LinearLayout) rootView, imgIcon, tvBuilding, tvDayTag,
          tvDoor, tvName, tvTime);
    }
    // getResourceName gives the package:type/name form. For example, an absent tvTime is reported
    // as its package followed by ":id/tvTime".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
