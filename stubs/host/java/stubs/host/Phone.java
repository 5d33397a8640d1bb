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
        Phone p = new Phone(serve(Integer.getInteger("port", 0)));
        if (!"none".equals(System.getProperty("server"))) RetrofitUtil.reset(p.server.url());
        if (agreed) SPUtil.saveData(p.driver.app(), "Privacy_Policy", "agree", "true");
        // the phone takes its clock from the network, as phones do by default
        android.provider.Settings.Global.putInt(p.driver.app().getContentResolver(), android.provider.Settings.Global.AUTO_TIME, 1);
        p.bluetooth();
        p.launch();
        return p;
    }

    /**
     * The phone has Bluetooth LE, switched off until a lock step turns it on; the system's request to
     * switch it on (BluetoothAdapter.ACTION_REQUEST_ENABLE) is answered as when the user agrees.
     */
    private void bluetooth() {
        stubs.devices.Air.bluetoothSwitch(false);
        driver.install(android.bluetooth.BluetoothAdapter.ACTION_REQUEST_ENABLE, intent -> {
            System.out.println("[host] the system asks to switch Bluetooth on: the user agrees");
            stubs.devices.Air.bluetoothSwitch(true);
            return new android.app.Instrumentation.ActivityResult(android.app.Activity.RESULT_OK, null);
        });
    }

    /** A server stand-in on 127.0.0.1 with the default seed, sending SMS codes without a wait. */
    private static Server serve(int port) {
        Server server;
        try {
            server = new Server(port).start();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        server.store().seedDefault();
        server.store().smsIntervalSeconds = 0;
        // the OCR cloud the server asks for the card the phone's OCR read for an order
        server.store().ocrCloud = orderNo -> {
            com.tencent.cloud.huiyansdkocr.net.EXIDCardResult c = com.tencent.cloud.huiyansdkocr.WbCloudOcrSDK.readFor(orderNo);
            return c == null ? null : new String[]{c.name, c.cardNum};
        };
        return server;
    }

    /** Servers of other regions that servers(n) started. */
    public final java.util.List<Server> otherServers = new java.util.ArrayList<>();

    /**
     * The server's list of servers (the server screen's 服务器列表) offers n entries: this server
     * first, then servers of other regions, each a server stand-in on 127.0.0.1 with the default
     * seed that logs the requests it gets; 0 empties the list.
     */
    public void servers(int n) {
        server.store().regions.clear();
        for (int i = 0; i < n; i++) {
            if (i == 0) {
                server.store().seedRegion("本地服务器", null, 39.9087, 116.3975);
                continue;
            }
            Server other = serve(0);
            other.logRequests = true;
            otherServers.add(other);
            server.store().seedRegion("区域服务器" + (i + 1), other.url(), 39.9087, 116.3975);
            System.out.println("[host] server of another region at " + other.url());
        }
    }

    /**
     * Sets the phone's wall clock (System.currentTimeMillis as the framework sees it, e.g. in
     * CalendarView) to the real date; under Robolectric it otherwise starts in January 1970.
     */
    public static void clockToNow() {
        android.os.SystemClock.setCurrentTimeMillis(java.time.Instant.now().toEpochMilli());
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
     * as an installed lock does, and what the server knows is on it: the cards active or withdrawn
     * but not yet deleted there, and (ED) the real names of its building's verified residents.
     */
    public stubs.devices.BleDevice lock(String name) {
        stubs.server.Store store = server.store();
        stubs.server.Store.Device d = store.deviceByName(name);
        if (d == null) throw new IllegalArgumentException("the server has no device " + name);
        stubs.devices.Air.bluetoothOn();
        if (d.type.equals("EC")) return stubs.devices.Air.place(new stubs.devices.CardReader(d.name, d.mac));
        stubs.devices.Lock.Kind kind = d.type.equals("ET") ? stubs.devices.Lock.Kind.ET : stubs.devices.Lock.Kind.ED;
        stubs.devices.Lock lock = new stubs.devices.Lock(kind, d.name, d.mac).password(d.pwdts, d.lockPassword);
        for (stubs.server.Store.Card c : store.cardsOn(d)) lock.addCard(c.cardType, c.id, c.uuid != null ? c.uuid : c.withdrawnUuid);
        if (kind == stubs.devices.Lock.Kind.ED && d.buildingId != null) {
            for (stubs.server.Store.Account a : store.verifiedResidents(d.buildingId)) lock.setRealName(String.valueOf(a.memberId), a.userName, a.phone);
        }
        return stubs.devices.Air.place(lock);
    }

    /** The phone is at this place: its location service is on and its GPS has this fix. */
    public void at(double latitude, double longitude) {
        android.location.LocationManager lm = (android.location.LocationManager) driver.app().getSystemService(android.content.Context.LOCATION_SERVICE);
        android.location.Location fix = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setTime(System.currentTimeMillis());
        org.robolectric.shadows.ShadowLocationManager shadow = org.robolectric.Shadows.shadowOf(lm);
        shadow.setLocationEnabled(true);
        shadow.setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, true);
        shadow.setLastKnownLocation(android.location.LocationManager.GPS_PROVIDER, fix);
    }

    /** A door card (IC, uuid of 16 hex digits) is held to the device of that name placed with lock(name). */
    public void holdCard(String deviceName, String uuid16) {
        for (stubs.devices.BleDevice d : stubs.devices.Air.near()) {
            if (d.name().equals(deviceName)) {
                d.holdCard("2", uuid16);
                return;
            }
        }
        throw new IllegalArgumentException("no device " + deviceName + " near the phone (place it with lock:" + deviceName + ")");
    }

    /** A clean ID card (18-digit number) is held in front of the phone's camera for the next OCR scan. */
    public void idCard(String name, String number) {
        com.tencent.cloud.huiyansdkocr.net.EXIDCardResult c = new com.tencent.cloud.huiyansdkocr.net.EXIDCardResult();
        c.name = name;
        c.cardNum = number;
        c.birth = number.substring(6, 14);
        c.sex = (number.charAt(16) - '0') % 2 == 1 ? "男" : "女";
        c.frontWarning = "00000000";
        c.backWarning = "00000000";
        com.tencent.cloud.huiyansdkocr.WbCloudOcrSDK.setIdCardResult(c);
    }

    /** The cloud face check of the next face verification passes, or fails as a face unlike the card's. */
    public void faceCheck(boolean pass) {
        com.tencent.cloud.huiyansdkface.facelight.api.WbCloudFaceVerifySdk.setVerifyResult(pass
                ? new com.tencent.cloud.huiyansdkface.facelight.api.result.WbFaceVerifyResult(true, null)
                : new com.tencent.cloud.huiyansdkface.facelight.api.result.WbFaceVerifyResult(false,
                new com.tencent.cloud.huiyansdkface.facelight.api.result.WbFaceError("WBFaceErrorDomainCompareServer", "66660011", "比对失败", "not the same person")));
    }

    /** The phone loses its network: no connection, and the server can't be reached. */
    public void offline() {
        server.down = true;
        network(false);
    }

    /** The network is back: the server answers again. */
    public void online() {
        server.down = false;
        network(true);
    }

    /** The phone's connection goes up or down, and the system tells the apps (CONNECTIVITY_ACTION). */
    private void network(boolean up) {
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager)
                driver.app().getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo wifi = org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                up ? android.net.NetworkInfo.DetailedState.CONNECTED : android.net.NetworkInfo.DetailedState.DISCONNECTED,
                android.net.ConnectivityManager.TYPE_WIFI, 0, true,
                up ? android.net.NetworkInfo.State.CONNECTED : android.net.NetworkInfo.State.DISCONNECTED);
        org.robolectric.Shadows.shadowOf(cm).setActiveNetworkInfo(wifi);
        // CONNECTIVITY_ACTION is a protected broadcast that only the system may send on a device;
        // Robolectric lets the app send it here.
        driver.app().sendBroadcast(new Intent(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
        driver.settle();
    }

    public void stop() {
        server.stop();
        for (Server other : otherServers) other.stop();
    }
}
