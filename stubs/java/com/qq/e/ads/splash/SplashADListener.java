// Stand-in for the GDT ad SDK (not served by the registry): only the members this app calls.
package com.qq.e.ads.splash;

import com.qq.e.comm.util.AdError;

/** Events of a splash ad. With the stand-in only {@link #onNoAD} is ever called. */
public interface SplashADListener {
    void onADDismissed();

    void onNoAD(AdError error);

    void onADPresent();

    void onADClicked();

    void onADTick(long millisUntilFinished);

    void onADExposure();

    void onADLoaded(long expireTimestamp);
}
