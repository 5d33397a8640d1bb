// Stand-in for the weex host runtime (not served by the registry): only the members this app calls.
package com.taobao.weex.bridge;

/** Callback into the JS side; the host implements it. */
public interface JSCallback {
    void invoke(Object data);
}
