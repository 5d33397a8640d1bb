/*
 * Binds the activity_member_room layout, which here exposes only a GroupRecyclerview and a
 * TopTitleBar. inflate builds the tree and passes its root to bind, which looks up both ids and
 * either returns the binding or throws naming the first missing id.
 */
package com.jalrivik.activity.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalrivik.activity.R;
import com.ixtaro.lib.uilib.GroupRecyclerview;
import com.ixtaro.lib.uilib.TopTitleBar;

public final class ActivityMemberRoomBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final GroupRecyclerview rcyMember;

  @NonNull
  public final TopTitleBar topBar;

  private ActivityMemberRoomBinding(@NonNull LinearLayout rootView,
      @NonNull GroupRecyclerview rcyMember, @NonNull TopTitleBar topBar) {
    this.rootView = rootView;
    this.rcyMember = rcyMember;
    this.topBar = topBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMemberRoomBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMemberRoomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only provides layout parameters here, because attaching is done by addView below.
    // That call needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.activity_member_room, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMemberRoomBinding bind(@NonNull View rootView) {
    // The first view that is not found breaks out with its id, which is then reported.
    int id;
    missingId: {
      id = R.id.rcyMember;
      // rcyMember is checked before topBar, so if both are absent the message names rcyMember.
      GroupRecyclerview rcyMember = ViewBindings.findChildViewById(rootView, id);
      if (rcyMember == null) {
        break missingId;
      }

      id = R.id.topBar;
      TopTitleBar topBar = ViewBindings.findChildViewById(rootView, id);
      if (topBar == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException.
      return new ActivityMemberRoomBinding((LinearLayout) rootView, rcyMember, topBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
