// Stand-in for the uni-app host runtime (not served by the registry): only the members this app calls.
package io.dcloud.feature.uniapp.common;

import android.content.Context;

/** The page instance a module runs in; gives the module its Context (usually the Activity). */
public class UniSDKInstance {
    private final Context context;

    public UniSDKInstance(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
