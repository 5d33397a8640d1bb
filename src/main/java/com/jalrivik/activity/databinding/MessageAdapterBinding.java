/*
 * Binds a RelativeLayout-rooted layout that holds an image and three text views for type, title,
 * content and time. The inflate overloads feed bind, which looks up the four child IDs in order.
 * It calls the private constructor only when all are found and otherwise throws with the name of
 * the first missing ID. Fields are final and never reassigned.
 */
package com.jalrivik.activity.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalrivik.activity.R;

public final class MessageAdapterBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView imgType;

  @NonNull
  public final TextView textContent;

  @NonNull
  public final TextView textTime;

  @NonNull
  public final TextView textTitle;

  /**
   * Private; only bind creates instances, after confirming each view exists.
   */
  private MessageAdapterBinding(@NonNull RelativeLayout rootView, @NonNull ImageView imgType,
      @NonNull TextView textContent, @NonNull TextView textTime, @NonNull TextView textTitle) {
    this.rootView = rootView;
    this.imgType = imgType;
    this.textContent = textContent;
    this.textTime = textTime;
    this.textTitle = textTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MessageAdapterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MessageAdapterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps inflation from attaching, so the returned view is the layout's own root; a
    // caller passing attachToParent true must also pass a non-null parent.
    View root = inflater.inflate(R.layout.message_adapter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MessageAdapterBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // The field imgType is read from R.id.img_type; renaming that ID in the layout means
      // changing this constant too, or the class stops compiling.
      id = R.id.img_type;
      ImageView imgType = ViewBindings.findChildViewById(rootView, id);
      if (imgType == null) {
        break missingId;
      }

      id = R.id.text_content;
      TextView textContent = ViewBindings.findChildViewById(rootView, id);
      if (textContent == null) {
        break missingId;
      }

      id = R.id.text_time;
      TextView textTime = ViewBindings.findChildViewById(rootView, id);
      if (textTime == null) {
        break missingId;
      }

      id = R.id.text_title;
      TextView textTitle = ViewBindings.findChildViewById(rootView, id);
      if (textTitle == null) {
        break missingId;
      }

      // The cast runs after all four lookups; a root that is not a RelativeLayout throws
      // ClassCastException here.
      return new MessageAdapterBinding((RelativeLayout) rootView, imgType, textContent, textTime,
          textTitle);
    }
    // Only reached through a break: if text_time is absent, id is R.id.text_time and the message
    // names it, even when text_title is missing as well.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
