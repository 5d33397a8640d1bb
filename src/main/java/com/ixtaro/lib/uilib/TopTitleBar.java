package com.ixtaro.lib.uilib;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

/**
 * Title bar: a back button on the left, a centred title, and on the right a text button and an
 * image button (both hidden until they are given content). The views are direct children of this
 * ConstraintLayout, so callers may change their ConstraintLayout.LayoutParams.
 * <p>
 * Works with no attributes: the title is then the hosting activity's title (its manifest label)
 * and the back button finishes that activity. Optional attributes: ttbTitle, ttbRightText,
 * ttbRightImage, ttbShowBack.
 * <p>
 * Screens of BaseActivity lay out under the status bar, so the status bar height is added to the
 * top padding when the window reports it.
 */
public class TopTitleBar extends ConstraintLayout {

    private final ImageView backView;
    private final TextView centreView;
    private final TextView rightView;
    private final ImageView imgRight;
    private final int basePaddingTop;

    public TopTitleBar(Context context) {
        this(context, null);
    }

    public TopTitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TopTitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (getBackground() == null) {
            setBackgroundColor(Color.WHITE);
        }
        setMinHeight(dp(48));

        String title = null;
        String rightText = null;
        Drawable rightImage = null;
        boolean showBack = true;
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TopTitleBar, defStyleAttr, 0);
            title = a.getString(R.styleable.TopTitleBar_ttbTitle);
            rightText = a.getString(R.styleable.TopTitleBar_ttbRightText);
            rightImage = a.getDrawable(R.styleable.TopTitleBar_ttbRightImage);
            showBack = a.getBoolean(R.styleable.TopTitleBar_ttbShowBack, true);
            a.recycle();
        }

        // 返回
        backView = new ImageView(context);
        backView.setId(View.generateViewId());
        backView.setImageResource(R.mipmap.back);
        backView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        backView.setPadding(dp(12), dp(12), dp(12), dp(12));
        backView.setContentDescription("返回");
        backView.setVisibility(showBack ? VISIBLE : GONE);
        LayoutParams lp = new LayoutParams(dp(48), dp(48));
        lp.startToStart = LayoutParams.PARENT_ID;
        lp.topToTop = LayoutParams.PARENT_ID;
        lp.bottomToBottom = LayoutParams.PARENT_ID;
        addView(backView, lp);
        backView.setOnClickListener(v -> {
            Activity activity = findActivity(getContext());
            if (activity != null) {
                activity.finish();
            }
        });

        // 右侧文字按钮
        rightView = new TextView(context);
        rightView.setId(View.generateViewId());
        rightView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        rightView.setTextColor(Color.parseColor("#333333"));
        rightView.setGravity(Gravity.CENTER);
        rightView.setSingleLine(true);
        rightView.setPadding(dp(12), 0, dp(12), 0);
        rightView.setText(rightText);
        rightView.setVisibility(TextUtils.isEmpty(rightText) ? GONE : VISIBLE);
        lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.endToEnd = LayoutParams.PARENT_ID;
        lp.topToTop = LayoutParams.PARENT_ID;
        lp.bottomToBottom = LayoutParams.PARENT_ID;
        addView(rightView, lp);

        // 右侧图片按钮，在文字按钮的左边
        imgRight = new ImageView(context);
        imgRight.setId(R.id.imgRight);
        imgRight.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        imgRight.setPadding(dp(12), dp(12), dp(12), dp(12));
        imgRight.setImageDrawable(rightImage);
        imgRight.setVisibility(rightImage == null ? GONE : VISIBLE);
        lp = new LayoutParams(dp(48), dp(48));
        lp.endToStart = rightView.getId();
        lp.topToTop = LayoutParams.PARENT_ID;
        lp.bottomToBottom = LayoutParams.PARENT_ID;
        addView(imgRight, lp);

        // 标题，居中，两侧留出按钮的位置
        centreView = new TextView(context);
        centreView.setId(View.generateViewId());
        centreView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        centreView.setTextColor(Color.parseColor("#333333"));
        centreView.setGravity(Gravity.CENTER);
        centreView.setSingleLine(true);
        centreView.setEllipsize(TextUtils.TruncateAt.END);
        if (title == null) {
            Activity activity = findActivity(context);
            if (activity != null && activity.getTitle() != null) {
                title = activity.getTitle().toString();
            }
        }
        centreView.setText(title);
        lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.startToStart = LayoutParams.PARENT_ID;
        lp.endToEnd = LayoutParams.PARENT_ID;
        lp.topToTop = LayoutParams.PARENT_ID;
        lp.bottomToBottom = LayoutParams.PARENT_ID;
        lp.constrainedWidth = true;
        lp.leftMargin = dp(64);
        lp.rightMargin = dp(64);
        addView(centreView, lp);

        basePaddingTop = getPaddingTop();
        ViewCompat.setOnApplyWindowInsetsListener(this, (v, insets) -> {
            int statusBar = insets.getInsets(WindowInsetsCompat.Type.statusBars()).top;
            setPadding(getPaddingLeft(), basePaddingTop + statusBar, getPaddingRight(), getPaddingBottom());
            return insets;
        });
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /**
     * The back button; by default a tap finishes the hosting activity. A listener set by the
     * caller replaces that.
     */
    public ImageView getBackView() {
        return backView;
    }

    /**
     * The title.
     */
    public TextView getCentreView() {
        return centreView;
    }

    /**
     * The text button on the right, hidden until it is given text (attribute ttbRightText) or
     * made visible by the caller.
     */
    public TextView getRightView() {
        return rightView;
    }

    /**
     * The image button on the right, left of the text button. Hidden unless the attribute
     * ttbRightImage gives it an image or the caller makes it visible.
     */
    public ImageView getImgRight() {
        return imgRight;
    }
}
