package com.ixtaro.etcommon.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.Nullable;

/**
 * Lays a tiled, slanted text watermark over the view below it (the enlarged ID photo), so a
 * screenshot of the photo is marked. Off by default; enableWaterMark switches it. It takes no
 * touches, so taps reach the image underneath.
 */
public class WaterMarkView extends View {

    private static final String TEXT = "仅供实名认证使用";
    private static final float DEGREES = -30f;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean enable = false;

    public WaterMarkView(Context context) {
        this(context, null);
    }

    public WaterMarkView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WaterMarkView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Alpha 0x55 is about one third opaque, so the photo stays readable through the text.
        paint.setColor(Color.argb(0x55, 0x99, 0x99, 0x99));
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics()));
        setClickable(false);
        setFocusable(false);
    }

    public void enableWaterMark(boolean enable) {
        this.enable = enable;
        invalidate();
    }

    public boolean isWaterMarkEnabled() {
        return enable;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Draws nothing while disabled or before the view has a size.
        if (!enable || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        float textWidth = paint.measureText(TEXT);
        // Half a text width of gap between copies and five text heights between rows. At 16sp and
        // density 2 the text size is 32 px, so rows fall 160 px apart.
        float stepX = textWidth * 1.5f;
        float stepY = paint.getTextSize() * 5;
        // The canvas is turned around its centre; the grid is drawn over the whole diagonal so the
        // turned rows still cover every corner.
        int diagonal = (int) Math.hypot(getWidth(), getHeight());
        // save/restore keeps the rotation from reaching anything drawn on this canvas later.
        canvas.save();
        canvas.rotate(DEGREES, getWidth() / 2f, getHeight() / 2f);
        // The corner of a diagonal-sized square centred on the view. A 300x400 view gives diagonal
        // 500, left -100 and top -50.
        float left = (getWidth() - diagonal) / 2f;
        float top = (getHeight() - diagonal) / 2f;
        int row = 0;
        for (float y = top; y < top + diagonal; y += stepY, row++) {
            // Every other row is shifted half a step, giving a staggered pattern.
            float offset = (row % 2 == 0) ? 0 : stepX / 2;
            for (float x = left - offset; x < left + diagonal; x += stepX) {
                canvas.drawText(TEXT, x, y, paint);
            }
        }
        canvas.restore();
    }
}
