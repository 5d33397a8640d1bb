/*
 * Binds the community_dialog layout: a LinearLayout root holding a nested LinearLayout and two
 * text views. inflate builds the tree and passes its root to bind, which must find all three
 * children before it returns an instance. A missing child ends the lookup with a
 * NullPointerException naming that ID.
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

public final class CommunityDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * A LinearLayout found under ll_auto, separate from the root, which is also a LinearLayout.
   */
  @NonNull
  public final LinearLayout llAuto;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvManual;

  private CommunityDialogBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout llAuto,
      @NonNull TextView tvCancel, @NonNull TextView tvManual) {
    this.rootView = rootView;
    this.llAuto = llAuto;
    this.tvCancel = tvCancel;
    this.tvManual = tvManual;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CommunityDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent and does not attach.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CommunityDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false so the inflated view itself comes back; when asked, it is added to the
    // parent on the next lines.
    View root = inflater.inflate(R.layout.community_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CommunityDialogBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so the first missing view can be reported.
    int id;
    // Checks run as ll_auto, tv_cancel, tv_manual, and the first null breaks out with id set to
    // that ID.
    missingId: {
      id = R.id.ll_auto;
      LinearLayout llAuto = ViewBindings.findChildViewById(rootView, id);
      if (llAuto == null) {
        break missingId;
      }

      id = R.id.tv_cancel;
      TextView tvCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tv_manual;
      TextView tvManual = ViewBindings.findChildViewById(rootView, id);
      if (tvManual == null) {
        break missingId;
      }

      // The cast requires the top element of the layout to be a LinearLayout.
      return new CommunityDialogBinding((LinearLayout) rootView, llAuto, tvCancel, tvManual);
    }
    // For example, if only tv_manual is absent, the message ends in a name of the form
    // package:id/tv_manual.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
