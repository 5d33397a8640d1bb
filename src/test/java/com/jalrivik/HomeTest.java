/*
 * Robolectric tests for the home screen and the screens opened from it, run against the stub
 * server's demo data. Each test starts a phone and keeps its store, seeds any extra data it needs,
 * then calls home, which signs in and expects MainActivity; most tests close the welcome dialog
 * before acting. Results are checked on the server side (remote open counts, temporary passwords,
 * records), in the LitePal BleLockBean table, and in the screen's texts, toasts and clipboard.
 * signInAgain logs out from the user tab and signs back in, so each new home screen decides again
 * whether to show the notice.
 */
package com.jalrivik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.ixtaro.etcommon.activity.AuthKeyActivity;
import com.ixtaro.etcommon.domain.database.BleLockBean;
import com.jalrivik.activity.AccessActivity;
import com.jalrivik.activity.MainActivity;
import com.jalrivik.activity.lock.LockActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import stubs.host.Driver;
import stubs.host.Phone;
import stubs.server.Server;
import stubs.server.Store;

/** The home screen (community, doors, notice, applications), remote opening, all doors, temporary passwords, access records. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    private Phone phone;
    private Driver d;
    private Store store;

    @Before
    public void signIn() {
        Phone.clockToNow();
        phone = Phone.start(true);
        d = phone.driver;
        store = phone.server.store();
    }

    @After
    public void stop() {
        phone.stop();
    }

    private void home() {
        phone.signIn(Server.DEMO_PHONE, Server.DEMO_PASSWORD);
        assertTrue(d.top() instanceof MainActivity);
    }

    private List<String> lockNames() {
        List<String> names = new ArrayList<>();
        for (BleLockBean b : LitePal.findAll(BleLockBean.class)) names.add(b.deviceName);
        return names;
    }

    @Test
    public void homeShowsCommunityDoorsNoticeAndApplications() {
        Store.Account tenant = store.seedUser("13900000001", "123456", "Tenant", "李四");
        // The tenant applies for room 101 of 1号楼 in Demo community as a non-owner.
        Store.Binding apply = store.seedResident(tenant.phone, store.findRoom(store.communityByName("Demo community").id, "1号楼", "101").id, false);
        // Status 0 is set so the home screen has a pending application to list under 待审核的住户申请.
        apply.status = 0;
        home();
        assertTrue(d.texts().contains("欢迎使用"));
        d.tap("关闭");
        assertNull(d.dialog());
        List<String> texts = d.texts();
        assertTrue(texts.contains("Demo community"));
        assertTrue(texts.contains("ET-Gate"));
        assertTrue(texts.contains("待审核的住户申请"));
        // The tenant's row may show either the real name or the nickname, so both are accepted.
        assertTrue(texts.contains("李四") || texts.contains("Tenant"));
        // the advert switch is on for the community, and the ad SDK has no ad: the banner stays empty
        assertEquals(View.VISIBLE, d.find("@ll_ad").getVisibility());
        assertEquals(View.GONE, d.find("@vPager").getVisibility());
        // The table holds exactly the three locks of the demo account, each by its device name.
        assertEquals(3, lockNames().size());
        assertTrue(lockNames().containsAll(List.of("ET-Gate", "ET-B1-Door", "ED-B1-Face")));
    }

    @Test
    public void noticeStaysHiddenOnceDismissedWithDontShowAgain() {
        home();
        d.tap("不再提示");
        d.tap("知道了");
        assertNull(d.dialog());
        // After 不再提示 the same notice must not come back on a fresh home screen.
        signInAgain();
        assertNull(d.dialog());
        // a new notice shows again
        store.seedAnnouncement("停水通知", "明天停水");
        signInAgain();
        assertTrue(d.texts().contains("停水通知"));
    }

    /** Logs out from the user tab and back in: a new home screen asks for the notice again. */
    private void signInAgain() {
        d.tap("我的");
        d.tap("退出登录");
        d.tap("确定");
        home();
    }

    @Test
    public void remoteOpenFromTheDoorDialogReachesTheServer() {
        home();
        d.tap("关闭");
        d.tap("ET-Gate");
        // The door dialog's title is the community name and the device name joined by a hyphen.
        assertTrue(d.texts().contains("Demo community-ET-Gate"));
        d.tap("远程开门");
        assertEquals("开锁成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, store.deviceByName("ET-Gate").remoteOpens);
    }

    @Test
    public void allDoorsGridFiltersBySearchWordAndOpensRemotely() {
        long communityId = store.communityByName("Demo community").id;
        // Seeds 48 more gate locks with distinct MACs; for example, i = 10 gives ET-Gate-10 and
        // C0:11:22:33:55:0A. None contains B1, so the search below must filter them all out.
        for (int i = 1; i <= 48; i++) store.seedLock(communityId, null, "ET-Gate-" + i, String.format("C0:11:22:33:55:%02X", i));
        home();
        d.tap("关闭");
        d.tap("全部门禁");
        assertTrue(d.top() instanceof LockActivity);
        // The word B1 matches ET-B1-Door and ED-B1-Face but not ET-Gate, which the asserts below
        // expect to be filtered out.
        d.type("@search", "B1");
        d.tap("搜索");
        List<String> texts = d.texts();
        assertTrue(texts.contains("ET-B1-Door"));
        assertTrue(texts.contains("ED-B1-Face"));
        assertFalse(texts.contains("ET-Gate"));
        d.tap("ED-B1-Face");
        d.tap("远程开门");
        assertEquals("开锁成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, store.deviceByName("ED-B1-Face").remoteOpens);
    }

    @Test
    public void temporaryPasswordShowsAndIsSharedAsText() {
        home();
        d.tap("关闭");
        d.tap("临时密码");
        assertTrue(d.top() instanceof AuthKeyActivity);
        d.tap("@tvSelected");
        d.tap("1号楼");
        d.tap("EC-B1-Reader");
        assertTrue(d.top() instanceof AuthKeyActivity);
        assertTrue(d.texts().contains("EC-B1-Reader"));
        d.tap("获取临时密码");
        // The password the server issued for this request is the first entry in its list, and the
        // screen must show it.
        String pwd = store.tempPasswords.get(0).password;
        assertTrue(d.texts().contains(pwd));
        d.tap("复制并打开微信");
        ClipboardManager cm = (ClipboardManager) d.app().getSystemService(Context.CLIPBOARD_SERVICE);
        String share = String.valueOf(cm.getPrimaryClip().getItemAt(0).getText());
        // The shared text starts with the building in angle brackets, then the password and
        // expiry, and ends with the signature in brackets.
        assertTrue(share, share.startsWith("<1号楼> 动态开门密码：" + pwd + "，过期时间："));
        assertTrue(share.endsWith("【小石开门】"));
    }

    @Test
    public void appOwnTemporaryPasswordScreenPicksAReaderFromTheSheet() {
        home();
        d.tap("关闭");
        // Starts the app's own AuthKeyActivity by class name, since the home button opens the one
        // from the common library.
        d.start(new Intent().setClassName(d.app(), com.jalrivik.activity.auth.AuthKeyActivity.class.getName()));
        d.tap("@tvSelected");
        d.tap("1号楼");
        d.tap("EC-B1-Reader");
        // This screen's reader sheet needs an explicit confirm, unlike the common screen above.
        d.tap("确定");
        assertTrue(d.texts().contains("EC-B1-Reader"));
        d.tap("获取临时密码");
        String pwd = store.tempPasswords.get(0).password;
        assertNotNull(d.dialog());
        assertTrue(String.join("|", d.texts()), String.join("|", d.texts()).contains("密码：" + pwd));
    }

    @Test
    public void accessRecordsListAndNarrowToOneDay() {
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        yesterday.set(Calendar.HOUR_OF_DAY, 10);
        // Yesterday at 10:00 keeps the record on the previous calendar day whatever the current
        // time.
        store.seedRecord(Server.DEMO_PHONE, "ET-B1-Door", 4, yesterday.getTimeInMillis());
        store.seedRecord(Server.DEMO_PHONE, "ET-Gate", 3, System.currentTimeMillis());
        home();
        d.tap("关闭");
        d.tap("出入记录");
        assertTrue(d.top() instanceof AccessActivity);
        String all = String.join("|", d.texts());
        assertTrue(all, all.contains("ET-Gate") && all.contains("ET-B1-Door"));
        // the calendar in the title bar picks a day, and opens again on it for another day
        d.tap("@imgRight");
        // %tF formats the Calendar as yyyy-MM-dd, the form pickDate takes; Locale.ROOT keeps the
        // digits ASCII.
        d.pickDate(String.format(Locale.ROOT, "%tF", yesterday));
        String day = String.join("|", d.texts());
        assertTrue(day, day.contains("ET-B1-Door"));
        assertFalse(day, day.contains("ET-Gate"));
        d.tap("@imgRight");
        // The second tap must open the calendar popup again so another day can be picked.
        assertNotNull(d.popup());
        d.pickDate(String.format(Locale.ROOT, "%tF", Calendar.getInstance()));
        day = String.join("|", d.texts());
        assertTrue(day, day.contains("ET-Gate"));
        assertFalse(day, day.contains("ET-B1-Door"));
    }
}
