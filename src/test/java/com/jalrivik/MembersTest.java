/*
 * Robolectric tests that drive the app on a stubbed phone and server through the household member
 * screens: adding a member with an SMS code, deleting it, the real-name prompt for an unverified
 * user, and binding a member to rooms. Each test fills phone and d, through signIn, seedHousehold
 * or by hand, and stop ends that phone afterwards. Assertions check both the screen and the
 * server's Store. The tapInRow, row and byText helpers walk the live view tree to press a button
 * inside one particular list row, because labels such as 删除 or 绑定房间 repeat on every row.
 */
package com.jalrivik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalrivik.activity.MemberActivity;
import com.jalrivik.activity.auth.AuthTypeActivity;
import com.jalrivik.activity.login.AuthCodeActivity;
import com.jalrivik.activity.room.RoomBindActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.host.Camera;
import stubs.host.Driver;
import stubs.host.Phone;
import stubs.server.Server;
import stubs.server.Store;

/** Household members, a member's rooms. */
@RunWith(RobolectricTestRunner.class)
public class MembersTest {
    /**
     * Stays null if a test fails before a phone is started, which is why stop checks it.
     */
    private Phone phone;
    private Driver d;

    @After
    public void stop() {
        if (phone != null) phone.stop();
    }

    private void signIn(String account, String password) {
        phone = Phone.start(true).signIn(account, password);
        d = phone.driver;
        // The 知道了 dialog may or may not follow sign-in; it is tapped only when its text is on
        // screen, so the helper works either way.
        if (d.texts().contains("知道了")) d.tap("知道了");
    }

    /** Opens the member list from home and the add screen, and asks for an SMS code for the phone. */
    private void askCode(String member) {
        d.tap("@btnMember");
        d.tap("添加成员");
        d.type("@et_phone", member);
        d.tap("获取验证码");
        // The captcha answer comes from the stub server by the key of the latest captcha request,
        // so this step has to come after 获取验证码.
        d.type("@edtVerifyCode", phone.server.captchaCode(phone.server.lastCaptchaKey()));
        d.tap("确定");
    }

    /** Taps the view showing `button` in the list row that shows `rowText`. */
    private void tapInRow(String rowText, String button) {
        // Finds the first list row whose visible subtree shows rowText exactly; a missing row
        // fails with a dump of the screen.
        View row = row(d.screenRoot(), rowText);
        assertNotNull("no row " + rowText + "\n" + d.describe(), row);
        View b = byText(row, button);
        assertNotNull("no " + button + " in row " + rowText, b);
        while (!b.isClickable() && b != row) b = (View) b.getParent();
        b.performClick();
        // Lets the click's work finish before the next step reads the screen.
        d.settle();
    }

