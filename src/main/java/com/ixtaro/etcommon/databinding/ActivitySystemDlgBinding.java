package com.ixtaro.etcommon.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixtaro.etcommon.R;

/**
 * Binding for activity_system_dlg: a message with cancel and ok buttons.
 */
public final class ActivitySystemDlgBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnCancel;

  @NonNull
  public final TextView btnOk;

  @NonNull
  public final TextView tvContent;

  /**
   * This constructor is private and only bind calls it, after all three views were found.
   */
  private ActivitySystemDlgBinding(@NonNull LinearLayout rootView, @NonNull TextView btnCancel,
      @NonNull TextView btnOk, @NonNull TextView tvContent) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnOk = btnOk;
    this.tvContent = tvContent;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * No parent is given, so the root stays detached and gets no container layout params.
   */
  @NonNull
  public static ActivitySystemDlgBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySystemDlgBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so layout params come from parent; parent must be non-null when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.activity_system_dlg, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Only children of rootView are searched. If rootView is not a ViewGroup, btnCancel is reported
   * as missing before the cast below.
   */
  @NonNull
  public static ActivitySystemDlgBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup sets id first; a break leaves id at the first missing view.
    missingId: {
      id = R.id.btnCancel;
      // Both buttons are typed as TextView. Because Button extends TextView, a Button in the
      // layout binds here without error.
      TextView btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btnOk;
      TextView btnOk = ViewBindings.findChildViewById(rootView, id);
      if (btnOk == null) {
        break missingId;
      }

      id = R.id.tvContent;
      TextView tvContent = ViewBindings.findChildViewById(rootView, id);
      if (tvContent == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout root is not a LinearLayout.
      return new ActivitySystemDlgBinding((LinearLayout) rootView, btnCancel, btnOk, tvContent);
    }
    // getResourceName gives package:id/name, for example ending in id/btnOk.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
