/*
 * Shows a drop-down calendar popup for picking a query date range, and keeps the chosen range in
 * static minDate/maxDate shared by every instance. Tapped days go into a sorted set whose first
 * and last entries are the range ends, and showScheme marks every day between them. Confirming
 * posts an EventBus Bundle with action "QueryDateChange". Each registered presenter's onEvent then
 * refreshes its bound text views and runs its query Runnable. The constructor registers with
 * EventBus, so release must be called to unregister.
 */
package com.ixtaro.etcommon.activity.presenter;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.CalendarView;
import com.ixtaro.etcommon.R;
import com.ixtaro.etcommon.StringUtils;
import com.ixtaro.etcommon.databinding.CmmCalendarBinding;
import com.ixtaro.etcommon.domain.http.DataCallBack;
import com.ixtaro.lib.loglib.DateTimeTool;
import com.ixtaro.lib.loglib.LogUtil;
import com.ixtaro.lib.toolslib.ScreenTool;
import com.ixtaro.lib.uilib.DialogUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeSet;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 日历框
 */
public class CalendarPresenter {
    //订阅事件：QueryDateChange场景：查询日期选择器
    private final Context mContext;
    /**
     * Static, so every instance and later screens see the same range. When either value is empty,
     * initDate falls back to the last-30-days default.
     */
    private static String minDate, maxDate;
    /**
     * String order matches date order only while every entry uses the same zero-padded
     * year-month-day form that the selection listeners write. It holds at most two days after a
     * tap, because a third tap clears it first.
     */
    private final TreeSet<String> selectDate = new TreeSet<>();
    private PopupWindow pop;
    /**
     * Run from onEvent when the range is confirmed. If it is null, the event is ignored entirely,
     * including the text updates.
     */
    final Runnable query;

    public String getMinDate() {
        initDate();
        return minDate;
    }

    public String getMaxDate() {
        initDate();
        return maxDate;
    }

    /**
     * If either end is missing, both are reset to nearMonthDay (30 days ago to today) and added to
     * the selection.
     */
    private void initDate() {
        if (StringUtils.isEmpty(minDate) || StringUtils.isEmpty(maxDate)) {
            Pair<String, String> date = nearMonthDay();
            minDate = date.first;
            maxDate = date.second;
            selectDate.add(minDate);
            selectDate.add(maxDate);
        }
    }

    public CalendarPresenter(Context context, Runnable query) {
        this.mContext = context;
        EventBus.getDefault().register(this);
        this.query = query;
        initDate();
    }

    /**
     * Expands the selection to every day from first to last. The first day is marked blue with one
     * label, the last blue with another, and the middle days light with a third. For three days
     * d1..d3, d1 gets the first label, d3 the last and d2 the middle one. A single selected day
     * has index 0 and so gets only the first mark. Old marks are cleared before the new map is
     * set.
     */
    private void showScheme(CalendarView calendar) {
        if (selectDate.size() > 0) {
            String start, end;
            start = selectDate.first();
            end = selectDate.last();
            Map<String, Calendar> map = new HashMap<>();
            List<String> days = DateTimeTool.enumerateDate(start, end);
            List<int[]> daysInt = new ArrayList<>();
            for (String day : days) {
                daysInt.add(yearMonthDay(day));
            }
            for (int i = 0; i < daysInt.size(); i++) {
                int year, month, day;
                {
                    int[] md = daysInt.get(i);
                    year = md[0];
                    month = md[1];
                    day = md[2];
                }
                if (i == 0) {
                    Calendar first = getSchemeCalendar(year, month, day, Color.parseColor("#1F95FF"), "首");
                    map.put(first.toString(), first);
                } else if (i + 1 >= daysInt.size()) {
                    Calendar last = getSchemeCalendar(year, month, day, Color.parseColor("#1F95FF"), "末");
                    map.put(last.toString(), last);
                } else {
                    Calendar cline = getSchemeCalendar(year, month, day, Color.parseColor("#E7EFFB"), "日");
                    map.put(cline.toString(), cline);
                }
            }
            calendar.clearSchemeDate();
            calendar.setSchemeDate(map);
        }
    }

