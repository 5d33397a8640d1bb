/*
 * Binds the html_text_activity layout, with a ConstraintLayout root, to references for its title
 * bar and one text view. inflate builds the tree and delegates to bind. bind throws if either
 * child is absent.
 */
package com.ixtaro.etcommon.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixtaro.etcommon.R;
import com.ixtaro.lib.uilib.TopTitleBar;

public final class HtmlTextActivityBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TopTitleBar topBar;

  @NonNull
  public final TextView tvHtml;

  private HtmlTextActivityBinding(@NonNull ConstraintLayout rootView, @NonNull TopTitleBar topBar,
      @NonNull TextView tvHtml) {
    this.rootView = rootView;
    this.topBar = topBar;
    this.tvHtml = tvHtml;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HtmlTextActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HtmlTextActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done by hand, so parent is used only for layout params unless attachToParent is
    // true, in which case it must be non-null.
    View root = inflater.inflate(R.layout.html_text_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HtmlTextActivityBinding bind(@NonNull View rootView) {
    int id;
    // topBar is checked before tvHtml, so if both are missing the exception names topBar.
    missingId: {
      id = R.id.topBar;
      TopTitleBar topBar = ViewBindings.findChildViewById(rootView, id);
      if (topBar == null) {
        break missingId;
      }

      id = R.id.tvHtml;
      TextView tvHtml = ViewBindings.findChildViewById(rootView, id);
      if (tvHtml == null) {
        break missingId;
      }

      // A root that is not a ConstraintLayout fails this cast even when both children are found.
      return new HtmlTextActivityBinding((ConstraintLayout) rootView, topBar, tvHtml);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
