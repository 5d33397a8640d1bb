package com.jalrivik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.ixtaro.etcommon.domain.model.BaseUserModel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.devices.Air;
import stubs.devices.Lock;
import stubs.host.Driver;
import stubs.host.Gallery;
import stubs.host.Phone;
import stubs.server.Server;
import stubs.server.Store;

/** Real names read from a lock for a building; card and face deletions carried to a lock (managers). */
@RunWith(RobolectricTestRunner.class)
public class SyncTest {
    private Phone phone;
    /**
     * settings() and waitForText read this field, so each test sets it right after starting the
     * phone.
     */
    private Driver d;

    @After
    public void after() {
        Air.clear();
        if (phone != null) phone.stop();
    }

    private Store store() {
        return phone.server.store();
    }

    /** Signs the demo user in and opens the settings from the user tab. */
    private void settings() {
        phone.signIn(Server.DEMO_PHONE, Server.DEMO_PASSWORD);
        if (d.texts().contains("知道了")) d.tap("知道了");
        d.tap("我的");
        d.tap("@tvSet");
    }

    private void waitForText(String text) {
        // Forty rounds of 250 ms allow about ten seconds before the assertion fails.
        for (int i = 0; i < 40 && !d.texts().contains(text); i++) d.waitFor(250);
        assertTrue(d.describe(), d.texts().contains(text));
    }

    @Test
    public void theBuildingsRealNamesAreReadFromItsLock() {
        phone = Phone.start(true);
        d = phone.driver;
        Store.Account demo = store().seedAdmin(Server.DEMO_PHONE);
        String memberId = String.valueOf(demo.memberId);
        Lock lock = (Lock) phone.lock("ED-B1-Face"); // it holds its building's real names
        assertEquals("张三", lock.realNames().get(memberId).name);
        phone.at(39.9090, 116.3970);
        settings();

        d.tap("门禁同步");
        d.tap("同步实名信息");
        waitForText("1号楼");
        d.tap("1号楼");
        d.tapIn("ED-B1-Face", "同步");
        d.tap("确定"); // standing in front of the lock
        waitForText("所有信息已同步完毕。");

        // The name and phone read from the lock end up in the local user table, keyed by member
        // id.
        assertEquals("张三", BaseUserModel.queryUser(memberId).userName);
        assertEquals(Server.DEMO_PHONE, BaseUserModel.queryUser(memberId).userPhone);
        d.tap("完成");
    }

    @Test
    public void aCardAndAFaceWithdrawnInTheAppAreDeletedFromTheLockBySync() {
        phone = Phone.start(true);
        d = phone.driver;
        Store.Account demo = store().seedAdmin(Server.DEMO_PHONE);
        Store.Device dev = store().deviceByName("ED-B1-Face");
        // the demo user's card is active on the lock and on the card reader
        Store.Card card = new Store.Card();
        card.id = demo.cardId;
        card.memberId = demo.memberId;
        card.uuid = "AB12CD34EF56AB78";
        card.cardType = "2";
        // States are kept per device id. The withdrawals below must turn the lock's entry to 3,
        // and the sync must remove it.
        card.states.put(dev.id, 2);
        card.states.put(store().deviceByName("EC-B1-Reader").id, 2);
        store().cards.put(card.id, card);
        Lock lock = (Lock) phone.lock("ED-B1-Face");
        assertEquals("AB12CD34EF56AB78", lock.cards().get(0).uuid);

        phone.signIn(Server.DEMO_PHONE, Server.DEMO_PASSWORD);
        if (d.texts().contains("知道了")) d.tap("知道了");
        d.tap("@btnMember");
        // the app writes the user's face to the lock (stamped in Unix seconds), then it is withdrawn
        d.tap("人脸开门设置");
        d.tap("开启人脸开门");
        d.tap("同意开启");
        // The pick intent is answered by a gallery that holds a portrait, which the album choice
        // below receives.
        d.install(Intent.ACTION_PICK, new Gallery(Gallery.portrait()));
        d.tap("更换照片");
        d.tap("我知道了");
        d.permissions(true);
        d.tap("从相册选择");
        d.waitFor(500);
        d.tap("手动开通");
        d.tap("确定");
        waitForText("附近的设备已全部开通人脸，点击确定返回");
        d.tap("确定");
        assertEquals(String.valueOf(demo.memberId), lock.users().get(0).id);
        d.tap("取消开通");
        d.tap("确定");
        Store.Face face = store().faces.get(demo.memberId);
        assertEquals(Integer.valueOf(3), face.states.get(dev.id));
        d.back();
        d.tap("门卡设置");
        d.tap("删除门卡");
        d.tap("确定");
        d.back();
        assertEquals(Integer.valueOf(3), card.states.get(dev.id));
        // After the delete the server has marked the card, but the lock still holds it until the
        // sync.
        assertEquals(1, lock.cards().size());

        d.tap("我的");
        d.tap("@tvSet");
        d.tap("门禁同步");
        d.tap("批量清除门禁权限");
        // the app clears only locks over Bluetooth, so the card reader is not offered
        assertFalse(d.describe(), d.texts().contains("1号楼 EC-B1-Reader"));
        d.tapIn("1号楼 ED-B1-Face", "清除");
        waitForText("所有信息已同步完毕。");

        assertTrue(lock.cards().isEmpty());
        assertEquals("AB12CD34EF56AB78", lock.deletedCards().get(0).uuid);
        assertTrue(lock.users().isEmpty());
        assertEquals(String.valueOf(demo.memberId), lock.deletedUsers().get(0).id);
        // The server's states are checked only after a pause, since its update may come later than
        // the on-screen message.
        d.waitFor(500);
        assertFalse(card.states.containsKey(dev.id));
        assertFalse(face.states.containsKey(dev.id));
    }

    @Test
    public void onlyManagersSeeTheLockSync() {
        phone = Phone.start(true);
        d = phone.driver;
        // Here the demo account is not seeded as admin, so the settings show account security but
        // no sync entry.
        settings();
        d.waitFor(300);
        assertTrue(d.describe(), d.texts().contains("账号与安全"));
        assertFalse(d.texts().contains("门禁同步"));
    }
}
