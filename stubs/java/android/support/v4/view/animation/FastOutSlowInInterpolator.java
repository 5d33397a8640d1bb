// Stand-in for the old support library's FastOutSlowInInterpolator (called by the registry's
// refresh-header-material 2.1.0), handed on to AndroidX's.
package android.support.v4.view.animation;

import android.view.animation.Interpolator;

public class FastOutSlowInInterpolator implements Interpolator {
    private final Interpolator inner = new androidx.interpolator.view.animation.FastOutSlowInInterpolator();

    @Override
    public float getInterpolation(float input) {
        return inner.getInterpolation(input);
    }
}
