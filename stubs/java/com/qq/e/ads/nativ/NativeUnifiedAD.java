// Stand-in for the GDT ad SDK (not served by the registry): only the members this app calls.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.qq.e.comm.util.AdError;

/**
 * Loader of native ads for one ad position. The stand-in has no ad to show: every
 * {@link #loadData(int)} reports {@link NativeADUnifiedListener#onNoAD} later on the main thread.
 */
public class NativeUnifiedAD {
    private final String posId;
    private final NativeADUnifiedListener listener;

    public NativeUnifiedAD(Context context, String posId, NativeADUnifiedListener listener) {
        this.posId = posId;
        this.listener = listener;
    }

    /** Names an adapter class for VAST ads; there are none here, so it is ignored. */
    public void setVastClassName(String className) {
    }

    public void loadData(int count) {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(() ->
                listener.onNoAD(new AdError(AdError.NO_AD, "no ad to show for position " + posId)));
    }
}
