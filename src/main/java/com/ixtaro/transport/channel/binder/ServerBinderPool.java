/*
 * Process-wide, lazily created registry from service name to server binder, which ServerProvider
 * consults when a client connects. All map access is synchronized on the pool instance.
 */
package com.ixtaro.transport.channel.binder;

import android.os.IBinder;
import android.util.Log;

import java.util.HashMap;

public class ServerBinderPool {

    private final HashMap<String, IBinder> mServerChannelMap = new HashMap<>();

    private static volatile ServerBinderPool sPool;

    private ServerBinderPool() {

    }

    public static ServerBinderPool get() {
        if (sPool == null) {
            synchronized (ServerBinderPool.class) {
                if (sPool == null) {
                    sPool = new ServerBinderPool();
                }
            }
        }
        return sPool;
    }

    public synchronized void register(String serviceName, IBinder binder) {
        Log.e("ServerBinderPool", String.format("register %s serverBinder=%s", serviceName,
                binder != null ? binder.getClass().getSimpleName() : "null"));
        // Names are unique: registering a name that already exists throws, even if the earlier
        // entry was null, so unregister it first to replace it.
        if (mServerChannelMap.containsKey(serviceName)) {
            throw new IllegalArgumentException("ServerChannel has already register, key = " + serviceName);
        }
        mServerChannelMap.put(serviceName, binder);
    }

    public synchronized void unregister(String serviceName) {
        mServerChannelMap.remove(serviceName);
    }

    public synchronized IBinder getServerBinder(String serviceName) {
        // Returns null for an unknown name, which ServerProvider reports as a code-2 error.
        return mServerChannelMap.get(serviceName);
    }


}
