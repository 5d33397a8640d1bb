/*
 * Wraps the roombind_adapter layout, exposing a CheckBox, an ImageView, a LinearLayout and three
 * TextViews under a ConstraintLayout root. The inflate overloads create the view tree and pass its
 * root to bind, which can also be used on a root inflated elsewhere. bind resolves six ids in a
 * fixed order and reports the first missing one by resource name through a NullPointerException;
 * otherwise it builds the instance with every field non-null.
 */
package com.jalrivik.activity.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalrivik.activity.R;

public final class RoombindAdapterBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CheckBox ckb;

  @NonNull
  public final ImageView img;

  @NonNull
  public final LinearLayout ll1;

  @NonNull
  public final TextView tvConfirm;

  @NonNull
  public final TextView tvDetail;

  @NonNull
  public final TextView tvRoom;

  private RoombindAdapterBinding(@NonNull ConstraintLayout rootView, @NonNull CheckBox ckb,
      @NonNull ImageView img, @NonNull LinearLayout ll1, @NonNull TextView tvConfirm,
      @NonNull TextView tvDetail, @NonNull TextView tvRoom) {
    this.rootView = rootView;
    this.ckb = ckb;
    this.img = img;
    this.ll1 = ll1;
    this.tvConfirm = tvConfirm;
    this.tvDetail = tvDetail;
    this.tvRoom = tvRoom;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RoombindAdapterBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent the root is not attached and gets no layout parameters from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RoombindAdapterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is fixed at false, so inflate returns the inflated root. When attachToParent is
    // true the view is added below, which throws if parent is null.
    View root = inflater.inflate(R.layout.roombind_adapter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RoombindAdapterBinding bind(@NonNull View rootView) {
    // Leaving the block early means the view with the current id was not found.
    int id;
    // On success the block returns, so the code after it runs only after a break, with id still
    // set to the lookup that failed.
    missingId: {
      id = R.id.ckb;
      CheckBox ckb = ViewBindings.findChildViewById(rootView, id);
      if (ckb == null) {
        break missingId;
      }

      id = R.id.img;
      ImageView img = ViewBindings.findChildViewById(rootView, id);
      if (img == null) {
        break missingId;
      }

      id = R.id.ll1;
      LinearLayout ll1 = ViewBindings.findChildViewById(rootView, id);
      if (ll1 == null) {
        break missingId;
      }

      id = R.id.tvConfirm;
      TextView tvConfirm = ViewBindings.findChildViewById(rootView, id);
      if (tvConfirm == null) {
        break missingId;
      }

      id = R.id.tvDetail;
      TextView tvDetail = ViewBindings.findChildViewById(rootView, id);
      if (tvDetail == null) {
        break missingId;
      }

      id = R.id.tvRoom;
      TextView tvRoom = ViewBindings.findChildViewById(rootView, id);
      if (tvRoom == null) {
        break missingId;
      }

      return new RoombindAdapterBinding((ConstraintLayout) rootView, ckb, img, ll1, tvConfirm,
          tvDetail, tvRoom);
    }
    // If, say, ll1 and tvRoom are both absent, the ckb and img lookups pass, the ll1 check breaks
    // with id set to ll1, and the message names ll1 only.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
