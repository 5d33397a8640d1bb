// Stand-in for the GDT ad SDK (not served by the registry): only the members this app calls.
package com.qq.e.ads.splash;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.qq.e.comm.util.AdError;

/**
 * Splash ad for one ad position. The stand-in has no ad to show: {@link #fetchAndShowIn} leaves
 * the container alone and reports {@link SplashADListener#onNoAD} later on the main thread.
 */
public class SplashAD {
    private final String posId;
    private final SplashADListener listener;

    /**
     * fetchDelay is ignored here; in the SDK it limits how long fetching the ad may take.
     */
    public SplashAD(Activity activity, String posId, SplashADListener listener, int fetchDelay) {
        this.posId = posId;
        this.listener = listener;
    }

    public void fetchAndShowIn(ViewGroup container) {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(() ->
                listener.onNoAD(new AdError(AdError.NO_AD, "no ad to show for position " + posId)));
    }

    /** Price level of the loaded ad; there is never one, so this is empty. */
    public String getECPMLevel() {
        return "";
    }
}
