// Stand-in for the Baidu LBS SDK (not served by the registry): only the members this app calls.
package com.baidu.location;

/** Receives the results of {@link LocationClient}. */
public abstract class BDAbstractLocationListener {
    public abstract void onReceiveLocation(BDLocation location);
}
