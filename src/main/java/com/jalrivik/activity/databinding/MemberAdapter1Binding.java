/*
 * Binds a LinearLayout-rooted layout to fourteen final fields. These include a checkbox, three
 * TextViews named as buttons, a divider View, nested LinearLayouts, a FlowLayout and several text
 * labels. The one-argument inflate delegates to the three-argument form, which inflates and then
 * calls bind. bind resolves each ID in a fixed order and constructs the binding only when none is
 * missing.
 */
package com.jalrivik.activity.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalrivik.activity.R;
import com.google.android.material.internal.FlowLayout;

public final class MemberAdapter1Binding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * btn1 to btn3 are plain TextViews, so only TextView and View methods apply to them; a layout
   * that swaps in a Button still assigns, since Button extends TextView.
   */
  @NonNull
  public final TextView btn1;

  @NonNull
  public final TextView btn2;

  @NonNull
  public final TextView btn3;

  @NonNull
  public final CheckBox ckb;

  /**
   * clRoom is a LinearLayout, so any layout params a caller builds for its children must be
   * LinearLayout.LayoutParams.
   */
  @NonNull
  public final LinearLayout clRoom;

  @NonNull
  public final View line;

  @NonNull
  public final LinearLayout llDeny;

  /**
   * FlowLayout comes from Material's internal package and is the type the layout must declare
   * under llDoors, or the lookup in bind throws ClassCastException.
   */
  @NonNull
  public final FlowLayout llDoors;

  @NonNull
  public final TextView tvBindRoom;

  @NonNull
  public final TextView tvDeny;

  @NonNull
  public final TextView tvMember;

  @NonNull
  public final TextView tvNoRoom;

  @NonNull
  public final TextView tvPhone;

  @NonNull
  public final TextView tvState;

  /**
   * Private; bind calls it only after all fourteen lookups returned non-null views.
   */
  private MemberAdapter1Binding(@NonNull LinearLayout rootView, @NonNull TextView btn1,
      @NonNull TextView btn2, @NonNull TextView btn3, @NonNull CheckBox ckb,
      @NonNull LinearLayout clRoom, @NonNull View line, @NonNull LinearLayout llDeny,
      @NonNull FlowLayout llDoors, @NonNull TextView tvBindRoom, @NonNull TextView tvDeny,
      @NonNull TextView tvMember, @NonNull TextView tvNoRoom, @NonNull TextView tvPhone,
      @NonNull TextView tvState) {
    this.rootView = rootView;
    this.btn1 = btn1;
    this.btn2 = btn2;
    this.btn3 = btn3;
    this.ckb = ckb;
    this.clRoom = clRoom;
    this.line = line;
    this.llDeny = llDeny;
    this.llDoors = llDoors;
    this.tvBindRoom = tvBindRoom;
    this.tvDeny = tvDeny;
    this.tvMember = tvMember;
    this.tvNoRoom = tvNoRoom;
    this.tvPhone = tvPhone;
    this.tvState = tvState;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MemberAdapter1Binding inflate(@NonNull LayoutInflater inflater) {
    // Passing a null parent drops the root's XML layout params. The three-argument form with the
    // real parent and false keeps them without attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MemberAdapter1Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the layout's own root, which bind then casts to
    // LinearLayout; attaching here instead would return the parent.
    View root = inflater.inflate(R.layout.member_adapter_1, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MemberAdapter1Binding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // First of fourteen lookups; id is overwritten before each one so that after a break it
      // identifies the view that was absent.
      id = R.id.btn1;
      TextView btn1 = ViewBindings.findChildViewById(rootView, id);
      if (btn1 == null) {
        break missingId;
      }

      id = R.id.btn2;
      TextView btn2 = ViewBindings.findChildViewById(rootView, id);
      if (btn2 == null) {
        break missingId;
      }

      id = R.id.btn3;
      TextView btn3 = ViewBindings.findChildViewById(rootView, id);
      if (btn3 == null) {
        break missingId;
      }

      id = R.id.ckb;
      CheckBox ckb = ViewBindings.findChildViewById(rootView, id);
      if (ckb == null) {
        break missingId;
      }

      id = R.id.clRoom;
      LinearLayout clRoom = ViewBindings.findChildViewById(rootView, id);
      if (clRoom == null) {
        break missingId;
      }

      id = R.id.line;
      View line = ViewBindings.findChildViewById(rootView, id);
      if (line == null) {
        break missingId;
      }

      id = R.id.llDeny;
      LinearLayout llDeny = ViewBindings.findChildViewById(rootView, id);
      if (llDeny == null) {
        break missingId;
      }

      // The generic lookup is cast to FlowLayout at this assignment, so a mismatched class fails
      // here rather than at the missing-view check.
      id = R.id.llDoors;
      FlowLayout llDoors = ViewBindings.findChildViewById(rootView, id);
      if (llDoors == null) {
        break missingId;
      }

      id = R.id.tvBindRoom;
      TextView tvBindRoom = ViewBindings.findChildViewById(rootView, id);
      if (tvBindRoom == null) {
        break missingId;
      }

      id = R.id.tvDeny;
      TextView tvDeny = ViewBindings.findChildViewById(rootView, id);
      if (tvDeny == null) {
        break missingId;
      }

      id = R.id.tvMember;
      TextView tvMember = ViewBindings.findChildViewById(rootView, id);
      if (tvMember == null) {
        break missingId;
      }

      id = R.id.tvNoRoom;
      TextView tvNoRoom = ViewBindings.findChildViewById(rootView, id);
      if (tvNoRoom == null) {
        break missingId;
      }

      id = R.id.tvPhone;
      TextView tvPhone = ViewBindings.findChildViewById(rootView, id);
      if (tvPhone == null) {
        break missingId;
      }

      id = R.id.tvState;
      TextView tvState = ViewBindings.findChildViewById(rootView, id);
      if (tvState == null) {
        break missingId;
      }

      // The root cast comes after all lookups, so a missing child is reported before a wrong root
      // type is.
      return new MemberAdapter1Binding((LinearLayout) rootView, btn1, btn2, btn3, ckb, clRoom, line,
          llDeny, llDoors, tvBindRoom, tvDeny, tvMember, tvNoRoom, tvPhone, tvState);
    }
    // Reached only through a break; for example, if everything up to llDeny is found but llDoors
    // is not, id is R.id.llDoors and the message names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
