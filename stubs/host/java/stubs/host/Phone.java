// Stand-in for a phone with the app installed, for the host and the tests: the server stand-in runs on
// 127.0.0.1 with its default seed, the app's server setting points at it, and the app starts from its
// launcher entry. signIn() then logs in through the login screen as a user would.
package stubs.host;

import android.content.Intent;

import com.ixtaro.etcommon.domain.http.RetrofitUtil;
import com.ixtaro.lib.toolslib.SPUtil;

import stubs.server.Server;

public class Phone {
    public final Server server;
    public final Driver driver = new Driver();

    private Phone(Server server) {
        this.server = server;
    }

    /** Server up and seeded, the app pointed at it; consent already given when agreed is true. */
    public static Phone start(boolean agreed) {
        Server server;
        try {
            server = new Server(Integer.getInteger("port", 0)).start();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        server.store().seedDefault();
        server.store().smsIntervalSeconds = 0;
        Phone p = new Phone(server);
        if (!"none".equals(System.getProperty("server"))) RetrofitUtil.reset(server.url());
        if (agreed) SPUtil.saveData(p.driver.app(), "Privacy_Policy", "agree", "true");
        p.launch();
        return p;
    }

    /** Starts the app as the launcher does. */
    public void launch() {
        Intent i = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(driver.app().getPackageName());
        i.setClassName(driver.app(), driver.app().getPackageManager()
                .queryIntentActivities(i, 0).get(0).activityInfo.name);
        driver.start(i);
    }

    /** Logs in with a password on the login screen and waits for the home screen. */
    public Phone signIn(String phone, String password) {
        driver.tap("密码登录");
        driver.type("@edtAccount", phone);
        driver.type("@edtPwd", password);
        if (!((android.widget.CheckBox) driver.find("@ckbAgree")).isChecked()) driver.tap("@ckbAgree");
        driver.tap("登录");
        driver.waitFor(300);
        return this;
    }

    public void stop() {
        server.stop();
    }
}
