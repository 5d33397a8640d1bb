// Stand-in for the GDT ad SDK (not served by the registry): only the members this app calls.
package com.qq.e.comm.managers;

import android.content.Context;

/**
 * SDK entry point: the app registers its ad application id once, after privacy consent. The
 * stand-in only remembers the id; its ad classes never have an ad to show.
 */
public class GDTAdSdk {
    private static volatile String appId;

    private GDTAdSdk() {
    }

    public static void init(Context context, String appId) {
        GDTAdSdk.appId = appId;
    }
}
