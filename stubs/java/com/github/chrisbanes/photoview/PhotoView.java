// Stand-in for the PhotoView library (not served by the registry): only the members this app calls.
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/** Image view for a full-size picture; the app uses it as a plain ImageView from a layout. */
public class PhotoView extends ImageView {
    public PhotoView(Context context) {
        this(context, null);
    }

    /**
     * Unlike PhotoView, there is no pinch zoom or panning.
     */
    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setScaleType(ScaleType.FIT_CENTER);
    }
}
