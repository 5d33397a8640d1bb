/*
 * Holds the views of the change_pwd layout under a LinearLayout root: three EditTexts (edtOldPwd,
 * edtNewPwd and edtNewPwd2), an ImageView imgShow, a TextView tvReset and a submit Button. Callers
 * inflate the layout through either inflate overload or bind an existing tree. bind looks up all
 * six views and refuses to build a holder if any one is absent.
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
 * 修改密码
 */
public final class ChangePwdBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Bound from the id btn_submit; the field name is that id written in camel case.
   */
  @NonNull
  public final Button btnSubmit;

  @NonNull
  public final EditText edtNewPwd;

  @NonNull
  public final EditText edtNewPwd2;

  @NonNull
  public final EditText edtOldPwd;

  @NonNull
  public final ImageView imgShow;

  @NonNull
  public final TextView tvReset;

  private ChangePwdBinding(@NonNull LinearLayout rootView, @NonNull Button btnSubmit,
      @NonNull EditText edtNewPwd, @NonNull EditText edtNewPwd2, @NonNull EditText edtOldPwd,
      @NonNull ImageView imgShow, @NonNull TextView tvReset) {
    this.rootView = rootView;
    this.btnSubmit = btnSubmit;
    this.edtNewPwd = edtNewPwd;
    this.edtNewPwd2 = edtNewPwd2;
    this.edtOldPwd = edtOldPwd;
    this.imgShow = imgShow;
    this.tvReset = tvReset;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChangePwdBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached, with no parent supplying layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChangePwdBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False is passed regardless of the flag so that adding to parent happens only in the branch
    // below.
    View root = inflater.inflate(R.layout.change_pwd, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChangePwdBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id kept for the error message.
    int id;
    missingId: {
      // btn_submit is also looked up by AuthkeyActivityBinding; the search is limited to this
      // root, so the same id in another layout does not collide.
      id = R.id.btn_submit;
      Button btnSubmit = ViewBindings.findChildViewById(rootView, id);
      if (btnSubmit == null) {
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

      id = R.id.edtOldPwd;
      EditText edtOldPwd = ViewBindings.findChildViewById(rootView, id);
      if (edtOldPwd == null) {
        break missingId;
      }

      id = R.id.imgShow;
      ImageView imgShow = ViewBindings.findChildViewById(rootView, id);
      if (imgShow == null) {
        break missingId;
      }

      id = R.id.tvReset;
      TextView tvReset = ViewBindings.findChildViewById(rootView, id);
      if (tvReset == null) {
        break missingId;
      }

      // All six lookups succeeded; the cast needs the layout's root to be a LinearLayout.
      return new ChangePwdBinding((LinearLayout) rootView, btnSubmit, edtNewPwd, edtNewPwd2,
          edtOldPwd, imgShow, tvReset);
    }
    // id holds the failing view's id at this point, e.g. R.id.imgShow if only that lookup returned
    // null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
