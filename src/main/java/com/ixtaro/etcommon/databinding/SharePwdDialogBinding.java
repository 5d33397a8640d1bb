package com.ixtaro.etcommon.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixtaro.etcommon.R;

/**
 * Binding for share_pwd_dialog: the list of card readers to pick from.
 */
public final class SharePwdDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView rcySelected;

  private SharePwdDialogBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView rcySelected) {
    this.rootView = rootView;
    this.rcySelected = rcySelected;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * No parent: default layout params, root not attached.
   */
  @NonNull
  public static SharePwdDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates share_pwd_dialog, binds it, and appends the root to parent when asked.
   */
  @NonNull
  public static SharePwdDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so layout params come from parent; parent must be non-null when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.share_pwd_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The only required child is rcySelected. The root must be a LinearLayout.
   */
  @NonNull
  public static SharePwdDialogBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup sets id first; a break leaves id at the first missing view.
    missingId: {
      id = R.id.rcySelected;
      RecyclerView rcySelected = ViewBindings.findChildViewById(rootView, id);
      if (rcySelected == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout root is not a LinearLayout.
      return new SharePwdDialogBinding((LinearLayout) rootView, rcySelected);
    }
    // Reached only when rcySelected is absent; id still holds its resource id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
