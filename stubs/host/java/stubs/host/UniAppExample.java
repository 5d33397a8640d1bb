// Stand-in for the uni-app / weex runtime that hosts the app's native modules: it opens a page (an Activity
// of the runtime), tells the UTS modules which Activity the page runs in (UTSAndroid.setUniActivity), hands
// the OCR module its page instance (mWXSDKInstance), and calls each module function as a page's script
// would: xsApputils (dial, share a file), xsPermission (check, ask, open settings) and WBOCRServiceModule
// (ID-card OCR, with the card the user shows given to the OCR SDK stand-in).
//
// Run it on its own:
//     mvn -B -q test -Dtest=UniAppExample
package stubs.host;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.tencent.cloud.huiyansdkocr.WbCloudOcrSDK;
import com.tencent.cloud.huiyansdkocr.dc_wbocrservice.WBOCRServiceModule;
import com.tencent.cloud.huiyansdkocr.net.resultmodel.EXIDCardResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import io.dcloud.feature.uniapp.common.UniSDKInstance;
import io.dcloud.uts.UTSAndroid;
import io.dcloud.uts.UTSCallback;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UniAppExample {

    /** The runtime's page: a uni-app page shows in an Activity of the runtime. */
    public static class UniPage extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            TextView text = new TextView(this);
            text.setText("uni-app 页面");
            setContentView(text);
        }
    }

    /** The runtime with one page open; what the modules hand back to the page's script is kept in answers. */
    public static class Runtime {
        public final Driver driver;
        public final Activity page;
        public final List<Object> answers = new ArrayList<>();

        public Runtime(Driver driver) {
            this.driver = driver;
            page = driver.start(new Intent().setClassName(driver.app(), UniPage.class.getName()));
            UTSAndroid.setUniActivity(page);
        }

        /** A phone has a dialer: ACTION_DIAL on tel: resolves to it. */
        public void installDialer() {
            ComponentName dialer = new ComponentName("com.android.dialer", "com.android.dialer.DialtactsActivity");
            // Robolectric's package manager knows only this app's activities, so without this
            // ACTION_DIAL on tel: resolves to no activity.
            shadowOf(driver.app().getPackageManager()).addActivityIfNotPresent(dialer);
            IntentFilter filter = new IntentFilter(Intent.ACTION_DIAL);
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            filter.addDataScheme("tel");
            shadowOf(driver.app().getPackageManager()).addIntentFilterForActivity(dialer, filter);
        }

        /** A JS function handed to native code: what it is called with goes to answers. */
        public UTSCallback jsFunction() {
            return new UTSCallback() {
                @Override
                public Object invoke(Object... args) {
                    answers.add(Arrays.asList(args));
                    return null;
                }
            };
        }

        /** A file the page wrote in the app's files (e.g. a downloaded notice). */
        public File file(String name, String text) throws IOException {
            File f = new File(page.getFilesDir(), name);
            try (FileWriter w = new FileWriter(f)) {
                w.write(text);
            }
            return f;
        }

        /** The OCR module as the runtime loads it for the page. */
        public WBOCRServiceModule ocrModule() {
            WBOCRServiceModule module = new WBOCRServiceModule();
            module.mWXSDKInstance = new UniSDKInstance(page);
            return module;
        }

        /** The parameters a page passes to startOCR (the order comes from the page's own server). */
        public static JSONObject ocrConfig(int sdkType) {
            JSONObject config = new JSONObject();
            config.put("appId", "IDA_LOCAL");
            config.put("orderNo", "ORD0001");
            config.put("nonce", "52014832029547845621032584562012");
            config.put("userId", "10000001");
            config.put("version", "1.0.0");
            config.put("sign", "4B1D2C3E");
            JSONObject option = new JSONObject();
            option.put("SDKType", sdkType);
            option.put("scan_time", 20000);
            option.put("cus_camera_permission_reason", "用于识别身份证");
            option.put("isEnableLog", true);
            option.put("isRetCrop", false);
            config.put("config", option);
            return config;
        }

        /** The ID card the user holds up to the camera. */
        public static EXIDCardResult idCard() {
            EXIDCardResult card = new EXIDCardResult();
            card.orderNo = "ORD0001";
            card.sign = "4B1D2C3E";
            card.name = "张三";
            card.sex = "男";
            card.nation = "汉";
            card.birth = "19900307";
            card.address = "示例市示例路1号";
            card.cardNum = "110101199003074514";
            return card;
        }
    }

    @Test
    public void run() throws Exception {
        Phone phone = Phone.start(true);
        Runtime rt = new Runtime(phone.driver);
        rt.installDialer();

        uts.sdk.modules.xsApputils.IndexKt.callPhone("4000000000");
        uts.sdk.modules.xsApputils.IndexKt.callPhoneByJs("4000000000");
        File f = rt.file("notice.txt", "通知内容");
        uts.sdk.modules.xsApputils.IndexKt.shareFile(f.getPath());
        uts.sdk.modules.xsApputils.IndexKt.shareFileByJs(f.getPath());
        rt.driver.settle();

        System.out.println("[uni-app] getBlePermission(ble) = " + uts.sdk.modules.xsPermission.IndexKt.getBlePermission("ble"));
        System.out.println("[uni-app] getStorage() = " + uts.sdk.modules.xsPermission.IndexKt.getStorage());
        System.out.println("[uni-app] checkPermission(camera) = " + uts.sdk.modules.xsPermission.IndexKt.checkPermission("camera"));
        uts.sdk.modules.xsPermission.IndexKt.requestPermissionByJs("camera", rt.jsFunction());
        rt.driver.settle();
        System.out.println("[uni-app] the system asks for the camera permission; the user allows: " + rt.driver.permissions(true));
        System.out.println("[uni-app] requestPermissionByJs(camera) answered " + rt.answers);
        System.out.println("[uni-app] checkPermissionByJs(camera) = " + uts.sdk.modules.xsPermission.IndexKt.checkPermissionByJs("camera"));
        uts.sdk.modules.xsPermission.IndexKt.requestPermission("location", (all, never, msg) -> {
            System.out.println("[uni-app] requestPermission(location) answered " + all + ", " + never + ", " + msg);
            return kotlin.Unit.INSTANCE;
        });
        rt.driver.settle();
        System.out.println("[uni-app] the system asks for the location permission; the user denies: " + rt.driver.permissions(false));
        uts.sdk.modules.xsPermission.IndexKt.goSetting("location");
        uts.sdk.modules.xsPermission.IndexKt.goSettingByJs("location");
        rt.driver.settle();

        WBOCRServiceModule ocr = rt.ocrModule();
        WbCloudOcrSDK.setScanResult(Runtime.idCard());
        ocr.startOCR(Runtime.ocrConfig(1), data -> System.out.println("[uni-app] startOCR answered " + data));
        rt.driver.settle();
        ocr.dismiss();
        phone.stop();
    }
}
