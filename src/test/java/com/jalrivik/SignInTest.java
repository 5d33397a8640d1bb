/*
 * Tests the login flows. Each test starts a fresh Phone, drives it through its Driver by label or
 * @id, and checks the top activity, toasts, the signed-in UserModel and the stub servers' stores.
 * smsLogin is the shared path for code login: it fills the account, ticks the agreement only if it
 * is unticked, answers the image captcha with the server's answer for its latest key, and types
 * the SMS code the server last issued for that account. The server-setting tests reach a hidden
 * screen with five taps on @img_1 and a password.
 */
package com.jalrivik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ixtaro.etcommon.activity.WebViewActivity;
import com.ixtaro.etcommon.domain.http.RetrofitUtil;
import com.jalrivik.activity.MainActivity;
import com.jalrivik.activity.login.LoginActivity;
import com.jalrivik.activity.login.LoginNextActivity;
import com.jalrivik.activity.set.ChangePwdActivity;
import com.jalrivik.activity.set.ResetPwdActivity;
import com.jalrivik.activity.set.SetServerActivity;
import com.jalrivik.domain.model.UserModel;

import android.widget.CheckBox;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.host.Driver;
import stubs.host.Phone;

/** Server setting, SMS and password login, first login, password reset and change, logout. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    /**
     * The demo account's phone number. Password logins in these tests use 123456 with it.
     */
    private static final String DEMO = "13800000000";
    private Phone phone;

    @After
    public void stop() {
        // Every test assigns phone, so no null check is needed here.
        phone.stop();
    }

    private void smsLogin(Driver d, String account) {
        d.type("@edtAccount", account);
        // The checkbox toggles, so tapping it unconditionally would untick an agreement that is
        // already ticked.
        if (!((CheckBox) d.find("@ckbAgree")).isChecked()) d.tap("@ckbAgree");
        d.tap("获取验证码");
        // The answer is looked up for the captcha key the server handed out last, so this must
        // follow the tap that requests the captcha.
        d.type("@edtVerifyCode", phone.server.captchaCode(phone.server.lastCaptchaKey()));
        d.tap("@tvOk");
        d.type("@edtPwd", phone.server.lastSmsCode(account));
        d.tap("登录");
    }

    @Test
    public void hiddenPathPointsTheAppAtTheServer() {
        phone = Phone.start(true);
        // Points the HTTP client away from the stub server, so the login below can only succeed
        // after the saved address takes effect.
        RetrofitUtil.reset("http://127.0.0.1:9/");
        Driver d = phone.driver;
        for (int i = 0; i < 5; i++) d.tap("@img_1");
        d.type("", "000000");
        d.tap("确定");
        // The first password is refused with a toast. The second opens SetServerActivity.
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        for (int i = 0; i < 5; i++) d.tap("@img_1");
        d.type("", "123321");
        d.tap("确定");
        assertTrue(d.describe(), d.top() instanceof SetServerActivity);
        d.type("@tvServer", "ftp://nowhere");
        d.tap("保存");
        // An address with a non-HTTP scheme is refused before saving. The stub server's url is
        // then saved, returns to login and becomes the client's current url.
        assertEquals("服务器地址格式不正确", ShadowToast.getTextOfLatestToast());
        d.type("@tvServer", phone.server.url());
        d.tap("保存");
        assertTrue(d.describe(), d.top() instanceof LoginActivity);
        assertEquals(phone.server.url(), RetrofitUtil.getCurrentUrl());
        phone.signIn(DEMO, "123456");
        assertTrue(d.describe(), d.top() instanceof MainActivity);
    }

    @Test
    public void serverPickedFromTheListTakesTheNextRequest() {
        phone = Phone.start(true);
        Driver d = phone.driver;
        // With servers(0) the list button only shows the empty-list toast. After servers(2) the
        // list shows the local server by name and url.
        phone.servers(0);
        for (int i = 0; i < 5; i++) d.tap("@img_1");
        d.type("", "123321");
        d.tap("确定");
        d.tap("服务器列表");
        assertEquals("没有可选的服务器", ShadowToast.getTextOfLatestToast());
        phone.servers(2);
        d.tap("服务器列表");
        assertTrue(d.describe(), d.texts().contains("本地服务器 " + phone.server.url()));
        d.tap("区域服务器2");
        d.tap("保存");
        String other = phone.otherServers.get(0).url();
        assertEquals(other, RetrofitUtil.getCurrentUrl());
        // currentServer() pairs the picked name, its first element, with the url.
        assertEquals("区域服务器2", RetrofitUtil.get().currentServer().first);
        phone.signIn(DEMO, "123456");
        String token = UserModel.currentUser(d.app()).token;
        // The session token exists only on the picked server, which shows the login request went
        // there and not to the default one.
        assertTrue(phone.otherServers.get(0).store().hasSession(token));
        assertFalse(phone.server.store().hasSession(token));
    }

    @Test
    public void smsLoginAfterTheCaptcha() {
        phone = Phone.start(true);
        Driver d = phone.driver;
        d.type("@edtAccount", DEMO);
        d.tap("@ckbAgree");
        d.tap("获取验证码");
        d.type("@edtVerifyCode", "XXXX");
        d.tap("@tvOk");
        // A wrong captcha must not lead to an SMS, so no code is recorded for the account.
        assertEquals(null, phone.server.lastSmsCode(DEMO));
        d.tap("取消");
        d.waitFor(1000);
        smsLogin(d, DEMO);
        d.until(MainActivity.class);
        assertTrue(d.describe(), d.top() instanceof MainActivity);
        assertEquals(DEMO, UserModel.currentUser(d.app()).account);
    }

    @Test
    public void emptyOrWrongSmsCodeIsRefused() {
        phone = Phone.start(true);
        Driver d = phone.driver;
        d.type("@edtAccount", DEMO);
        d.tap("@ckbAgree");
        d.tap("登录");
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        d.tap("获取验证码");
        d.type("@edtVerifyCode", phone.server.captchaCode(phone.server.lastCaptchaKey()));
        d.tap("@tvOk");
        String right = phone.server.lastSmsCode(DEMO);
        // Picks a code that always differs from the issued one, whatever the server generated.
        d.type("@edtPwd", right.equals("000000") ? "111111" : "000000");
        d.tap("登录");
        assertTrue(d.describe(), d.top() instanceof LoginActivity);
        // The refused login leaves no stored user.
        assertEquals(null, UserModel.currentUser(d.app()));
    }

    @Test
    public void firstLoginSetsNicknameAndPasswordThenPasswordLoginWorks() {
        phone = Phone.start(true);
        // Seeds an account whose first SMS login opens LoginNextActivity instead of the main
        // screen.
        phone.server.store().seedUser("13900000002", null);
        Driver d = phone.driver;
        smsLogin(d, "13900000002");
        d.until(LoginNextActivity.class);
        assertTrue(d.describe(), d.top() instanceof LoginNextActivity);
        d.type("@edtNick", "小王");
        d.type("@edtPwd", "abc123");
        d.tap("完成");
        d.until(MainActivity.class);
        d.tap("知道了");
        assertEquals("小王", phone.server.store().accountByPhone("13900000002").nickName);
        d.tap("我的");
        d.tap("退出登录");
        d.tap("确定");
        d.until(LoginActivity.class);
        d.tap("密码登录");
        if (!((CheckBox) d.find("@ckbAgree")).isChecked()) d.tap("@ckbAgree");
        d.type("@edtAccount", "13900000002");
        // A wrong password keeps LoginActivity on top. The password set at first login then
        // succeeds.
        d.type("@edtPwd", "wrong1");
        d.tap("登录");
        assertTrue(d.describe(), d.top() instanceof LoginActivity);
        d.type("@edtPwd", "abc123");
        d.tap("登录");
        d.until(MainActivity.class);
        assertTrue(d.describe(), d.top() instanceof MainActivity);
    }

    @Test
    public void passwordIsChangedAndReset() {
        phone = Phone.start(true).signIn(DEMO, "123456");
        Driver d = phone.driver;
        d.tap("知道了");
        d.tap("我的");
        d.tap("@tvSet");
        d.tap("@tvSafe");
        d.tap("修改密码");
        assertTrue(d.describe(), d.top() instanceof ChangePwdActivity);
        d.type("@edtOldPwd", "123456");
        d.type("@edtNewPwd", "654321");
        d.type("@edtNewPwd2", "654320");
        d.tap("确认修改");
        // A mismatched confirmation is refused with a toast, and only the matching one changes the
        // stored password.
        assertEquals("请确认新密码一致", ShadowToast.getTextOfLatestToast());
        d.type("@edtNewPwd2", "654321");
        d.tap("确认修改");
        d.waitFor(500);
        assertTrue(phone.server.store().checkPassword(phone.server.store().accountByPhone(DEMO), "654321"));

        d.until(ChangePwdActivity.class);
        // If ChangePwdActivity is not on top after the change, its menu entry is tapped again to
        // reopen it.
        if (!(d.top() instanceof ChangePwdActivity)) d.tap("修改密码");
        d.tap("忘记旧密码？");
        assertTrue(d.describe(), d.top() instanceof ResetPwdActivity);
        // A reset needs the captcha first, then the SMS code sent for the account, then the new
        // password twice.
        d.tap("获取验证码");
        d.type("@edtVerifyCode", phone.server.captchaCode(phone.server.lastCaptchaKey()));
        d.tap("@tvOk");
        d.type("@edtCode", phone.server.lastSmsCode(DEMO));
        d.type("@edtNewPwd", "111222");
        d.type("@edtNewPwd2", "111222");
        d.tap("确认重置");
        assertEquals("重置密码成功", ShadowToast.getTextOfLatestToast());
        assertTrue(phone.server.store().checkPassword(phone.server.store().accountByPhone(DEMO), "111222"));
    }

    @Test
    public void logoutEndsTheSessionAndPolicyPagesOpen() {
        phone = Phone.start(true).signIn(DEMO, "123456");
        Driver d = phone.driver;
        d.tap("知道了");
        String token = UserModel.currentUser(d.app()).token;
        d.tap("我的");
        d.tap("退出登录");
        d.tap("确定");
        d.until(LoginActivity.class);
        assertTrue(d.describe(), d.top() instanceof LoginActivity);
        assertEquals(null, UserModel.currentUser(d.app()));
        // Logout ends the session on the server too, not only the local user.
        assertTrue(!phone.server.store().hasSession(token));
        d.tap("《隐私政策》");
        assertTrue(d.describe(), d.top() instanceof WebViewActivity);
        android.webkit.WebView wv = d.top().findViewById(com.ixtaro.etcommon.R.id.wv);
        // The policy link loads UserModel.Privacy_Policy in the common WebView screen.
        assertEquals(UserModel.Privacy_Policy, org.robolectric.Shadows.shadowOf(wv).getLastLoadedUrl());
    }

    @Test
    public void aLoginElsewhereSendsThisPhoneBackToLogin() {
        phone = Phone.start(true).signIn(DEMO, "123456");
        Driver d = phone.driver;
        d.tap("知道了");
        // A second server session for the demo account stands for a login on another phone. After
        // the next tap the app must return to login with a notice.
        phone.server.store().newSession(phone.server.store().accountByPhone(DEMO), "USER");
        d.tap("我的");
        d.tap("@v_msg");
        d.until(LoginActivity.class);
        assertTrue(d.describe(), d.top() instanceof LoginActivity);
        assertTrue(d.describe(), d.texts().contains("您的账户在别处登录"));
    }
}
