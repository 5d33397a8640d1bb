// Stand-in for another app on the phone that syncs lock data through this app (the app holds the signed-in
// session): it connects over the binder transport to the app's DataSyncProvider (ContentResolver.call
// "connect" on the provider's authority), then sends "pullData" / "pushData" requests to the DataSyncService
// binder it got back, as com.ixtaro.transport's client side does.
//
// Run it on its own (the app is started and signed in with the demo account first):
//     mvn -B -q test -Dtest=OtherAppExample
package stubs.host;

import android.content.Context;

import com.ixtaro.transport.bean.RequestBean;
import com.ixtaro.transport.bean.ResponseBean;
import com.ixtaro.transport.bean.TransportException;
import com.ixtaro.transport.bean.json.BooleanValue;
import com.ixtaro.transport.bean.json.StringValue;
import com.ixtaro.transport.bean.marshal.ContentTypes;
import com.ixtaro.transport.bean.marshal.Marshaller;
import com.ixtaro.transport.bean.marshal.MarshallerCache;
import com.ixtaro.transport.channel.binder.BinderClientChannel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBinder;

import java.io.IOException;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import stubs.server.Server;
import stubs.server.Store;

@RunWith(RobolectricTestRunner.class)
public class OtherAppExample {
    /** The provider authority the app declares for DataSyncProvider. */
    public static final String AUTHORITY = "com.jalrivik.user.datasync";
    public static final String SERVICE = "DataSyncService";
    /** The other app's process id as the binder reports it to the provider. */
    static final int OTHER_APP_PID = 4321;

    /** The other app's side of the transport. */
    public static class OtherApp {
        private final BinderClientChannel channel;
        private final Marshaller json = MarshallerCache.getSingleton().get(ContentTypes.JSON);
        /** The other app's own thread: binder calls block, and the app answers them with HTTP requests. */
        private final ExecutorService worker = Executors.newSingleThreadExecutor();

        public OtherApp(Context context) {
            channel = new BinderClientChannel(context, AUTHORITY);
        }

        /** Connects to the app's DataSyncService; throws when the app refuses or is not installed. */
        public void connect() throws TransportException {
            // Robolectric runs both sides in one process and reports calling pid 0, which the provider
            // refuses; a call from another app carries that app's pid.
            ShadowBinder.setCallingPid(OTHER_APP_PID);
            channel.connect(SERVICE);
        }

        /** Data the server keeps for the lock (what it admits offline), as JSON text; "" when none. */
        public String pullData(String lockId) throws Exception {
            ResponseBean r = request("pullData", new StringValue(lockId));
            return ((StringValue) json.unmarshall(r.getContent(), StringValue.class)).getValue();
        }

        /** Hands data read from a lock to the server through the app; true when the server took it. */
        public boolean pushData(String data) throws Exception {
            ResponseBean r = request("pushData", new StringValue(data));
            return ((BooleanValue) json.unmarshall(r.getContent(), BooleanValue.class)).getValue();
        }

        public void disconnect() {
            channel.disconnect();
            worker.shutdown();
        }

        private ResponseBean request(String action, Object body) throws Exception {
            RequestBean req = new RequestBean();
            req.setRequestId(UUID.randomUUID().toString());
            req.setService(SERVICE);
            req.setAction(action);
            req.setContentType(ContentTypes.JSON);
            req.setContent(json.marshall(body));
            Future<ResponseBean> answer = worker.submit(() -> channel.requestSync(req));
            ResponseBean r = answer.get();
            if (r == null || r.getCode() != 0) {
                throw new IOException(action + " refused: " + (r == null ? "no answer" : r.getMessage()));
            }
            return r;
        }
    }

    /** The app started and signed in with the demo account, then the other app pulls and pushes. */
    @Test
    public void run() throws Exception {
        Phone phone = Phone.start(true).signIn(Server.DEMO_PHONE, Server.DEMO_PASSWORD);
        Store.Device lock = phone.server.store().deviceByName("ET-Gate");
        OtherApp other = new OtherApp(phone.driver.app());
        other.connect();
        System.out.println("[other app] connected to " + AUTHORITY + " / " + SERVICE);
        System.out.println("[other app] pullData(" + lock.id + ", " + lock.name + ") -> " + other.pullData(String.valueOf(lock.id)));
        String record = "{\"lockId\":\"" + lock.id + "\",\"records\":[{\"etId\":10000001,\"time\":" + System.currentTimeMillis() / 1000 + "}]}";
        System.out.println("[other app] pushData(" + record + ") -> " + other.pushData(record));
        System.out.println("[server] data passed through from devices: " + phone.server.store().forwardedData);
        other.disconnect();
        phone.stop();
    }
}
