/*
 * Gives typed access to the share_password layout's root and three children: one image and two
 * text views. inflate builds the tree and passes it to bind, which finds each child by id in a
 * fixed order. bind returns the binding or throws NullPointerException naming the first id that is
 * missing.
 */
package com.ixtaro.etcommon.databinding;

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

import com.ixtaro.etcommon.R;

/**
 * Binding for share_password: the issued door password with close and share buttons.
 */
public final class SharePasswordBinding implements ViewBinding {
  /**
   * Returned by getRoot as a ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView imgClose;

  @NonNull
  public final TextView tvGo;

  @NonNull
  public final TextView tvPassword;

  /**
   * Private, so instances come only from bind, once all three views are found.
   */
  private SharePasswordBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView imgClose,
      @NonNull TextView tvGo, @NonNull TextView tvPassword) {
    this.rootView = rootView;
    this.imgClose = imgClose;
    this.tvGo = tvGo;
    this.tvPassword = tvPassword;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SharePasswordBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root's layout_ attributes are dropped and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SharePasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so layout params come from parent; parent must be non-null when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.share_password, parent, false);
    // Adding happens before bind, so a missing child throws with root already in parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SharePasswordBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup sets id first; a break leaves id at the first missing view.
    missingId: {
      // Order matters for the message: with imgClose and tvPassword both absent, imgClose is the
      // one reported.
      id = R.id.imgClose;
      ImageView imgClose = ViewBindings.findChildViewById(rootView, id);
      if (imgClose == null) {
        break missingId;
      }

      id = R.id.tvGo;
      TextView tvGo = ViewBindings.findChildViewById(rootView, id);
      if (tvGo == null) {
        break missingId;
      }

      id = R.id.tvPassword;
      TextView tvPassword = ViewBindings.findChildViewById(rootView, id);
      if (tvPassword == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout root is not a ConstraintLayout.
      return new SharePasswordBinding((ConstraintLayout) rootView, imgClose, tvGo, tvPassword);
    }
    // The int id is turned into its resource name so the message can be read.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
