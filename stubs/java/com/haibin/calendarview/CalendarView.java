// Stand-in for the haibin CalendarView library (not served by the registry): only the members this app calls.
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

/**
 * A month grid (weeks start on Sunday) showing one month at a time. Tapping a day selects it;
 * days with a scheme are filled with their scheme colour. Months are 1 to 12.
 */
public class CalendarView extends View {
    public interface OnMonthChangeListener {
        void onMonthChange(int year, int month);
    }

    public interface OnYearChangeListener {
        void onYearChange(int year);
    }

    public interface OnCalendarSelectListener {
        /** A day outside the selectable range was tapped. */
        void onCalendarOutOfRange(Calendar calendar);

        /** A day was selected: by a tap (isClick true) or by {@link #scrollToCalendar}. */
        void onCalendarSelect(Calendar calendar, boolean isClick);
    }

    private static final int COLUMNS = 7;
    private static final int ROWS = 6;

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Map<String, Calendar> schemes = new HashMap<>();

    private int year;
    private int month;
    private Calendar selected;
    private OnMonthChangeListener monthChangeListener;
    private OnYearChangeListener yearChangeListener;
    private OnCalendarSelectListener selectListener;

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        java.util.Calendar now = java.util.Calendar.getInstance();
        year = now.get(java.util.Calendar.YEAR);
        month = now.get(java.util.Calendar.MONTH) + 1;
        float density = getResources().getDisplayMetrics().density;
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(14 * density);
        textPaint.setColor(Color.parseColor("#333333"));
        fillPaint.setStyle(Paint.Style.FILL);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(2 * density);
        ringPaint.setColor(Color.parseColor("#1F95FF"));
        setClickable(true);
    }

    /** Month (1 to 12) shown. */
    public int getCurMonth() {
        // This returns the month now shown, which changes as the view pages, whereas the library's
        // getCurMonth gives the month of today's date.
        return month;
    }

    /** Shows the month of the given day and selects the day. */
    public void scrollToCalendar(int year, int month, int day) {
        showMonth(year, month);
        Calendar calendar = new Calendar();
        calendar.setYear(year);
        calendar.setMonth(month);
        calendar.setDay(day);
        selected = calendar;
        invalidate();
        if (selectListener != null) {
            selectListener.onCalendarSelect(calendar, false);
        }
    }

    public void scrollToPre() {
        scrollToPre(false);
    }

    public void scrollToPre(boolean smoothScroll) {
        // The smoothScroll argument is ignored, here and in scrollToNext, and the month switches
        // at once; the library animates the page change when it is true.
        if (month == 1) {
            showMonth(year - 1, 12);
        } else {
            showMonth(year, month - 1);
        }
    }

    public void scrollToNext() {
        scrollToNext(false);
    }

    public void scrollToNext(boolean smoothScroll) {
        if (month == 12) {
            showMonth(year + 1, 1);
        } else {
            showMonth(year, month + 1);
        }
    }

    /** Marks the days of the map (keyed by {@link Calendar#toString()}), keeping earlier marks. */
    public void setSchemeDate(Map<String, Calendar> map) {
        if (map != null) {
            schemes.putAll(map);
        }
        invalidate();
    }

    public void clearSchemeDate() {
        schemes.clear();
        invalidate();
    }

    public void setOnMonthChangeListener(OnMonthChangeListener listener) {
        this.monthChangeListener = listener;
    }

    public void setOnYearChangeListener(OnYearChangeListener listener) {
        this.yearChangeListener = listener;
    }

    public void setOnCalendarSelectListener(OnCalendarSelectListener listener) {
        this.selectListener = listener;
    }

    private void showMonth(int newYear, int newMonth) {
        boolean yearChanged = newYear != year;
        boolean monthChanged = yearChanged || newMonth != month;
        year = newYear;
        month = newMonth;
        invalidate();
        if (yearChanged && yearChangeListener != null) {
            yearChangeListener.onYearChange(year);
        }
        if (monthChanged && monthChangeListener != null) {
            monthChangeListener.onMonthChange(year, month);
        }
    }

    /** Column (0 = Sunday) of the first day of the month shown. */
    private int firstColumn() {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, 1);
        return c.get(java.util.Calendar.DAY_OF_WEEK) - java.util.Calendar.SUNDAY;
    }

    private int daysInMonth() {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, 1);
        return c.getActualMaximum(java.util.Calendar.DAY_OF_MONTH);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED || width == 0) {
            width = (int) (COLUMNS * 48 * getResources().getDisplayMetrics().density);
        }
        int height = resolveSize(width / COLUMNS * ROWS, heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cellW = getWidth() / (float) COLUMNS;
        float cellH = getHeight() / (float) ROWS;
        float radius = Math.min(cellW, cellH) * 0.4f;
        int first = firstColumn();
        int days = daysInMonth();
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        for (int day = 1; day <= days; day++) {
            int index = first + day - 1;
            float cx = (index % COLUMNS + 0.5f) * cellW;
            float cy = (index / COLUMNS + 0.5f) * cellH;
            Calendar mark = schemes.get(key(day));
            if (mark != null) {
                fillPaint.setColor(mark.getSchemeColor());
                canvas.drawCircle(cx, cy, radius, fillPaint);
            }
            if (selected != null && selected.getYear() == year && selected.getMonth() == month && selected.getDay() == day) {
                canvas.drawCircle(cx, cy, radius, ringPaint);
            }
            canvas.drawText(String.valueOf(day), cx, cy - (fm.ascent + fm.descent) / 2, textPaint);
        }
    }

    private String key(int day) {
        Calendar c = new Calendar();
        c.setYear(year);
        c.setMonth(month);
        c.setDay(day);
        return c.toString();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            return true;
        }
        if (event.getAction() != MotionEvent.ACTION_UP || getWidth() == 0 || getHeight() == 0) {
            return super.onTouchEvent(event);
        }
        int column = (int) (event.getX() / (getWidth() / (float) COLUMNS));
        int row = (int) (event.getY() / (getHeight() / (float) ROWS));
        int day = row * COLUMNS + column - firstColumn() + 1;
        if (column < 0 || column >= COLUMNS || row < 0 || row >= ROWS || day < 1 || day > daysInMonth()) {
            // A tap outside the shown month's days is dropped with no callback.
            // onCalendarOutOfRange is never called, since this view has no selectable range,
            // unlike the library, which calls it for days outside its set range.
            return true;
        }
        Calendar calendar = schemes.get(key(day));
        Calendar picked = new Calendar();
        picked.setYear(year);
        picked.setMonth(month);
        picked.setDay(day);
        if (calendar != null) {
            picked.setScheme(calendar.getScheme());
            picked.setSchemeColor(calendar.getSchemeColor());
        }
        selected = picked;
        invalidate();
        performClick();
        if (selectListener != null) {
            selectListener.onCalendarSelect(picked, true);
        }
        return true;
    }
}
