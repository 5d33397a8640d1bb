/*
 * ContentProvider that answers only the "connect" call. It looks the requested service name up in
 * ServerBinderPool and returns that binder together with a generated client id. The other provider
 * operations log and return null or zero. Each reply Bundle holds an int "code": 0 for success, 1
 * when the method is not "connect", and 2 when the service is missing or the caller is invalid,
 * with "error_message" added on failures.
 */
package com.ixtaro.transport.channel.binder;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class ServerProvider extends ContentProvider {

    private final String logTag = "ServerProvider";

    private final ConcurrentHashMap<IBinder, Object> mRemoteBinders = new ConcurrentHashMap<>();

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        if (!"connect".equals(method)) {
            return errorBundle(1, "Unsupported method.");
        }
        // A request succeeds only with "transport" set to "transport" and a non-empty "service"
        // name that is registered in the pool; every other case ends in the code-2 reply below.
        if (extras != null && "transport".equals(extras.getString("transport"))) {
            String serviceName = extras.getString("service");
            extras.getBinder("binder");
            if (!TextUtils.isEmpty(serviceName)) {
                IBinder serviceBinder = ServerBinderPool.get().getServerBinder(serviceName);
                if (serviceBinder != null) {
                    return acceptConnection(extras, serviceBinder);
                }
            }
        }

        // BinderClientChannel passes its authority as arg, so this message names the provider it
        // addressed.
        return errorBundle(2, "Server not found, server auth = " + arg);
    }

    private Bundle errorBundle(int code, String message) {
        Bundle bundle = new Bundle();
        bundle.putInt("code", code);
        bundle.putString("error_message", message);
        return bundle;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection, @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        Log.e(logTag, "Unsupported operation.");
        return null;
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        Log.e(logTag, "Unsupported operation.");
        return null;
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        Log.e(logTag, "Unsupported operation.");
        return null;
    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        Log.e(logTag, "Unsupported operation.");
        return 0;
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection, @Nullable String[] selectionArgs) {
        Log.e(logTag, "Unsupported operation.");
        return 0;
    }

    private Bundle successBundle() {
        Bundle bundle = new Bundle();
        bundle.putInt("code", 0);
        return bundle;
    }

    Bundle acceptConnection(Bundle bundle, IBinder serverBinder) {
        if (bundle == null) {
            return errorBundle(2, "Bad call. Miss args content.");
        }
        // The pid comes from the binder IPC that delivered this call; a non-positive pid is
        // refused with code 2.
        int pid = Binder.getCallingPid();
        if (pid <= 0) {
            return errorBundle(2, "Bad call. Illegal pid. pid=" + pid);
        }
        String clientId = allocateClientId(pid);
        Bundle result = successBundle();
        result.putString("client_id", clientId);
        // The reply carries the pooled binder under "binder", the same key
        // BinderClientChannel.connect reads.
        BundleCompatWrapper.putBinder(result, "binder", serverBinder);
        return result;
    }

    private String allocateClientId(int clientPid) {
        // Client ids are a random UUID plus "-" and the pid, so pid 4321 gives "<uuid>-4321";
        // nothing here stores them.
        String clientSeq = UUID.randomUUID() + "-" + clientPid;
        return clientSeq;
    }
}
