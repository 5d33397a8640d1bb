/*
 * Binds the face_result_activity layout, a LinearLayout with two buttons, two texts and a title
 * bar, to final typed fields. inflate builds the tree and forwards its root to bind. Several
 * layout ids use underscores, such as btn_check and tv_error, while the fields use camel case, so
 * the id names differ from the field names. bind checks all five ids in order and throws a
 * NullPointerException naming the first absent one.
 */
package com.jalrivik.activity.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalrivik.activity.R;
import com.ixtaro.lib.uilib.TopTitleBar;

public final class FaceResultActivityBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnCheck;

  @NonNull
  public final Button btnSubmit;

  @NonNull
  public final TextView textServicePhone;

  @NonNull
  public final TopTitleBar topBar;

  @NonNull
  public final TextView tvError;

  private FaceResultActivityBinding(@NonNull LinearLayout rootView, @NonNull Button btnCheck,
      @NonNull Button btnSubmit, @NonNull TextView textServicePhone, @NonNull TopTitleBar topBar,
      @NonNull TextView tvError) {
    this.rootView = rootView;
    this.btnCheck = btnCheck;
    this.btnSubmit = btnSubmit;
    this.textServicePhone = textServicePhone;
    this.topBar = topBar;
    this.tvError = tvError;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FaceResultActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FaceResultActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the inflated LinearLayout as the view bound. Attaching needs a non-null parent
    // for addView.
    View root = inflater.inflate(R.layout.face_result_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FaceResultActivityBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      // The lookups use the underscore ids, and the first failure wins. If btn_submit and tv_error
      // are both missing, the message names btn_submit.
      id = R.id.btn_check;
      Button btnCheck = ViewBindings.findChildViewById(rootView, id);
      if (btnCheck == null) {
        break missingId;
      }

      id = R.id.btn_submit;
      Button btnSubmit = ViewBindings.findChildViewById(rootView, id);
      if (btnSubmit == null) {
        break missingId;
      }

      id = R.id.textServicePhone;
      TextView textServicePhone = ViewBindings.findChildViewById(rootView, id);
      if (textServicePhone == null) {
        break missingId;
      }

      id = R.id.topBar;
      TopTitleBar topBar = ViewBindings.findChildViewById(rootView, id);
      if (topBar == null) {
        break missingId;
      }

      id = R.id.tv_error;
      TextView tvError = ViewBindings.findChildViewById(rootView, id);
      if (tvError == null) {
        break missingId;
      }

      // The cast throws a ClassCastException unless the layout root is a LinearLayout.
      return new FaceResultActivityBinding((LinearLayout) rootView, btnCheck, btnSubmit,
          textServicePhone, topBar, tvError);
    }
    // The id is resolved to its package:id/name form, which shows the underscore spelling such as
    // id/tv_error.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
