/*
 * Binds the indicator_adapter layout, a LinearLayout root with a single ImageView, to typed
 * fields. inflate builds the layout and passes it to bind, which checks for the one required child
 * and only then calls the private constructor, so imgIndicator is set in every returned binding.
 */
package com.jalrivik.activity.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalrivik.activity.R;

public final class IndicatorAdapterBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imgIndicator;

  /**
   * Private; bind is its only caller.
   */
  private IndicatorAdapterBinding(@NonNull LinearLayout rootView, @NonNull ImageView imgIndicator) {
    this.rootView = rootView;
    this.imgIndicator = imgIndicator;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IndicatorAdapterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent supplies layout params only; when attachToParent is true, addView does the attaching,
   * so parent must not be null then.
   */
  @NonNull
  public static IndicatorAdapterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the returned view the layout root, which bind then searches and casts.
    View root = inflater.inflate(R.layout.indicator_adapter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IndicatorAdapterBinding bind(@NonNull View rootView) {
    // A missing required view leaves the block with its id, which is then reported.
    int id;
    missingId: {
      id = R.id.imgIndicator;
      ImageView imgIndicator = ViewBindings.findChildViewById(rootView, id);
      if (imgIndicator == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a LinearLayout.
      return new IndicatorAdapterBinding((LinearLayout) rootView, imgIndicator);
    }
    // Only R.id.imgIndicator can reach here, so the message always names that id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
