// Binder interface a transport server hands out (see channel.binder.*): one synchronous call
// that takes a request and returns its answer.
package com.ixtaro.transport;

import com.ixtaro.transport.bean.RequestBean;
import com.ixtaro.transport.bean.ResponseBean;

interface IRemoteService {

    ResponseBean requestSync(in RequestBean request);

}
