/*
 * Tests for rooms, run on a stubbed phone and server with the demo community and an extra user Li,
 * whose password 123456 the signIn helper uses for any account except the demo one. They cover
 * applying for a room picked from the community list or from a nearby lock, viewing my rooms and
 * their residents, cancelling and moving out, moving a room between two accounts of the same
 * person, and the landlord's audit. Checks read the server Store through the binding helper, plus
 * screen texts, toasts and the top activity. After each test the Air stub's radio state is cleared
 * before the phone stops.
 */
package com.jalrivik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.provider.MediaStore;

import com.jalrivik.activity.CommunityAddActivity;
import com.jalrivik.activity.MainActivity;
import com.jalrivik.activity.RejectUserActivity;
import com.jalrivik.activity.auth.AuthOkActivity;
import com.jalrivik.activity.auth.AuthResultActivity;
import com.jalrivik.activity.ResidentActivity;
import com.jalrivik.activity.room.RoomActivity;
import com.jalrivik.activity.room.RoomShareActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.devices.Air;
import stubs.host.Camera;
import stubs.host.Driver;
import stubs.host.Phone;
import stubs.server.Server;
import stubs.server.Store;

/** Applying for a room, my rooms and residents, moving a room to this account, the landlord's audit. */
@RunWith(RobolectricTestRunner.class)
public class RoomsTest {
    private static final String LI = "13900000001";
    private static final String WANG = "13900000002";

    private Phone phone;
    private Driver d;
    private Store store;
    /**
     * The community the stub server seeds with its buildings, rooms and locks.
     */
    private Store.Community demo;

    @Before
    public void start() {
        phone = Phone.start(true);
        d = phone.driver;
        store = phone.server.store();
        demo = store.communityByName("Demo community");
        // Li is seeded in every test, with a password and the real name 李四.
        store.seedUser(LI, "123456", "Li", "李四");
    }

    @After
    public void stop() {
        Air.clear();
        phone.stop();
    }

    private void signIn(String who) {
        phone.signIn(who, Server.DEMO_PHONE.equals(who) ? Server.DEMO_PASSWORD : "123456");
        // Dismisses the dialog shown after sign-in, if any.
        if (d.dialog() != null) d.tap("知道了");
    }

    private Store.Room room(Store.Community c, String building, String name) {
        return store.findRoom(c.id, building, name);
    }

    /** The account's binding to the room (application or residence), or null. */
    private Store.Binding binding(String who, Store.Room room) {
        // The first of the account's bindings on that room, so an application and a residence are
        // found the same way.
        for (Store.Binding b : store.bindingsOf(who)) if (b.roomId == room.id) return b;
        return null;
    }

