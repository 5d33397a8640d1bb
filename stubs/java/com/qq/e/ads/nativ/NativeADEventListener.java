// Stand-in for the GDT ad SDK (not served by the registry): only the members this app calls.
package com.qq.e.ads.nativ;

import com.qq.e.comm.util.AdError;

/** Events of a bound native ad. */
public interface NativeADEventListener {
    void onADExposed();

    void onADClicked();

    void onADError(AdError error);

    void onADStatusChanged();
}
