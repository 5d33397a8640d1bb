// Stand-in for the uni-app host runtime (not served by the registry): only the members this app calls.
package io.dcloud.feature.uniapp.common;

/**
 * Base of a native module the host loads for a page. The host sets {@link #mWXSDKInstance} before
 * calling the module's methods, and calls {@link #destroy()} when the page goes away.
 */
public abstract class UniDestroyableModule {
    public UniSDKInstance mWXSDKInstance;

    public abstract void destroy();
}
