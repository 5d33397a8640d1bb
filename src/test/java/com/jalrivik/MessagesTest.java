/*
 * Tests for a demo account that signs in fresh before each test and closes the startup dialog. One
 * test checks that the push service's channel id reached the server and that opening 我的消息 marks
 * the welcome message read in the server's store. The other changes the server's devices, delivers
 * a push through PushManager, then checks that the home door adapter and the local LitePal table
 * both follow the change.
 */
package com.jalrivik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.android.pushservice.PushManager;
import com.ixtaro.etcommon.domain.database.BleLockBean;
import com.jalrivik.activity.MessageActivity;
import com.jalrivik.adapter.MainAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import stubs.host.Driver;
import stubs.host.Phone;
import stubs.server.Server;
import stubs.server.Store;

/** The message list (marked read on the server), the push channel, pushed messages refreshing the home screen. */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {
    private Phone phone;
    private Driver d;
    private Store store;

    @Before
    public void signIn() {
        Phone.clockToNow();
        phone = Phone.start(true).signIn(Server.DEMO_PHONE, Server.DEMO_PASSWORD);
        d = phone.driver;
        store = phone.server.store();
        // Closes the dialog shown after sign-in, so the home screen takes the taps.
        d.tap("关闭");
    }

    @After
    public void stop() {
        phone.stop();
    }

    @Test
    public void pushChannelBoundAndMessagesMarkedRead() {
        // the push service bound this phone at start, and the app told the server the channel
        assertNotNull(store.accountByPhone(Server.DEMO_PHONE).channelId);
        // The first stored message, the welcome notice the list is expected to show.
        Store.Message welcome = store.messages.values().iterator().next();
        assertFalse(welcome.read);
        d.tap("我的");
        d.tap("我的消息");
        assertTrue(d.top() instanceof MessageActivity);
        assertTrue(d.texts().contains("系统通知"));
        assertTrue(d.texts().contains("欢迎加入 Demo community"));
        // Only opening the message list marks it read; the same Store object is checked before and
        // after.
        assertTrue(welcome.read);
    }

    @Test
    public void pushedMessageRefreshesTheHomeDoorList() {
        // The adapter is read directly so item count and order can be checked without parsing the
        // screen.
        MainAdapter doors = (MainAdapter) ((RecyclerView) d.find("@rcyDoors")).getAdapter();
        // Three doors are on the home screen before the push.
        assertEquals(3, doors.getItemCount());
        // the server drops the gate and adds a door, then pushes "lock added"
        Store.Device gate = store.deviceByName("ET-Gate");
        store.devices.remove(gate.id);
        long communityId = store.communityByName("Demo community").id;
        Store.Device back = store.seedLock(communityId, store.deviceByName("ET-B1-Door").buildingId, "ET-B1-Back", "C0:11:22:33:41:11");
        // The payload's custom_content carries type 3100 and the new lock's id, which the app
        // reads to act on the push.
        PushManager.deliverMessage(d.app(), "{\"title\":\"门禁变更\",\"description\":\"新增门禁\",\"custom_content\":{\"type\":3100,\"content\":\"" + back.id + "\"}}", null);
        // Gives the app time to fetch the new device list and redraw.
        d.waitFor(500);
        List<String> names = new ArrayList<>();
        for (BleLockBean b : doors.getDatas()) names.add(b.deviceName);
        // The gate is gone and the new lock is appended after the doors kept in their previous
        // order.
        assertEquals(List.of("ET-B1-Door", "ED-B1-Face", "ET-B1-Back"), names);
        // The local database follows the server too: the new lock stored once, the dropped gate
        // deleted.
        assertEquals(1, LitePal.where("deviceName=?", "ET-B1-Back").find(BleLockBean.class).size());
        assertEquals(0, LitePal.where("deviceName=?", "ET-Gate").find(BleLockBean.class).size());
    }
}
