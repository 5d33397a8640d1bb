/*
 * Wraps the resident_adapter_2 layout, holding its ImageView and two TextViews for direct use by
 * callers. Inflation in either form flows into bind, which checks imgHead, tvCreateDate and
 * tvUserName in that order and throws on the first one absent, so an instance exists only when all
 * three were found.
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

public final class ResidentAdapter2Binding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView imgHead;

  @NonNull
  public final TextView tvCreateDate;

  @NonNull
  public final TextView tvUserName;

  private ResidentAdapter2Binding(@NonNull ConstraintLayout rootView, @NonNull ImageView imgHead,
      @NonNull TextView tvCreateDate, @NonNull TextView tvUserName) {
    this.rootView = rootView;
    this.imgHead = imgHead;
    this.tvCreateDate = tvCreateDate;
    this.tvUserName = tvUserName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ResidentAdapter2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ResidentAdapter2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When a parent is given it only supplies layout parameters during inflation. Attaching is
    // done separately below, and the binding wraps the inflated root.
    View root = inflater.inflate(R.layout.resident_adapter_2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ResidentAdapter2Binding bind(@NonNull View rootView) {
    // Leaving the block early means the view with the current id was not found.
    int id;
    // A labeled block lets each failed lookup jump straight to the error code after it, skipping
    // construction.
    missingId: {
      id = R.id.imgHead;
      ImageView imgHead = ViewBindings.findChildViewById(rootView, id);
      if (imgHead == null) {
        break missingId;
      }

      id = R.id.tvCreateDate;
      TextView tvCreateDate = ViewBindings.findChildViewById(rootView, id);
      if (tvCreateDate == null) {
        break missingId;
      }

      id = R.id.tvUserName;
      TextView tvUserName = ViewBindings.findChildViewById(rootView, id);
      if (tvUserName == null) {
        break missingId;
      }

      // Reaching here means every lookup succeeded. The root must be a ConstraintLayout for the
      // cast to hold.
      return new ResidentAdapter2Binding((ConstraintLayout) rootView, imgHead, tvCreateDate,
          tvUserName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
