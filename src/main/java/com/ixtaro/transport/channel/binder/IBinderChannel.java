/*
 * Contract for a client channel: connect to a named service, make synchronous requests, report
 * whether it is connected, and disconnect.
 */
package com.ixtaro.transport.channel.binder;

import com.ixtaro.transport.bean.RequestBean;
import com.ixtaro.transport.bean.ResponseBean;
import com.ixtaro.transport.bean.TransportException;

public interface IBinderChannel {

    boolean isActive();

    boolean connect(String serviceName) throws TransportException;

    ResponseBean requestSync(RequestBean request) throws TransportException;

    void disconnect();

}
