/*
 * Gives typed access to the activity_room_share layout: btnSubmit (declared as a TextView), an
 * ImageView, a TopTitleBar and four text views, among them tvNewPhone and tvOriginalPhone. inflate
 * builds the tree, and bind resolves seven ids in field order, failing on the first absent one
 * with its resource name. The binding holds references only; reading or writing view contents is
 * left to the caller.
 */
package com.jalrivik.activity.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalrivik.activity.R;
import com.ixtaro.lib.uilib.TopTitleBar;

public final class ActivityRoomShareBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Declared as TextView, so the view with this id must be a TextView or a subclass. The generic
   * lookup result is cast to that type on assignment in bind.
   */
  @NonNull
  public final TextView btnSubmit;

  @NonNull
  public final ImageView img;

  @NonNull
  public final TopTitleBar topBar;

  @NonNull
  public final TextView tv1;

  @NonNull
  public final TextView tv2;

  @NonNull
  public final TextView tvNewPhone;

  @NonNull
  public final TextView tvOriginalPhone;

  private ActivityRoomShareBinding(@NonNull ConstraintLayout rootView, @NonNull TextView btnSubmit,
      @NonNull ImageView img, @NonNull TopTitleBar topBar, @NonNull TextView tv1,
      @NonNull TextView tv2, @NonNull TextView tvNewPhone, @NonNull TextView tvOriginalPhone) {
    this.rootView = rootView;
    this.btnSubmit = btnSubmit;
    this.img = img;
    this.topBar = topBar;
    this.tv1 = tv1;
    this.tv2 = tv2;
    this.tvNewPhone = tvNewPhone;
    this.tvOriginalPhone = tvOriginalPhone;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRoomShareBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attach.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRoomShareBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root gets its layout parameters. Adding is done by addView
    // below, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_room_share, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRoomShareBinding bind(@NonNull View rootView) {
    // The first view that is not found breaks out with its id, which is then reported.
    int id;
    missingId: {
      // Lookups run btnSubmit, img, topBar, tv1, tv2, tvNewPhone, tvOriginalPhone. For example,
      // with tv2 and tvNewPhone both missing, only tv2 is reported.
      id = R.id.btnSubmit;
      TextView btnSubmit = ViewBindings.findChildViewById(rootView, id);
      if (btnSubmit == null) {
        break missingId;
      }

      id = R.id.img;
      ImageView img = ViewBindings.findChildViewById(rootView, id);
      if (img == null) {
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

      id = R.id.tvNewPhone;
      TextView tvNewPhone = ViewBindings.findChildViewById(rootView, id);
      if (tvNewPhone == null) {
        break missingId;
      }

      id = R.id.tvOriginalPhone;
      TextView tvOriginalPhone = ViewBindings.findChildViewById(rootView, id);
      if (tvOriginalPhone == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or this cast throws ClassCastException.
      return new ActivityRoomShareBinding((ConstraintLayout) rootView, btnSubmit, img, topBar, tv1,
          tv2, tvNewPhone, tvOriginalPhone);
    }
    // Resolves the failing id to its resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
