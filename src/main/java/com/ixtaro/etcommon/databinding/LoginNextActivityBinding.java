/*
 * Binds the login_next_activity layout, whose root must be a ConstraintLayout, to references for a
 * submit button, two ClearEditText fields, an image button and three text views. Callers get an
 * instance from inflate, which builds the tree and passes it to bind, or from bind directly. bind
 * checks each child by ID in a fixed order, and any absent view stops construction with an
 * exception naming that ID.
 */
package com.ixtaro.etcommon.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixtaro.etcommon.R;
import com.ixtaro.lib.uilib.ClearEditText;

public final class LoginNextActivityBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatButton btnSubmit;

  /**
   * edtNick and edtPwd are ClearEditText widgets from the shared UI library, not plain EditTexts,
   * so their type here follows that class.
   */
  @NonNull
  public final ClearEditText edtNick;

  @NonNull
  public final ClearEditText edtPwd;

  @NonNull
  public final AppCompatImageButton imgShow;

  /**
   * tv1 is typed as AppCompatTextView while tv2 and tvAlert are plain TextViews, matching the view
   * types declared for those IDs.
   */
  @NonNull
  public final AppCompatTextView tv1;

  @NonNull
  public final TextView tv2;

  @NonNull
  public final TextView tvAlert;

  /**
   * Only bind calls this, after every lookup has succeeded, so no field is ever null.
   */
  private LoginNextActivityBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatButton btnSubmit, @NonNull ClearEditText edtNick,
      @NonNull ClearEditText edtPwd, @NonNull AppCompatImageButton imgShow,
      @NonNull AppCompatTextView tv1, @NonNull TextView tv2, @NonNull TextView tvAlert) {
    this.rootView = rootView;
    this.btnSubmit = btnSubmit;
    this.edtNick = edtNick;
    this.edtPwd = edtPwd;
    this.imgShow = imgShow;
    this.tv1 = tv1;
    this.tv2 = tv2;
    this.tvAlert = tvAlert;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LoginNextActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LoginNextActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the view itself. addView attaches it only when attachToParent is
    // true, which then requires a non-null parent.
    View root = inflater.inflate(R.layout.login_next_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoginNextActivityBinding bind(@NonNull View rootView) {
    int id;
    // A null lookup breaks out of this labelled block. The throw below then reports the ID held in
    // id, which is the first missing view in the order btnSubmit, edtNick, edtPwd, imgShow, tv1,
    // tv2, tvAlert.
    missingId: {
      id = R.id.btnSubmit;
      AppCompatButton btnSubmit = ViewBindings.findChildViewById(rootView, id);
      if (btnSubmit == null) {
        break missingId;
      }

      id = R.id.edtNick;
      ClearEditText edtNick = ViewBindings.findChildViewById(rootView, id);
      if (edtNick == null) {
        break missingId;
      }

      id = R.id.edtPwd;
      ClearEditText edtPwd = ViewBindings.findChildViewById(rootView, id);
      if (edtPwd == null) {
        break missingId;
      }

      id = R.id.imgShow;
      AppCompatImageButton imgShow = ViewBindings.findChildViewById(rootView, id);
      if (imgShow == null) {
        break missingId;
      }

      id = R.id.tv1;
      AppCompatTextView tv1 = ViewBindings.findChildViewById(rootView, id);
      if (tv1 == null) {
        break missingId;
      }

      id = R.id.tv2;
      TextView tv2 = ViewBindings.findChildViewById(rootView, id);
      if (tv2 == null) {
        break missingId;
      }

      id = R.id.tvAlert;
      TextView tvAlert = ViewBindings.findChildViewById(rootView, id);
      if (tvAlert == null) {
        break missingId;
      }

      // This is reached only after all seven lookups succeed. A root that is not a
      // ConstraintLayout throws ClassCastException here.
      return new LoginNextActivityBinding((ConstraintLayout) rootView, btnSubmit, edtNick, edtPwd,
          imgShow, tv1, tv2, tvAlert);
    }
    // The resource name has the form package:type/entry, so the message names the exact layout ID
    // that was absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
