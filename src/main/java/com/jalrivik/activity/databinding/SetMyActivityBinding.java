/*
 * Gives typed access to the child views of the set_my_activity layout: one ImageView, eight
 * RelativeLayout rows, seven TextViews, a scroll view and a TopTitleBar. bind finds all eighteen
 * children by id in a fixed order and passes them to the private constructor in that same order.
 * Both inflate methods end in bind, so every path to an instance goes through its checks. Any
 * missing id ends bind with a NullPointerException naming the first id it missed, so a returned
 * binding has no null fields.
 */
package com.jalrivik.activity.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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

public final class SetMyActivityBinding implements ViewBinding {
  /**
   * Private and typed as ConstraintLayout, matching the cast in bind; getRoot is the only way out.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView imageviewHead;

  /**
   * The eight RelativeLayout fields follow; their ids are distinct, so each field holds a
   * different view.
   */
  @NonNull
  public final RelativeLayout relativeAddress;

  @NonNull
  public final RelativeLayout relativeBirthday;

  @NonNull
  public final RelativeLayout relativeCity;

  @NonNull
  public final RelativeLayout relativeEwm;

  @NonNull
  public final RelativeLayout relativeHead;

  @NonNull
  public final RelativeLayout relativeName;

  @NonNull
  public final RelativeLayout relativeSex;

  @NonNull
  public final RelativeLayout relativeSs;

  @NonNull
  public final ScrollView scrollviewOrdersDetails;

  /**
   * The TextView fields follow; with tvBirthday they make seven.
   */
  @NonNull
  public final TextView textAddress;

  @NonNull
  public final TextView textCity;

  @NonNull
  public final TextView textEtnum;

  @NonNull
  public final TextView textName;

  @NonNull
  public final TextView textSex;

  @NonNull
  public final TextView textSs;

  @NonNull
  public final TopTitleBar topBar;

  @NonNull
  public final TextView tvBirthday;