    /**
     * Depth-first search that, at a RecyclerView, first checks its direct children and returns the
     * first that contains the text; if none matches, or the view is any other group, it recurses
     * into every child, so lists nested in other views or in list rows are found too.
     */
    private static View row(View v, String text) {
        if (v instanceof RecyclerView) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) if (byText(g.getChildAt(i), text) != null) return g.getChildAt(i);
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View r = row(g.getChildAt(i), text);
                if (r != null) return r;
            }
        }
        return null;
    }

    /**
     * Returns the first shown TextView, in depth-first order, whose trimmed text equals text
     * exactly; a hidden group returns null at once, so nothing inside it can match.
     */
    private static View byText(View v, String text) {
        if (!v.isShown()) return null;
        if (v instanceof TextView && String.valueOf(((TextView) v).getText()).trim().equals(text)) return v;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View f = byText(g.getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    @Test
    public void memberAddedWithSmsCodeThenDeleted() {
        signIn(Server.DEMO_PHONE, Server.DEMO_PASSWORD);
        askCode("13900000001");
        // The SMS code is read from the stub server for the new member's number.
        d.type("@et_code", phone.server.lastSmsCode("13900000001"));
        d.type("@edtNick", "小王");
        d.tap("提交");
        // the new member is asked to verify next; the user leaves that for later
        assertTrue(d.top() instanceof AuthTypeActivity);
        d.back();
        assertTrue(d.top() instanceof MemberActivity);
        assertTrue(d.texts().contains("小王"));
        Store.Account member = phone.server.store().accountByPhone("13900000001");
        // A non-null headMemberId is what ties the added account to the household on the server.
        assertNotNull(member.headMemberId);

        tapInRow("小王", "删除");
        d.tap("确定");
        assertTrue(!d.texts().contains("小王"));
        // The account fetched before the delete is checked again, so this relies on the store
        // clearing the field on that same object.
        assertNull(member.headMemberId);
    }

    @Test
    public void wrongSmsCodeIsRefused() {
        signIn(Server.DEMO_PHONE, Server.DEMO_PASSWORD);
        askCode("13900000001");
        String code = phone.server.lastSmsCode("13900000001");
        // A wrong code that can never equal the real one: if the server sent 000000 the test types
        // 111111, otherwise 000000.
        d.type("@et_code", code.equals("000000") ? "111111" : "000000");
        d.tap("提交");
        assertEquals("验证码错误", d.toast());
        assertTrue(d.top() instanceof AuthCodeActivity);
        // A refused code must leave no account behind for the number.
        assertNull(phone.server.store().accountByPhone("13900000001"));
    }

    @Test
    public void unverifiedUserIsAskedToVerifyFirst() {
        // The user is seeded before signing in, so the signIn helper, which starts a fresh phone,
        // cannot be used here.
        phone = Phone.start(true);
        Store store = phone.server.store();
        // An account with no real-name verification, living in 2号楼 201; adding a member must stop
        // at the verification prompt.
        store.seedUser("13900000005", "abc12345", "新用户", null);
        store.seedResident("13900000005", store.findRoom(store.communityByName("Demo community").id, "2号楼", "201").id, true);
        phone.signIn("13900000005", "abc12345");
        d = phone.driver;
        if (d.texts().contains("知道了")) d.tap("知道了");
        d.tap("@btnMember");
        d.tap("添加成员");
        assertTrue(d.texts().contains("居住人员需提供真实居住信息进行居住申报；检测到您未实名认证，是否现在去实名认证？"));
        d.tap("确定");
        assertTrue(d.top() instanceof AuthTypeActivity);
    }

    /**
     * 李四 lives in 101 under an old phone number; his new number is a verified member of the demo
     * household. The demo user also lives in 102, which another owner manages.
     */
    private Store seedHousehold() {
        phone = Phone.start(true);
        Store store = phone.server.store();
        long community = store.communityByName("Demo community").id;
        long room101 = store.findRoom(community, "1号楼", "101").id;
        long room102 = store.findRoom(community, "1号楼", "102").id;
        // 13900000002 and 13900000003 share a real name and ID number, so the app can tell the
        // member 小李 is the same person as the resident of 101.
        store.seedUser("13900000002", null, null, null);
        store.seedRealName("13900000002", "李四", "110101199205050036");
        store.seedResident("13900000002", room101, false);
        store.seedMember(Server.DEMO_PHONE, "13900000003", "小李");
        store.seedRealName("13900000003", "李四", "110101199205050036");
        // 13900000004 is seeded into 102 with the flag true and the demo user with false, so
        // another owner manages 102.
        store.seedUser("13900000004", null, "房东", "王五");
        store.seedResident("13900000004", room102, true);
        store.seedResident(Server.DEMO_PHONE, room102, false);
        phone.signIn(Server.DEMO_PHONE, Server.DEMO_PASSWORD);
        d = phone.driver;
        if (d.texts().contains("知道了")) d.tap("知道了");
        return store;
    }

    @Test
    public void memberRoomBoundAfterSmsCheck() {
        Store store = seedHousehold();
        d.tap("@btnMember");
        // Member rows read nickname(real name).
        tapInRow("小李(李四)", "绑定房间");
        d.tap("绑定房间");
        // 101 needs proof: the SMS code goes to 13900000002, the number that lives there, and is
        // read back below.
        tapInRow("1号楼101", "去验证");
        d.tap("短信验证");
        d.type("@edtVerifyCode", phone.server.captchaCode(phone.server.lastCaptchaKey()));
        d.tap("确定");
        String code = phone.server.lastSmsCode("13900000002");
        d.type("@edt1", code);
        d.tap("确定");
        // The residence moves from the old number to the member, so the old number has no bindings
        // left.
        assertEquals(1, store.bindingsOf("13900000003").size());
        assertEquals(0, store.bindingsOf("13900000002").size());

        // 102 needs its owner's approval: the application is made, then withdrawn
        tapInRow("1号楼102", "1号楼102");
        d.tap("确定绑定");
        // The pending application for 102 counts as a second binding.
        assertEquals(2, store.bindingsOf("13900000003").size());
        tapInRow("小李(李四)", "绑定房间");
        tapInRow("1号楼102", "取消申请");
        d.tap("确定");
        assertEquals("您已取消该房间的申请", d.toast());
        tapInRow("1号楼101", "解绑");
        d.tap("确定");
        assertEquals("解绑成功", d.toast());
        // 102's application was withdrawn and 101 unbound, so 2 − 2 = 0.
        assertEquals(0, store.bindingsOf("13900000003").size());
    }

    @Test
    public void memberRoomMovesAfterFacePhoto() {
        Store store = seedHousehold();
        // The stub Camera answers ACTION_IMAGE_CAPTURE, so the face photo returns without real
        // hardware.
        d.install(MediaStore.ACTION_IMAGE_CAPTURE, new Camera());
        d.tap("@btnMember");
        tapInRow("小李(李四)", "绑定房间");
        d.tap("绑定房间");
        tapInRow("1号楼101", "去验证");
        d.tap("人脸照片验证");
        d.tap("去拍照");
        // Polls for up to 20 × 100 ms = 2 s until a permissions(true) call grants at least one
        // pending request, which the camera step raises.
        for (int i = 0; i < 20 && d.permissions(true) == 0; i++) d.waitFor(100);
        assertTrue(d.top() instanceof RoomBindActivity);
        assertEquals(1, store.bindingsOf("13900000003").size());
        assertEquals(0, store.bindingsOf("13900000002").size());
    }
}
