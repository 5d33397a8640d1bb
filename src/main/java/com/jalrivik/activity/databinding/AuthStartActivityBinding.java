/*
 * Binds the auth_start_activity layout, giving typed access to its root and to a button, a
 * TopTitleBar and two text views. The inflate overloads build the view tree and pass its root to
 * bind, and bind can also be called on a root inflated elsewhere. bind finds every child before it
 * builds the object, so a returned instance has all fields set; a layout lacking any of them
 * throws instead.
 */
package com.jalrivik.activity.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalrivik.activity.R;
import com.ixtaro.lib.uilib.TopTitleBar;

public final class AuthStartActivityBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind casts the view it receives to LinearLayout, so a root of another
   * type fails with ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnSubmit;

  @NonNull
  public final TopTitleBar topBar;

  @NonNull
  public final TextView tv1;

  @NonNull
  public final TextView tvName;

  private AuthStartActivityBinding(@NonNull LinearLayout rootView, @NonNull Button btnSubmit,
      @NonNull TopTitleBar topBar, @NonNull TextView tv1, @NonNull TextView tvName) {
    this.rootView = rootView;
    this.btnSubmit = btnSubmit;
    this.topBar = topBar;
    this.tv1 = tv1;
    this.tvName = tvName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AuthStartActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root gets no layout params from a container and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AuthStartActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here because LayoutInflater would otherwise return the parent rather
    // than the new view; the parent still supplies layout params, and the manual addView below
    // keeps the layout's own root for bind.
    View root = inflater.inflate(R.layout.auth_start_activity, parent, false);
    if (attachToParent) {
      // Reached only when attachToParent is true, which needs a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AuthStartActivityBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so the first missing view can be reported.
    int id;
    // Any break leaves this labelled block with id still set to the failed lookup, skipping the
    // return and reaching the throw.
    missingId: {
      id = R.id.btnSubmit;
      Button btnSubmit = ViewBindings.findChildViewById(rootView, id);
      if (btnSubmit == null) {
        break missingId;
      }

      id = R.id.topBar;
      TopTitleBar topBar = ViewBindings.findChildViewById(rootView, id);
      if (topBar == null) {
        break missingId;
      }

      id = R.id.tv1;
      TextView tv1 = ViewBindings.findChildViewById(rootView, id);
      if (tv1 == null) {
        break missingId;
      }

      id = R.id.tvName;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      return new AuthStartActivityBinding((LinearLayout) rootView, btnSubmit, topBar, tv1, tvName);
    }
    // For example, if tvName is absent, the first three checks pass and the fourth breaks, so the
    // message ends with a name of the form package:id/tvName.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
