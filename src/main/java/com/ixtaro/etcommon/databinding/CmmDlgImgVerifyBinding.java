/*
 * Gives typed handles to the cmm_dlg_img_verify layout under a LinearLayoutCompat root: an
 * EditText edtVerifyCode, an ImageView imgVerifyCode, and the text views tvCancel and tvOk.
 * inflate builds the tree, and bind looks the four views up in that order. bind returns a holder
 * or throws for the first view it cannot find.
 */
package com.ixtaro.etcommon.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixtaro.etcommon.R;

/**
 * 图片验证码弹窗
 */
public final class CmmDlgImgVerifyBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final EditText edtVerifyCode;

  @NonNull
  public final ImageView imgVerifyCode;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvOk;

  /**
   * Only bind calls this, after checking that none of the four views is null.
   */
  private CmmDlgImgVerifyBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull EditText edtVerifyCode, @NonNull ImageView imgVerifyCode, @NonNull TextView tvCancel,
      @NonNull TextView tvOk) {
    this.rootView = rootView;
    this.edtVerifyCode = edtVerifyCode;
    this.imgVerifyCode = imgVerifyCode;
    this.tvCancel = tvCancel;
    this.tvOk = tvOk;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static CmmDlgImgVerifyBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attach; the caller places getRoot() itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CmmDlgImgVerifyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.cmm_dlg_img_verify, parent, false);
    // Adds to parent only when asked, and then parent must be non-null.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CmmDlgImgVerifyBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.edtVerifyCode;
      EditText edtVerifyCode = ViewBindings.findChildViewById(rootView, id);
      if (edtVerifyCode == null) {
        break missingId;
      }

      id = R.id.imgVerifyCode;
      ImageView imgVerifyCode = ViewBindings.findChildViewById(rootView, id);
      if (imgVerifyCode == null) {
        break missingId;
      }

      // tvCancel and tvOk share their ids with CmmCalendarBinding; each lookup stays within this
      // rootView, so the two layouts do not interfere.
      id = R.id.tvCancel;
      TextView tvCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tvOk;
      TextView tvOk = ViewBindings.findChildViewById(rootView, id);
      if (tvOk == null) {
        break missingId;
      }

      return new CmmDlgImgVerifyBinding((LinearLayoutCompat) rootView, edtVerifyCode, imgVerifyCode,
          tvCancel, tvOk);
    }
    // Only a break reaches here, with id set to the view that was not found, turned into its
    // resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
