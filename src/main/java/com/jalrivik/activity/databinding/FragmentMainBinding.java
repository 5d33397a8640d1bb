/*
 * Holds typed references to the views of the fragment_main layout, whose root is a
 * SmartRefreshLayout. Callers get an instance from inflate, which builds the layout and hands it
 * to bind, or by calling bind directly on a tree they already inflated. bind looks up every
 * required child by id and calls the private constructor only when all of them are found, so every
 * field of a returned binding is set. The root is held twice, as rootView for getRoot and as
 * srlRefresh, because both are taken from the same rootView argument.
 */
package com.jalrivik.activity.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalrivik.activity.R;
import com.scwang.smart.refresh.header.MaterialHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.ixtaro.lib.uilib.EmptyRecyclerView;
import com.ixtaro.lib.uilib.NoScorllViewPager;

/**
 * The class is final and its constructor private, so bind is the only place instances are made,
 * and each field is assigned once there.
 */
public final class FragmentMainBinding implements ViewBinding {
  /**
   * Returned by getRoot; it is the same object as srlRefresh.
   */
  @NonNull
  private final SmartRefreshLayout rootView;

  @NonNull
  public final TextView btnApply;

  @NonNull
  public final AppCompatButton btnAuthority;

  @NonNull
  public final AppCompatButton btnComeRecord;

  @NonNull
  public final AppCompatButton btnMember;

  @NonNull
  public final AppCompatButton btnPwdOpen;

  @NonNull
  public final AppCompatButton btnRoomMgr;

  @NonNull
  public final LinearLayout empty;

  @NonNull
  public final ConstraintLayout gp1;

  @NonNull
  public final LinearLayoutCompat gp2;

  @NonNull
  public final ImageView img1;

  @NonNull
  public final ImageView img2;

  @NonNull
  public final RecyclerView indicator;

  @NonNull
  public final LinearLayout ll1;

  @NonNull
  public final RelativeLayout llAd;

  @NonNull
  public final LinearLayout llFatherInside;

  @NonNull
  public final LinearLayout llMenu;

  @NonNull
  public final ConstraintLayout llMyDoor;

  /**
   * rcyDoors and rcyRoom are typed EmptyRecyclerView, so the views with these ids must be that
   * class or a subclass; indicator above is a plain RecyclerView.
   */
  @NonNull
  public final EmptyRecyclerView rcyDoors;

  @NonNull
  public final EmptyRecyclerView rcyRoom;

  @NonNull
  public final MaterialHeader refreshHeader;

  @NonNull
  public final NestedScrollView scrollView;

  /**
   * Not found by an id lookup: bind casts the root view itself into this field, so srlRefresh and
   * getRoot() refer to one object.
   */
  @NonNull
  public final SmartRefreshLayout srlRefresh;

  @NonNull
  public final TextView tv1;

  @NonNull
  public final TextView tv2;

  @NonNull
  public final TextView tvEmpty;

  @NonNull
  public final TextView tvLocation;

  @NonNull
  public final TextView tvLockEmpty;

  @NonNull
  public final TextView tvMore;

  @NonNull
  public final TextView tvRoomJudge;

  @NonNull
  public final ImageView v1;

  @NonNull
  public final NoScorllViewPager vPager;

