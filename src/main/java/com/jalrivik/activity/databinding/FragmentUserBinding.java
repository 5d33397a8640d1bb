/*
 * Binds the fragment_user layout, whose root is a LinearLayout, to typed view fields. inflate
 * builds the layout and passes it to bind; bind looks up each required child by id and calls the
 * private constructor only when all are found. The root is stored twice, as rootView for getRoot
 * and as container, since both come from the same rootView argument.
 */
package com.jalrivik.activity.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalrivik.activity.R;

public final class FragmentUserBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnExit;

  /**
   * Same object as getRoot(): bind fills it by casting the root, not by an id lookup.
   */
  @NonNull
  public final LinearLayout container;

  @NonNull
  public final ImageView imgAuthed;

  @NonNull
  public final ImageView imgUser;

  @NonNull
  public final TextView textMsgNumber;

  @NonNull
  public final TextView tvPolicy;

  @NonNull
  public final TextView tvServerPolicy;

  @NonNull
  public final TextView tvSet;

  @NonNull
  public final TextView tvUserEt;

  @NonNull
  public final TextView tvUserName;

  @NonNull
  public final TextView vAbout;

  @NonNull
  public final LinearLayout vMsg;

  @NonNull
  public final ConstraintLayout vMy;

  /**
   * Arguments must follow the order bind passes them; most of them are TextView, so a swap would
   * compile and silently put views in the wrong fields.
   */
  private FragmentUserBinding(@NonNull LinearLayout rootView, @NonNull TextView btnExit,
      @NonNull LinearLayout container, @NonNull ImageView imgAuthed, @NonNull ImageView imgUser,
      @NonNull TextView textMsgNumber, @NonNull TextView tvPolicy, @NonNull TextView tvServerPolicy,
      @NonNull TextView tvSet, @NonNull TextView tvUserEt, @NonNull TextView tvUserName,
      @NonNull TextView vAbout, @NonNull LinearLayout vMsg, @NonNull ConstraintLayout vMy) {
    this.rootView = rootView;
    this.btnExit = btnExit;
    this.container = container;
    this.imgAuthed = imgAuthed;
    this.imgUser = imgUser;
    this.textMsgNumber = textMsgNumber;
    this.tvPolicy = tvPolicy;
    this.tvServerPolicy = tvServerPolicy;
    this.tvSet = tvSet;
    this.tvUserEt = tvUserEt;
    this.tvUserName = tvUserName;
    this.vAbout = vAbout;
    this.vMsg = vMsg;
    this.vMy = vMy;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentUserBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attaching: the root gets no layout params from a parent until the caller
    // adds it somewhere.
    return inflate(inflater, null, false);
  }

  /**
   * parent only supplies the root's layout params; the attaching is done by addView below and
   * needs a non-null parent when attachToParent is true.
   */
  @NonNull
  public static FragmentUserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false makes inflate return the layout root rather than parent, which is the view bind
    // expects.
    View root = inflater.inflate(R.layout.fragment_user, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * A found view whose class does not fit its field fails with ClassCastException at the
   * assignment, not with the missing-view message.
   */
  @NonNull
  public static FragmentUserBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one leaves the block
    // with its id, which is then reported.
    int id;
    missingId: {
      id = R.id.btnExit;
      TextView btnExit = ViewBindings.findChildViewById(rootView, id);
      if (btnExit == null) {
        break missingId;
      }

      // Cast instead of lookup because container is the root itself; since it comes before the
      // imgAuthed lookup, a root that is not a LinearLayout throws ClassCastException before the
      // later views are checked.
      LinearLayout container = (LinearLayout) rootView;

      id = R.id.imgAuthed;
      ImageView imgAuthed = ViewBindings.findChildViewById(rootView, id);
      if (imgAuthed == null) {
        break missingId;
      }

      id = R.id.imgUser;
      ImageView imgUser = ViewBindings.findChildViewById(rootView, id);
      if (imgUser == null) {
        break missingId;
      }

      // Ids with underscores (text_msg_number, v_about, v_msg, v_my) map to camel-case field
      // names; search the layout by these ids.
      id = R.id.text_msg_number;
      TextView textMsgNumber = ViewBindings.findChildViewById(rootView, id);
      if (textMsgNumber == null) {
        break missingId;
      }

      id = R.id.tvPolicy;
      TextView tvPolicy = ViewBindings.findChildViewById(rootView, id);
      if (tvPolicy == null) {
        break missingId;
      }

      id = R.id.tvServerPolicy;
      TextView tvServerPolicy = ViewBindings.findChildViewById(rootView, id);
      if (tvServerPolicy == null) {
        break missingId;
      }

      id = R.id.tvSet;
      TextView tvSet = ViewBindings.findChildViewById(rootView, id);
      if (tvSet == null) {
        break missingId;
      }

      id = R.id.tvUserEt;
      TextView tvUserEt = ViewBindings.findChildViewById(rootView, id);
      if (tvUserEt == null) {
        break missingId;
      }

      id = R.id.tvUserName;
      TextView tvUserName = ViewBindings.findChildViewById(rootView, id);
      if (tvUserName == null) {
        break missingId;
      }

      id = R.id.v_about;
      TextView vAbout = ViewBindings.findChildViewById(rootView, id);
      if (vAbout == null) {
        break missingId;
      }

      id = R.id.v_msg;
      LinearLayout vMsg = ViewBindings.findChildViewById(rootView, id);
      if (vMsg == null) {
        break missingId;
      }

      id = R.id.v_my;
      ConstraintLayout vMy = ViewBindings.findChildViewById(rootView, id);
      if (vMy == null) {
        break missingId;
      }

      // Reached only when all twelve lookups succeeded, so every field of the new binding is
      // non-null.
      return new FragmentUserBinding((LinearLayout) rootView, btnExit, container, imgAuthed,
          imgUser, textMsgNumber, tvPolicy, tvServerPolicy, tvSet, tvUserEt, tvUserName, vAbout,
          vMsg, vMy);
    }
    // Example: a layout lacking tvSet reaches here with id still R.id.tvSet, and the message ends
    // in the resource name id/tvSet; the views after it were never searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
