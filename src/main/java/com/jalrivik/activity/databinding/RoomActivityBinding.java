/*
 * Wraps the room_activity layout, whose root is a LinearLayout, exposing a GroupRecyclerview, a
 * TopTitleBar and a TextView. All creation paths end in bind, which resolves rcyRoom, topBar and
 * tvAll in order and either returns the binding or throws, naming the first id not found.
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
import com.ixtaro.lib.uilib.GroupRecyclerview;
import com.ixtaro.lib.uilib.TopTitleBar;

public final class RoomActivityBinding implements ViewBinding {
  /**
   * Typed as LinearLayout, so getRoot returns that type and bind casts the supplied root to it.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final GroupRecyclerview rcyRoom;

  @NonNull
  public final TopTitleBar topBar;

  @NonNull
  public final TextView tvAll;

  private RoomActivityBinding(@NonNull LinearLayout rootView,
      @NonNull GroupRecyclerview rcyRoom, @NonNull TopTitleBar topBar, @NonNull TextView tvAll) {
    this.rootView = rootView;
    this.rcyRoom = rcyRoom;
    this.topBar = topBar;
    this.tvAll = tvAll;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RoomActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RoomActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false, so inflate returns the layout's own root. The optional addView
    // below performs the attachment and requires a non-null parent.
    View root = inflater.inflate(R.layout.room_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RoomActivityBinding bind(@NonNull View rootView) {
    // Leaving the block early means the view with the current id was not found.
    int id;
    missingId: {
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

      id = R.id.tvAll;
      TextView tvAll = ViewBindings.findChildViewById(rootView, id);
      if (tvAll == null) {
        break missingId;
      }

      // The cast throws ClassCastException unless the view passed to bind is a LinearLayout.
      return new RoomActivityBinding((LinearLayout) rootView, rcyRoom, topBar, tvAll);
    }
    // The failed id is turned into its full resource name so the message identifies the view, for
    // example one ending in id/tvAll.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
