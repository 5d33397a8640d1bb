/*
 * Tests the user tab and the screens it leads to, using the Phone and Driver stubs. Most tests
 * sign the demo account in with userTab, tap through screens by label or @id, and then check both
 * the screen and the stub server's store. The phone field is the only state shared between a test
 * and the @After hook, which also clears Air's static device list.
 */
package com.jalrivik;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.Vibrator;
import android.widget.TextView;

import com.ixtaro.etcommon.domain.bean.UpgradeData;
import com.ixtaro.lib.loglib.FileUtil;
import com.ixtaro.lib.loglib.LogUtil;
import com.ixtaro.lib.loglib.ViewLogActivity;
import com.jalrivik.activity.DialogActivity;
import com.jalrivik.activity.login.LoginActivity;
import com.jalrivik.activity.set.SetMyActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import stubs.devices.Air;
import stubs.devices.Lock;
import stubs.host.Driver;
import stubs.host.Phone;
import stubs.server.Server;

/** The user tab and its settings, profile and upgrade screens; the log viewer. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * Stays null when a test never starts a phone, as the dialog test does, so after() checks it
     * before stopping.
     */
    private Phone phone;

    @After
    public void after() {
        // Air keeps its placed devices in static fields, so without this the lock placed by one
        // test would outlive it.
        Air.clear();
        if (phone != null) phone.stop();
    }

    /** The demo user on the user tab. */
    private Driver userTab() {
        phone.signIn(Server.DEMO_PHONE, Server.DEMO_PASSWORD);
        Driver d = phone.driver;
        if (d.texts().contains("知道了")) d.tap("知道了");
        d.tap("我的");
        return d;
    }

    @Test
    public void vibrationSwitchedOffIsLeftOutOfTheDoorOpening() throws Exception {
        phone = Phone.start(true);
        Lock lock = (Lock) phone.lock("ED-B1-Face");
        Driver d = userTab();
        d.tap("设置");
        d.tap("消息设置");
        // One tap turns the switch off, so the switch must start on for the vibration check below
        // to mean anything.
        d.tap("开门振动");
        d.back();
        d.back();
        d.tap("首页");

        d.tap("@imgOpen");
        // The main looper is idled every 10 ms until the lock records an open or 20 s pass.
        // Sleeping alone would leave the work posted to the main thread unrun.
        long end = System.currentTimeMillis() + 20000;
        while (lock.opens().isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        d.waitFor(500);

        assertEquals(1, lock.opens().size());
        Vibrator vibrator = d.app().getSystemService(Vibrator.class);
        // A null pattern means the app started no vibration pattern during the open.
        assertNull(shadowOf(vibrator).getPattern());
    }

    @Test
    public void nameEditedInMyInfoReachesTheServer() {
        phone = Phone.start(true);
        Driver d = userTab();
        d.tap("Demo(张三)");
        d.tap("@text_name");
        d.type("@edtInput", "小张");
        d.tap("保存");

        assertTrue(d.top() instanceof SetMyActivity);
        assertEquals("小张", ((TextView) d.find("@text_name")).getText().toString());
        // The name is checked both on the screen and in the server's account, so a change kept
        // only on the phone fails.
        assertEquals("小张", phone.server.store().accountByPhone(Server.DEMO_PHONE).nickName);
    }

    @Test
    public void deletedAccountClosesEveryScreenButLogin() {
        phone = Phone.start(true);
        Driver d = userTab();
        d.tap("设置");
        d.tap("账号与安全");
        d.tap("注销账号");
        d.tap("确定");

        // Only LoginActivity is left. Backing out of it leaves nothing on top, which shows the
        // earlier screens were finished rather than just covered.
        assertTrue(d.top() instanceof LoginActivity);
        assertNull(phone.server.store().accountByPhone(Server.DEMO_PHONE));
        d.back();
        assertNull(d.top());
    }

    @Test
    public void upgradeOfferedByTheServerShowsAndIsDownloadedForInstall() throws Exception {
        phone = Phone.start(true);
        Driver d = userTab();
        d.tap("关于我们");
        d.tap("检查更新");
        assertEquals("当前已是最新版本", d.toast());

        byte[] apk = "PK new package".getBytes();
        phone.server.store().publishVersion("2.0.0", "修复已知问题", false, apk);
        d.waitFor(1100);
        d.tap("检查更新");
        d.waitFor(500);
        assertTrue(d.top() instanceof DialogActivity);
        assertTrue(d.texts().contains("发现新版本 2.0.0 修复已知问题"));

        d.tap("立即更新");
        d.waitFor(1000);
        // The last intent sent to another app must be the install, typed as an Android package
        // archive.
        Intent install = d.toOtherApps.get(d.toOtherApps.size() - 1);
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The file is named after the version, inside the upgrade folder of the app's external
        // files dir, and it must match the published bytes exactly.
        File file = new File(d.app().getExternalFilesDir("upgrade"), "2.0.0.apk");
        assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
    }

    @Test
    public void anUpgradeDialogTurnedWithThePhoneShowsOnce() {
        UpgradeData info = new UpgradeData();
        info.versionNumber = "2.0.0";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DialogActivity.class)
                .putExtra("action", "upgrade").putExtra("data", info);
        ActivityController<DialogActivity> dialog = Robolectric.buildActivity(DialogActivity.class, intent).setup();
        // Recreating stands for a rotation. No activity may be started by it, so the dialog does
        // not show a second time.
        dialog.recreate();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void logViewerShowsTheAppLogFile() {
        phone = Phone.start(true);
        LogUtil.e("log line for the viewer");
        String path = null;
        // The log file may be written after the call returns. Up to 50 rounds, 100 ms apart, take
        // the last .log file listed and stop once it holds the line.
        for (int i = 0; i < 50 && (path == null || !FileUtil.readFileString(path).contains("log line for the viewer")); i++) {
            phone.driver.waitFor(100);
            List<String> logs = FileUtil.getFileNameList(LogUtil.getLogPath(), "log");
            if (!logs.isEmpty()) path = LogUtil.getLogPath() + logs.get(logs.size() - 1);
        }

        Driver d = phone.driver;
        d.start(new Intent(d.app(), ViewLogActivity.class).putExtra("path", path));
        d.waitFor(300);

        String shown = ((TextView) d.find("@tvLog")).getText().toString();
        assertFalse(shown.isEmpty());
        // The viewer must show the whole file, not just the new line.
        assertEquals(FileUtil.readFileString(path), shown);
        assertTrue(shown.contains("log line for the viewer"));
    }
}
