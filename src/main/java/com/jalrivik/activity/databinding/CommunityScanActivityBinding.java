/*
 * Binds the community_scan_activity layout to typed fields. inflate builds the view tree and hands
 * its root to bind, which looks up seven child views by id. It stores them, together with the
 * ConstraintLayout root, in a holder whose fields are all final. A caller either inflates fresh
 * views or passes an already inflated tree to bind. On both paths an absent id ends in a
 * NullPointerException naming that id, so no field of a returned binding is null.
 */
package com.jalrivik.activity.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalrivik.activity.R;
import com.ixtaro.lib.uilib.EmptyRecyclerView;
import com.ixtaro.lib.uilib.TopTitleBar;

public final class CommunityScanActivityBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnSubmit;

  @NonNull
  public final LinearLayout empty;

  @NonNull
  public final EmptyRecyclerView rcyList;

  @NonNull
  public final TopTitleBar topBar;

  @NonNull
  public final TextView tvContent;

  @NonNull
  public final TextView tvGuideStep;

  @NonNull
  public final TextView tvOpenBle;

  private CommunityScanActivityBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnSubmit, @NonNull LinearLayout empty, @NonNull EmptyRecyclerView rcyList,
      @NonNull TopTitleBar topBar, @NonNull TextView tvContent, @NonNull TextView tvGuideStep,
      @NonNull TextView tvOpenBle) {
    this.rootView = rootView;
    this.btnSubmit = btnSubmit;
    this.empty = empty;
    this.rcyList = rcyList;
    this.topBar = topBar;
    this.tvContent = tvContent;
    this.tvGuideStep = tvGuideStep;
    this.tvOpenBle = tvOpenBle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CommunityScanActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // This shortcut passes no parent, so the root is left unattached for the caller to place.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CommunityScanActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned view as the layout's own root. When attaching,
    // LayoutInflater would return parent instead, and bind would then search the wrong tree. A
    // non-null parent is still used to build the root's layout params.
    View root = inflater.inflate(R.layout.community_scan_activity, parent, false);
    // If attachToParent is true and parent is null, addView throws a NullPointerException, so
    // attaching callers must supply a parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CommunityScanActivityBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      // The lookups run in a fixed order, so when several ids are missing only the first is
      // reported. For example, with both tvContent and tvOpenBle absent, the message names
      // tvContent.
      id = R.id.btnSubmit;
      Button btnSubmit = ViewBindings.findChildViewById(rootView, id);
      if (btnSubmit == null) {
        break missingId;
      }

      id = R.id.empty;
      LinearLayout empty = ViewBindings.findChildViewById(rootView, id);
      if (empty == null) {
        break missingId;
      }

      id = R.id.rcyList;
      EmptyRecyclerView rcyList = ViewBindings.findChildViewById(rootView, id);
      if (rcyList == null) {
        break missingId;
      }

      id = R.id.topBar;
      TopTitleBar topBar = ViewBindings.findChildViewById(rootView, id);
      if (topBar == null) {
        break missingId;
      }

      id = R.id.tvContent;
      TextView tvContent = ViewBindings.findChildViewById(rootView, id);
      if (tvContent == null) {
        break missingId;
      }

      id = R.id.tvGuideStep;
      TextView tvGuideStep = ViewBindings.findChildViewById(rootView, id);
      if (tvGuideStep == null) {
        break missingId;
      }

      id = R.id.tvOpenBle;
      TextView tvOpenBle = ViewBindings.findChildViewById(rootView, id);
      if (tvOpenBle == null) {
        break missingId;
      }

      // The cast throws a ClassCastException if the layout's root is not a ConstraintLayout.
      return new CommunityScanActivityBinding((ConstraintLayout) rootView, btnSubmit, empty,
          rcyList, topBar, tvContent, tvGuideStep, tvOpenBle);
    }
    // getResourceName turns the numeric id into its package:id/name form, so the message ends in a
    // readable name such as id/rcyList rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
