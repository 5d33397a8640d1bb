package com.jalrivik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ixtaro.etcommon.activity.ActivateOpenActivity;
import com.ixtaro.etcommon.domain.database.EcCardAct;
import com.jalrivik.activity.card.DoorCardActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.RobolectricTestRunner;

import stubs.devices.Air;
import stubs.devices.CardReader;
import stubs.host.Driver;
import stubs.host.Phone;
import stubs.server.Server;
import stubs.server.Store;

/** Door cards: bind a card read by the card reader, activate it online or over Bluetooth, replace it, delete it. */
@RunWith(RobolectricTestRunner.class)
public class CardsTest {
    /**
     * Card id as the reader reports it. The replacement card below uses a different one.
     */
    private static final String UUID = "1A2B3C4D5E6F7081";
    private Phone phone;
    private Driver d;

    @After
    public void after() {
        Air.clear();
        if (phone != null) phone.stop();
    }

    private Store store() {
        return phone.server.store();
    }

    private Store.Account demo() {
        return store().accountByPhone(Server.DEMO_PHONE);
    }

    /** The demo user's card on the server, or null. */
    private Store.Card card() {
        // A deleted card keeps its id but loses its uuid, so it is skipped here.
        for (Store.Card c : store().cards.values()) if (c.memberId == demo().memberId && c.uuid != null) return c;
        return null;
    }

    private long deviceId(String name) {
        return store().deviceByName(name).id;
    }

    /** Signs the demo user in and opens the household members. */
    private void members() {
        phone.signIn(Server.DEMO_PHONE, Server.DEMO_PASSWORD);
        if (d.texts().contains("知道了")) d.tap("知道了");
        d.tap("@btnMember");
    }

    private void waitForText(String text) {
        // Polls for at most 40 × 250 ms = 10 s, then fails with a dump of the screen.
        for (int i = 0; i < 40 && !d.texts().contains(text); i++) d.waitFor(250);
        assertTrue(d.describe(), d.texts().contains(text));
    }

    /** Walks the binding wizard with the old kind of reader (EC) up to reading the card. */
    private void bindWithReader() {
        d.tap("绑定门卡");
        d.tap("@img1");
        d.tap("确定");
        d.tap("开始配卡");
    }

    /** The demo user already has a card, as the server knows it. */
    private Store.Card seedCard() {
        Store.Card c = new Store.Card();
        c.id = demo().cardId;
        c.memberId = demo().memberId;
        c.uuid = UUID;
        // Same card type as the reader hands over in holdCard("2", …).
        c.cardType = "2";
        store().cards.put(c.id, c);
        return c;
    }

    @Test
    public void aCardReadByTheReaderIsBoundAndActivatedAndItsReplacementStartsUnactivated() {
        phone = Phone.start(true);
        d = phone.driver;
        CardReader reader = (CardReader) phone.lock("EC-B1-Reader");
        members();

        bindWithReader();
        waitForText("是");
        d.tap("是"); // the reader's blue light flashes
        reader.holdCard("2", UUID);
        waitForText("配卡成功");

        Store.Card card = card();
        assertEquals(UUID, card.uuid);
        // states maps device id to state: 2 after activation and 3 once the card is taken off the
        // device.
        assertEquals(Integer.valueOf(2), card.states.get(deviceId("EC-B1-Reader")));
        assertEquals(card.id, reader.boundCards().get(0).cardId);
        assertEquals(UUID, reader.boundCards().get(0).uuid);
        d.tap("完成");
        d.tap("门卡设置");

        // 更换: a new card in the same card slot
        d.tap("更换");
        d.tap("@img1");
        d.tap("确定");
        d.tap("开始配卡");
        waitForText("是");
        // Here the card is held before 是 is tapped, the reverse of the first binding. Both orders
        // must work.
        reader.holdCard("2", "0F0E0D0C0B0A0908");
        d.tap("是");
        waitForText("请在门卡设置中激活门禁后使用");
        Store.Card replacement = card();
        assertEquals("0F0E0D0C0B0A0908", replacement.uuid);
        // A replacement starts with no device activated.
        assertFalse(replacement.states.containsValue(2));
        assertEquals(Integer.valueOf(3), card.states.get(deviceId("EC-B1-Reader"))); // the old card leaves the reader
        d.tap("完成");
        d.tap("门卡设置");
        assertFalse(d.describe(), d.texts().contains("已激活"));
    }

