/*
 * Wraps the room_bind_activity layout, giving typed access to an AppCompatButton, a
 * GroupRecyclerview and a TopTitleBar under a ConstraintLayout root. inflate creates the view tree
 * and hands its root to bind, which looks up btnSubmit, rcyRoom and topBar in that order and
 * constructs the binding only when all three are present.
 */
package com.jalrivik.activity.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalrivik.activity.R;
import com.ixtaro.lib.uilib.GroupRecyclerview;
import com.ixtaro.lib.uilib.TopTitleBar;

public final class RoomBindActivityBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatButton btnSubmit;

  @NonNull
  public final GroupRecyclerview rcyRoom;

  @NonNull
  public final TopTitleBar topBar;

  private RoomBindActivityBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatButton btnSubmit, @NonNull GroupRecyclerview rcyRoom,
      @NonNull TopTitleBar topBar) {
    this.rootView = rootView;
    this.btnSubmit = btnSubmit;
    this.rcyRoom = rcyRoom;
    this.topBar = topBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RoomBindActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // Null parent and no attachment, so the caller must add getRoot() to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RoomBindActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout parameters. Attachment is done below, so bind receives
    // the inflated root rather than parent.
    View root = inflater.inflate(R.layout.room_bind_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RoomBindActivityBinding bind(@NonNull View rootView) {
    // Leaving the block early means the view with the current id was not found.
    int id;
    missingId: {
      id = R.id.btnSubmit;
      AppCompatButton btnSubmit = ViewBindings.findChildViewById(rootView, id);
      if (btnSubmit == null) {
        break missingId;
      }

      id = R.id.rcyRoom;
      GroupRecyclerview rcyRoom = ViewBindings.findChildViewById(rootView, id);
      if (rcyRoom == null) {
        break missingId;
      }

      id = R.id.topBar;
      TopTitleBar topBar = ViewBindings.findChildViewById(rootView, id);
      if (topBar == null) {
        break missingId;
      }

      // The cast requires the inflated root to be a ConstraintLayout. A missing view never reaches
      // here, because each null check breaks out first.
      return new RoomBindActivityBinding((ConstraintLayout) rootView, btnSubmit, rcyRoom, topBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The exception is a NullPointerException carrying the resource name, so a missing rcyRoom
    // reports an id ending in id/rcyRoom.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
