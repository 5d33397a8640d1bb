package com.jalrivik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.jalrivik.activity.auth.AuthManualActivity;
import com.jalrivik.activity.auth.AuthOkActivity;
import com.jalrivik.activity.auth.AuthStartActivity;
import com.jalrivik.activity.auth.AuthResultActivity;
import com.jalrivik.activity.auth.FaceStartActivity;
import com.jalrivik.user.R;
import com.tencent.cloud.huiyansdkocr.WbCloudOcrSDK;
import com.tencent.cloud.huiyansdkocr.net.EXIDCardResult;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Calendar;

import stubs.host.Camera;
import stubs.host.Driver;
import stubs.host.Phone;
import stubs.server.Store;

import static org.robolectric.Shadows.shadowOf;

/** Real-name verification: ID card with face check, foreign certificate, manual review. */
@RunWith(RobolectricTestRunner.class)
public class AuthTest {
    private Phone phone;
    private Driver d;

    @After
    public void stop() {
        // Null when the test failed before a phone was started.
        if (phone != null) phone.stop();
    }

    /** A new user, not verified yet, signs in and opens verification from the user tab. */
    private Store.Account startVerifying(String account) {
        // A freshly seeded account that has not been verified yet.
        phone = Phone.start(true);
        Store.Account a = phone.server.store().seedUser(account, "abc12345", "新用户", null);
        phone.signIn(account, "abc12345");
        d = phone.driver;
        // The notice dialog does not always appear, so it is closed only when it is shown.
        if (d.texts().contains("知道了")) d.tap("知道了");
        d.tap("我的");
        // The unverified badge. A pending review shows ic_user_4 and a verified user shows
        // ic_user_3.
        assertEquals(R.mipmap.ic_user_5, badge());
        d.tap("@imgAuthed");
        return a;
    }

    /** A user takes a couple of seconds on a screen (the app refuses a second tap on a button within 1 s). */
    private void moment() {
        // Moves the main looper clock 2 s ahead, past the 1 s double-tap guard.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        d.settle();
    }

    private void refreshHome() {
        d.tap("首页");
        ((SmartRefreshLayout) d.find("@srlRefresh")).autoRefresh();
        moment();
        d.waitFor(500);
    }

    private int badge() {
        ImageView v = (ImageView) d.find("@imgAuthed");
        return shadowOf(v.getDrawable()).getCreatedFromResId();
    }

    /** Allows the camera when the system asks (the first time only). */
    private void allowCamera() {
        // Waits at most 20 × 100 ms = 2 s. It stops once a permission prompt is answered or the
        // camera is already granted.
        for (int i = 0; i < 20 && d.permissions(true) == 0 && !granted(); i++) d.waitFor(100);
    }

    private boolean granted() {
        return d.app().checkSelfPermission(android.Manifest.permission.CAMERA) == android.content.pm.PackageManager.PERMISSION_GRANTED;
    }

    /** The user shows the ID card to the OCR and confirms the name read from it. */
    private void readIdCard(String name, String number) {
        d.tap("中国大陆居民身份证认证");
        phone.idCard(name, number);
        d.tap("开始识别");
        allowCamera();
        d.until(AuthResultActivity.class);
        d.tap("确认无误");
        d.until(FaceStartActivity.class);
    }

    @Test
    public void idCardAndFaceVerifyTheUser() {
        Store.Account a = startVerifying("13900000011");
        d.tap("中国大陆居民身份证认证");
        phone.idCard("赵六", "110101199001010010");
        d.tap("开始识别");
        allowCamera();
        d.until(AuthResultActivity.class);
        // a one-character name is not taken
        d.type("@et_username", "赵");
        d.tap("确认无误");
        // The name is refused with a toast, and the screen stays on the OCR result.
        assertEquals("请确认姓名是否正确", d.toast());
        d.type("@et_username", "赵六");
        d.tap("确认无误");
        d.until(FaceStartActivity.class);
        phone.faceCheck(true);
        moment(); // the user reads the face-check hints first
        d.tap("开始人脸识别");
        d.until(AuthOkActivity.class);
        moment(); // and the success page
        d.waitFor(500);
        // realNameAuth reads -1 before any submission, 0 while under review and 1 once verified.
        assertEquals(1, a.realNameAuth);
        assertEquals("赵六", a.identity.name);
        // the server keeps the number of the card the OCR read
        assertEquals("110101199001010010", a.identity.idNumber);
        d.tap("完成");
        if (d.texts().contains("知道了")) d.tap("知道了");
        d.tap("我的");
        assertEquals(R.mipmap.ic_user_3, badge());
    }

