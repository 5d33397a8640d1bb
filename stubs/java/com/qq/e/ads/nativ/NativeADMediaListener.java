// Stand-in for the GDT ad SDK (not served by the registry): only the members this app calls.
package com.qq.e.ads.nativ;

/** Listener type of {@link NativeUnifiedADData#bindMediaView}; the app passes null. */
public interface NativeADMediaListener {
}