    /**
     * Re-adds the current range to the selection before building the popup, because closing the
     * previous popup cleared the set. That way it reopens showing the confirmed range.
     */
    public void showCalendar(View v) {
        if (pop != null && pop.isShowing()) {
            pop.dismiss();
        }

        initDate();
        selectDate.add(minDate);
        selectDate.add(maxDate);
        pop = DialogUtil.showAsDropDown(mContext, v, R.layout.cmm_calendar, ScreenTool.screenWidth(), new DataCallBack<View>() {
            @Override
            public void onResponse(View res) {
                super.onResponse(res);
                CmmCalendarBinding binding = CmmCalendarBinding.bind(res);
                // Scrolls to the last selected day. The header shows year and month without zero
                // padding.
                if (selectDate.size() > 0) {
                    int year, month, day;
                    {
                        String date = selectDate.last();
                        int[] md = yearMonthDay(date);
                        year = md[0];
                        month = md[1];
                        day = md[2];

                        binding.tvYear.setText(year + "-" + month);
                        binding.calendar.scrollToCalendar(year, month, day);
                    }
                }

                showScheme(binding.calendar);

                binding.imgLastMonth.setOnClickListener(v -> {
                    binding.calendar.scrollToPre(true);
                });

                binding.imgNextMonth.setOnClickListener(v -> {
                    binding.calendar.scrollToNext(true);
                });

                // Moves back a year as twelve single-month steps, and only the twelfth step passes
                // true.
                binding.imgLastYear.setOnClickListener(v -> {
                    for (int i = 0; i < 12; i++) {
                        if (i == 11) {
                            binding.calendar.scrollToPre(true);
                        } else {
                            binding.calendar.scrollToPre();
                        }
                    }

                });

                binding.imgNextYear.setOnClickListener(v -> {
                    for (int i = 0; i < 12; i++) {
                        if (i == 11) {
                            binding.calendar.scrollToNext(true);
                        } else {
                            binding.calendar.scrollToNext();
                        }
                    }
                });

                binding.calendar.setOnMonthChangeListener(new CalendarView.OnMonthChangeListener() {
                    @Override
                    public void onMonthChange(int year, int month) {
                        binding.tvYear.setText(year + "-" + month);
                    }
                });
                binding.calendar.setOnYearChangeListener(new CalendarView.OnYearChangeListener() {
                    @Override
                    public void onYearChange(int year) {
                        binding.tvYear.setText(year + "-" + binding.calendar.getCurMonth());
                    }
                });
                // A tap while two days are already selected starts a new range. Tapping the same
                // day twice leaves one entry, because the set drops duplicates. Out-of-range taps
                // are handled the same way as clicks.
                binding.calendar.setOnCalendarSelectListener(new CalendarView.OnCalendarSelectListener() {
                    @Override
                    public void onCalendarOutOfRange(Calendar calendar) {
                        if (selectDate.size() >= 2) {
                            selectDate.clear();
                        }
                        selectDate.add(String.format(Locale.CHINA, "%d-%02d-%02d", calendar.getYear(), calendar.getMonth(), calendar.getDay()));
                        showScheme(binding.calendar);
                    }

                    @Override
                    public void onCalendarSelect(Calendar calendar, boolean isClick) {
                        // Selections that are not clicks (isClick false) are ignored, so they
                        // leave the range unchanged.
                        if (!isClick) {
                            return;
                        }
                        if (selectDate.size() >= 2) {
                            selectDate.clear();
                        }
                        selectDate.add(String.format(Locale.CHINA, "%d-%02d-%02d", calendar.getYear(), calendar.getMonth(), calendar.getDay()));
                        showScheme(binding.calendar);
                    }
                });

                // Cancel closes the popup and clears the selection. OK and a tap on the background
                // also close through this handler.
                binding.tvCancel.setOnClickListener(view2 -> {
                    if (pop != null) {
                        pop.dismiss();
                        pop = null;
                    }
                    selectDate.clear();
                });

                // With an empty selection, the previous static range is kept and the event is
                // still posted. With one day, first and last are equal, so the range is a single
                // day.
                binding.tvOk.setOnClickListener(view2 -> {
                    if (selectDate.size() == 0) {
                        binding.tvCancel.performClick();
                    } else {
                        minDate = selectDate.first();
                        maxDate = selectDate.last();
                    }

                    // If one end is empty, it is copied from the other so the range is never
                    // half-set.
                    if (TextUtils.isEmpty(minDate)) {
                        minDate = maxDate;
                    } else if (TextUtils.isEmpty(maxDate)) {
                        maxDate = minDate;
                    }

                    Bundle d = new Bundle();
                    d.putString("action", "QueryDateChange");
                    // Posted to the default EventBus, so every registered presenter receives it,
                    // not only this one.
                    EventBus.getDefault().post(d);
                    binding.tvCancel.performClick();
                });

                binding.getRoot().setOnClickListener((v) -> {
                    binding.tvCancel.performClick();
                });

                binding.getRoot().setFocusable(true);
            }
        });
    }

    /**
     * Makes a tap on v open the calendar popup anchored to v.
     */
    public void showCalendarEvent(View v) {
        v.setOnClickListener(this::showCalendar);
    }

    /**
     * Set by showSelectDate and updated in onEvent. A null field is simply skipped.
     */
    TextView tvDate, tvDate2;

