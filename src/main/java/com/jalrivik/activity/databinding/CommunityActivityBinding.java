/*
 * Binds the community_activity layout, rooted in a ConstraintLayout, to typed fields for its list,
 * its top bar and five text views. Callers get an instance from inflate or bind. bind resolves all
 * seven children by id and throws a NullPointerException naming the first one that is absent, so
 * no field of a returned binding is null.
 */
package com.jalrivik.activity.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalrivik.activity.R;
import com.ixtaro.lib.uilib.EmptyRecyclerView;
import com.ixtaro.lib.uilib.TopTitleBar;

public final class CommunityActivityBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final EmptyRecyclerView rcyList;

  @NonNull
  public final TopTitleBar topBar;

  @NonNull
  public final TextView tvAdd;

  @NonNull
  public final TextView tvCommunity;

  @NonNull
  public final TextView tvHas;

  @NonNull
  public final TextView tvLocation;

  @NonNull
  public final TextView tvSelected;

  /**
   * Called only from bind, once all seven views are found; the arguments follow the field order.
   */
  private CommunityActivityBinding(@NonNull ConstraintLayout rootView,
      @NonNull EmptyRecyclerView rcyList, @NonNull TopTitleBar topBar, @NonNull TextView tvAdd,
      @NonNull TextView tvCommunity, @NonNull TextView tvHas, @NonNull TextView tvLocation,
      @NonNull TextView tvSelected) {
    this.rootView = rootView;
    this.rcyList = rcyList;
    this.topBar = topBar;
    this.tvAdd = tvAdd;
    this.tvCommunity = tvCommunity;
    this.tvHas = tvHas;
    this.tvLocation = tvLocation;
    this.tvSelected = tvSelected;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CommunityActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, so the root's layout_ attributes are not
    // turned into layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CommunityActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only supplies layout parameters; attaching happens through addView
    // below and requires a non-null parent.
    View root = inflater.inflate(R.layout.community_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CommunityActivityBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is updated before each search, so after a break it holds the first id that was not found.
    // For example, if tvAdd is absent, rcyList and topBar are found and the exception names tvAdd.
    missingId: {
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

      id = R.id.tvAdd;
      TextView tvAdd = ViewBindings.findChildViewById(rootView, id);
      if (tvAdd == null) {
        break missingId;
      }

      id = R.id.tvCommunity;
      TextView tvCommunity = ViewBindings.findChildViewById(rootView, id);
      if (tvCommunity == null) {
        break missingId;
      }

      id = R.id.tvHas;
      TextView tvHas = ViewBindings.findChildViewById(rootView, id);
      if (tvHas == null) {
        break missingId;
      }

      id = R.id.tvLocation;
      TextView tvLocation = ViewBindings.findChildViewById(rootView, id);
      if (tvLocation == null) {
        break missingId;
      }

      id = R.id.tvSelected;
      TextView tvSelected = ViewBindings.findChildViewById(rootView, id);
      if (tvSelected == null) {
        break missingId;
      }

      // The cast requires the root to be a ConstraintLayout.
      return new CommunityActivityBinding((ConstraintLayout) rootView, rcyList, topBar, tvAdd,
          tvCommunity, tvHas, tvLocation, tvSelected);
    }
    // Resolves the numeric id of the missing view to its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