  /**
   * Stores each argument unchanged; the parameter order must match the argument list in bind,
   * because many neighbours share a type (five AppCompatButton parameters in a row, for instance),
   * so a swap would still compile but put views in the wrong fields.
   */
  private FragmentMainBinding(@NonNull SmartRefreshLayout rootView, @NonNull TextView btnApply,
      @NonNull AppCompatButton btnAuthority, @NonNull AppCompatButton btnComeRecord,
      @NonNull AppCompatButton btnMember, @NonNull AppCompatButton btnPwdOpen,
      @NonNull AppCompatButton btnRoomMgr, @NonNull LinearLayout empty,
      @NonNull ConstraintLayout gp1, @NonNull LinearLayoutCompat gp2, @NonNull ImageView img1,
      @NonNull ImageView img2, @NonNull RecyclerView indicator, @NonNull LinearLayout ll1,
      @NonNull RelativeLayout llAd, @NonNull LinearLayout llFatherInside,
      @NonNull LinearLayout llMenu, @NonNull ConstraintLayout llMyDoor,
      @NonNull EmptyRecyclerView rcyDoors, @NonNull EmptyRecyclerView rcyRoom,
      @NonNull MaterialHeader refreshHeader, @NonNull NestedScrollView scrollView,
      @NonNull SmartRefreshLayout srlRefresh, @NonNull TextView tv1, @NonNull TextView tv2,
      @NonNull TextView tvEmpty, @NonNull TextView tvLocation, @NonNull TextView tvLockEmpty,
      @NonNull TextView tvMore, @NonNull TextView tvRoomJudge, @NonNull ImageView v1,
      @NonNull NoScorllViewPager vPager) {
    this.rootView = rootView;
    this.btnApply = btnApply;
    this.btnAuthority = btnAuthority;
    this.btnComeRecord = btnComeRecord;
    this.btnMember = btnMember;
    this.btnPwdOpen = btnPwdOpen;
    this.btnRoomMgr = btnRoomMgr;
    this.empty = empty;
    this.gp1 = gp1;
    this.gp2 = gp2;
    this.img1 = img1;
    this.img2 = img2;
    this.indicator = indicator;
    this.ll1 = ll1;
    this.llAd = llAd;
    this.llFatherInside = llFatherInside;
    this.llMenu = llMenu;
    this.llMyDoor = llMyDoor;
    this.rcyDoors = rcyDoors;
    this.rcyRoom = rcyRoom;
    this.refreshHeader = refreshHeader;
    this.scrollView = scrollView;
    this.srlRefresh = srlRefresh;
    this.tv1 = tv1;
    this.tv2 = tv2;
    this.tvEmpty = tvEmpty;
    this.tvLocation = tvLocation;
    this.tvLockEmpty = tvLockEmpty;
    this.tvMore = tvMore;
    this.tvRoomJudge = tvRoomJudge;
    this.v1 = v1;
    this.vPager = vPager;
  }