    /**
     * Writes only the range into tvDate2 and fills in the default range if none is set. tvDate
     * receives its label only when the event arrives.
     */
    public void showSelectDate(TextView tvDate, TextView tvDate2) {
        this.tvDate = tvDate;
        this.tvDate2 = tvDate2;
        tvDate2.setText(getMinDate() + " 至 " + getMaxDate());
    }

    /**
     * Must be paired with the constructor's register call. Without it the presenter keeps
     * receiving events and running query.
     */
    public void release() {
        EventBus.getDefault().unregister(this);
        if (pop != null) {
            pop.dismiss();
        }
    }

    /**
     * Clears the shared static range, which affects every instance. The next getter or popup falls
     * back to the 30-day default, but the current selection set is left as it is.
     */
    public void reset() {
        minDate = null;
        maxDate = null;
    }

    /**
     * Delivered on the main thread for any Bundle posted on the default bus. Only the
     * "QueryDateChange" action is acted on.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Bundle data) {
        if (data != null && "QueryDateChange".equals(data.getString("action", ""))) {
            if (query != null) {
                if (tvDate != null) {
                    tvDate.setText("查询范围");
                }
                if (tvDate2 != null) {
                    tvDate2.setText(getMinDate() + " 至 " + getMaxDate());
                }
                query.run();
            }
        }
    }

    /**
     * Accepts '-', '/' or '_' as separators and drops anything after the first space, such as a
     * time part, before splitting into year, month and day. Fewer than three parts yields {0, 0,
     * 0}. A non-numeric part throws NumberFormatException.
     */
    public static int[] yearMonthDay(String day) {
        String tempS = day.replace("/", "-").replace("_", "-");
        tempS = tempS.split(" ")[0];
        String[] dayStr = tempS.split("-");
        if (dayStr.length >= 3) {
            return new int[]{Integer.parseInt(dayStr[0]), Integer.parseInt(dayStr[1]), Integer.parseInt(dayStr[2])};
        } else {
            return new int[3];
        }
    }

    /**
     * Builds a CalendarView date carrying a scheme color and text. showScheme keys these calendars
     * by their toString() in the map.
     */
    public static Calendar getSchemeCalendar(int year, int month, int day, int color, String text) {
        Calendar calendar = new Calendar();
        calendar.setYear(year);
        calendar.setMonth(month);
        calendar.setDay(day);
        calendar.setSchemeColor(color);//如果单独标记颜色、则会使用这个颜色
        calendar.setScheme(text);
        calendar.addScheme(new Calendar.Scheme());
        return calendar;
    }

    /**
     * The start is exactly 30 × 24 hours before now, so the range spans 31 calendar days counting
     * both ends.
     */
    public static Pair<String, String> nearMonthDay() {
        long now = System.currentTimeMillis();
        long d30 = 1000L * 60 * 60 * 24 * 30;
        String minDate = DateTimeTool.formatDateDay(new Date(now - d30));
        String maxDate = DateTimeTool.formatDateDay(new Date(now));
        Pair<String, String> pair = new Pair<>(minDate, maxDate);
        LogUtil.v("minDate=" + pair.first + ",maxDate=" + pair.second);
        return pair;
    }

    /**
     * Moving to day 1 before adding a month avoids rollover from day 31 into the month after next.
     * Going to the first of next month and subtracting one day gives this month's last day, for
     * example day 30 in a 30-day month.
     */
    public static Pair<String, String> currentMonthDay() {
        java.util.Calendar calendar = java.util.Calendar.getInstance();
        calendar.set(java.util.Calendar.DAY_OF_MONTH, 1);
        Date minDate = calendar.getTime();

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        String min = sdf.format(minDate);
        calendar.add(java.util.Calendar.MONTH, 1);
        calendar.add(java.util.Calendar.DAY_OF_MONTH, -1);
        String max = sdf.format(calendar.getTime());
        LogUtil.v("minDate=" + min + ",maxDate=" + max);
        return new Pair<>(min, max);
    }

    public static Pair<String, String> MonthDay(int year, int month) {
        java.util.Calendar calendar = java.util.Calendar.getInstance();
        // month is 1-based; java.util.Calendar months are 0-based, so this is the first day of the next month
        calendar.set(year, month, 1);
        // Stepping back one day from the first of the next month gives the requested month's last
        // day. For example, month 2 lands on February 29 in a leap year. Month 12 rolls over to
        // January 1 of the next year and then back to December 31.
        calendar.add(java.util.Calendar.DAY_OF_MONTH, -1);

        // Built by hand as the first of the month, zero-padded to match the yyyy-MM-dd form of
        // max.
        String min = String.format(Locale.CHINA, "%d-%02d-%02d", year, month, 1);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);

        String max = sdf.format(calendar.getTime());
        return new Pair<>(min, max);
    }
}
