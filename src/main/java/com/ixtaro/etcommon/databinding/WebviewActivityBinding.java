/*
 * Binds R.layout.webview_activity, a ConstraintLayout holding a TopTitleBar and a WebView, to
 * typed fields. The inflate overloads inflate the layout and pass its root to bind, which finds
 * both children by id. The binding is built only when both are present; otherwise bind throws.
 */
package com.ixtaro.etcommon.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixtaro.etcommon.R;
import com.ixtaro.lib.uilib.TopTitleBar;

public final class WebviewActivityBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TopTitleBar topBar;

  @NonNull
  public final WebView wv;

  private WebviewActivityBinding(@NonNull ConstraintLayout rootView, @NonNull TopTitleBar topBar,
      @NonNull WebView wv) {
    this.rootView = rootView;
    this.topBar = topBar;
    this.wv = wv;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WebviewActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root's XML layout params are not resolved and the view is left
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WebviewActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that the returned view is the layout root, not the parent, before
    // bind sees it.
    View root = inflater.inflate(R.layout.webview_activity, parent, false);
    // Passing true here requires a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WebviewActivityBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // topBar is looked up before wv, so when both are absent the error names topBar.
    missingId: {
      id = R.id.topBar;
      TopTitleBar topBar = ViewBindings.findChildViewById(rootView, id);
      if (topBar == null) {
        break missingId;
      }

      id = R.id.wv;
      WebView wv = ViewBindings.findChildViewById(rootView, id);
      if (wv == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout or this cast throws ClassCastException.
      return new WebviewActivityBinding((ConstraintLayout) rootView, topBar, wv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
