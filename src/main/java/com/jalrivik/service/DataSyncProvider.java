/*
 * Exposes DataSyncService to other processes through a binder: constructing the provider registers
 * a DataSyncBinder in the shared ServerBinderPool under DataSyncService.SERVICE, and
 * getServerBinder looks binders up in that pool by service name. The binder creates its
 * DataSyncService lazily on the first matching request, reuses it afterwards, and answers requests
 * naming any other service with code -1 and a message.
 */
package com.jalrivik.service;

import android.os.IBinder;
import android.os.RemoteException;

import com.ixtaro.transport.IRemoteService;
import com.ixtaro.transport.bean.RequestBean;
import com.ixtaro.transport.bean.ResponseBean;
import com.ixtaro.transport.channel.binder.AbstractServerProvider;
import com.ixtaro.transport.channel.binder.ServerBinderPool;

public class DataSyncProvider extends AbstractServerProvider {

    public DataSyncProvider() {
        ServerBinderPool.get().register(DataSyncService.SERVICE, new DataSyncBinder());
    }

    public static class DataSyncBinder extends IRemoteService.Stub {

        /**
         * volatile for the double-checked locking in requestSync, so a thread that reads a
         * non-null value sees a fully constructed service.
         */
        private volatile DataSyncService saleService;

        @Override
        public ResponseBean requestSync(RequestBean requestBean) throws RemoteException {
            // Service names compare case-insensitively, e.g. "datasyncservice" is accepted.
            if (requestBean.getService().equalsIgnoreCase(DataSyncService.SERVICE)) {
                if (saleService == null) {
                    synchronized (this) {
                        if (saleService == null) {
                            saleService = new DataSyncService();
                        }
                    }
                }
                return saleService.process(requestBean);
            } else {
                ResponseBean responseBean = new ResponseBean();
                // The request id is echoed so the caller can match this error to its request.
                responseBean.setRequestId(requestBean.getRequestId());
                responseBean.setCode(-1);
                responseBean.setMessage(String.format("no found %s", requestBean.getService()));
                return responseBean;
            }
        }
    }

    @Override
    protected IBinder getServerBinder(String service) {
        return ServerBinderPool.get().getServerBinder(service);
    }
}
