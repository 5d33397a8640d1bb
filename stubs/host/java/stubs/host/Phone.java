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
        // -Dupgrade=VERSION: the server offers that version as an upgrade (a small package to download)
        String upgrade = System.getProperty("upgrade", "");
        if (!upgrade.isEmpty()) {
            server.store().publishVersion(upgrade, "修复已知问题", false, ("PK apk " + upgrade).getBytes());
        }
        Phone p = new Phone(server);
        if (!"none".equals(System.getProperty("server"))) RetrofitUtil.reset(server.url());
        if (agreed) SPUtil.saveData(p.driver.app(), "Privacy_Policy", "agree", "true");
        // the phone takes its clock from the network, as phones do by default
        android.provider.Settings.Global.putInt(p.driver.app().getContentResolver(), android.provider.Settings.Global.AUTO_TIME, 1);
        p.launch();
        return p;
    }

    /**
     * Clears what the app keeps in static fields (cached user and advert setting, notice dialog,
     * EventBus subscribers, the message receiver, click gates), as a new app process starts
     * without them. Tests of one class share a class loader, so a test that starts a second Phone
     * calls this first.
     */
    public static void freshProcess() {
        setStatic("com.ixtaro.etcommon.domain.model.BaseUserModel", "_user", null);
        setStatic("com.jalrivik.domain.model.AdvertModel", "_user", null);
        setStatic("com.ixtaro.etcommon.domain.model.Proclamation", "notice", null);
        setStatic("com.ixtaro.etcommon.receiver.MessageReceiver", "msgReceiver", null);
        setStatic("org.greenrobot.eventbus.EventBus", "defaultInstance", null);
        ((java.util.Map<?, ?>) getStatic("com.ixtaro.lib.toolslib.ValidClick", "lastClick")).clear();
        ((java.util.Map<?, ?>) getStatic("com.ixtaro.lib.toolslib.ValidClick", "taps")).clear();
        com.ixtaro.etcommon.BaseApplication.isSdkInit.set(false);
    }

    /**
     * Sets the phone's wall clock (System.currentTimeMillis as the framework sees it, e.g. in
     * CalendarView) to the real date; under Robolectric it otherwise starts in January 1970.
     */
    public static void clockToNow() {
        android.os.SystemClock.setCurrentTimeMillis(java.time.Instant.now().toEpochMilli());
    }

    private static java.lang.reflect.Field field(String cls, String name) throws ReflectiveOperationException {
        java.lang.reflect.Field f = Class.forName(cls).getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    private static void setStatic(String cls, String name, Object value) {
        try {
            field(cls, name).set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Object getStatic(String cls, String name) {
        try {
            return field(cls, name).get(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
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
        driver.until(com.jalrivik.activity.MainActivity.class);
        return this;
    }

    /**
     * Bluetooth on, and the server's seeded device of that name (ET/ED/EO lock or EC card reader)
     * placed near the phone with the server's MAC; a lock holds the server's password and version,
     * as an installed lock does.
     */
    public stubs.devices.BleDevice lock(String name) {
        stubs.server.Store.Device d = server.store().deviceByName(name);
        if (d == null) throw new IllegalArgumentException("the server has no device " + name);
        stubs.devices.Air.bluetoothOn();
        if (d.type.equals("EC")) return stubs.devices.Air.place(new stubs.devices.CardReader(d.name, d.mac));
        stubs.devices.Lock.Kind kind = d.type.equals("ET") ? stubs.devices.Lock.Kind.ET : stubs.devices.Lock.Kind.ED;
        return stubs.devices.Air.place(new stubs.devices.Lock(kind, d.name, d.mac).password(d.pwdts, d.lockPassword));
    }

    /** The phone loses its network: no connection, and the server can't be reached. */
    public void offline() {
        server.down = true;
        network(false);
    }

    /** The network is back: the server answers again, and the system tells the apps (CONNECTIVITY_ACTION). */
    public void online() {
        server.down = false;
        network(true);
        driver.app().sendBroadcast(new Intent(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
        driver.settle();
    }

    private void network(boolean up) {
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager)
                driver.app().getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo wifi = org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                up ? android.net.NetworkInfo.DetailedState.CONNECTED : android.net.NetworkInfo.DetailedState.DISCONNECTED,
                android.net.ConnectivityManager.TYPE_WIFI, 0, true,
                up ? android.net.NetworkInfo.State.CONNECTED : android.net.NetworkInfo.State.DISCONNECTED);
        org.robolectric.Shadows.shadowOf(cm).setActiveNetworkInfo(wifi);
    }

    public void stop() {
        server.stop();
    }
}
