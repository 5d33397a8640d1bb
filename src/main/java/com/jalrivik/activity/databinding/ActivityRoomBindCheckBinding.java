/*
 * Binds the activity_room_bind_check layout to a LinearLayout root, a TopTitleBar and two text
 * views, tvFace and tvSms. inflate builds the tree and forwards it to bind, which requires all
 * three ids to be present before constructing the binding.
 */
package com.jalrivik.activity.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalrivik.activity.R;
import com.ixtaro.lib.uilib.TopTitleBar;

public final class ActivityRoomBindCheckBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TopTitleBar topBar;

  @NonNull
  public final TextView tvFace;

  @NonNull
  public final TextView tvSms;

  /**
   * Private, so a binding exists only after bind has found all three views.
   */
  private ActivityRoomBindCheckBinding(@NonNull LinearLayout rootView,
      @NonNull TopTitleBar topBar, @NonNull TextView tvFace, @NonNull TextView tvSms) {
    this.rootView = rootView;
    this.topBar = topBar;
    this.tvFace = tvFace;
    this.tvSms = tvSms;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRoomBindCheckBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRoomBindCheckBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done below rather than by the inflater, so a parent given with attachToParent
    // false only affects layout parameters. attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_room_bind_check, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRoomBindCheckBinding bind(@NonNull View rootView) {
    // The first view that is not found breaks out with its id, which is then reported.
    int id;
    missingId: {
      // Lookups run topBar, tvFace, tvSms. If tvFace is missing, tvSms is never searched and
      // tvFace is reported.
      id = R.id.topBar;
      TopTitleBar topBar = ViewBindings.findChildViewById(rootView, id);
      if (topBar == null) {
        break missingId;
      }

      id = R.id.tvFace;
      TextView tvFace = ViewBindings.findChildViewById(rootView, id);
      if (tvFace == null) {
        break missingId;
      }

      id = R.id.tvSms;
      TextView tvSms = ViewBindings.findChildViewById(rootView, id);
      if (tvSms == null) {
        break missingId;
      }

      // Requires the root to be a LinearLayout; otherwise this cast throws ClassCastException.
      return new ActivityRoomBindCheckBinding((LinearLayout) rootView, topBar, tvFace, tvSms);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
