/*
 * Calls the uni-app module entry points directly, as a hosted page's JavaScript would, with a
 * Runtime stub wrapped around the phone's driver. Intents sent to other apps are read from
 * driver.toOtherApps, and callback results land in rt.answers in the order they arrive. In each
 * test the permission reply is therefore answers[0] and the OCR reply answers[1]. The driver's
 * permissions call grants or refuses the pending system prompt between a request and its answer.
 */
package com.jalrivik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import com.alibaba.fastjson.JSONObject;
import com.tencent.cloud.huiyansdkocr.WbCloudOcrSDK;
import com.tencent.cloud.huiyansdkocr.dc_wbocrservice.WBOCRServiceModule;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import stubs.host.Phone;
import stubs.host.UniAppExample.Runtime;

/** The uni-app modules called by a page the uni-app runtime hosts. */
@RunWith(RobolectricTestRunner.class)
public class ModulesTest {
    private Phone phone;

    @After
    public void after() {
        if (phone != null) phone.stop();
    }

    /**
     * The intent most recently sent to another app.
     */
    private Intent lastToOtherApp(Runtime rt) {
        return rt.driver.toOtherApps.get(rt.driver.toOtherApps.size() - 1);
    }

    @Test
    public void pageDialsSharesAsksPermissionAndReadsAnIdCard() {
        phone = Phone.start(true);
        Runtime rt = new Runtime(phone.driver);
        // Installs a dialer so the ACTION_DIAL intent has somewhere to go.
        rt.installDialer();

        uts.sdk.modules.xsApputils.IndexKt.callPhoneByJs("4000000000");
        rt.driver.settle();
        Intent dial = lastToOtherApp(rt);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4000000000", dial.getDataString());

        File notice;
        // rt.file can throw IOException; it is rethrown unchecked so the test method needs no
        // throws clause.
        try {
            notice = rt.file("notice.txt", "通知");
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        uts.sdk.modules.xsApputils.IndexKt.shareFileByJs(notice.getPath());
        rt.driver.settle();
        // Sharing goes through a chooser: the outgoing intent wraps the ACTION_SEND intent in
        // EXTRA_INTENT.
        Intent share = lastToOtherApp(rt).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // The file is shared as a content URI, not as a raw file path.
        assertEquals("content", stream.getScheme());

        assertFalse(uts.sdk.modules.xsPermission.IndexKt.checkPermissionByJs("camera"));
        uts.sdk.modules.xsPermission.IndexKt.requestPermissionByJs("camera", rt.jsFunction());
        rt.driver.settle();
        // Grants the one pending camera request.
        assertEquals(1, rt.driver.permissions(true));
        // The reply list starts with true and ends with 已授权 for a granted permission.
        assertEquals(Arrays.asList(true, false, "已授权"), rt.answers.get(0));
        assertTrue(uts.sdk.modules.xsPermission.IndexKt.checkPermissionByJs("camera"));

        WBOCRServiceModule ocr = rt.ocrModule();
        // The scan result must be set before startOCR, which reports it through rt.answers.
        WbCloudOcrSDK.setScanResult(Runtime.idCard());
        ocr.startOCR(Runtime.ocrConfig(1), rt.answers::add);
        rt.driver.settle();
        // Index 1, because answers[0] holds the permission reply.
        JSONObject answer = (JSONObject) rt.answers.get(1);
        assertEquals("recognize_callback_success", answer.getString("scene"));
        assertEquals("张三", answer.getJSONObject("res").getString("name"));
        assertEquals("110101199003074514", answer.getJSONObject("res").getString("cardNum"));
    }

    @Test
    public void refusedPermissionAndUnreadCardComeBackAsFailures() {
        phone = Phone.start(true);
        Runtime rt = new Runtime(phone.driver);

        uts.sdk.modules.xsPermission.IndexKt.requestPermissionByJs("location", rt.jsFunction());
        rt.driver.settle();
        // Refuses the location request, which sends the failure reply read next.
        rt.driver.permissions(false);
        List<?> refused = (List<?>) rt.answers.get(0);
        assertEquals(false, refused.get(0));
        assertEquals("未授权", refused.get(2));
        uts.sdk.modules.xsPermission.IndexKt.goSettingByJs("location");
        rt.driver.settle();
        // Going to settings opens this app's details page in the system settings.
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, lastToOtherApp(rt).getAction());

        // This test sets no scan result, so OCR reports callback_failure with code -1.
        rt.ocrModule().startOCR(Runtime.ocrConfig(1), rt.answers::add);
        rt.driver.settle();
        JSONObject answer = (JSONObject) rt.answers.get(1);
        assertEquals("callback_failure", answer.getString("scene"));
        assertEquals(-1, answer.getJSONObject("res").getIntValue("code"));
    }
}
