// Device stand-in: the air between the phone and the Bluetooth LE locks and card readers. It places device
// stand-ins near the phone in Robolectric's Bluetooth shadows: their advertisements reach the app's scans,
// and a GATT connection the app opens to one of them is carried to that stand-in.
package stubs.devices;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.util.Log;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowBluetoothLeScanner;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Use inside a Robolectric test (or host):
 * <pre>
 *   Air.bluetoothOn();                                   // Bluetooth on, BLE permissions granted
 *   Lock lock = Air.place(new Lock(Lock.Kind.ED, "ED-1", "C4:7F:51:00:00:01").password(3, "123456"));
 *   CardReader reader = Air.place(new CardReader("EC-1", "C4:7F:51:00:01:01"));
 *   ... the app scans, connects, opens ...
 *   Air.clear();                                          // in @After
 * </pre>
 * Placed devices advertise every 50 ms to the scans running in the shadow scanner. A connection
 * the app makes with connectGatt reaches the stand-in through a {@link Link}: the app's callbacks
 * arrive on the link's own "binder" thread, after the app's calling thread has started waiting for
 * them, as on a phone.
 */
public final class Air {

    static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    /**
     * This stub always cuts notifications into 20-byte pieces and ignores onMtuChanged. On a
     * phone, once the MTU is raised, a notification can carry up to MTU − 3 bytes.
     */
    private static final int MTU_PAYLOAD = 20;
    private static final String TAG = "Air";

    private static final List<BleDevice> placed = new CopyOnWriteArrayList<>();
    private static final Map<BleDevice, BluetoothDevice> radios = new ConcurrentHashMap<>();
    private static final List<Link> links = new CopyOnWriteArrayList<>();
    private static volatile BluetoothAdapter adapter;
    private static Thread advertiser;

    private Air() {
    }

