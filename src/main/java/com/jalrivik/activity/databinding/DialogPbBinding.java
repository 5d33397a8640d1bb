/*
 * Wraps the dialog_pb layout, whose LinearLayout root has no child views bound by id, so the
 * binding exposes only that root.
 */
package com.jalrivik.activity.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.jalrivik.activity.R;

public final class DialogPbBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private DialogPbBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPbBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPbBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only supplies layout parameters; attaching happens below.
    View root = inflater.inflate(R.layout.dialog_pb, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPbBinding bind(@NonNull View rootView) {
    // With no children to look up, this null check is bind's only test, and the cast below
    // requires the root to be a LinearLayout.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new DialogPbBinding((LinearLayout) rootView);
  }
}
