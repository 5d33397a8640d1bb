/*
 * Wraps the room_dialog layout, a LinearLayout root holding three TextViews named vBind, vLook and
 * vMove. Both inflate forms feed the inflated root to bind, which finds the three views in order
 * and throws on the first one that is absent.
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

public final class RoomDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView vBind;

  @NonNull
  public final TextView vLook;

  @NonNull
  public final TextView vMove;

  private RoomDialogBinding(@NonNull LinearLayout rootView, @NonNull TextView vBind,
      @NonNull TextView vLook, @NonNull TextView vMove) {
    this.rootView = rootView;
    this.vBind = vBind;
    this.vLook = vLook;
    this.vMove = vMove;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RoomDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflating with a null parent and no attachment, so the root has no layout
    // parameters derived from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RoomDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.room_dialog, parent, false);
    // Attachment happens only on request and needs a non-null parent. inflate itself never
    // attaches, so the root passed to bind is the new view.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RoomDialogBinding bind(@NonNull View rootView) {
    // Leaving the block early means the view with the current id was not found.
    int id;
    missingId: {
      id = R.id.vBind;
      TextView vBind = ViewBindings.findChildViewById(rootView, id);
      if (vBind == null) {
        break missingId;
      }

      id = R.id.vLook;
      TextView vLook = ViewBindings.findChildViewById(rootView, id);
      if (vLook == null) {
        break missingId;
      }

      id = R.id.vMove;
      TextView vMove = ViewBindings.findChildViewById(rootView, id);
      if (vMove == null) {
        break missingId;
      }

      // Constructed only after all three lookups returned non-null. The root must be a
      // LinearLayout, or the cast throws.
      return new RoomDialogBinding((LinearLayout) rootView, vBind, vLook, vMove);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
