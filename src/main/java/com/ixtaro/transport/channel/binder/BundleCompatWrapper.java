/*
 * Package-private helpers that store and read IBinder values in a Bundle through androidx
 * BundleCompat; both provider and client use them for the "binder" entry.
 */
package com.ixtaro.transport.channel.binder;

import android.os.Bundle;
import android.os.IBinder;

import androidx.core.app.BundleCompat;

public final class BundleCompatWrapper {

    private BundleCompatWrapper() {
    }

    static IBinder getBinder(Bundle bundle, String key) {
        try {
            return BundleCompat.getBinder(bundle, key);
        } catch (NoClassDefFoundError e) {
            throw e;
        }
    }

    static void putBinder(Bundle bundle, String key, IBinder binder) {
        try {
            BundleCompat.putBinder(bundle, key, binder);
        } catch (NoClassDefFoundError e) {
            throw e;
        }
    }

}
