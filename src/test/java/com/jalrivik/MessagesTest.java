package com.jalrivik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.android.pushservice.PushManager;
import com.ixtaro.etcommon.domain.database.BleLockBean;
import com.jalrivik.activity.MessageActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.RobolectricTestRunner;

import stubs.host.Driver;
import stubs.host.Phone;
import stubs.server.Server;
import stubs.server.Store;

/** J12: the message list (marked read on the server), the push channel, pushed messages refreshing the home screen. */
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
        d.tap("关闭");
    }

    @After
    public void stop() {
        phone.stop();
    }

    @Test
    public void messagesListAndAreMarkedRead() {
        Store.Message welcome = store.messages.values().iterator().next();
        assertFalse(welcome.read);
        d.tap("我的");
        d.tap("我的消息");
        assertTrue(d.top() instanceof MessageActivity);
        assertTrue(d.texts().contains("系统通知"));
        assertTrue(d.texts().contains("欢迎加入 Demo community"));
        assertTrue(welcome.read);
    }

    @Test
    public void pushChannelIsBoundToTheSignedInUser() {
        assertNotNull(store.accountByPhone(Server.DEMO_PHONE).channelId);
    }

    @Test
    public void pushedMessageRefreshesTheHomeDoorList() {
        RecyclerView doors = (RecyclerView) d.find("@rcyDoors");
        assertEquals(3, doors.getAdapter().getItemCount());
        // the server drops the gate and adds a door, then pushes "lock added"
        Store.Device gate = store.deviceByName("ET-Gate");
        store.devices.remove(gate.id);
        long communityId = store.communityByName("Demo community").id;
        Store.Device back = store.seedLock(communityId, store.deviceByName("ET-B1-Door").buildingId, "ET-B1-Back", "C0:11:22:33:41:11");
        d.waitFor(1100);
        PushManager.deliverMessage(d.app(), "{\"title\":\"门禁变更\",\"description\":\"新增门禁\",\"custom_content\":{\"type\":3100,\"content\":\"" + back.id + "\"}}", null);
        d.waitFor(500);
        assertEquals(3, doors.getAdapter().getItemCount());
        assertTrue(d.texts().contains("ET-B1-Back") || d.texts().contains("ET-B1-Door"));
        assertFalse(d.texts().contains("ET-Gate"));
        assertEquals(1, LitePal.where("deviceName=?", "ET-B1-Back").find(BleLockBean.class).size());
        assertEquals(0, LitePal.where("deviceName=?", "ET-Gate").find(BleLockBean.class).size());
    }
}
