/*
 * Binds the member list layout to final fields: a LinearLayout root, a title bar, a grouped
 * recycler view and three text views. Both inflate overloads feed bind. bind looks up the five
 * child IDs in turn and builds the binding only when all are present. Otherwise it throws an
 * exception naming the first ID it could not find.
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

public final class MemberActivityBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed as the UI library's GroupRecyclerview, so list setup can use that class directly without
   * a cast.
   */
  @NonNull
  public final GroupRecyclerview rcyMember;

  @NonNull
  public final TopTitleBar topBar;

  @NonNull
  public final TextView tv1;

  @NonNull
  public final TextView tv2;

  /**
   * Declared a TextView, so the add-member control offers only the TextView API, such as text and
   * click listeners.
   */
  @NonNull
  public final TextView vAddMember;

  /**
   * Private; reached only from bind after every lookup succeeded, so no field can be null.
   */
  private MemberActivityBinding(@NonNull LinearLayout rootView,
      @NonNull GroupRecyclerview rcyMember, @NonNull TopTitleBar topBar, @NonNull TextView tv1,
      @NonNull TextView tv2, @NonNull TextView vAddMember) {
    this.rootView = rootView;
    this.rcyMember = rcyMember;
    this.topBar = topBar;
    this.tv1 = tv1;
    this.tv2 = tv2;
    this.vAddMember = vAddMember;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MemberActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MemberActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false defers attaching to the addView below, which requires parent to be non-null when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.member_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MemberActivityBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // The lookups run in this order, so if both rcyMember and topBar are absent the exception
      // names rcyMember.
      id = R.id.rcyMember;
      GroupRecyclerview rcyMember = ViewBindings.findChildViewById(rootView, id);
      if (rcyMember == null) {
        break missingId;
      }

      id = R.id.topBar;
      TopTitleBar topBar = ViewBindings.findChildViewById(rootView, id);
      if (topBar == null) {
        break missingId;
      }

      // This layout's ID is tv1, unlike the login layout's tv_1, so the constants are distinct
      // even though the field names match.
      id = R.id.tv1;
      TextView tv1 = ViewBindings.findChildViewById(rootView, id);
      if (tv1 == null) {
        break missingId;
      }

      id = R.id.tv2;
      TextView tv2 = ViewBindings.findChildViewById(rootView, id);
      if (tv2 == null) {
        break missingId;
      }

      id = R.id.vAddMember;
      TextView vAddMember = ViewBindings.findChildViewById(rootView, id);
      if (vAddMember == null) {
        break missingId;
      }

      // Cast happens last; a root that is not a LinearLayout throws ClassCastException instead of
      // producing a binding.
      return new MemberActivityBinding((LinearLayout) rootView, rcyMember, topBar, tv1, tv2,
          vAddMember);
    }
    // id still holds the constant from the failed lookup, and getResourceName resolves it to a
    // readable name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
