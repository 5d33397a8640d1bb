/*
 * Gives typed access to eight child views of the set_msg_activity layout: four SwitchCompat
 * toggles, two RelativeLayout rows, a scroll view and a TopTitleBar. The two inflate methods build
 * the view tree and hand it to bind, which looks up each view in a fixed order and builds the
 * instance through the private constructor. A layout missing any of the eight ids makes bind throw
 * a NullPointerException that names the first id it missed, so a returned binding never holds a
 * null field.
 */
package com.jalrivik.activity.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalrivik.activity.R;
import com.ixtaro.lib.uilib.TopTitleBar;

public final class SetMsgActivityBinding implements ViewBinding {
  /**
   * Private and typed as ConstraintLayout, matching the cast in bind; callers reach it only
   * through getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final SwitchCompat imgGetmsg;

  @NonNull
  public final SwitchCompat imgOpen;

  @NonNull
  public final SwitchCompat imgVibration;

  @NonNull
  public final SwitchCompat imgVoice;

  @NonNull
  public final RelativeLayout relativeVersion;

  @NonNull
  public final RelativeLayout rlVoice;

  @NonNull
  public final ScrollView scrollviewOrdersDetails;

  @NonNull
  public final TopTitleBar topBar;

  private SetMsgActivityBinding(@NonNull ConstraintLayout rootView,
      @NonNull SwitchCompat imgGetmsg, @NonNull SwitchCompat imgOpen,
      @NonNull SwitchCompat imgVibration, @NonNull SwitchCompat imgVoice,
      @NonNull RelativeLayout relativeVersion, @NonNull RelativeLayout rlVoice,
      @NonNull ScrollView scrollviewOrdersDetails, @NonNull TopTitleBar topBar) {
    this.rootView = rootView;
    this.imgGetmsg = imgGetmsg;
    this.imgOpen = imgOpen;
    this.imgVibration = imgVibration;
    this.imgVoice = imgVoice;
    this.relativeVersion = relativeVersion;
    this.rlVoice = rlVoice;
    this.scrollviewOrdersDetails = scrollviewOrdersDetails;
    this.topBar = topBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SetMsgActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root gets no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SetMsgActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false so the inflater never attaches; attaching is done afterwards only when asked,
    // and then parent must be non-null or addView throws.
    View root = inflater.inflate(R.layout.set_msg_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SetMsgActivityBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so the first missing view can be named in the error.
    int id;
    missingId: {
      id = R.id.img_getmsg;
      // findChildViewById returns null when nothing below rootView has this id; a view of another
      // class with the id fails the generic cast with ClassCastException instead.
      SwitchCompat imgGetmsg = ViewBindings.findChildViewById(rootView, id);
      if (imgGetmsg == null) {
        break missingId;
      }

      id = R.id.img_open;
      SwitchCompat imgOpen = ViewBindings.findChildViewById(rootView, id);
      if (imgOpen == null) {
        break missingId;
      }

      id = R.id.img_vibration;
      SwitchCompat imgVibration = ViewBindings.findChildViewById(rootView, id);
      if (imgVibration == null) {
        break missingId;
      }

      id = R.id.img_voice;
      SwitchCompat imgVoice = ViewBindings.findChildViewById(rootView, id);
      if (imgVoice == null) {
        break missingId;
      }

      id = R.id.relative_version;
      RelativeLayout relativeVersion = ViewBindings.findChildViewById(rootView, id);
      if (relativeVersion == null) {
        break missingId;
      }

      id = R.id.rlVoice;
      RelativeLayout rlVoice = ViewBindings.findChildViewById(rootView, id);
      if (rlVoice == null) {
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

      // Reached only after all eight lookups succeeded; the cast needs the layout's root to be a
      // ConstraintLayout.
      return new SetMsgActivityBinding((ConstraintLayout) rootView, imgGetmsg, imgOpen,
          imgVibration, imgVoice, relativeVersion, rlVoice, scrollviewOrdersDetails, topBar);
    }
    // id still holds the lookup that broke out; e.g. if the four switches are found but
    // relative_version is not, that name is reported and the last three lookups never run.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
