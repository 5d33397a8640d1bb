/*
 * Wraps the community_textview layout, whose root is itself a single TextView, so bind needs no
 * child lookups and only checks and casts the root.
 */
package com.jalrivik.activity.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.jalrivik.activity.R;

public final class CommunityTextviewBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  private CommunityTextviewBinding(@NonNull TextView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static CommunityTextviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CommunityTextviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.community_textview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CommunityTextviewBinding bind(@NonNull View rootView) {
    // The explicit check raises a NullPointerException with the message rootView. A non-null root
    // that is not a TextView fails the cast with a ClassCastException.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new CommunityTextviewBinding((TextView) rootView);
  }
}
