/*
 * Binds the cmm_calendar layout, whose LinearLayoutCompat root contains a CalendarView from the
 * com.haibin.calendarview library, four ImageViews, a nested LinearLayoutCompat and three
 * TextViews. Both inflate overloads funnel into bind, which resolves the nine views in declaration
 * order. It builds the holder only when all of them are found; otherwise it throws with the name
 * of the first id that failed.
 */
package com.ixtaro.etcommon.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.haibin.calendarview.CalendarView;
import com.ixtaro.etcommon.R;

/**
 * All fields are final and set once by the private constructor, so a holder never changes which
 * views it points to.
 */
public final class CmmCalendarBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  /**
   * Typed as the library's CalendarView; the view with id calendar in the layout has to be that
   * class or a subclass.
   */
  @NonNull
  public final CalendarView calendar;

  @NonNull
  public final ImageView imgLastMonth;

  @NonNull
  public final ImageView imgLastYear;

  @NonNull
  public final ImageView imgNextMonth;

  @NonNull
  public final ImageView imgNextYear;

  /**
   * Read from the id ll_week, so the field name differs from the id in form only.
   */
  @NonNull
  public final LinearLayoutCompat llWeek;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvOk;

  @NonNull
  public final TextView tvYear;

  private CmmCalendarBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull CalendarView calendar, @NonNull ImageView imgLastMonth,
      @NonNull ImageView imgLastYear, @NonNull ImageView imgNextMonth,
      @NonNull ImageView imgNextYear, @NonNull LinearLayoutCompat llWeek,
      @NonNull TextView tvCancel, @NonNull TextView tvOk, @NonNull TextView tvYear) {
    this.rootView = rootView;
    this.calendar = calendar;
    this.imgLastMonth = imgLastMonth;
    this.imgLastYear = imgLastYear;
    this.imgNextMonth = imgNextMonth;
    this.imgNextYear = imgNextYear;
    this.llWeek = llWeek;
    this.tvCancel = tvCancel;
    this.tvOk = tvOk;
    this.tvYear = tvYear;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static CmmCalendarBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflate(inflater, null, false): the root is returned unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CmmCalendarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; parent only shapes the root's layout params.
    View root = inflater.inflate(R.layout.cmm_calendar, parent, false);
    // True needs a real parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CmmCalendarBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id kept for the error message.
    int id;
    // Nine lookups in a row: a failure at the first (calendar) skips the other eight, while a
    // failure at tvYear is reported only after the eight before it were found.
    missingId: {
      id = R.id.calendar;
      CalendarView calendar = ViewBindings.findChildViewById(rootView, id);
      if (calendar == null) {
        break missingId;
      }

      id = R.id.imgLastMonth;
      ImageView imgLastMonth = ViewBindings.findChildViewById(rootView, id);
      if (imgLastMonth == null) {
        break missingId;
      }

      id = R.id.imgLastYear;
      ImageView imgLastYear = ViewBindings.findChildViewById(rootView, id);
      if (imgLastYear == null) {
        break missingId;
      }

      id = R.id.imgNextMonth;
      ImageView imgNextMonth = ViewBindings.findChildViewById(rootView, id);
      if (imgNextMonth == null) {
        break missingId;
      }

      id = R.id.imgNextYear;
      ImageView imgNextYear = ViewBindings.findChildViewById(rootView, id);
      if (imgNextYear == null) {
        break missingId;
      }

      id = R.id.ll_week;
      LinearLayoutCompat llWeek = ViewBindings.findChildViewById(rootView, id);
      if (llWeek == null) {
        break missingId;
      }

      id = R.id.tvCancel;
      TextView tvCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tvOk;
      TextView tvOk = ViewBindings.findChildViewById(rootView, id);
      if (tvOk == null) {
        break missingId;
      }

      id = R.id.tvYear;
      TextView tvYear = ViewBindings.findChildViewById(rootView, id);
      if (tvYear == null) {
        break missingId;
      }

      // The root cast needs a LinearLayoutCompat as the layout's top element.
      return new CmmCalendarBinding((LinearLayoutCompat) rootView, calendar, imgLastMonth,
          imgLastYear, imgNextMonth, imgNextYear, llWeek, tvCancel, tvOk, tvYear);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