    /** The phone's Bluetooth is on, it has BLE, and the app was allowed to scan and connect. */
    public static void bluetoothOn() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowApplication shadowApp = Shadow.extract(app);
        shadowApp.grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        bluetoothSwitch(true);
    }

    /** The phone has Bluetooth and BLE, its Bluetooth switched on or off. */
    public static void bluetoothSwitch(boolean on) {
        ShadowPackageManager pm = Shadow.extract(RuntimeEnvironment.getApplication().getPackageManager());
        pm.setSystemFeature(PackageManager.FEATURE_BLUETOOTH, true);
        pm.setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        ShadowBluetoothAdapter shadowAdapter = Shadow.extract(adapter());
        shadowAdapter.setEnabled(on);
    }

    /** Puts the device near the phone; it is returned for chaining. */
    public static <T extends BleDevice> T place(T device) {
        BluetoothAdapter a = adapter();
        if (a != adapter) {
            // A new Robolectric environment: devices of the last one are gone.
            clear();
            adapter = a;
        }
        if (placed.contains(device)) {
            return device;
        }
        BluetoothDevice dev = a.getRemoteDevice(device.mac);
        ShadowBluetoothDevice shadowDev = Shadow.extract(dev);
        shadowDev.setName(device.name);
        shadowDev.setGattConnectionInterceptor(gatt -> links.add(new Link(device, gatt)));
        // Adverts are not added with ShadowBluetoothLeScanner.addScanResult: that hands them to the
        // scan inside startScan, before the app waits for them, so the app's "all found" wake-up is
        // lost and every scan runs its whole time. The advertiser below delivers them as a phone does.
        device.setNear(true);
        radios.put(device, dev);
        placed.add(device);
        startAdvertising();
        return device;
    }

    /** Takes the device out of range: it stops advertising and its connections drop. */
    public static void remove(BleDevice device) {
        device.setNear(false);
        placed.remove(device);
        radios.remove(device);
        for (Link l : links) {
            if (l.device == device) {
                l.drop();
                links.remove(l);
            }
        }
    }

    /** Every device out of range. */
    public static void clear() {
        for (BleDevice d : new ArrayList<>(placed)) {
            remove(d);
        }
        links.clear();
    }

    /** The devices near the phone. */
    public static List<BleDevice> near() {
        return new ArrayList<>(placed);
    }

    private static BluetoothAdapter adapter() {
        Application app = RuntimeEnvironment.getApplication();
        return ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
    }

    private static synchronized void startAdvertising() {
        if (advertiser != null && advertiser.isAlive()) {
            return;
        }
        advertiser = new Thread(Air::advertise, "ble-air");
        advertiser.setDaemon(true);
        advertiser.start();
    }

    /**
     * Each device not in a connection advertises every 50 ms to the scans running. A scan hears
     * its first adverts one round after it started, when the app is waiting for them.
     */
    private static void advertise() {
        Set<Object> seen = Collections.newSetFromMap(new IdentityHashMap<>());
        while (!placed.isEmpty()) {
            try {
                BluetoothAdapter a = adapter;
                BluetoothLeScanner scanner = a == null ? null : a.getBluetoothLeScanner();
                if (scanner != null) {
                    ShadowBluetoothLeScanner shadowScanner = Shadow.extract(scanner);
                    Set<Object> running = Collections.newSetFromMap(new IdentityHashMap<>());
                    for (ShadowBluetoothLeScanner.ScanParams scan : new ArrayList<>(shadowScanner.getActiveScans())) {
                        running.add(scan);
                        ScanCallback callback = scan.scanCallback();
                        if (callback == null || !seen.contains(scan)) {
                            continue;
                        }
                        List<ScanFilter> filters = scan.scanFilters();
                        for (BleDevice d : placed) {
                            BluetoothDevice dev = radios.get(d);
                            if (dev == null || !d.isNear() || connected(d)) {
                                continue;
                            }
                            // This advert carries no scan record, unlike a real device's
                            // advertisement. A scan filter on advertised data, such as a service
                            // UUID, therefore never matches here.
                            ScanResult advert = new ScanResult(dev, null, d.rssi(), SystemClock.elapsedRealtimeNanos());
                            if (matches(filters, advert)) {
                                // This stub always reports CALLBACK_TYPE_ALL_MATCHES and repeats
                                // every 50 ms, whatever the scan settings asked for. A phone
                                // honours the settings' callback type, for example a single first
                                // match.
                                callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, advert);
                            }
                        }
                    }
                    seen = running;
                }
            } catch (RuntimeException e) {
                // The scan list changed under us, or the environment is being torn down: next round.
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    private static boolean connected(BleDevice d) {
        for (Link l : links) {
            if (l.device == d && l.up) {
                return true;
            }
        }
        return false;
    }

    private static boolean matches(List<ScanFilter> filters, ScanResult advert) {
        if (filters == null || filters.isEmpty()) {
            return true;
        }
        for (ScanFilter f : filters) {
            if (f.matches(advert)) {
                return true;
            }
        }
        return false;
    }

    /**
     * One GATT connection from the app to a device stand-in. Robolectric's ShadowBluetoothGatt
     * answers the app's calls at once, on the app's thread; the link takes the place of the app's
     * callback there and hands each answer to the app on its own thread, the way a phone's binder
     * thread does. Writes to the write characteristic go to the device as whole frames, and the
     * device's replies come back as 20-byte notifications of the notify characteristic.
     */
    public static final class Link {
        final BleDevice device;
        private final BluetoothGatt gatt;
        private final BluetoothGattCallback app;
        private final BluetoothGattCharacteristic notifyChar;
        private final ThreadPoolExecutor binder;
        private volatile Thread binderThread;
        /** The binder thread is inside the app's onCharacteristicChanged. */
        private volatile boolean inChanged;
        private final ByteArrayOutputStream inbox = new ByteArrayOutputStream();
        private long lastWrite;
        volatile boolean up;
        private volatile boolean notifying;
        /** The connect id of the session, from the handshake until the app says goodbye. */
        volatile byte[] session;
        /** What the device does when the app confirms its last reply. */
        volatile Runnable pendingAck;

        Link(BleDevice device, BluetoothGatt gatt) {
            this.device = device;
            this.gatt = gatt;
            ShadowBluetoothGatt shadowGatt = Shadow.extract(gatt);
            this.app = shadowGatt.getGattCallback();
            this.binder = new ThreadPoolExecutor(1, 1, 1, TimeUnit.SECONDS, new LinkedBlockingQueue<>(), r -> {
                Thread t = new Thread(r, "binder:ble-" + device.mac);
                t.setDaemon(true);
                binderThread = t;
                return t;
            });
            binder.allowCoreThreadTimeOut(true);

            BluetoothGattService service = new BluetoothGattService(device.serviceUuid(), BluetoothGattService.SERVICE_TYPE_PRIMARY);
            BluetoothGattCharacteristic writeChar = new BluetoothGattCharacteristic(device.writeUuid(),
                    BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE,
                    BluetoothGattCharacteristic.PERMISSION_WRITE);
            notifyChar = new BluetoothGattCharacteristic(device.notifyUuid(),
                    BluetoothGattCharacteristic.PROPERTY_NOTIFY | BluetoothGattCharacteristic.PROPERTY_READ,
                    BluetoothGattCharacteristic.PERMISSION_READ);
            notifyChar.addDescriptor(new BluetoothGattDescriptor(CCCD,
                    BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
            service.addCharacteristic(writeChar);
            service.addCharacteristic(notifyChar);
            shadowGatt.addDiscoverableService(service);
            shadowGatt.allowCharacteristicNotification(notifyChar);
            shadowGatt.setGattCallback(new Radio());
        }

        public BleDevice device() {
            return device;
        }

        public boolean isUp() {
            return up;
        }

        /** Sends a frame to the app as notifications of 20 bytes, in order, on the binder thread. */
        public void send(byte[] frame) {
            for (int i = 0; i < frame.length; i += MTU_PAYLOAD) {
                byte[] chunk = Arrays.copyOfRange(frame, i, Math.min(frame.length, i + MTU_PAYLOAD));
                binder.execute(() -> {
                    if (!up || !notifying) {
                        return;
                    }
                    notifyChar.setValue(chunk);
                    inChanged = true;
                    try {
                        app.onCharacteristicChanged(gatt, notifyChar, chunk);
                    } finally {
                        inChanged = false;
                    }
                });
            }
        }

        /** Runs r on the link's binder thread (after what is queued there). */
        public void post(Runnable r) {
            binder.execute(r);
        }

        /** The device went out of range. */
        void drop() {
            binder.execute(() -> {
                if (up) {
                    down();
                    try {
                        app.onConnectionStateChange(gatt, 8 /* connection timeout */, BluetoothProfile.STATE_DISCONNECTED);
                    } catch (RuntimeException e) {
                        Log.w(TAG, "callback failed", e);
                    }
                }
            });
        }

        private void down() {
            up = false;
            notifying = false;
            session = null;
            pendingAck = null;
            inbox.reset();
            device.disconnected(this);
        }

        /**
         * Runs r on the binder thread once the app's thread that caused it is waiting (the app
         * starts its wait only after the call returns), or after 300 ms.
         */
        private void later(Runnable r) {
            Thread caller = Thread.currentThread();
            binder.execute(() -> {
                if (caller != Thread.currentThread()) {
                    long end = System.nanoTime() + TimeUnit.MILLISECONDS.toNanos(300);
                    while (System.nanoTime() < end) {
                        Thread.State s = caller.getState();
                        if (s == Thread.State.WAITING || s == Thread.State.TIMED_WAITING || s == Thread.State.TERMINATED) {
                            break;
                        }
                        try {
                            Thread.sleep(1);
                        } catch (InterruptedException e) {
                            return;
                        }
                    }
                }
                try {
                    r.run();
                } catch (RuntimeException e) {
                    Log.w(TAG, "callback failed", e);
                }
            });
        }

        /** Bytes the app wrote: whole frames go to the device, anything else is a confirmation. */
        private void take(byte[] v) {
            long now = System.nanoTime();
            if (inbox.size() > 0 && now - lastWrite > TimeUnit.SECONDS.toNanos(1)) {
                inbox.reset(); // a frame that never finished
            }
            lastWrite = now;
            if (inbox.size() == 0 && (v.length == 0 || v[0] != 0x5A)) {
                device.ack(this, v);
                return;
            }
            inbox.write(v, 0, v.length);
            byte[] b = inbox.toByteArray();
            while (b.length >= 2 && b[0] == 0x5A && b.length >= (b[1] & 0xff) + 2) {
                int n = (b[1] & 0xff) + 2;
                inbox.reset();
                inbox.write(b, n, b.length - n);
                device.receive(this, Arrays.copyOf(b, n));
                b = inbox.toByteArray();
            }
            if (b.length > 0 && b[0] != 0x5A) {
                inbox.reset();
            }
        }

        /** Stands between the shadow gatt and the app's callback. */
        private final class Radio extends BluetoothGattCallback {
            @Override
            public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
                boolean refused = newState == BluetoothProfile.STATE_CONNECTED && !device.isNear();
                int st = refused ? 133 /* GATT_ERROR */ : status;
                int ns = refused ? BluetoothProfile.STATE_DISCONNECTED : newState;
                later(() -> {
                    if (ns == BluetoothProfile.STATE_CONNECTED && device.connectTime() > 0) {
                        try {
                            Thread.sleep(device.connectTime());
                        } catch (InterruptedException e) {
                            Thread.currentThread().interrupt();
                        }
                    }
                    if (ns == BluetoothProfile.STATE_CONNECTED) {
                        up = true;
                        device.connected(Link.this);
                    } else {
                        if (up) {
                            down();
                        }
                        links.remove(Link.this);
                    }
                    app.onConnectionStateChange(gatt, st, ns);
                });
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt g, int status) {
                later(() -> app.onServicesDiscovered(gatt, status));
            }

            @Override
            public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
                boolean on = CCCD.equals(descriptor.getUuid())
                        && Arrays.equals(descriptor.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                later(() -> {
                    if (status == BluetoothGatt.GATT_SUCCESS && on) {
                        notifying = true;
                    }
                    app.onDescriptorWrite(gatt, descriptor, status);
                });
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
                byte[] value = characteristic.getValue() == null ? new byte[0] : characteristic.getValue().clone();
                boolean toDevice = device.writeUuid().equals(characteristic.getUuid());
                Runnable deliver = () -> {
                    if (up && toDevice && status == BluetoothGatt.GATT_SUCCESS) {
                        take(value);
                    }
                };
                if (lateWakeComing()) {
                    // The app's onCharacteristicChanged hands a packet to its reader before it
                    // wakes its waiters, so the reader can be writing again already and that
                    // wake-up ends this write's wait: the write is confirmed before it comes.
                    app.onCharacteristicWrite(gatt, characteristic, status);
                    binder.execute(deliver);
                } else {
                    later(() -> {
                        app.onCharacteristicWrite(gatt, characteristic, status);
                        deliver.run();
                    });
                }
            }

            /** Whether the binder thread, inside the app's onCharacteristicChanged, is about to wake the app's waiters. */
            private boolean lateWakeComing() {
                long end = System.nanoTime() + TimeUnit.MILLISECONDS.toNanos(20);
                while (inChanged && System.nanoTime() < end) {
                    Thread b = binderThread;
                    if (b != null && b != Thread.currentThread() && b.getState() == Thread.State.BLOCKED) {
                        return true;
                    }
                    Thread.onSpinWait();
                }
                return false;
            }

            @Override
            public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic characteristic, byte[] value, int status) {
                later(() -> app.onCharacteristicRead(gatt, characteristic, value, status));
            }

            @Override
            public void onDescriptorRead(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status, byte[] value) {
                later(() -> app.onDescriptorRead(gatt, descriptor, status, value));
            }

            @Override
            public void onMtuChanged(BluetoothGatt g, int mtu, int status) {
                later(() -> app.onMtuChanged(gatt, mtu, status));
            }

            @Override
            public void onReadRemoteRssi(BluetoothGatt g, int rssi, int status) {
                later(() -> app.onReadRemoteRssi(gatt, rssi, status));
            }

            @Override
            public void onReliableWriteCompleted(BluetoothGatt g, int status) {
                later(() -> app.onReliableWriteCompleted(gatt, status));
            }

            @Override
            public void onPhyUpdate(BluetoothGatt g, int txPhy, int rxPhy, int status) {
                later(() -> app.onPhyUpdate(gatt, txPhy, rxPhy, status));
            }

            @Override
            public void onPhyRead(BluetoothGatt g, int txPhy, int rxPhy, int status) {
                later(() -> app.onPhyRead(gatt, txPhy, rxPhy, status));
            }
        }
    }
}
