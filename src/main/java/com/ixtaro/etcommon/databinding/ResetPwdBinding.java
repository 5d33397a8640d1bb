/*
 * Gives typed access to the reset_pwd layout's root and its button, three edit fields, image and
 * text view. inflate builds the tree from R.layout.reset_pwd and passes it to bind, which looks up
 * six children by id in a fixed order. bind returns a binding holding all of them, or throws
 * NullPointerException naming the first id not found, so it never returns null. The fields are
 * final and set once.
 */
package com.ixtaro.etcommon.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixtaro.etcommon.R;

/**
 * Binding for reset_pwd: SMS code and new password fields of the reset form.
 */
public final class ResetPwdBinding implements ViewBinding {
  /**
   * Returned by getRoot typed as LinearLayout, so callers need no cast.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnSubmit;

  @NonNull
  public final EditText edtCode;

  @NonNull
  public final EditText edtNewPwd;

  @NonNull
  public final EditText edtNewPwd2;

  @NonNull
  public final ImageView imgShow;

  @NonNull
  public final TextView tvSms;

  /**
   * Only bind calls this, and only after every one of the six lookups has returned a view.
   */
  private ResetPwdBinding(@NonNull LinearLayout rootView, @NonNull Button btnSubmit,
      @NonNull EditText edtCode, @NonNull EditText edtNewPwd, @NonNull EditText edtNewPwd2,
      @NonNull ImageView imgShow, @NonNull TextView tvSms) {
    this.rootView = rootView;
    this.btnSubmit = btnSubmit;
    this.edtCode = edtCode;
    this.edtNewPwd = edtNewPwd;
    this.edtNewPwd2 = edtNewPwd2;
    this.imgShow = imgShow;
    this.tvSms = tvSms;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ResetPwdBinding inflate(@NonNull LayoutInflater inflater) {
    // Nothing is attached here; the caller places getRoot() into a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ResetPwdBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so layout params come from parent; parent must be non-null when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.reset_pwd, parent, false);
    // The view is added before bind checks it, so a missing child throws after root has already
    // joined parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ResetPwdBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup sets id first; a break leaves id at the first missing view.
    missingId: {
      // The checks stop at the first gap: if edtNewPwd were absent, id would hold R.id.edtNewPwd,
      // and edtNewPwd2, imgShow and tvSms would go unchecked.
      id = R.id.btnSubmit;
      Button btnSubmit = ViewBindings.findChildViewById(rootView, id);
      if (btnSubmit == null) {
        break missingId;
      }

      id = R.id.edtCode;
      EditText edtCode = ViewBindings.findChildViewById(rootView, id);
      if (edtCode == null) {
        break missingId;
      }

      id = R.id.edtNewPwd;
      EditText edtNewPwd = ViewBindings.findChildViewById(rootView, id);
      if (edtNewPwd == null) {
        break missingId;
      }

      id = R.id.edtNewPwd2;
      EditText edtNewPwd2 = ViewBindings.findChildViewById(rootView, id);
      if (edtNewPwd2 == null) {
        break missingId;
      }

      id = R.id.imgShow;
      ImageView imgShow = ViewBindings.findChildViewById(rootView, id);
      if (imgShow == null) {
        break missingId;
      }

      id = R.id.tvSms;
      TextView tvSms = ViewBindings.findChildViewById(rootView, id);
      if (tvSms == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout root is not a LinearLayout.
      return new ResetPwdBinding((LinearLayout) rootView, btnSubmit, edtCode, edtNewPwd, edtNewPwd2,
          imgShow, tvSms);
    }
    // The message uses the resource name rather than the raw int, so it shows the id as written in
    // the layout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