  /**
   * Narrows the View returned by ViewBinding.getRoot to SmartRefreshLayout, so callers need no
   * cast.
   */
  @Override
  @NonNull
  public SmartRefreshLayout getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent and false, so the root gets no layout params from a parent and is not
   * attached; the caller must add it to a hierarchy itself.
   */
  @NonNull
  public static FragmentMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent is handed to LayoutInflater only so that the root's layout params are generated for it;
   * attaching is done here by addView, which requires a non-null parent whenever attachToParent is
   * true. A layout lacking a required id fails inside bind with the same exception.
   */
  @NonNull
  public static FragmentMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the return value the layout root itself; with true the inflater would return
    // parent, and bind would search for the views under the wrong root.
    View root = inflater.inflate(R.layout.fragment_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * ViewBindings.findChildViewById searches below the root, so the root is never matched by id and
   * is cast instead. Each result is assigned to a typed local, so a view whose class does not fit
   * its field fails with ClassCastException rather than with the missing-view error.
   */
  @NonNull
  public static FragmentMainBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one leaves the block
    // with its id, which is then reported.
    int id;
    // Example: if every view up to gp_1 is found but gp_2 is missing, the break leaves id at
    // R.id.gp_2, and the views after it are never searched.
    missingId: {
      // id is set before each lookup, not after, so a break straight after a failed lookup still
      // carries the failing id.
      id = R.id.btnApply;
      TextView btnApply = ViewBindings.findChildViewById(rootView, id);
      if (btnApply == null) {
        break missingId;
      }

      id = R.id.btnAuthority;
      AppCompatButton btnAuthority = ViewBindings.findChildViewById(rootView, id);
      if (btnAuthority == null) {
        break missingId;
      }

      id = R.id.btnComeRecord;
      AppCompatButton btnComeRecord = ViewBindings.findChildViewById(rootView, id);
      if (btnComeRecord == null) {
        break missingId;
      }

      id = R.id.btnMember;
      AppCompatButton btnMember = ViewBindings.findChildViewById(rootView, id);
      if (btnMember == null) {
        break missingId;
      }

      id = R.id.btnPwdOpen;
      AppCompatButton btnPwdOpen = ViewBindings.findChildViewById(rootView, id);
      if (btnPwdOpen == null) {
        break missingId;
      }

      id = R.id.btnRoomMgr;
      AppCompatButton btnRoomMgr = ViewBindings.findChildViewById(rootView, id);
      if (btnRoomMgr == null) {
        break missingId;
      }

      id = R.id.empty;
      LinearLayout empty = ViewBindings.findChildViewById(rootView, id);
      if (empty == null) {
        break missingId;
      }

      // Ids with underscores such as gp_1, img_1, ll_1 and ll_ad map to fields without them;
      // search the layout by these ids, not by the field names.
      id = R.id.gp_1;
      ConstraintLayout gp1 = ViewBindings.findChildViewById(rootView, id);
      if (gp1 == null) {
        break missingId;
      }

      id = R.id.gp_2;
      LinearLayoutCompat gp2 = ViewBindings.findChildViewById(rootView, id);
      if (gp2 == null) {
        break missingId;
      }

      id = R.id.img_1;
      ImageView img1 = ViewBindings.findChildViewById(rootView, id);
      if (img1 == null) {
        break missingId;
      }

      id = R.id.img_2;
      ImageView img2 = ViewBindings.findChildViewById(rootView, id);
      if (img2 == null) {
        break missingId;
      }

      id = R.id.indicator;
      RecyclerView indicator = ViewBindings.findChildViewById(rootView, id);
      if (indicator == null) {
        break missingId;
      }

      id = R.id.ll_1;
      LinearLayout ll1 = ViewBindings.findChildViewById(rootView, id);
      if (ll1 == null) {
        break missingId;
      }

      id = R.id.ll_ad;
      RelativeLayout llAd = ViewBindings.findChildViewById(rootView, id);
      if (llAd == null) {
        break missingId;
      }

      id = R.id.llFatherInside;
      LinearLayout llFatherInside = ViewBindings.findChildViewById(rootView, id);
      if (llFatherInside == null) {
        break missingId;
      }

      id = R.id.llMenu;
      LinearLayout llMenu = ViewBindings.findChildViewById(rootView, id);
      if (llMenu == null) {
        break missingId;
      }

      id = R.id.llMyDoor;
      ConstraintLayout llMyDoor = ViewBindings.findChildViewById(rootView, id);
      if (llMyDoor == null) {
        break missingId;
      }

      id = R.id.rcyDoors;
      EmptyRecyclerView rcyDoors = ViewBindings.findChildViewById(rootView, id);
      if (rcyDoors == null) {
        break missingId;
      }

      id = R.id.rcyRoom;
      EmptyRecyclerView rcyRoom = ViewBindings.findChildViewById(rootView, id);
      if (rcyRoom == null) {
        break missingId;
      }

      id = R.id.refreshHeader;
      MaterialHeader refreshHeader = ViewBindings.findChildViewById(rootView, id);
      if (refreshHeader == null) {
        break missingId;
      }

      id = R.id.scrollView;
      NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      // The root is cast rather than looked up. Because this cast sits between the scrollView and
      // tv1 lookups, a root that is not a SmartRefreshLayout throws ClassCastException here even
      // if a later view such as tv1 is also missing.
      SmartRefreshLayout srlRefresh = (SmartRefreshLayout) rootView;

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

      id = R.id.tvEmpty;
      TextView tvEmpty = ViewBindings.findChildViewById(rootView, id);
      if (tvEmpty == null) {
        break missingId;
      }

      id = R.id.tvLocation;
      TextView tvLocation = ViewBindings.findChildViewById(rootView, id);
      if (tvLocation == null) {
        break missingId;
      }

      id = R.id.tvLockEmpty;
      TextView tvLockEmpty = ViewBindings.findChildViewById(rootView, id);
      if (tvLockEmpty == null) {
        break missingId;
      }

      id = R.id.tvMore;
      TextView tvMore = ViewBindings.findChildViewById(rootView, id);
      if (tvMore == null) {
        break missingId;
      }

      id = R.id.tv_room_judge;
      TextView tvRoomJudge = ViewBindings.findChildViewById(rootView, id);
      if (tvRoomJudge == null) {
        break missingId;
      }

      id = R.id.v1;
      ImageView v1 = ViewBindings.findChildViewById(rootView, id);
      if (v1 == null) {
        break missingId;
      }

      id = R.id.vPager;
      NoScorllViewPager vPager = ViewBindings.findChildViewById(rootView, id);
      if (vPager == null) {
        break missingId;
      }

      // Reached only after every lookup returned non-null, which is what lets each field carry
      // @NonNull; the root cast here yields the same object already stored in srlRefresh.
      return new FragmentMainBinding((SmartRefreshLayout) rootView, btnApply, btnAuthority,
          btnComeRecord, btnMember, btnPwdOpen, btnRoomMgr, empty, gp1, gp2, img1, img2, indicator,
          ll1, llAd, llFatherInside, llMenu, llMyDoor, rcyDoors, rcyRoom, refreshHeader, scrollView,
          srlRefresh, tv1, tv2, tvEmpty, tvLocation, tvLockEmpty, tvMore, tvRoomJudge, v1, vPager);
    }
    // getResourceName turns the id into its full package:type/entry name, so a missing
    // btnAuthority gives a message ending in id/btnAuthority; an id unknown to these resources
    // would throw Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    // The failure surfaces as an unchecked NullPointerException carrying that name; nothing is
    // returned on this path.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