  private SetMyActivityBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView imageviewHead, @NonNull RelativeLayout relativeAddress,
      @NonNull RelativeLayout relativeBirthday, @NonNull RelativeLayout relativeCity,
      @NonNull RelativeLayout relativeEwm, @NonNull RelativeLayout relativeHead,
      @NonNull RelativeLayout relativeName, @NonNull RelativeLayout relativeSex,
      @NonNull RelativeLayout relativeSs, @NonNull ScrollView scrollviewOrdersDetails,
      @NonNull TextView textAddress, @NonNull TextView textCity, @NonNull TextView textEtnum,
      @NonNull TextView textName, @NonNull TextView textSex, @NonNull TextView textSs,
      @NonNull TopTitleBar topBar, @NonNull TextView tvBirthday) {
    this.rootView = rootView;
    this.imageviewHead = imageviewHead;
    this.relativeAddress = relativeAddress;
    this.relativeBirthday = relativeBirthday;
    this.relativeCity = relativeCity;
    this.relativeEwm = relativeEwm;
    this.relativeHead = relativeHead;
    this.relativeName = relativeName;
    this.relativeSex = relativeSex;
    this.relativeSs = relativeSs;
    this.scrollviewOrdersDetails = scrollviewOrdersDetails;
    this.textAddress = textAddress;
    this.textCity = textCity;
    this.textEtnum = textEtnum;
    this.textName = textName;
    this.textSex = textSex;
    this.textSs = textSs;
    this.topBar = topBar;
    this.tvBirthday = tvBirthday;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SetMyActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root gets no layout params from a container and stays
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SetMyActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here; parent only supplies layout params, and when
    // attachToParent is true it must be non-null because addView is called on it.
    View root = inflater.inflate(R.layout.set_my_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SetMyActivityBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so the first missing view can be named in the error.
    int id;
    // Every check breaks out of this labelled block, so only a full set of eighteen lookups
    // reaches the return inside it.
    missingId: {
      id = R.id.imageview_head;
      // findChildViewById returns null when no view below rootView has this id; if a view has the
      // id but another class, the generic cast throws ClassCastException and the missing-id path
      // is not taken.
      ImageView imageviewHead = ViewBindings.findChildViewById(rootView, id);
      if (imageviewHead == null) {
        break missingId;
      }

      id = R.id.relative_address;
      RelativeLayout relativeAddress = ViewBindings.findChildViewById(rootView, id);
      if (relativeAddress == null) {
        break missingId;
      }

      id = R.id.relative_birthday;
      RelativeLayout relativeBirthday = ViewBindings.findChildViewById(rootView, id);
      if (relativeBirthday == null) {
        break missingId;
      }

      id = R.id.relative_city;
      RelativeLayout relativeCity = ViewBindings.findChildViewById(rootView, id);
      if (relativeCity == null) {
        break missingId;
      }

      id = R.id.relative_ewm;
      RelativeLayout relativeEwm = ViewBindings.findChildViewById(rootView, id);
      if (relativeEwm == null) {
        break missingId;
      }

      id = R.id.relative_head;
      RelativeLayout relativeHead = ViewBindings.findChildViewById(rootView, id);
      if (relativeHead == null) {
        break missingId;
      }

      id = R.id.relative_name;
      RelativeLayout relativeName = ViewBindings.findChildViewById(rootView, id);
      if (relativeName == null) {
        break missingId;
      }

      id = R.id.relative_sex;
      RelativeLayout relativeSex = ViewBindings.findChildViewById(rootView, id);
      if (relativeSex == null) {
        break missingId;
      }

      id = R.id.relative_ss;
      RelativeLayout relativeSs = ViewBindings.findChildViewById(rootView, id);
      if (relativeSs == null) {
        break missingId;
      }

      // This id is shared with the other layouts' bindings; it is looked up within this rootView
      // only, so those layouts do not interfere.
      id = R.id.scrollview_orders_details;
      ScrollView scrollviewOrdersDetails = ViewBindings.findChildViewById(rootView, id);
      if (scrollviewOrdersDetails == null) {
        break missingId;
      }

      id = R.id.text_address;
      TextView textAddress = ViewBindings.findChildViewById(rootView, id);
      if (textAddress == null) {
        break missingId;
      }

      id = R.id.text_city;
      TextView textCity = ViewBindings.findChildViewById(rootView, id);
      if (textCity == null) {
        break missingId;
      }

      id = R.id.text_etnum;
      TextView textEtnum = ViewBindings.findChildViewById(rootView, id);
      if (textEtnum == null) {
        break missingId;
      }

      id = R.id.text_name;
      TextView textName = ViewBindings.findChildViewById(rootView, id);
      if (textName == null) {
        break missingId;
      }

      id = R.id.text_sex;
      TextView textSex = ViewBindings.findChildViewById(rootView, id);
      if (textSex == null) {
        break missingId;
      }

      id = R.id.text_ss;
      TextView textSs = ViewBindings.findChildViewById(rootView, id);
      if (textSs == null) {
        break missingId;
      }

      id = R.id.topBar;
      // TopTitleBar is a library view; a plain view carrying this id fails the cast rather than
      // counting as missing.
      TopTitleBar topBar = ViewBindings.findChildViewById(rootView, id);
      if (topBar == null) {
        break missingId;
      }

      id = R.id.tvBirthday;
      TextView tvBirthday = ViewBindings.findChildViewById(rootView, id);
      if (tvBirthday == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a ConstraintLayout; the argument order must
      // match the constructor's parameter list exactly.
      return new SetMyActivityBinding((ConstraintLayout) rootView, imageviewHead, relativeAddress,
          relativeBirthday, relativeCity, relativeEwm, relativeHead, relativeName, relativeSex,
          relativeSs, scrollviewOrdersDetails, textAddress, textCity, textEtnum, textName, textSex,
          textSs, topBar, tvBirthday);
    }
    // id holds the failed lookup; e.g. if the first nine are found but scrollview_orders_details
    // is not, that name is reported and the eight lookups after it never run.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