    @Test
    public void eachDeviceIsActivatedOnlineOrOverBluetoothAndTheCardCanBeDeleted() {
        phone = Phone.start(true);
        d = phone.driver;
        CardReader reader = (CardReader) phone.lock("EC-B1-Reader");
        Store.Card card = seedCard();
        members();
        d.tap("门卡设置");
        assertTrue(d.top() instanceof DoorCardActivity);
        assertTrue(d.texts().contains(UUID));

        // the ET lock has no card reader the app reaches over Bluetooth; the server reaches it
        d.tapIn("ET-B1-Door", "激活");
        assertEquals(Integer.valueOf(2), card.states.get(deviceId("ET-B1-Door")));

        // the reader is not online: the server can't reach it, the app offers Bluetooth
        d.tapIn("EC-B1-Reader", "激活");
        assertTrue(d.describe(), d.texts().contains("激活失败，是否通过蓝牙进行激活（请确保您已站在设备面前）"));
        reader.holdCard("2", UUID);
        d.tap("去激活");
        // Waits at most 10 s for the Bluetooth activation screen to close.
        for (int i = 0; i < 40 && d.top() instanceof ActivateOpenActivity; i++) d.waitFor(250);

        assertEquals(Integer.valueOf(2), card.states.get(deviceId("EC-B1-Reader")));
        assertEquals(UUID, reader.boundCards().get(0).uuid);
        assertTrue(d.describe(), d.texts().contains("已激活"));

        d.tap("删除门卡");
        d.tap("确定");
        // Deleting clears the uuid, so card() returns null from now on.
        assertNull(card.uuid);
        assertEquals(Integer.valueOf(3), card.states.get(deviceId("EC-B1-Reader")));
        assertTrue(d.describe(), d.texts().contains("绑定门卡"));
    }

    @Test
    public void aCardBoundWithoutNetworkWaitsOnThePhoneUntilItIsBack() {
        phone = Phone.start(true);
        d = phone.driver;
        CardReader reader = (CardReader) phone.lock("EC-B1-Reader");
        members();
        bindWithReader();
        waitForText("是");
        // Going offline before 是 makes the upload of the binding fail.
        phone.offline();
        d.tap("是");
        reader.holdCard("2", UUID);
        // the member list behind reloads and the phone says it has no network
        waitForText("网络权限未开启，请进入系统［设置］> [移动网络] > 启用数据网络");
        d.tap("取消");
        waitForText("配卡成功");
        d.tap("完成");
        // The binding is not on the server. It lives only as one EcCardAct row on the phone.
        assertNull(card());
        assertEquals(1, LitePal.findAll(EcCardAct.class).size());

        // the card screens stay shut while the binding is only on the phone
        d.tap("绑定门卡");
        assertTrue(d.toast(), d.toast().startsWith("有未提交至服务器的配卡信息"));

        // When the network returns, the stored row is uploaded and then deleted.
        phone.online();
        d.waitFor(2000);
        assertEquals(UUID, card().uuid);
        assertEquals(Integer.valueOf(2), card().states.get(deviceId("EC-B1-Reader")));
        assertTrue(LitePal.findAll(EcCardAct.class).isEmpty());
    }

    @Test
    public void withoutAReaderNearbyTheUserIsToldSo() {
        phone = Phone.start(true);
        d = phone.driver;
        // Bluetooth is on, but no reader was placed near the phone, so the scan finds none.
        Air.bluetoothOn();
        members();
        bindWithReader();
        waitForText("未搜索到刷卡器，请重试");
        assertNull(card());
        assertFalse(d.texts().contains("配卡成功"));
    }
}
