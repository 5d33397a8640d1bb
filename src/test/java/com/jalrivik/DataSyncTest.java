/*
 * Checks that another app reads and writes lock data only through a signed-in session. When signed
 * in, a pull by device id returns JSON holding the gate's MAC and the account's ET id, and a
 * pushed record reaches the server unchanged. With nobody signed in, a pull returns an empty
 * string, a push returns false and the server receives nothing.
 */
package com.jalrivik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.host.OtherAppExample.OtherApp;
import stubs.host.Phone;
import stubs.server.Server;
import stubs.server.Store;

/** Another app pulls and pushes lock data through the app's DataSyncProvider / DataSyncService. */
@RunWith(RobolectricTestRunner.class)
public class DataSyncTest {
    private Phone phone;
    private OtherApp other;

    @After
    public void after() {
        if (other != null) other.disconnect();
        if (phone != null) phone.stop();
    }

    @Test
    public void otherAppPullsAndPushesThroughTheSignedInApp() throws Exception {
        phone = Phone.start(true).signIn(Server.DEMO_PHONE, Server.DEMO_PASSWORD);
        Store.Device gate = phone.server.store().deviceByName("ET-Gate");
        other = new OtherApp(phone.driver.app());
        other.connect();

        String pulled = other.pullData(String.valueOf(gate.id));
        assertTrue(pulled, pulled.contains("\"mac\":\"" + gate.mac + "\""));
        assertTrue(pulled, pulled.contains("\"etIds\":[" + phone.server.store().accountByPhone(Server.DEMO_PHONE).etId));

        // A push for the gate with an empty record list; the server must store this exact string
        // as its first forwarded item.
        String record = "{\"lockId\":\"" + gate.id + "\",\"records\":[]}";
        assertTrue(other.pushData(record));
        assertEquals(record, phone.server.store().forwardedData.get(0));
    }

    @Test
    public void withNobodySignedInTheOtherAppGetsNothing() throws Exception {
        phone = Phone.start(true);
        Store.Device gate = phone.server.store().deviceByName("ET-Gate");
        other = new OtherApp(phone.driver.app());
        other.connect();

        // No session means an empty string back, not an error, and nothing is sent to the server.
        assertEquals("", other.pullData(String.valueOf(gate.id)));
        assertFalse(other.pushData("{}"));
        assertTrue(phone.server.store().forwardedData.isEmpty());
    }
}
