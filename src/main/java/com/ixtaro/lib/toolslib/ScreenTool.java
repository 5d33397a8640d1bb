package com.ixtaro.lib.toolslib;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.TouchDelegate;
import android.view.View;

/**
 * Screen size and unit conversions.
 */
public class ScreenTool {

    public static float dp2px(Context context, float dp) {
        return dp2px(context.getResources(), dp);
    }

    public static float dp2px(Resources resources, float dp) {
        // For example, 16 dp at density 3.0 gives 48 px. The result is not rounded.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.getDisplayMetrics());
    }

    /**
     * Width of the display in pixels.
     */
    public static int screenWidth() {
        // The system resources need no Context, so this can be called from anywhere.
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    /**
     * Height of the display in pixels.
     */
    public static int screenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    /**
     * Enlarges the touch area of view by the given pixels on each side. The area is set on the
     * parent after the next layout pass, and replaces any TouchDelegate the parent had.
     */
    public static void expandViewTouchDelegate(final View view, final int top, final int bottom,
                                               final int left, final int right) {
        final View parent = (View) view.getParent();
        if (parent == null) {
            return;
        }
        // Posted so the hit rect is read after layout. Before layout, the view's bounds may still
        // be zero.
        parent.post(new Runnable() {
            @Override
            public void run() {
                Rect bounds = new Rect();
                // As a side effect, this also enables the view.
                view.setEnabled(true);
                // The hit rect is in the parent's coordinates, which is what TouchDelegate
                // expects.
                view.getHitRect(bounds);
                bounds.top -= top;
                bounds.bottom += bottom;
                bounds.left -= left;
                bounds.right += right;
                parent.setTouchDelegate(new TouchDelegate(bounds, view));
            }
        });
    }
}
