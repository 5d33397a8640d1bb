/*
 * Gives typed access to the views of the login_adapter layout so callers avoid repeated id
 * lookups. Either inflate variant inflates the layout and then hands the root to bind. bind looks
 * up each required child by id in a fixed order and builds the binding through the private
 * constructor. If any child is absent, bind stops at the first one and throws a
 * NullPointerException naming that view's resource. The root itself must be a LinearLayout, since
 * bind casts it.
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
import androidx.constraintlayout.widget.Group;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalrivik.activity.R;
import com.ixtaro.lib.uilib.ClearEditText;

/**
 * Holds only references; every field is final and set once in the constructor, so a binding keeps
 * pointing at the view tree it was built from.
 */
public final class LoginAdapterBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, which the ViewBinding interface requires.
   */
  @NonNull
  private final LinearLayout rootView;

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

  @NonNull
  public final ClearEditText edtAccount;

  @NonNull
  public final ClearEditText edtPwd;

  @NonNull
  public final Guideline g2;

  @NonNull
  public final Group gpSmsTag;

  @NonNull
  public final ImageView img1;

  @NonNull
  public final ImageView img2;

  @NonNull
  public final ImageView img3;

  @NonNull
  public final ImageView imgShow;

  @NonNull
  public final LinearLayout llBtn;

  @NonNull
  public final RadioGroup rgpLogin;

  @NonNull
  public final TextView tv1;

  @NonNull
  public final TextView tv2;

  @NonNull
  public final AppCompatRadioButton tvPwdLogin;

  @NonNull
  public final TextView tvSelect;

  @NonNull
  public final AppCompatRadioButton tvSmsLogin;

  @NonNull
  public final View vBottom;

  @NonNull
  public final View vTop;

  /**
   * Private so instances come only from bind, which has already checked that every argument was
   * found and is non-null.
   */
  private LoginAdapterBinding(@NonNull LinearLayout rootView, @NonNull AppCompatButton btnDoc,
      @NonNull AppCompatButton btnGetCode, @NonNull AppCompatButton btnLogin,
      @NonNull AppCompatButton btnSmsHelp, @NonNull CheckBox ckbAgree,
      @NonNull ConstraintLayout clInput, @NonNull ClearEditText edtAccount,
      @NonNull ClearEditText edtPwd, @NonNull Guideline g2, @NonNull Group gpSmsTag,
      @NonNull ImageView img1, @NonNull ImageView img2, @NonNull ImageView img3,
      @NonNull ImageView imgShow, @NonNull LinearLayout llBtn, @NonNull RadioGroup rgpLogin,
      @NonNull TextView tv1, @NonNull TextView tv2, @NonNull AppCompatRadioButton tvPwdLogin,
      @NonNull TextView tvSelect, @NonNull AppCompatRadioButton tvSmsLogin, @NonNull View vBottom,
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
    this.gpSmsTag = gpSmsTag;
    this.img1 = img1;
    this.img2 = img2;
    this.img3 = img3;
    this.imgShow = imgShow;
    this.llBtn = llBtn;
    this.rgpLogin = rgpLogin;
    this.tv1 = tv1;
    this.tv2 = tv2;
    this.tvPwdLogin = tvPwdLogin;
    this.tvSelect = tvSelect;
    this.tvSmsLogin = tvSmsLogin;
    this.vBottom = vBottom;
    this.vTop = vTop;
  }

  /**
   * Returns the same LinearLayout that was passed to bind, narrowing the interface's View return
   * type.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LoginAdapterBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so nothing is attached and the root's layout parameters are not
    // resolved against any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LoginAdapterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false and adds the view afterwards, because with true
    // LayoutInflater returns the parent rather than the layout root, and bind needs the root.
    View root = inflater.inflate(R.layout.login_adapter, parent, false);
    // When attachToParent is true, parent must be non-null, otherwise addView is called on null.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Also works on a tree inflated elsewhere, as long as every id below exists among the
   * descendants of rootView.
   */
  @NonNull
  public static LoginAdapterBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the exception below can name the missing view.
    int id;
    // Each failed lookup breaks out of this labelled block and skips the return, so control
    // reaches the throw with id still holding the id that was not found. For example, if edtPwd is
    // absent the checks stop there and the message names edtPwd's resource, even when later views
    // are missing too.
    missingId: {
      id = R.id.btnDoc;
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

      id = R.id.gpSmsTag;
      Group gpSmsTag = ViewBindings.findChildViewById(rootView, id);
      if (gpSmsTag == null) {
        break missingId;
      }

      // The layout id is img_1 while the field is img1; renaming either side means changing this
      // lookup.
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

      id = R.id.llBtn;
      LinearLayout llBtn = ViewBindings.findChildViewById(rootView, id);
      if (llBtn == null) {
        break missingId;
      }

      id = R.id.rgpLogin;
      RadioGroup rgpLogin = ViewBindings.findChildViewById(rootView, id);
      if (rgpLogin == null) {
        break missingId;
      }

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

      id = R.id.tvSelect;
      TextView tvSelect = ViewBindings.findChildViewById(rootView, id);
      if (tvSelect == null) {
        break missingId;
      }

      id = R.id.tvSmsLogin;
      AppCompatRadioButton tvSmsLogin = ViewBindings.findChildViewById(rootView, id);
      if (tvSmsLogin == null) {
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

      // The cast throws ClassCastException if the root is not a LinearLayout, even when every
      // child was found.
      return new LoginAdapterBinding((LinearLayout) rootView, btnDoc, btnGetCode, btnLogin,
          btnSmsHelp, ckbAgree, clInput, edtAccount, edtPwd, g2, gpSmsTag, img1, img2, img3, imgShow,
          llBtn, rgpLogin, tv1, tv2, tvPwdLogin, tvSelect, tvSmsLogin, vBottom, vTop);
    }
    // getResourceName gives the full package:type/entry name, so the message identifies the
    // missing id exactly.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
