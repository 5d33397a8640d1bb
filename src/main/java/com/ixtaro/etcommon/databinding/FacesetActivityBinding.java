/*
 * Binds the faceset_activity layout to twelve required views: a Button, a ConstraintLayout Group,
 * three ImageViews, a GroupRecyclerview and six TextViews. Its root is a ConstraintLayout, unlike
 * the LinearLayout roots of the other bindings in this package. inflate loads the layout and
 * passes the root to bind, which checks the IDs one by one. It builds the binding only when every
 * view is found; otherwise it throws naming the first missing ID.
 */
package com.ixtaro.etcommon.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixtaro.etcommon.R;
import com.ixtaro.lib.uilib.GroupRecyclerview;

/**
 * Binding for faceset_activity: face photo, open/close switches, remind row and lock list.
 */
public final class FacesetActivityBinding implements ViewBinding {
  /**
   * Typed ConstraintLayout, matching the cast in bind and the return type of getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnSubmit;

  /**
   * A Group is a ConstraintLayout helper that holds no children of its own. It is still a View
   * with an ID, so bind finds it the same way as the other views.
   */
  @NonNull
  public final Group gpRemind;

  @NonNull
  public final ImageView imgCheck;

  @NonNull
  public final ImageView imgFace;

  /**
   * Declared as an ImageView, so the view under llFace in the layout must be an ImageView, or the
   * assignment in bind throws ClassCastException.
   */
  @NonNull
  public final ImageView llFace;

  @NonNull
  public final GroupRecyclerview rcyList;

  @NonNull
  public final TextView tv1;

  @NonNull
  public final TextView tvDisableFace;

  @NonNull
  public final TextView tvEnableFace;

  @NonNull
  public final TextView tvRemind;

  @NonNull
  public final TextView tvSearch;

  @NonNull
  public final TextView vChange;

  private FacesetActivityBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnSubmit,
      @NonNull Group gpRemind, @NonNull ImageView imgCheck, @NonNull ImageView imgFace,
      @NonNull ImageView llFace, @NonNull GroupRecyclerview rcyList, @NonNull TextView tv1,
      @NonNull TextView tvDisableFace, @NonNull TextView tvEnableFace, @NonNull TextView tvRemind,
      @NonNull TextView tvSearch, @NonNull TextView vChange) {
    this.rootView = rootView;
    this.btnSubmit = btnSubmit;
    this.gpRemind = gpRemind;
    this.imgCheck = imgCheck;
    this.imgFace = imgFace;
    this.llFace = llFace;
    this.rcyList = rcyList;
    this.tv1 = tv1;
    this.tvDisableFace = tvDisableFace;
    this.tvEnableFace = tvEnableFace;
    this.tvRemind = tvRemind;
    this.tvSearch = tvSearch;
    this.vChange = vChange;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FacesetActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attach, so the root's own layout params are not built
    // from any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FacesetActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so layout params come from parent; parent must be non-null when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.faceset_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FacesetActivityBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup sets id first; a break leaves id at the first missing view.
    missingId: {
      id = R.id.btnSubmit;
      // Lookups follow field order, btnSubmit first and vChange last. When several views are
      // missing, the earliest in this order is the one reported.
      Button btnSubmit = ViewBindings.findChildViewById(rootView, id);
      if (btnSubmit == null) {
        break missingId;
      }

      id = R.id.gpRemind;
      // The generic result is cast to Group at this assignment. A view of another class under
      // gpRemind throws ClassCastException instead of breaking out.
      Group gpRemind = ViewBindings.findChildViewById(rootView, id);
      if (gpRemind == null) {
        break missingId;
      }

      id = R.id.imgCheck;
      ImageView imgCheck = ViewBindings.findChildViewById(rootView, id);
      if (imgCheck == null) {
        break missingId;
      }

      id = R.id.imgFace;
      ImageView imgFace = ViewBindings.findChildViewById(rootView, id);
      if (imgFace == null) {
        break missingId;
      }

      id = R.id.llFace;
      ImageView llFace = ViewBindings.findChildViewById(rootView, id);
      if (llFace == null) {
        break missingId;
      }

      id = R.id.rcyList;
      GroupRecyclerview rcyList = ViewBindings.findChildViewById(rootView, id);
      if (rcyList == null) {
        break missingId;
      }

      id = R.id.tv1;
      TextView tv1 = ViewBindings.findChildViewById(rootView, id);
      if (tv1 == null) {
        break missingId;
      }

      id = R.id.tvDisableFace;
      TextView tvDisableFace = ViewBindings.findChildViewById(rootView, id);
      if (tvDisableFace == null) {
        break missingId;
      }

      id = R.id.tvEnableFace;
      TextView tvEnableFace = ViewBindings.findChildViewById(rootView, id);
      if (tvEnableFace == null) {
        break missingId;
      }

      id = R.id.tvRemind;
      TextView tvRemind = ViewBindings.findChildViewById(rootView, id);
      if (tvRemind == null) {
        break missingId;
      }

      id = R.id.tvSearch;
      TextView tvSearch = ViewBindings.findChildViewById(rootView, id);
      if (tvSearch == null) {
        break missingId;
      }

      id = R.id.vChange;
      TextView vChange = ViewBindings.findChildViewById(rootView, id);
      if (vChange == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout root is not a ConstraintLayout.
      return new FacesetActivityBinding((ConstraintLayout) rootView, btnSubmit, gpRemind, imgCheck,
          imgFace, llFace, rcyList, tv1, tvDisableFace, tvEnableFace, tvRemind, tvSearch, vChange);
    }
    // Example: if the first ten views resolve but tvSearch is missing, id holds R.id.tvSearch,
    // vChange is never looked up, and the message names tvSearch.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
