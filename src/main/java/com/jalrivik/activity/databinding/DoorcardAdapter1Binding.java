/*
 * Binds the doorcard_adapter_1 layout, a LinearLayout root holding two text views, tvName and
 * tvState. bind finds both by id and throws a NullPointerException naming whichever one is missing
 * first, so a returned instance always has both fields set.
 */
package com.jalrivik.activity.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalrivik.activity.R;

public final class DoorcardAdapter1Binding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvState;

  private DoorcardAdapter1Binding(@NonNull LinearLayout rootView, @NonNull TextView tvName,
      @NonNull TextView tvState) {
    this.rootView = rootView;
    this.tvName = tvName;
    this.tvState = tvState;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DoorcardAdapter1Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DoorcardAdapter1Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached. The parent, when given, only supplies layout parameters, and attaching is
    // done by addView below, which needs a non-null parent.
    View root = inflater.inflate(R.layout.doorcard_adapter_1, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DoorcardAdapter1Binding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // If tvName is absent, the search stops there and tvState is never looked up, so the message
    // names tvName.
    missingId: {
      id = R.id.tvName;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tvState;
      TextView tvState = ViewBindings.findChildViewById(rootView, id);
      if (tvState == null) {
        break missingId;
      }

      // The cast requires the root to be a LinearLayout.
      return new DoorcardAdapter1Binding((LinearLayout) rootView, tvName, tvState);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
