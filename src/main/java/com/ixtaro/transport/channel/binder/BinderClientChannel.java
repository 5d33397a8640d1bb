/*
 * Client side of the binder transport. connect calls the server ContentProvider named by the
 * authority, checks the reply Bundle, links to the death of the returned binder, and wraps that
 * binder as IRemoteService. The volatile remoteServer field holds the connection state that
 * isActive, requestSync and disconnect check; binderDied and disconnect both set it back to null.
 */
package com.ixtaro.transport.channel.binder;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.ixtaro.transport.IRemoteService;
import com.ixtaro.transport.bean.RequestBean;
import com.ixtaro.transport.bean.ResponseBean;
import com.ixtaro.transport.bean.TransportException;

public class BinderClientChannel implements IBinder.DeathRecipient, IBinderChannel {

    private final String logTag = "BinderClientChannel";

    /**
     * 远程服务端接口
     */
    private volatile IRemoteService remoteServer;

    /**
     * 本地Binder接口
     */
    private final IBinder mLocalBinder;

    private final Context mContext;

    private final ContentResolver mContentResolver;

    /**
     * 服务端的通信认证
     */
    private final String mServerAuth;

    /**
     * Client id assigned by the server in connect; it is sent back in the disconnect notice.
     */
    private volatile String mClientId;


    BinderClientChannel(Context ctx, ContentResolver resolver, String auth) {
        mContext = ctx;
        mContentResolver = resolver;
        mServerAuth = auth;
        mLocalBinder = new LocalBinder();
    }

    /**
     * Wraps a remote binder that is already obtained, so isActive is true at once without calling
     * connect.
     */
    BinderClientChannel(Context ctx, IBinder remoteBInder, IBinder localBinder) {
        mContext = ctx;
        mContentResolver = null;
        mServerAuth = null;
        remoteServer = IRemoteService.Stub.asInterface(remoteBInder);
        mLocalBinder = localBinder;
    }

    public BinderClientChannel(Context context, String auth) {
        this(context, context.getContentResolver(), auth);
    }

    @Override
    public boolean isActive() {
        return remoteServer != null;
    }

    @Override
    public boolean connect(String serviceName) throws TransportException {
        Bundle args = new Bundle();
        args.putString("transport", "transport");
        args.putString("service", serviceName);
        BundleCompatWrapper.putBinder(args, "binder", mLocalBinder);

        Bundle result;
        try {
            result = mContentResolver.call(Uri.parse("content://" + mServerAuth), "connect", mServerAuth, args);
        } catch (IllegalArgumentException e) {
            throw new TransportException("Can NOT connect to server. Server NOT installed.");
        } catch (SecurityException e) {
            throw new TransportException("Can NOT connect to Server. Permission Denial. Your APK 's signature MUST keep same with the Server apk.");
        } catch (Exception e) {
            throw new TransportException("Can NOT connect to Server. Server internal error.");
        }
        if (result == null) {
            throw new TransportException("empty call result from Server.");
        }
        // A missing "code" reads as -1 and is reported separately from a non-zero server error
        // code.
        int code = result.getInt("code", -1);
        if (code == -1) {
            throw new TransportException("Unexpected call result from Server. No code.");
        } else if (code != 0) {
            String message = result.getString("error_message");
            throw new TransportException("Unexpected call result from Server. code=" + code + ", message=" + message + ",serverName=" + serviceName);
        }
        mClientId = result.getString("client_id");
        if (TextUtils.isEmpty(mClientId)) {
            throw new TransportException("Unexpected call result from Server. No client id.");
        }
        IBinder serverBinder = BundleCompatWrapper.getBinder(result, "binder");
        if (serverBinder == null) {
            throw new TransportException("Unexpected call result from Server. No binder.");
        }
        try {
            // Links to the binder's death before publishing remoteServer, so a failed link leaves
            // the channel inactive.
            serverBinder.linkToDeath(this, 0);
        } catch (RemoteException e) {
            throw new TransportException("linkToDeath to Server failed.", e);
        }
        remoteServer = IRemoteService.Stub.asInterface(serverBinder);
        return true;
    }

    @Override
    public void binderDied() {
        if (remoteServer != null) {
            // Clearing remoteServer makes isActive false, and requestSync throws until connect
            // succeeds again.
            remoteServer.asBinder().unlinkToDeath(this, 0);
        }
        remoteServer = null;
    }

    @Override
    public ResponseBean requestSync(RequestBean request) throws TransportException {
        if (remoteServer == null) {
            throw new TransportException("Write message before connected.");
        }

        try {
            // Blocks until the remote call returns; a RemoteException is wrapped so callers handle
            // only TransportException.
            return remoteServer.requestSync(request);
        } catch (RemoteException e) {
            e.printStackTrace();
            throw new TransportException(e);
        }
    }

    @Override
    public void disconnect() {
        if (remoteServer == null) {
            Log.d(logTag, "Not connected.");
            return;
        }
        // Unlinks first, so the death recipient is not invoked for this deliberate teardown.
        remoteServer.asBinder().unlinkToDeath(this, 0);
        Parcel dataProxy = Parcel.obtain();
        try {
            // The one-way transaction carries only the client id; with FLAG_ONEWAY no reply parcel
            // is passed and the call does not wait for the server.
            dataProxy.writeString(mClientId);
            // disconnect message, sent one-way
            remoteServer.asBinder().transact(1146307406, dataProxy, null, Binder.FLAG_ONEWAY);
        } catch (RemoteException ignore) {
        } finally {
            dataProxy.recycle();
        }
        // remoteServer is cleared even when sending the notice raised a RemoteException.
        remoteServer = null;
    }


    /**
     * Binder given to the server in connect. Each incoming transaction starts with a string that
     * is read and discarded, and then the code selects the action.
     */
    private class LocalBinder extends Binder {
        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply,
                                     int flags) throws RemoteException {
            data.readString();
            // response message from the server
            if (1465010516 == code) {
                // Reports the transaction as handled only when a non-null Parcelable follows the
                // string.
                return data.readParcelable(getClass().getClassLoader()) != null;
            } else if (1146307406 == code) {
                // The disconnect code from the server runs the same local disconnect, which also
                // sends the notice back while still connected.
                disconnect();
                return true;
            }
            return false;
        }

    }
}