    @Test
    public void photocopiedIdCardIsRefused() {
        Store.Account a = startVerifying("13900000014");
        d.tap("中国大陆居民身份证认证");
        EXIDCardResult copy = new EXIDCardResult();
        copy.name = "孙八";
        copy.cardNum = "110101198808080012";
        // These warnings are expected to refuse the card with the photocopy toast and leave
        // realNameAuth at -1.
        copy.frontWarning = "01000000";
        copy.backWarning = "00000000";
        WbCloudOcrSDK.setIdCardResult(copy);
        d.tap("开始识别");
        allowCamera();
        assertEquals("识别失败，身份证正面：身份证为复印件", d.toast());
        // After the refusal the user is back on the start screen.
        assertTrue(d.top() instanceof AuthStartActivity);
        assertEquals(-1, a.realNameAuth);
    }

    @Test
    public void failedFaceCheckGoesToManualReview() {
        Store.Account a = startVerifying("13900000013");
        readIdCard("钱七", "110101198505050011");
        // The face check fails, and the app then offers manual review.
        phone.faceCheck(false);
        moment();
        d.tap("开始人脸识别");
        d.tap("人工审核");
        assertTrue(d.top() instanceof AuthManualActivity);
        d.tap("提交人工审核");
        // A manual submission leaves the account under review, not verified.
        assertEquals(0, a.realNameAuth);
        d.tap("完成");
        if (d.texts().contains("知道了")) d.tap("知道了");
        refreshHome();
        d.tap("我的");
        assertEquals(R.mipmap.ic_user_4, badge());

        // the staff pass the identity the OCR read
        phone.server.store().reviewRealName("13900000013", true);
        assertEquals(1, a.realNameAuth);
        assertEquals("110101198505050011", a.identity.idNumber);
    }

    private void photo(String tile) {
        d.tap(tile);
        d.tap("去上传");
        allowCamera();
        d.tap("从相册选择");
    }

    @Test
    public void foreignCertificateVerifiesAfterReview() {
        Store.Account a = startVerifying("13900000012");
        d.tap("港澳台居民及外籍人士证件认证");
        // From here on, album picks return the stub album photo.
        d.install(Intent.ACTION_PICK, Camera.album());
        d.tap("@tv_certtype");
        d.tap("护照");
        d.type("@edit_cardno", "E12345678");
        d.type("@edit_surnameen", "SMITH");
        d.type("@edit_truename", "JOHN");
        d.tap("@rel_country");
        d.tap("美国");
        d.tap("@rel_birthdate");
        d.pickDate("1990-05-01");
        d.tap("确定");
        d.tap("@rel_certsex");
        d.tap("男");
        // the expiry date opens at today: the certificate has expired
        d.tap("@rel_validdate");
        d.tap("确定");
        photo("证件正面");
        photo("证件反面");
        photo("手持证件照");
        d.tap("提交");
        assertEquals("证件已过期", d.toast());
        assertEquals(-1, a.realNameAuth);
        d.tap("@rel_validdate");
        // Five years from the current year keeps the date in the future whenever the test runs.
        d.pickDate((Calendar.getInstance().get(Calendar.YEAR) + 5) + "-06-30");
        d.tap("确定");
        // Without this pause the second tap on 提交 would fall inside the 1 s guard and be ignored.
        moment();
        d.tap("提交");
        assertEquals(0, a.realNameAuth);
        // The stored name is the surname, a space and the given name.
        assertEquals("SMITH JOHN", a.identity.name);

        phone.server.store().reviewRealName("13900000012", true);
        // the user pulls the home page down to refresh it, then looks at the user tab
        refreshHome();
        d.tap("我的");
        assertEquals(R.mipmap.ic_user_3, badge());
    }
}
