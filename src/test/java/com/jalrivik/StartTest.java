/*
 * Tests the first launch without a Phone: launch() starts SplashActivity with a launcher intent on
 * a new Driver, and the tests answer the consent dialog. Agreeing must store "true" under
 * Privacy_Policy/agree and show LoginActivity with its form on the first screen. Declining twice
 * must finish every activity and store nothing.
 */
package com.jalrivik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.ixtaro.lib.toolslib.SPUtil;
import com.jalrivik.activity.SplashActivity;
import com.jalrivik.activity.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.host.Driver;

/** The launcher asks for consent, then opens Login (no stored user); declining closes the app. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private Driver launch() {
        Driver d = new Driver();
        Intent i = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(d.app(), SplashActivity.class.getName());
        d.start(i);
        return d;
    }

    @Test
    public void agreeingOpensLogin() {
        Driver d = launch();
        assertNotNull(d.dialog());
        assertTrue(d.texts().contains("同意"));
        d.tap("同意");
        assertTrue(d.top() instanceof LoginActivity);
        assertEquals("true", SPUtil.getData(d.app(), "Privacy_Policy", "agree", ""));
        // the login form, its button and the agreement line show on the first screen
        int screen = d.app().getResources().getDisplayMetrics().heightPixels;
        for (String id : new String[]{"@edtPwd", "@btnLogin", "@ckbAgree"}) {
            int[] at = new int[2];
            d.find(id).getLocationOnScreen(at);
            // A view's bottom edge, its top on screen plus its height, must not pass the display
            // height: for example, 1800 + 120 = 1920 passes on a 1920-pixel screen.
            assertTrue(id + " at " + at[1], at[1] + d.find(id).getHeight() <= screen);
        }
    }

    @Test
    public void decliningTwiceClosesTheApp() {
        Driver d = launch();
        d.tap("不同意");
        d.tap("仍不同意");
        assertNull(d.top());
        // Getting the empty default back shows that no answer was saved.
        assertEquals("", SPUtil.getData(d.app(), "Privacy_Policy", "agree", ""));
    }
}