    private String toast() {
        // The text of the latest toast shown in this Robolectric run.
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void appliesForARoomPickedFromTheCommunityList() {
        Store.Community far = store.seedCommunity("Far community", 22.54, 113.93, "广东省", "深圳市", "南山区");
        // A building, a storey and a room are seeded in that order, each taking its parent's id.
        store.seedRoom(store.seedStorey(store.seedBuilding(far.id, "A栋").id, "1层").id, "101");
        signIn(LI);

        d.tap("申请房屋");
        d.tap("@edit_areaname");
        d.tap("手动选择小区");
        // Grants the location request; the picker still falls back to choosing by area.
        d.permissions(true);
        // no location fix: the area picker narrows the list to one district
        d.tap("选择地区");
        d.tap("广东省");
        d.tap("深圳市");
        d.tap("南山区");
        // Narrowed to 南山区, the list no longer shows the demo community.
        assertFalse(d.texts().contains("Demo community"));
        d.tap("Far community");
        // the real-name check for a new community sent the user's identity to it
        assertTrue(store.accountByPhone(LI).authCommunities.contains(far.id));
        assertTrue(d.top() instanceof CommunityAddActivity);

        d.tap("@editGroupname");
        d.tap("A栋");
        d.tap("@editRoomnum");
        d.tap("1层");
        // Room entries read storey plus room number.
        d.tap("1层101");
        d.tap("提交申请");
        // The message joins community, building, storey and room with no separators.
        assertTrue(d.texts().contains("您申请的Far communityA栋1层101,已提交，可以联系您的房东通过！"));
        assertNotNull(binding(LI, room(far, "A栋", "101")));
        d.tap("确定");
        assertTrue(d.top() instanceof MainActivity);
    }

    @Test
    public void appliesForARoomOfANearbyLockAndNotWithoutARoom() {
        // Puts the ET-B2-Door lock in the stub air, so the scan can find it.
        phone.lock("ET-B2-Door");
        // the user switched Bluetooth off: the scan screen's button has the phone switch it on
        Air.bluetoothSwitch(false);
        signIn(LI);

        d.tap("申请房屋");
        d.tap("@edit_areaname");
        d.tap("扫描附近门禁");
        assertTrue(d.texts().contains("请先打开蓝牙开关"));
        d.tap("@tvOpenBle");
        // Waits up to 50 × 100 ms = 5 s for the scan to list the lock's building.
        for (int i = 0; i < 50 && !d.texts().contains("2号楼"); i++) d.waitFor(100);
        d.tap("2号楼");
        d.tap("确定");
        assertTrue(d.top() instanceof CommunityAddActivity);
        assertTrue(d.texts().contains("Demo community"));
        assertTrue(d.texts().contains("2号楼"));

        // community and building are not enough
        d.tap("提交申请");
        // Submitting without a room only shows a toast and creates no binding.
        assertEquals("请选择房间号", toast());
        assertTrue(store.bindingsOf(LI).isEmpty());

        d.tap("@editRoomnum");
        d.tap("3层");
        d.tap("3层301");
        d.tap("提交申请");
        assertNotNull(binding(LI, room(demo, "2号楼", "301")));
    }

    @Test
    public void myRoomsShowResidentsCancelAnApplicationAndMoveOut() {
        // Li has a pending application for 101 and lives in 102.
        Store.Room r101 = room(demo, "1号楼", "101"), r102 = room(demo, "1号楼", "102");
        store.seedApplication(LI, r101.id);
        store.seedResident(LI, r102.id, false);
        signIn(LI);

        d.tap("我的房屋");
        assertTrue(d.top() instanceof RoomActivity);
        // 审核中 marks the pending application for 101.
        assertTrue(d.texts().contains("审核中"));
        d.tap("1号楼102");
        d.tap("查看住户");
        assertTrue(d.top() instanceof ResidentActivity);
        assertTrue(d.texts().contains("Li(李四)"));
        d.back();

        // a waiting application is cancelled; it is no room of this person's to move over
        d.tap("1号楼101");
        assertFalse(d.texts().contains("房屋转移"));
        d.tap("取消申请");
        d.tap("确定");
        assertNull(binding(LI, r101));

        d.tap("1号楼102");
        d.tap("搬离房屋");
        d.tap("确定");
        assertNull(binding(LI, r102));
        // With both bindings gone the list shows its empty text.
        assertTrue(d.texts().contains("暂无数据"));
    }

    @Test
    public void myRoomsShowARejectedApplicationAsRejected() {
        // seedApplication returns the binding; status 2 is the same value the landlord's rejection
        // stores in the audit test.
        store.seedApplication(LI, room(demo, "1号楼", "101").id).status = 2;
        store.seedResident(LI, room(demo, "1号楼", "102").id, false);
        signIn(LI);

        d.tap("我的房屋");
        assertTrue(d.texts().contains("已拒绝"));
    }

    /** The user verifies in the app with this ID card and a passing face check, then goes home. */
    private void verify(String name, String number) {
        d.tap("我的");
        d.tap("@imgAuthed");
        d.tap("中国大陆居民身份证认证");
        // Queues the ID card the stubbed scan will read.
        phone.idCard(name, number);
        d.tap("开始识别");
        d.permissions(true);
        d.until(AuthResultActivity.class);
        d.tap("确认无误");
        // The next face check is stubbed to pass.
        phone.faceCheck(true);
        d.waitFor(1500);
        d.tap("开始人脸识别");
        d.until(AuthOkActivity.class);
        d.tap("完成");
        d.tap("首页");
    }

    @Test
    public void movesARoomHeldByTheSamePersonsOtherAccount() {
        // A second account that holds a pending application for 101.
        String other = "13700000002";
        store.seedUser(other, "123456", "Zhang", null);
        Store.Room r101 = room(demo, "1号楼", "101");
        store.seedApplication(other, r101.id);
        d.install(MediaStore.ACTION_IMAGE_CAPTURE, new Camera());
        signIn(other);
        // with the demo owner's ID card: the same person
        verify("张三", "110101199003070019");

        d.tap("我的房屋");
        d.tap("1号楼101");
        d.tap("房屋转移");
        assertTrue(d.top() instanceof RoomShareActivity);
        // Both accounts are listed with masked numbers.
        assertTrue(d.texts().contains("138*****0000"));
        assertTrue(d.texts().contains("137*****0002"));
        d.tap("验证并转移");
        d.tap("去拍照");
        d.permissions(true);
        assertEquals("转移成功", toast());
        assertTrue(d.top() instanceof RoomActivity);
        assertTrue(d.texts().contains("已入住"));
        // The room moves to the other account as owner, and the demo account loses its binding.
        assertTrue(binding(other, r101).owner);
        assertNull(binding(Server.DEMO_PHONE, r101));
    }

    @Test
    public void theTransferScreenNamesTheSamePersonsAccountThatHoldsTheRoom() {
        // 李四's other account lives in the demo owner's 101; this one applies for it
        String old = "13700000003";
        store.seedUser(old, "123456", null, null);
        // The old account shares Li's ID number, so both belong to the same person.
        store.seedRealName(old, "李四", store.accountByPhone(LI).identity.idNumber);
        Store.Room r101 = room(demo, "1号楼", "101");
        store.seedResident(old, r101.id, false);
        store.seedApplication(LI, r101.id);
        signIn(LI);

        d.tap("我的房屋");
        d.tap("1号楼101");
        d.tap("房屋转移");
        assertTrue(d.texts().contains("137*****0003"));
        // Only the account that holds the room is named, not the demo owner.
        assertFalse(d.texts().contains("138*****0000"));
    }

    @Test
    public void theLandlordRejectsWithAReasonAndApproves() {
        Store.Room r101 = room(demo, "1号楼", "101");
        store.seedUser(WANG, "123456", "Wang", "王五");
        store.seedApplication(WANG, r101.id);
        store.seedApplication(LI, r101.id);
        signIn(Server.DEMO_PHONE);
        assertTrue(d.texts().contains("王五"));
        assertTrue(d.texts().contains("李四"));

        // the first row is 王五's
        d.tap("拒绝");
        assertTrue(d.top() instanceof RejectUserActivity);
        d.tap("确定拒绝");
        // Rejecting without picking a reason is refused with a toast.
        assertEquals("请选择拒绝原因", toast());
        d.tap("身份信息不符");
        d.tap("确定拒绝");
        assertTrue(d.top() instanceof MainActivity);
        // The rejection is stored as status 2 with the chosen reason, and the row leaves the audit
        // list.
        assertEquals(2, binding(WANG, r101).status);
        assertEquals("身份信息不符", binding(WANG, r101).refuseReason);
        assertFalse(d.texts().contains("王五"));

        // 李四's row is now the only one; approving sets status 1.
        d.tap("同意");
        assertEquals(1, binding(LI, r101).status);
        assertFalse(d.texts().contains("李四"));

        // the room now lists its new resident
        d.tap("我的房屋");
        d.tap("1号楼101");
        d.tap("查看住户");
        // Residents are listed as nickname(real name): the owner and the newly approved Li.
        assertTrue(d.texts().contains("Demo(张三)"));
        assertTrue(d.texts().contains("Li(李四)"));
    }
}
