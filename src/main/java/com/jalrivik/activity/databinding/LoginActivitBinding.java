/*
 * Binds the login layout, rooted in a NestedScrollView, to twenty-three typed final view fields.
 * These cover four buttons, two ClearEditText inputs, a radio group and two radio buttons, a
 * checkbox, and several image, text and spacer views. Either inflate overload passes the root to
 * bind. bind resolves each ID in a fixed order and calls the private constructor only once all of
 * them are found. Nothing is reassigned after construction.
 */
package com.jalrivik.activity.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalrivik.activity.R;
import com.ixtaro.lib.uilib.ClearEditText;

public final class LoginActivitBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, whose return type is narrowed to NestedScrollView so
   * callers need no cast.
   */
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final AppCompatButton btnDoc;

  @NonNull
  public final AppCompatButton btnGetCode;

  @NonNull
  public final AppCompatButton btnLogin;

  @NonNull
  public final AppCompatButton btnSmsHelp;

  @NonNull
  public final CheckBox ckbAgree;

  @NonNull
  public final ConstraintLayout clInput;

  /**
   * Typed as the library's ClearEditText rather than a platform EditText; the layout must declare
   * that class under this ID or the lookup in bind fails with a ClassCastException.
   */
  @NonNull
  public final ClearEditText edtAccount;

  @NonNull
  public final ClearEditText edtPwd;

  @NonNull
  public final Guideline g2;

  @NonNull
  public final ImageView img1;

  @NonNull
  public final ImageView img2;

  @NonNull
  public final ImageView img3;

  @NonNull
  public final ImageView imgShow;

  @NonNull
  public final LinearLayout llBody;

  @NonNull
  public final ConstraintLayout llBtn;

  @NonNull
  public final RadioGroup rgpLogin;

  @NonNull
  public final TextView tv1;

  @NonNull
  public final TextView tv2;

  /**
   * Both login-mode fields are AppCompatRadioButton despite their prefix, so they expose checked
   * state rather than only text.
   */
  @NonNull
  public final AppCompatRadioButton tvPwdLogin;

  @NonNull
  public final AppCompatRadioButton tvSmsLogin;

  @NonNull
  public final TextView tvVersion;

  @NonNull
  public final View vBottom;

  @NonNull
  public final View vTop;

  private LoginActivitBinding(@NonNull NestedScrollView rootView, @NonNull AppCompatButton btnDoc,
      @NonNull AppCompatButton btnGetCode, @NonNull AppCompatButton btnLogin,
      @NonNull AppCompatButton btnSmsHelp, @NonNull CheckBox ckbAgree,
      @NonNull ConstraintLayout clInput, @NonNull ClearEditText edtAccount,
      @NonNull ClearEditText edtPwd, @NonNull Guideline g2, @NonNull ImageView img1,
      @NonNull ImageView img2, @NonNull ImageView img3, @NonNull ImageView imgShow,
      @NonNull LinearLayout llBody, @NonNull ConstraintLayout llBtn, @NonNull RadioGroup rgpLogin,
      @NonNull TextView tv1, @NonNull TextView tv2, @NonNull AppCompatRadioButton tvPwdLogin,
      @NonNull AppCompatRadioButton tvSmsLogin, @NonNull TextView tvVersion, @NonNull View vBottom,
      @NonNull View vTop) {
    this.rootView = rootView;
    this.btnDoc = btnDoc;
    this.btnGetCode = btnGetCode;
    this.btnLogin = btnLogin;
    this.btnSmsHelp = btnSmsHelp;
    this.ckbAgree = ckbAgree;
    this.clInput = clInput;
    this.edtAccount = edtAccount;
    this.edtPwd = edtPwd;
    this.g2 = g2;
    this.img1 = img1;
    this.img2 = img2;
    this.img3 = img3;
    this.imgShow = imgShow;
    this.llBody = llBody;
    this.llBtn = llBtn;
    this.rgpLogin = rgpLogin;
    this.tv1 = tv1;
    this.tv2 = tv2;
    this.tvPwdLogin = tvPwdLogin;
    this.tvSmsLogin = tvSmsLogin;
    this.tvVersion = tvVersion;
    this.vBottom = vBottom;
    this.vTop = vTop;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static LoginActivitBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means LayoutInflater has nothing to resolve the root's layout_ attributes
    // against, so the root comes back without LayoutParams from the XML.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LoginActivitBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is passed even when attaching so that inflation only borrows the parent's
    // LayoutParams; the addView below does the attaching, and it needs a non-null parent.
    View root = inflater.inflate(R.layout.login_activit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoginActivitBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // A missing view breaks out of this labeled block to the throw below and skips the
    // constructor; success returns from inside the block, so the code after it runs only on
    // failure.
    missingId: {
      // id is set before each lookup so that after a break it names the view that failed. Lookups
      // run in this order and the first absent one decides the message: if btnDoc is found but
      // btnGetCode is not, the exception names btnGetCode even when later IDs are also missing.
      id = R.id.btnDoc;
      // findChildViewById searches the subtrees of the root's children, not the root itself; its
      // result is cast to the declared type at this assignment, so a view of another class under
      // this ID throws ClassCastException here rather than the NullPointerException below.
      AppCompatButton btnDoc = ViewBindings.findChildViewById(rootView, id);
      if (btnDoc == null) {
        break missingId;
      }

      id = R.id.btnGetCode;
      AppCompatButton btnGetCode = ViewBindings.findChildViewById(rootView, id);
      if (btnGetCode == null) {
        break missingId;
      }

      id = R.id.btnLogin;
      AppCompatButton btnLogin = ViewBindings.findChildViewById(rootView, id);
      if (btnLogin == null) {
        break missingId;
      }

      id = R.id.btnSmsHelp;
      AppCompatButton btnSmsHelp = ViewBindings.findChildViewById(rootView, id);
      if (btnSmsHelp == null) {
        break missingId;
      }

      id = R.id.ckbAgree;
      CheckBox ckbAgree = ViewBindings.findChildViewById(rootView, id);
      if (ckbAgree == null) {
        break missingId;
      }

      id = R.id.clInput;
      ConstraintLayout clInput = ViewBindings.findChildViewById(rootView, id);
      if (clInput == null) {
        break missingId;
      }

      id = R.id.edtAccount;
      ClearEditText edtAccount = ViewBindings.findChildViewById(rootView, id);
      if (edtAccount == null) {
        break missingId;
      }

      id = R.id.edtPwd;
      ClearEditText edtPwd = ViewBindings.findChildViewById(rootView, id);
      if (edtPwd == null) {
        break missingId;
      }

      id = R.id.g2;
      Guideline g2 = ViewBindings.findChildViewById(rootView, id);
      if (g2 == null) {
        break missingId;
      }

      // The field img1 is read from R.id.img_1; renaming that ID in the layout without changing
      // this line stops the class from compiling.
      id = R.id.img_1;
      ImageView img1 = ViewBindings.findChildViewById(rootView, id);
      if (img1 == null) {
        break missingId;
      }

      id = R.id.img_2;
      ImageView img2 = ViewBindings.findChildViewById(rootView, id);
      if (img2 == null) {
        break missingId;
      }

      id = R.id.img_3;
      ImageView img3 = ViewBindings.findChildViewById(rootView, id);
      if (img3 == null) {
        break missingId;
      }

      id = R.id.imgShow;
      ImageView imgShow = ViewBindings.findChildViewById(rootView, id);
      if (imgShow == null) {
        break missingId;
      }

      id = R.id.llBody;
      LinearLayout llBody = ViewBindings.findChildViewById(rootView, id);
      if (llBody == null) {
        break missingId;
      }

      id = R.id.llBtn;
      ConstraintLayout llBtn = ViewBindings.findChildViewById(rootView, id);
      if (llBtn == null) {
        break missingId;
      }

      id = R.id.rgpLogin;
      RadioGroup rgpLogin = ViewBindings.findChildViewById(rootView, id);
      if (rgpLogin == null) {
        break missingId;
      }

      // tv1 here comes from R.id.tv_1, while MemberActivityBinding reads its tv1 from R.id.tv1, so
      // the two layouts do not share these IDs.
      id = R.id.tv_1;
      TextView tv1 = ViewBindings.findChildViewById(rootView, id);
      if (tv1 == null) {
        break missingId;
      }

      id = R.id.tv_2;
      TextView tv2 = ViewBindings.findChildViewById(rootView, id);
      if (tv2 == null) {
        break missingId;
      }

      id = R.id.tvPwdLogin;
      AppCompatRadioButton tvPwdLogin = ViewBindings.findChildViewById(rootView, id);
      if (tvPwdLogin == null) {
        break missingId;
      }

      id = R.id.tvSmsLogin;
      AppCompatRadioButton tvSmsLogin = ViewBindings.findChildViewById(rootView, id);
      if (tvSmsLogin == null) {
        break missingId;
      }

      id = R.id.tvVersion;
      TextView tvVersion = ViewBindings.findChildViewById(rootView, id);
      if (tvVersion == null) {
        break missingId;
      }

      id = R.id.vBottom;
      View vBottom = ViewBindings.findChildViewById(rootView, id);
      if (vBottom == null) {
        break missingId;
      }

      id = R.id.vTop;
      View vTop = ViewBindings.findChildViewById(rootView, id);
      if (vTop == null) {
        break missingId;
      }

      // The root is cast to NestedScrollView only after all children are found; a layout with
      // another root type throws ClassCastException here.
      return new LoginActivitBinding((NestedScrollView) rootView, btnDoc, btnGetCode, btnLogin,
          btnSmsHelp, ckbAgree, clInput, edtAccount, edtPwd, g2, img1, img2, img3, imgShow, llBody,
          llBtn, rgpLogin, tv1, tv2, tvPwdLogin, tvSmsLogin, tvVersion, vBottom, vTop);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Missing views are reported as NullPointerException, so any caller that wants to recover from
    // an incomplete layout must catch that type.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
