/*
 * Binds the community_add_activity layout, whose ConstraintLayout root holds thirteen required
 * children: a button, a ScrollView, a TopTitleBar, seven text views and three plain views. The
 * inflate overloads inflate the layout and pass its root to bind. bind looks the thirteen children
 * up one by one in a fixed order, throws as soon as one is missing and only then builds the
 * instance, so every field of a returned object is non-null.
 */
package com.jalrivik.activity.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalrivik.activity.R;
import com.ixtaro.lib.uilib.TopTitleBar;

public final class CommunityAddActivityBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind casts the given view to ConstraintLayout, so another root type fails
   * with ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnApply;

  /**
   * Typed TextView, so any TextView subclass under the edit_areaname ID satisfies this field; a
   * view of an unrelated class fails with ClassCastException when bind assigns it.
   */
  @NonNull
  public final TextView editAreaname;

  @NonNull
  public final TextView editGroupname;

  @NonNull
  public final TextView editRoomnum;

  /**
   * Looked up under the ID scrollview_orders_details; only the field name is in camel case.
   */
  @NonNull
  public final ScrollView scrollviewOrdersDetails;

  @NonNull
  public final TopTitleBar topBar;

  @NonNull
  public final TextView tv1;

  @NonNull
  public final TextView tv2;

  @NonNull
  public final TextView tv3;

  @NonNull
  public final TextView tv4;

  /**
   * The fields v1, v2 and v3 are typed as plain View, so any view class under these IDs is
   * accepted.
   */
  @NonNull
  public final View v1;

  @NonNull
  public final View v2;

  @NonNull
  public final View v3;

  /**
   * Takes the thirteen children in the same order bind looks them up; only bind calls it.
   */
  private CommunityAddActivityBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnApply, @NonNull TextView editAreaname, @NonNull TextView editGroupname,
      @NonNull TextView editRoomnum, @NonNull ScrollView scrollviewOrdersDetails,
      @NonNull TopTitleBar topBar, @NonNull TextView tv1, @NonNull TextView tv2,
      @NonNull TextView tv3, @NonNull TextView tv4, @NonNull View v1, @NonNull View v2,
      @NonNull View v3) {
    this.rootView = rootView;
    this.btnApply = btnApply;
    this.editAreaname = editAreaname;
    this.editGroupname = editGroupname;
    this.editRoomnum = editRoomnum;
    this.scrollviewOrdersDetails = scrollviewOrdersDetails;
    this.topBar = topBar;
    this.tv1 = tv1;
    this.tv2 = tv2;
    this.tv3 = tv3;
    this.tv4 = tv4;
    this.v1 = v1;
    this.v2 = v2;
    this.v3 = v3;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CommunityAddActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attach, so the root carries no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CommunityAddActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never asked to attach, because it would then return the parent; when
    // attachToParent is true, the parent must be non-null for the addView below.
    View root = inflater.inflate(R.layout.community_add_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CommunityAddActivityBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so the first missing view can be reported.
    int id;
    // The lookups run from btnApply to v3 as written, and the first null breaks out, so with
    // several views missing only the earliest one in this order is reported.
    missingId: {
      id = R.id.btnApply;
      Button btnApply = ViewBindings.findChildViewById(rootView, id);
      if (btnApply == null) {
        break missingId;
      }

      // The IDs mix naming styles, with edit_areaname using an underscore and editGroupname and
      // editRoomnum none, so each lookup must use the exact ID from the layout.
      id = R.id.edit_areaname;
      TextView editAreaname = ViewBindings.findChildViewById(rootView, id);
      if (editAreaname == null) {
        break missingId;
      }

      id = R.id.editGroupname;
      TextView editGroupname = ViewBindings.findChildViewById(rootView, id);
      if (editGroupname == null) {
        break missingId;
      }

      id = R.id.editRoomnum;
      TextView editRoomnum = ViewBindings.findChildViewById(rootView, id);
      if (editRoomnum == null) {
        break missingId;
      }

      id = R.id.scrollview_orders_details;
      ScrollView scrollviewOrdersDetails = ViewBindings.findChildViewById(rootView, id);
      if (scrollviewOrdersDetails == null) {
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

      id = R.id.tv2;
      TextView tv2 = ViewBindings.findChildViewById(rootView, id);
      if (tv2 == null) {
        break missingId;
      }

      id = R.id.tv3;
      TextView tv3 = ViewBindings.findChildViewById(rootView, id);
      if (tv3 == null) {
        break missingId;
      }

      id = R.id.tv4;
      TextView tv4 = ViewBindings.findChildViewById(rootView, id);
      if (tv4 == null) {
        break missingId;
      }

      // From here the lookups target plain View fields, so only their presence is checked and not
      // their class.
      id = R.id.v1;
      View v1 = ViewBindings.findChildViewById(rootView, id);
      if (v1 == null) {
        break missingId;
      }

      id = R.id.v2;
      View v2 = ViewBindings.findChildViewById(rootView, id);
      if (v2 == null) {
        break missingId;
      }

      id = R.id.v3;
      View v3 = ViewBindings.findChildViewById(rootView, id);
      if (v3 == null) {
        break missingId;
      }

      // Reached only after all thirteen lookups succeeded.
      return new CommunityAddActivityBinding((ConstraintLayout) rootView, btnApply, editAreaname,
          editGroupname, editRoomnum, scrollviewOrdersDetails, topBar, tv1, tv2, tv3, tv4, v1, v2,
          v3);
    }
    // For example, if only v2 is absent, the first eleven checks pass and the twelfth breaks, so
    // the message names v2.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
