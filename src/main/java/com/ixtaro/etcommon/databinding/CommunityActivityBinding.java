/*
 * Binds the community_activity layout: an EmptyRecyclerView, a TopTitleBar and five text views
 * inside a ConstraintLayout root. The inflate overloads build this tree and pass its root to bind,
 * which checks the seven ids in order. If all are found, bind yields a holder whose fields stay
 * fixed for its lifetime; the first absent id ends the search with a NullPointerException naming
 * it.
 */
package com.ixtaro.etcommon.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixtaro.etcommon.R;
import com.ixtaro.lib.uilib.EmptyRecyclerView;
import com.ixtaro.lib.uilib.TopTitleBar;

/**
 * 小区
 */
public final class CommunityActivityBinding implements ViewBinding {
  /**
   * Kept private and returned through getRoot, which narrows the ViewBinding return type to
   * ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final EmptyRecyclerView rcyList;

  @NonNull
  public final TopTitleBar topBar;

  @NonNull
  public final TextView tvAdd;

  @NonNull
  public final TextView tvCommunity;

  @NonNull
  public final TextView tvHas;

  @NonNull
  public final TextView tvLocation;

  @NonNull
  public final TextView tvSelected;

  /**
   * Stores the seven views and the root exactly as bind found them.
   */
  private CommunityActivityBinding(@NonNull ConstraintLayout rootView,
      @NonNull EmptyRecyclerView rcyList, @NonNull TopTitleBar topBar, @NonNull TextView tvAdd,
      @NonNull TextView tvCommunity, @NonNull TextView tvHas, @NonNull TextView tvLocation,
      @NonNull TextView tvSelected) {
    this.rootView = rootView;
    this.rcyList = rcyList;
    this.topBar = topBar;
    this.tvAdd = tvAdd;
    this.tvCommunity = tvCommunity;
    this.tvHas = tvHas;
    this.tvLocation = tvLocation;
    this.tvSelected = tvSelected;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CommunityActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // Returns a detached tree with no parent to supply layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CommunityActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False is fixed here so attaching is decided only by the flag below, while parent still
    // shapes layout params.
    View root = inflater.inflate(R.layout.community_activity, parent, false);
    // With attachToParent true, parent must be non-null or addView throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CommunityActivityBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id kept for the error message.
    int id;
    // The first null lookup breaks out; e.g. with tvHas and tvLocation both absent, rcyList
    // through tvCommunity are found, then tvHas ends the search and is the id reported.
    missingId: {
      id = R.id.rcyList;
      // EmptyRecyclerView and TopTitleBar come from com.ixtaro.lib.uilib. The layout must declare
      // these exact types for the assignments to hold.
      EmptyRecyclerView rcyList = ViewBindings.findChildViewById(rootView, id);
      if (rcyList == null) {
        break missingId;
      }

      id = R.id.topBar;
      TopTitleBar topBar = ViewBindings.findChildViewById(rootView, id);
      if (topBar == null) {
        break missingId;
      }

      id = R.id.tvAdd;
      TextView tvAdd = ViewBindings.findChildViewById(rootView, id);
      if (tvAdd == null) {
        break missingId;
      }

      id = R.id.tvCommunity;
      TextView tvCommunity = ViewBindings.findChildViewById(rootView, id);
      if (tvCommunity == null) {
        break missingId;
      }

      id = R.id.tvHas;
      TextView tvHas = ViewBindings.findChildViewById(rootView, id);
      if (tvHas == null) {
        break missingId;
      }

      id = R.id.tvLocation;
      TextView tvLocation = ViewBindings.findChildViewById(rootView, id);
      if (tvLocation == null) {
        break missingId;
      }

      id = R.id.tvSelected;
      TextView tvSelected = ViewBindings.findChildViewById(rootView, id);
      if (tvSelected == null) {
        break missingId;
      }

      // All seven views were found; the root cast still needs a ConstraintLayout as the layout's
      // top element.
      return new CommunityActivityBinding((ConstraintLayout) rootView, rcyList, topBar, tvAdd,
          tvCommunity, tvHas, tvLocation, tvSelected);
    }
    // id still holds the value set just before the failing lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
