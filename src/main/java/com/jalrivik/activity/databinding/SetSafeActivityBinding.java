/*
 * Gives typed access to seven child views of the set_safe_activity layout: three TextViews, two
 * RelativeLayout rows, a scroll view and a TopTitleBar. The inflate methods build the tree and
 * pass it to bind, which finds each view by id in a fixed order before calling the private
 * constructor. If any id is absent, bind throws a NullPointerException naming the first one it
 * missed, so a returned binding has every field set.
 */
package com.jalrivik.activity.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalrivik.activity.R;
import com.ixtaro.lib.uilib.TopTitleBar;

public final class SetSafeActivityBinding implements ViewBinding {
  /**
   * Private and typed as ConstraintLayout, matching the cast in bind; reached only through
   * getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Although named like a button, it is held as a TextView, the type bind casts the found view to.
   */
  @NonNull
  public final TextView btnDel;

  @NonNull
  public final RelativeLayout relativePhone;

  @NonNull
  public final RelativeLayout relativePsw;

  @NonNull
  public final ScrollView scrollviewOrdersDetails;

  @NonNull
  public final TopTitleBar topBar;

  @NonNull
  public final TextView tvEtId;

  @NonNull
  public final TextView tvPhone;

  private SetSafeActivityBinding(@NonNull ConstraintLayout rootView, @NonNull TextView btnDel,
      @NonNull RelativeLayout relativePhone, @NonNull RelativeLayout relativePsw,
      @NonNull ScrollView scrollviewOrdersDetails, @NonNull TopTitleBar topBar,
      @NonNull TextView tvEtId, @NonNull TextView tvPhone) {
    this.rootView = rootView;
    this.btnDel = btnDel;
    this.relativePhone = relativePhone;
    this.relativePsw = relativePsw;
    this.scrollviewOrdersDetails = scrollviewOrdersDetails;
    this.topBar = topBar;
    this.tvEtId = tvEtId;
    this.tvPhone = tvPhone;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SetSafeActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root is detached and gets no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SetSafeActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; parent only supplies layout params, and attachToParent true
    // with a null parent fails at addView.
    View root = inflater.inflate(R.layout.set_safe_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SetSafeActivityBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so the first missing view can be named in the error.
    int id;
    missingId: {
      id = R.id.btnDel;
      // findChildViewById returns null when nothing below rootView has this id; a view of another
      // class with the id throws ClassCastException at this assignment instead.
      TextView btnDel = ViewBindings.findChildViewById(rootView, id);
      if (btnDel == null) {
        break missingId;
      }

      id = R.id.relative_phone;
      RelativeLayout relativePhone = ViewBindings.findChildViewById(rootView, id);
      if (relativePhone == null) {
        break missingId;
      }

      id = R.id.relative_psw;
      RelativeLayout relativePsw = ViewBindings.findChildViewById(rootView, id);
      if (relativePsw == null) {
        break missingId;
      }

      id = R.id.scrollview_orders_details;
      ScrollView scrollviewOrdersDetails = ViewBindings.findChildViewById(rootView, id);
      if (scrollviewOrdersDetails == null) {
        break missingId;
      }

      id = R.id.topBar;
      TopTitleBar topBar = ViewBindings.findChildViewById(rootView, id);
      if (topBar == null) {
        break missingId;
      }

      id = R.id.tvEtId;
      TextView tvEtId = ViewBindings.findChildViewById(rootView, id);
      if (tvEtId == null) {
        break missingId;
      }

      id = R.id.tvPhone;
      TextView tvPhone = ViewBindings.findChildViewById(rootView, id);
      if (tvPhone == null) {
        break missingId;
      }

      // Reached only when all seven lookups succeed; the cast requires the layout's root to be a
      // ConstraintLayout.
      return new SetSafeActivityBinding((ConstraintLayout) rootView, btnDel, relativePhone,
          relativePsw, scrollviewOrdersDetails, topBar, tvEtId, tvPhone);
    }
    // id still holds the lookup that broke out; e.g. with btnDel found but relative_phone absent,
    // relative_phone is named and the five later lookups never run.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
