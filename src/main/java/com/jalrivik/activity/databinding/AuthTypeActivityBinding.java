/*
 * Binds the auth_type_activity layout, exposing its LinearLayout root, a TopTitleBar and the two
 * text views tvChina and tvForeign. Both inflate overloads end in bind, which requires all three
 * children and throws, naming the first missing ID, if one is absent.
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
import com.ixtaro.lib.uilib.TopTitleBar;

public final class AuthTypeActivityBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TopTitleBar topBar;

  @NonNull
  public final TextView tvChina;

  @NonNull
  public final TextView tvForeign;

  private AuthTypeActivityBinding(@NonNull LinearLayout rootView, @NonNull TopTitleBar topBar,
      @NonNull TextView tvChina, @NonNull TextView tvForeign) {
    this.rootView = rootView;
    this.topBar = topBar;
    this.tvChina = tvChina;
    this.tvForeign = tvForeign;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AuthTypeActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with a null parent and no attach, so the returned root has
    // no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AuthTypeActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached even when attaching, because an attaching inflate returns the parent,
    // which bind could not use as this layout's root.
    View root = inflater.inflate(R.layout.auth_type_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AuthTypeActivityBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so the first missing view can be reported.
    int id;
    // Lookups run in the order topBar, tvChina, tvForeign, and the first one that returns null
    // decides the reported ID.
    missingId: {
      id = R.id.topBar;
      TopTitleBar topBar = ViewBindings.findChildViewById(rootView, id);
      if (topBar == null) {
        break missingId;
      }

      id = R.id.tvChina;
      TextView tvChina = ViewBindings.findChildViewById(rootView, id);
      if (tvChina == null) {
        break missingId;
      }

      id = R.id.tvForeign;
      TextView tvForeign = ViewBindings.findChildViewById(rootView, id);
      if (tvForeign == null) {
        break missingId;
      }

      // The cast holds only if the layout's top element is a LinearLayout.
      return new AuthTypeActivityBinding((LinearLayout) rootView, topBar, tvChina, tvForeign);
    }
    // id still holds the lookup that broke out, for example tvForeign when only that view is
    // absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
