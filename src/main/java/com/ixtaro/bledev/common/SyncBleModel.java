/*
 * Turns the callback-based Android BLE API into blocking calls for a worker thread: scan, connect,
 * discoverServices, write and read each start an asynchronous platform call and then wait on the
 * shared monitor lock until a ScanCallback or BluetoothGattCallback method calls notifyAll or the
 * timeout runs out. Outcomes travel back through request objects held in volatile fields
 * (ScanRequest, FindServiceRequest, WriteRequest), and notification data travels through the
 * onRead queue after passing the splice callable. The calls must follow the order scan, connect,
 * discoverServices, then write or read, because write and read need serverUuid, which only a
 * successful notification-descriptor write sets. checkEnable caches its checks in isReady, which
 * scan and disconnect clear so the checks run again.
 */
package com.ixtaro.bledev.common;

import android.Manifest;
import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.RequiresApi;
import androidx.annotation.RequiresPermission;
import androidx.core.app.ActivityCompat;

import com.tencent.bugly.crashreport.CrashReport;
import com.ixtaro.bledev.bean.IxtaRoBleDevice;
import com.ixtaro.bledev.tool.ByteUtil;
import com.ixtaro.lib.loglib.LogUtil;
import com.ixtaro.lib.model.ModelException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 服务时序是：
 * 1. 扫描到设备 startScan()
 * 2. 连接到设备 connectGatt()
 * 3. 连接成功后，开始查询服务 discoverServices()
 * 4. 查询成功，开始订阅特征值 setCharacteristicNotification()
 * 5. 订阅成功后，可以执行写、读操作
 */
public class SyncBleModel {
    /**
     * Error codes carried by ModelException so callers can tell failures apart: checkEnable throws
     * BLE_DISABLE when the adapter is off, BLE_NEED_POWER for missing runtime permissions and
     * BLE_NEED_LOCATION when no location provider is on, while scan and connect map a
     * SecurityException to BLE_NEED_SCAN or BLE_NEED_CONNECT.
     */
    public static final int BLE_DISABLE = 10001;
    public static final int BLE_SERVER_NOT_FOUND = 1002;
    public static final int BLE_DISCONNECT = 1003;
    public static final int BLE_NEED_POWER = 1004;
    public static final int BLE_NEED_LOCATION = 1005;
    public static final int BLE_DEVICE_NOT_FOUND = 1006;
    public static final int BLE_DEVICE_TIMEOUT = 1007;
    public static final int BLE_DEVICE_NOT_SUPPORT = 1008;
    public static final int BLE_NEED_SCAN = 1009;
    public static final int BLE_NEED_CONNECT = 1010;
    public static final int LOCATION_SERVICE_CLOSE = 1011;
    /**
     * Obtained lazily by checkEnable and set back to null by closeGatt, so each operation that
     * touches the adapter calls checkEnable before it.
     */
    private BluetoothAdapter bluetoothAdapter;
    private final Context mContext;
    /**
     * Set when scan starts the scanner and cleared by disconnect or by the next scan, which use it
     * to decide whether stopScan is needed first.
     */
    private final AtomicBoolean isScanning = new AtomicBoolean(false);
    /**
     * State of the latest scan; onScanFind and onScanFailed write to it on the callback thread
     * while scan waits on lock, hence volatile.
     */
    private volatile ScanRequest scanRequest;
    /**
     * Non-null only from the STATE_CONNECTED callback until closeGatt; connect reads it after
     * waiting to decide success. Assignments are made under the SyncBleModel.class monitor.
     */
    private volatile BluetoothGatt bleGatt;
    /**
     * These three UUIDs are copied from FindServiceRequest only when the notification descriptor
     * write succeeds; writeLess20 and read treat a null serverUuid as not connected.
     */
    private UUID serverUuid;
    private UUID writeUuid;
    private UUID readUuid;
    /**
     * Ids and outcome of the current discoverServices call, filled in by onServicesDiscovered and
     * onDescriptorWrite on the callback thread.
     */
    private volatile FindServiceRequest serviceRequest;
    /**
     * Turns each notification value into a packet for onRead, or null to queue nothing; the
     * constructors default it to returning the value unchanged.
     */
    private AsyncBleModel.DataSpliceCallable spliceData;
    /**
     * Handler bound to the main looper; within this class it is only handed out through
     * getMainHandler.
     */
    private final Handler mainHandler;
    /**
     * True once checkEnable has passed every check; while true, checkEnable only re-fetches the
     * adapter if it was cleared.
     */
    private volatile boolean isReady = false;
    /**
     * Outcome of the current write call, read by onCharacteristicWrite to record success or
     * failure of each packet.
     */
    private volatile WriteRequest writeRequest;
    /**
     * Filled by onCharacteristicChanged and by the empty marker added on disconnect, drained in
     * arrival order by read; offer drops a new item when all 10 slots are full, and write clears
     * it before sending.
     */
    public final ArrayBlockingQueue<byte[]> onRead = new ArrayBlockingQueue<>(10);//最大持有10包对象
    /**
     * Single monitor for every blocking method and every callback; any notifyAll wakes whichever
     * operation is waiting, whether or not the event belongs to it, so each waiter re-checks its
     * own request state after waking.
     */
    private final Object lock = new Object();

    private final String logTag = "SyncBleModel";

    /**
     * Routes every scan hit, single or batched, into onScanFind, and turns a scan failure into
     * scanFail so the blocked scan call can throw it.
     */
    private final ScanCallback scanCallback = new ScanCallback() {
        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            super.onScanResult(callbackType, result);
            final String devName = result.getDevice().getName();
            // Only named devices are logged, but every result still reaches onScanFind.
            if (!TextUtils.isEmpty(devName)) {
                LogUtil.v(logTag + " onScanResult=" + result.getDevice().getAddress() + ","
                        + "rssi=" + result.getRssi() + ",name=" + devName);
            }
            onScanFind(result);
        }

        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        @Override
        public void onBatchScanResults(List<ScanResult> results) {
            super.onBatchScanResults(results);
            // Batch delivery may be null or empty, so each element is forwarded only when there is
            // something to iterate.
            if (null != results && results.size() > 0) {
                for (ScanResult result : results) {
                    onScanFind(result);
                }
            }
        }

        @Override
        public void onScanFailed(int errorCode) {
            super.onScanFailed(errorCode);
            if (errorCode == SCAN_FAILED_APPLICATION_REGISTRATION_FAILED) {
                LogUtil.v("扫描失败，errorCode=" + errorCode + ", SCAN_FAILED_APPLICATION_REGISTRATION_FAILED");
            } else {
                LogUtil.v("扫描失败，errorCode=" + errorCode);
            }
            // When an adapter exists but is switched off it is asked to turn on; the scanner is
            // then stopped only if the adapter is enabled and exposes a scanner.
            if (!(bluetoothAdapter == null || bluetoothAdapter.isEnabled())) {
                bluetoothAdapter.enable();
            }
            if (!(bluetoothAdapter == null || bluetoothAdapter.getBluetoothLeScanner() == null || !bluetoothAdapter.isEnabled())) {
                bluetoothAdapter.getBluetoothLeScanner().stopScan(scanCallback);
            }
            // The failure is stored before the wake-up so scan, once it resumes, sees scanFail and
            // throws it instead of returning results.
            if (scanRequest != null) {
                scanRequest.scanFail = new ModelException(errorCode, "搜索蓝牙设备失败");
                synchronized (lock) {
                    lock.notifyAll();
                    Log.v("SyncBleModel", "onScanFailed notifyAll");
                }
            }
        }
    };
    /**
     * Drives connect, discoverServices and write: each handler updates the matching field or
     * request object and then wakes the thread blocked on lock.
     */
    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            super.onConnectionStateChange(gatt, status, newState);
            // The status switch only logs; GATT_REQUEST_NOT_SUPPORTED falls through to default, so
            // it logs twice. What happens next depends on newState alone.
            switch (status) {
                case BluetoothGatt.GATT_SUCCESS: {
                    LogUtil.i(logTag + String.format(" onConnectionStateChange ,status=%s(%s), newState=%s,",
                            "GATT_SUCCESS", status, newState));
                    break;
                }
                case BluetoothGatt.GATT_CONNECTION_CONGESTED: {//143
                    LogUtil.i(logTag, String.format(" onConnectionStateChange ,status=%s(%s), newState=%s,",
                            "GATT_CONNECTION_CONGESTED", status, newState));
                    break;
                }
                case BluetoothGatt.GATT_FAILURE: {//257
                    LogUtil.i(logTag + String.format(" onConnectionStateChange ,status=%s(%s), newState=%s,",
                            "GATT_FAILURE", status, newState));
                    break;
                }
                case BluetoothGatt.GATT_READ_NOT_PERMITTED://2
                    LogUtil.i(logTag + String.format(" onConnectionStateChange ,status=%s(%s), newState=%s,"
                            , "GATT_READ_NOT_PERMITTED"
                            , status, newState));
                    break;
                case BluetoothGatt.GATT_INVALID_OFFSET://7
                    LogUtil.i(logTag + String.format(" onConnectionStateChange ,status=%s(%s), newState=%s,"
                            , "GATT_INVALID_OFFSET"
                            , status, newState));
                    break;
                case BluetoothGatt.GATT_INSUFFICIENT_AUTHENTICATION://5
                    LogUtil.i(logTag + String.format(" onConnectionStateChange ,status=%s(%s), newState=%s,"
                            , "GATT_INSUFFICIENT_AUTHENTICATION"
                            , status, newState));
                    break;
                case BluetoothGatt.GATT_INSUFFICIENT_ENCRYPTION://15
                    LogUtil.i(logTag + String.format(" onConnectionStateChange ,status=%s(%s), newState=%s,"
                            , "GATT_INSUFFICIENT_ENCRYPTION"
                            , status, newState));
                    break;
                case BluetoothGatt.GATT_REQUEST_NOT_SUPPORTED://6
                    LogUtil.i(logTag + String.format(" onConnectionStateChange ,status=%s(%s), newState=%s,"
                            , "GATT_REQUEST_NOT_SUPPORTED"
                            , status, newState));
                    // 继续输出通用日志
                default:
                    LogUtil.i(logTag + String.format(" onConnectionStateChange ,status=%s, newState=%s", status, newState));
                    break;
            }

            // Publishing gatt before the notify matters: connect treats a non-null bleGatt after
            // waking as success.
            if (newState == BluetoothGatt.STATE_CONNECTED) {//连接设备成功
                LogUtil.i("连接设备成功" + gatt.getDevice().getName() + gatt.getDevice().getAddress());
                synchronized (SyncBleModel.class) {
                    SyncBleModel.this.bleGatt = gatt;
                }// on connect
                synchronized (lock) {
                    lock.notifyAll();
                    Log.v("SyncBleModel", "onConnectionStateChange connect notifyAll");
                }
            } else if (newState == BluetoothGatt.STATE_DISCONNECTED) {//连接断开
                // When bleGatt is already null, closeGatt would skip this gatt, so it is closed
                // here directly.
                if (SyncBleModel.this.bleGatt == null) {
                    gatt.close();
                }
                // closeGatt also nulls the adapter, so the next operation goes through checkEnable
                // again to fetch it.
                closeGatt();
                // The empty array wakes a read blocked on the queue; read reports an empty packet
                // as null.
                onRead.offer(new byte[0]);//如果读取被中断，这里添加空的读取返回值
                //注意：对同一个BluetoothGatt类操作需要考虑线程同步机制
                synchronized (lock) {
                    lock.notifyAll();// on fail
                    Log.v("SyncBleModel", "onConnectionStateChange fail notifyAll");
                }
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            super.onServicesDiscovered(gatt, status);
            LogUtil.v("SyncBleModel" + "onServicesDiscovered isConnect= "
                    + (status == BluetoothGatt.GATT_SUCCESS) + " serviceRequest !=null" + (serviceRequest != null));
            // Stays true unless a descriptor write was started, since onDescriptorWrite then does
            // the wake-up; every other path must notify here or discoverServices waits for its
            // full timeout.
            boolean needNotify = true;
            if (serviceRequest != null) {
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    // Adopts the gatt reported by the callback when it differs from the stored
                    // one, under the same class monitor closeGatt uses.
                    if (bleGatt != gatt) {
                        synchronized (SyncBleModel.class) {
                            LogUtil.e("bleGatt 替换");
                            bleGatt = gatt;
                        }
                    }
                    // UUID.fromString throws IllegalArgumentException for a malformed id, which
                    // escapes this callback rather than reaching the waiting caller.
                    BluetoothGattService service = gatt.getService(UUID.fromString(serviceRequest.serverId));
                    if (service != null) {
                        BluetoothGattCharacteristic characteristic = service.getCharacteristic(UUID.fromString(serviceRequest.readId));
                        if (characteristic != null) {
                            gatt.setCharacteristicNotification(characteristic, true);
                            // setCharacteristicNotification only enables local delivery; writing
                            // ENABLE_NOTIFICATION_VALUE to the descriptor below is what makes the
                            // peripheral send notifications.
                            BluetoothGattDescriptor descriptor = characteristic.getDescriptor(UUID.fromString(serviceRequest.describeId));
                            // 描述符写入成功时，由 onDescriptorWrite 唤醒
                            needNotify = false;
                            // A missing descriptor is recorded as BLE_SERVER_NOT_FOUND and the
                            // link is torn down before waking the caller.
                            if (descriptor == null) {
                                serviceRequest.fail = new ModelException(BLE_SERVER_NOT_FOUND, "未发现通信服务");
                                disconnect();
                                needNotify = true;
                            } else if (!descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE)
                                    || !bleGatt.writeDescriptor(descriptor)){
                                // If setValue or writeDescriptor returns false no
                                // onDescriptorWrite will follow, so the failure is recorded and
                                // the waiter is woken now.
                                serviceRequest.fail = new ModelException("服务连接失败");
                                needNotify = true;
                            }
                        } else {
                            // A missing characteristic or service only logs and leaves fail null,
                            // so discoverServices returns false unless its timeout has already run
                            // out.
                            LogUtil.i(String.format("onServicesDiscovered readId %s == null", serviceRequest.readId));
                        }
                    } else {
                        LogUtil.i(String.format("onServicesDiscovered service %s == null", serviceRequest.serverId));
                    }
                } else {
                    // Discovery itself failed; the caller gets this exception after the notify
                    // below.
                    serviceRequest.fail = new ModelException(BLE_SERVER_NOT_FOUND, "未发现服务");
                }
            }
            if (needNotify) {
                //注意：对同一个BluetoothGatt类操作需要考虑线程同步机制
                synchronized (lock) {
                    lock.notifyAll();// on fail
                    Log.v("SyncBleModel", "onServicesDiscovered fail notifyAll");
                }
            }
        }
        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            super.onDescriptorWrite(gatt, descriptor, status);
            Log.v("SyncBleModel", "onDescriptorWrite response " + (status == BluetoothGatt.GATT_SUCCESS));
            // On success the three ids become the UUIDs used by writeLess20 and read, and isFind
            // tells discoverServices to return true.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                if (SyncBleModel.this.serviceRequest != null) {
                    SyncBleModel.this.serverUuid = UUID.fromString(serviceRequest.serverId);
                    SyncBleModel.this.writeUuid = UUID.fromString(serviceRequest.writeId);
                    SyncBleModel.this.readUuid = UUID.fromString(serviceRequest.readId);
                    SyncBleModel.this.serviceRequest.isFind = true;
                    synchronized (lock) {//结束当前的阻塞状态
                        lock.notifyAll();
                        Log.v("SyncBleModel", "onDescriptorWrite and check desriptor ok notifyAll");
                    }
                }
            } else {
                // On failure this method does not notify; the waiting discoverServices wakes on
                // the disconnection callback's notify or at its timeout. fail is set only after
                // disconnect returns.
                disconnect();
                if (SyncBleModel.this.serviceRequest != null) {
                    SyncBleModel.this.serviceRequest.fail = new ModelException(BLE_DISCONNECT, "已断开连接");
                }
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            // Only logs; read does not issue characteristic reads and takes data from
            // notifications instead.
            super.onCharacteristicRead(gatt, characteristic, status);
            Log.v("SyncBleModel", "onCharacteristicRead " + (status == BluetoothGatt.GATT_SUCCESS));
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            super.onCharacteristicChanged(gatt, characteristic);
            Log.v("SyncBleModel", String.format("onCharacteristicChanged read value=%s",
                    ByteUtil.bytes2HexStringWithSpace(characteristic.getValue())));
            if ((characteristic.getProperties() | BluetoothGattCharacteristic.PROPERTY_READ) > 0) {
                // The changed characteristic's UUID goes to spliceData with the raw value; a null
                // return queues nothing, so read keeps waiting for a later packet.
                String uuid = characteristic.getUuid().toString();
                // 解析出数据包
                byte[] dataPackage = SyncBleModel.this.spliceData.spliceData(uuid, characteristic.getValue());
                Log.v("SyncBleModel", "解析数据="+ByteUtil.byte2Hex(dataPackage));
                if (dataPackage != null) {
                    onRead.offer(dataPackage);
                }
            }
            // Wakes any method waiting on lock after every notification, although read itself
            // waits on the onRead queue rather than on lock.
            synchronized (lock) {//结束当前的阻塞状态
                lock.notifyAll();
                Log.v("SyncBleModel", "onCharacteristicChanged lock notifyAll");
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicWrite(gatt, characteristic, status);
            // A non-success status marks the packet unsent and stores a failure that writeLess20
            // throws after it wakes.
            boolean isWrite = status == BluetoothGatt.GATT_SUCCESS;
            Log.v("SyncBleModel", String.format("onCharacteristicWrite isWrite =%s", isWrite));
            // Logs a callback that arrives with no write in progress or after a packet already
            // failed; the state is still updated below when a request exists.
            if (writeRequest == null || writeRequest.fail != null) {//数据异常
                LogUtil.e("onCharacteristicWrite 数据异常，没有待处理的回调。" + ByteUtil.bytes2HexStringWithSpace(characteristic.getValue()));
            }
            if (writeRequest != null) {
                writeRequest.isSend = isWrite;
                if (!isWrite) {
                    writeRequest.fail = new ModelException("发送失败");
                }
            }
            synchronized (lock) {//结束当前的阻塞状态
                lock.notifyAll();
                Log.v("SyncBleModel", "onCharacteristicWrite 唤醒");
            }
        }

        @Override
        public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            // The remaining callbacks only log and change no state.
            super.onDescriptorRead(gatt, descriptor, status);
            Log.v("SyncBleModel", "onDescriptorRead =" + status);
        }

        @Override
        public void onReliableWriteCompleted(BluetoothGatt gatt, int status) {
            super.onReliableWriteCompleted(gatt, status);

            Log.v("SyncBleModel", "onReliableWriteCompleted =" + status);
        }

        @Override
        public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
            super.onReadRemoteRssi(gatt, rssi, status);
            Log.v("SyncBleModel", "onReadRemoteRssi status=" + status + ",rssi=" + rssi);
        }

        @Override
        public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
            super.onMtuChanged(gatt, mtu, status);
            Log.v("SyncBleModel", "onMtuChanged =" + status);
        }

        @Override
        public void onServiceChanged(BluetoothGatt gatt) {
            super.onServiceChanged(gatt);
            Log.v("SyncBleModel", "onServiceChanged");
        }
    };

    /**
     * When set, replaces the default name rule in onScanFind; a device it accepts still has to
     * pass the ScanRequest filter and address de-duplication.
     */
    private OnScanListener scanListener;

    public void setScanListener(OnScanListener scanListener) {
        this.scanListener = scanListener;
    }

    /**
     * The default splice returns each notification value as a whole packet; the main-looper
     * handler is created here once.
     */
    public SyncBleModel(Context mContext) {
        this.mContext = mContext;
        this.spliceData = new AsyncBleModel.DataSpliceCallable() {
            @Override
            public byte[] spliceData(String describeId, byte[] blockData) {
                return blockData;
            }
        };
        mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * A null splice callable falls back to the identity splice, unlike setSpliceData, which stores
     * whatever it is given.
     */
    public SyncBleModel(Context context, AsyncBleModel.DataSpliceCallable spliceData) {
        this(context);
        if (spliceData != null) {
            this.spliceData = spliceData;
        } else {
            this.spliceData = (describe, value) -> value;
        }
    }


    /**
     * Disconnects an existing connection or cancel a pending connection. The disconnection result is reported asynchronously through the BluetoothGattCallback#onConnectionStateChange(android.bluetooth.BluetoothGatt, int, int) callback.
     */
    @SuppressLint("MissingPermission")
    public void disconnect() {
        // Clearing isReady forces the full permission and state checks on the next operation.
        isReady = false;
        if (bluetoothAdapter != null && isScanning.get()) {
            if (bluetoothAdapter.getBluetoothLeScanner() != null) {
                bluetoothAdapter.getBluetoothLeScanner().stopScan(scanCallback);
            }
            isScanning.set(false);
        }
        // Waits up to 2000 ms for a notify, normally from the STATE_DISCONNECTED callback, then
        // closes the gatt either way. Errors are logged and never thrown to the caller.
        if (bleGatt != null) {
            synchronized (lock) {
                try {
                    bleGatt.disconnect();
                    lock.wait(2000);
                } catch (SecurityException e) {
                    LogUtil.e(e);
                } catch (Exception e) {
                    LogUtil.e(e);
                }
            }
            LogUtil.i("disconnect bleGatt");
            closeGatt();
        }
    }

    /**
     * A double-checked test under the class monitor means concurrent callers close the gatt once:
     * the second caller finds bleGatt already null.
     */
    private void closeGatt() {
        // 设备会被多次关闭，这里同步执行，最终只有一次关闭。
        if (bleGatt != null) {
            synchronized (SyncBleModel.class) {//发现服务时， 此方法会并发设置该变量
                if (bleGatt != null) {
                    bleGatt.close();
                    bleGatt = null;
                }
            }
        }
        bluetoothAdapter = null;
    }

    /**
     * 连接发现的设备
     *
     * @param bleDevice 目标设备
     * @return 是否连接成功
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @SuppressLint("MissingPermission")
    public boolean connect(IxtaRoBleDevice bleDevice, int timeout) throws ModelException {
        // Any previous link is torn down first, and discovery is cancelled before connecting.
        // autoConnect is false; LE transport is requested from M and the LE 1M PHY from O.
        boolean isOnConnect = false;
        boolean isSendConnect = false;
        disconnect();
        checkEnable();
        checkCondition();
        bluetoothAdapter.cancelDiscovery();
        if (bleDevice == null || bleDevice.dev == null) {
            throw new ModelException("未找到蓝牙设备");
        }
        Log.i("SyncBleModel", "connectGatt start" + bleDevice.dev.getAddress() + ",name=" + bleDevice.dev.getName());
        BluetoothGatt gatt = null;
        try {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                gatt = bleDevice.dev.connectGatt(mContext, false, gattCallback,
                        BluetoothDevice.TRANSPORT_LE, BluetoothDevice.PHY_LE_1M_MASK);
            } else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                gatt = bleDevice.dev.connectGatt(mContext, false, gattCallback,
                        BluetoothDevice.TRANSPORT_LE);
            } else {
                gatt = bleDevice.dev.connectGatt(mContext, false, gattCallback);
            }
        } catch (Exception e) {
            if (e instanceof SecurityException) {
                throw new ModelException(BLE_NEED_CONNECT, e.getMessage());
            } else {
                throw new ModelException(e);
            }
        }

        if (gatt != null) {
            try {
                // A NullPointerException from connect is reported to the crash reporter with model
                // and release, then treated as sent with the wait raised to 2 * 60 * 1000 = 120000
                // ms.
                isSendConnect = gatt.connect();
            } catch (NullPointerException e) {
                CrashReport.postCatchedException(e);
                StringBuilder log = new StringBuilder();
                log.append(Build.MODEL);
                log.append(",");
                log.append(Build.VERSION.RELEASE);
                CrashReport.postCatchedException(new Throwable(String.format(
                        "型号：%s, 版本: %s",
                        Build.MODEL, Build.VERSION.RELEASE)));
                LogUtil.i(log.toString());
                isSendConnect = true;
                timeout = 2 * 60 * 1000;
            }
        }
        // Without a sent request the method returns false at once. Otherwise any notify ends the
        // wait: if bleGatt is set the link is up, and if STATE_DISCONNECTED woke it, bleGatt is
        // null, this gatt is closed and false is returned.
        if ( isSendConnect) {
            synchronized (lock) {
                try {
                    lock.wait(timeout);
                    isOnConnect = (bleGatt != null);
                    Log.i("SyncBleModel", "connectGatt end " + isOnConnect);
                    if (!isOnConnect) {
                        gatt.close();
                    }
                } catch (InterruptedException e) {
                    // on fail
                    throw new ModelException(e);
                }
            }
        }
        return isOnConnect;
    }


    /**
     * Returns false for null, the empty string and the literal text "null", true for anything
     * else.
     */
    private boolean isNotEmptyAndNull(String s) {
        if (TextUtils.isEmpty(s)) {
            return false;
        }
        if (s.equals("null")) {
            return false;
        }
        return true;
    }

    /**
     * Stores the callable as given and takes effect from the next notification.
     */
    public void setSpliceData(AsyncBleModel.DataSpliceCallable spliceData) {
        this.spliceData = spliceData;
    }

    /**
     * 蓝牙扫描
     *
     * @param timeout   扫描时间，单位毫秒
     * @param scanCheck 自定义扫描约束
     * @return 找到的设备
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public List<IxtaRoBleDevice> scan(int timeout, ScanFilterCallable scanCheck, ScanFilter... scanFilters) throws ModelException {
        // Clearing isReady makes checkEnable re-run every check, and a scan still running is
        // stopped before the new one starts.
        isReady = false;//强制检查蓝牙权限
        checkEnable();
        checkCondition();
        if (isScanning.get()) {
            if (bluetoothAdapter.getBluetoothLeScanner() != null) {
                bluetoothAdapter.getBluetoothLeScanner().stopScan(scanCallback);
            }
            isScanning.set(false);
        }
        // Low-latency mode throughout; from M, every match is reported with aggressive matching.
        ScanSettings.Builder settings = new ScanSettings.Builder();
        settings.setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            settings.setCallbackType(ScanSettings.CALLBACK_TYPE_ALL_MATCHES);
            settings.setMatchMode(ScanSettings.MATCH_MODE_AGGRESSIVE);
        }
        LogUtil.v("startScan "+timeout+",isScan="+isScanning.get());
        isScanning.set(true);
        // The new request replaces the previous one, so late results from an earlier scan land in
        // this list.
        scanRequest = new ScanRequest(timeout, scanCheck);
        try {
            if (scanFilters != null && scanFilters.length > 0) {
                List<ScanFilter> lst = new ArrayList<>(Arrays.asList(scanFilters));
                bluetoothAdapter.getBluetoothLeScanner().startScan(lst, settings.build(), scanCallback);
            } else {
                bluetoothAdapter.getBluetoothLeScanner().startScan(null, settings.build(), scanCallback);
            }
        }catch (Exception e) {
            if (e instanceof SecurityException) {
                throw new ModelException(BLE_NEED_SCAN, e.getMessage());
            } else {
                throw new ModelException(e);
            }
        }
        // will notify when all target devices are found, or on timeout
        long start = SystemClock.elapsedRealtime();
        // on start
        synchronized (lock) {
            try {
                lock.wait(timeout);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        LogUtil.i("搜索蓝牙设备持续" + (SystemClock.elapsedRealtime() - start) + "ms");

        // on end
        try {
            // Stopping the scanner again is harmless and covers the timeout path, where no
            // callback stopped it.
            bluetoothAdapter.getBluetoothLeScanner().stopScan(scanCallback);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        // The list is copied, so later callbacks adding to scanResult do not change what the
        // caller received.
        if (scanRequest.scanFail != null) {
            throw scanRequest.scanFail;
        } else {
            return new ArrayList<>(scanRequest.scanResult);
        }
    }

    /**
     * Strips colons and compares ignoring case, so "aa:bb:cc:dd:ee:ff" matches a device address
     * "AA:BB:CC:DD:EE:FF"; null device or empty mac gives false.
     */
    public static boolean equalMac(String mac, BluetoothDevice dev) {
        if (dev != null && !TextUtils.isEmpty(mac)) {
            String deviceMac = mac.replace(":", "");
            String devMac = dev.getAddress().replace(":", "");
            return deviceMac.equalsIgnoreCase(devMac);
        }
        return false;
    }

    /**
     * With MACs given only those devices pass and the scan ends once found equals listed: for two
     * MACs it returns when both appear. Listing one MAC twice needs two distinct devices, so it
     * runs to the timeout; with no MACs every device passes and the scan always runs to the
     * timeout.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public List<IxtaRoBleDevice> scan(int timeout, String... bleScanFilters) throws ModelException {
        return scan(timeout, new ScanFilterCallable() {
            @Override
            public boolean filter(BluetoothDevice dev) {
                if (bleScanFilters != null && bleScanFilters.length > 0) {
                    for (String deviceMac : bleScanFilters) {
                        if (equalMac(deviceMac, dev)) {
                            return true;
                        }
                    }
                    return false;
                } else {
                    return true;
                }
            }

            @Override
            public boolean isComplete(List<IxtaRoBleDevice> bleDeviceList) {
                return (bleScanFilters != null && bleScanFilters.length > 0) && bleScanFilters.length == bleDeviceList.size();
            }
        });
    }

    /**
     * Without a current request the scanner is stopped. Past the request's timeout the scanner is
     * stopped too, but this result is still recorded so the waiting scan returns it.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    void onScanFind(ScanResult result) {
        // 扫描请求没有被构造，停止扫描行为
        if (scanRequest == null && bluetoothAdapter != null && bluetoothAdapter.getBluetoothLeScanner() != null) {
            bluetoothAdapter.getBluetoothLeScanner().stopScan(scanCallback);
            return;
        }

        if (scanRequest != null) {
            // 如果超时，停止扫描行为
            if (scanRequest.isTimeOut() && bluetoothAdapter != null && bluetoothAdapter.getBluetoothLeScanner() != null) {
                bluetoothAdapter.getBluetoothLeScanner().stopScan(scanCallback);
            }

            // 处理扫描的设备
            if (scanListener != null) {
                // The listener decides selection; addScanResult then applies the filter and
                // de-duplication, and completion stops the scanner and wakes scan.
                if (scanListener.onScanFind(result)) {
                    scanRequest.addScanResult(new IxtaRoBleDevice(result.getRssi(), result.getDevice()));
                    // 扫描完成,停止扫描行为
                    if (scanRequest.isAllFind()) {
                        if (bluetoothAdapter != null && bluetoothAdapter.getBluetoothLeScanner() != null) {
                            bluetoothAdapter.getBluetoothLeScanner().stopScan(scanCallback);
                        }

                        synchronized (lock) {
                            lock.notifyAll();// on find complete
                            Log.v("SyncBleModel", "onScanFind lock notifyAll");
                        }
                    }
                }
            } else {
                final String devName = result.getDevice().getName();
                // 默认只选择名称以 E 开头的设备
                if (isNotEmptyAndNull(devName)) {
                    if (devName.toUpperCase().startsWith("E")) {
                        scanRequest.addScanResult(new IxtaRoBleDevice(result.getRssi(), result.getDevice()));
                        if (scanRequest.isAllFind()) {
                            if (bluetoothAdapter != null && bluetoothAdapter.getBluetoothLeScanner() != null) {
                                bluetoothAdapter.getBluetoothLeScanner().stopScan(scanCallback);
                            }

                            synchronized (lock) {
                                lock.notifyAll();// on find complete
                                Log.v("SyncBleModel", "onScanFind lock notifyAll");
                            }
                        }
                    }
                }
            }
        }
    }


    /**
     * Returns false at once when no gatt is connected. The outcome comes from FindServiceRequest:
     * isFind gives true; otherwise getFail turns an overrun into a timeout exception, and a
     * recorded failure is thrown. Example: timeout 5000 and the service reported missing after 300
     * ms leaves fail null, so the result is false.
     */
    @SuppressLint("MissingPermission")
    @RequiresApi(api = Build.VERSION_CODES.P)
    public boolean discoverServices(String serverId,String writeId,String readId,String describeId,int timeout) throws ModelException {
        checkEnable();
        checkCondition();
        if (bleGatt == null) {
            return false;
        } else {
            LogUtil.v(String.format("start discoverServices serverId=%s,writeId=%s,readId=%s,describeId=%s,timeout=%s"
                    ,serverId,writeId,readId,describeId,timeout));
            serviceRequest = new FindServiceRequest(serverId,writeId,readId,describeId,timeout);
            bleGatt.discoverServices();
            long start =SystemClock.elapsedRealtime();
            // on start
            synchronized (lock) {
                try {
                    lock.wait(timeout);
                } catch (InterruptedException e) {
                    // on fail
                    serviceRequest.fail = new ModelException(e);
                }
            }
            LogUtil.e(String.format("discoverServices end success= %s, duration=%s",serviceRequest.isFind
                    ,(SystemClock.elapsedRealtime()-start)));
            if (serviceRequest.isFind) {
                return true;
            } else {
                ModelException e = serviceRequest.getFail();
                if (e != null) {
                    throw e;
                } else {
                    return false;
                }
            }
        }
    }

    @SuppressLint("MissingPermission")
    /**
     * 只有在连接成功后，才可以发送数据
     *
     * @param data    发送的数据
     * @param timeout 发送的超时时间
     * @return 是否发送成功
     */
    public boolean write(byte[] data, int timeout,String...cmdKeys) throws ModelException {
        // Clearing the queue first means a read after this write sees only replies that came after
        // it.
        clearReadCache();//在写时候，清理读缓存数据
        String cmdKey = (cmdKeys!= null && cmdKeys.length > 0)?cmdKeys[0]:"";
        LogUtil.v(cmdKey+" write start");
        // One WriteRequest is shared by every packet of this call. fail therefore carries over from
        // one packet's callback to the next; isSend is cleared before each packet.
        writeRequest = new WriteRequest(timeout);
        // Payloads over 20 bytes are split into 20-byte packets. Example: 45 bytes give count
        // 45/20+1 = 3 packets of 20, 20 and 5; 40 bytes also give 3, the last of length 0, which
        // writeLess20 accepts as sent.
        if (data.length > 20) {
            //分包
            int count = data.length / 20 + 1;
            for (int i = 0; i < count; i++) {
                int off = i * 20;
                byte[] dPackage;
                if (data.length - off < 20) {
                    dPackage = new byte[data.length - off];
                } else {
                    dPackage = new byte[20];
                }
                System.arraycopy(data, off, dPackage, 0, dPackage.length);
                boolean sendSuccess = writeLess20(dPackage, timeout,cmdKeys);
                // The first unsent packet aborts the write, and the message is chosen by the
                // cmdKey prefix.
                if (!sendSuccess) {//如果有一个包没有被发送，那么直接抛出异常
                    if (cmdKey.startsWith("updateUser")) {
                        throw new ModelException("建档指令发送失败,请确保手机与设备间的距离较近");
                    } else if (cmdKey.startsWith("pushData")) {
                        throw new ModelException("向设备推送数据失败,请确保手机与设备间的距离较近");
                    } else {
                        throw new ModelException("蓝牙发送数据失败 "+cmdKey);
                    }
                }
            }
            return true;
        } else {
            return writeLess20(data, timeout,cmdKeys);
        }
    }

    @SuppressLint("MissingPermission")
    private boolean writeLess20(byte[] data, int timeout, String... cmdKeys) throws ModelException {
        checkEnable();
        if (data == null || data.length == 0) {
            return true;
        }

        String cmdKey = (cmdKeys!= null && cmdKeys.length > 0)?cmdKeys[0]:"";
        // A null serverUuid means discoverServices never finished, so writing is refused as
        // disconnected.
        if (bleGatt == null || serverUuid == null) {
            LogUtil.v(cmdKey+" writeLess20 fail because disconnect");
            throw new ModelException(BLE_DISCONNECT, "已断开连接");
        }
        BluetoothGattService gattService = bleGatt.getService(serverUuid);
        if (gattService == null) {
            LogUtil.v(cmdKey+" bleGatt.getService()==null，主动断开");
            disconnect();
            throw new ModelException("未发现服务");
        } else {
            // Starting the write and waiting inside one synchronized block means the callback
            // cannot notify before wait has released the lock, so the wake-up is not lost.
            synchronized (lock) {
                // on start
                BluetoothGattCharacteristic gattCharacteristic = gattService.getCharacteristic(writeUuid);
                writeRequest.isSend = false;
                boolean isLet = gattCharacteristic.setValue(data);
                if (isLet && bleGatt.writeCharacteristic(gattCharacteristic)) {
                    try {
                        lock.wait(timeout);
                    } catch (InterruptedException e) {
                        // on fail
                        writeRequest.fail = new ModelException(e);
                    }
                } else {
                    // false is returned when setValue or writeCharacteristic refuses the packet,
                    // since no callback will follow.
                    return false;
                }
            }

            //onComplete
            if (writeRequest.isSend) {
                return true;
            } else {
                ModelException exception = writeRequest.getFail();
                if (exception != null) {
                    throw exception;
                }
                return false;
            }
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.P)
    @SuppressLint("MissingPermission")
    public byte[] read(int timeout,String...cmdKeys) throws ModelException {
        checkEnable();
        checkCondition();
        String cmdKey = (cmdKeys!= null && cmdKeys.length > 0)?cmdKeys[0]:"";
        if (bleGatt == null || serverUuid == null) {
            LogUtil.v(cmdKey+" read fail because disconnect");
            throw new ModelException(BLE_DISCONNECT, "已断开连接");
        }

        byte[] content = null;
        Log.v(cmdKey,String.format("%s 等待读", cmdKey));
        try {
            content = onRead.poll(timeout, TimeUnit.MILLISECONDS);
            if (content != null && content.length != 0) {
                LogUtil.v(String.format("%s read %s", cmdKey,ByteUtil.bytes2HexStringWithSpace(content)));
                return content;
            } else {
                LogUtil.v(String.format("%s read 空字节", cmdKey));
                return null;
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Drops queued packets so stale notifications are not read as replies.
     */
    private void clearReadCache() {
        onRead.clear();
    }


    public Context getContext() {
        return mContext;
    }

    /**
     * Fast path once ready. Otherwise the checks run in order: LE feature, adapter, adapter
     * enabled, then the connect and scan permissions on Android 12+ for apps targeting 31 or
     * higher, or fine location plus an enabled location provider on Android 6 to 11. isReady is
     * set only after all pass.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @RequiresPermission(Manifest.permission.BLUETOOTH)
    private void checkEnable() throws ModelException {
        if (isReady) {
            if (bluetoothAdapter == null) {
                bluetoothAdapter = ((BluetoothManager) mContext.getSystemService(
                        Context.BLUETOOTH_SERVICE)).getAdapter();
            }
            return;
        }

        if (!mContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            throw new ModelException("不支持低功耗蓝牙");
        }

        // Initializes a Bluetooth adapter.  For API level 18 and above, get a reference to
        // BluetoothAdapter through BluetoothManager.
        if (bluetoothAdapter == null) {
            bluetoothAdapter = ((BluetoothManager) mContext.getSystemService(
                    Context.BLUETOOTH_SERVICE)).getAdapter();
        }

        if (bluetoothAdapter == null) {
            throw new ModelException("不支持蓝牙");
        }

        // Ensures Bluetooth is enabled on the device.
        if (!bluetoothAdapter.isEnabled()) {
            throw new ModelException(BLE_DISABLE, "蓝牙未打开");
        }

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
            int targetVersion = mContext.getApplicationInfo().targetSdkVersion;
            if (targetVersion >= android.os.Build.VERSION_CODES.S) { //把 targetSdkVersion < 31 的app和本SDK兼容
                //Android 12 适配
                if (ActivityCompat.checkSelfPermission(this.mContext,
                        Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                    throw new ModelException(BLE_NEED_POWER, "使用蓝牙功能需要允许连接附近设备权限");
                }
                if (ActivityCompat.checkSelfPermission(this.mContext,
                        Manifest.permission.BLUETOOTH_SCAN) != PackageManager.PERMISSION_GRANTED) {
                    throw new ModelException(BLE_NEED_POWER, "使用蓝牙功能需要允许扫描附近设备权限");
                }
            }
        }

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M
                && android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.S) {
            if (this.mContext.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                LogUtil.v(String.format("需要权限：%s, %s", Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION));
                throw new ModelException(BLE_NEED_POWER, "使用蓝牙功能需要定位权限");
            } else {
                if (!isOpenLocService(mContext)) {
                    throw new ModelException(BLE_NEED_LOCATION, "蓝牙扫描周边设备需要开启手机定位功能");
                }
            }
        }
        isReady = true;
    }

    /**
     * Every public operation blocks on lock or the queue, so running one on the main looper is
     * rejected with an exception.
     */
    void checkCondition() throws ModelException {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new ModelException("不允许在主线程执行");
        }
    }

    /**
     * 查询连接状态
     *
     * @return connect status
     */
    public boolean isConnect() {
        synchronized(SyncBleModel.class){
            return bleGatt != null;
        }
    }

    /**
     * Resolves a MAC string through the adapter fetched by checkEnable.
     */
    public BluetoothDevice getBluetoothDevice(String mac) {
        return this.bluetoothAdapter.getRemoteDevice(mac);
    }

    /**
     * Throws when the system has no Bluetooth manager or adapter; otherwise reports whether the
     * adapter is on.
     */
    public static boolean isOpenBle(Context context) throws ModelException {
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        if (manager == null) {
            throw new ModelException("不支持蓝牙");
        }

        //如设备没有适配器，则ba为空
        BluetoothAdapter ba = manager.getAdapter();
        if (ba == null) {
            throw new ModelException("不支持蓝牙");
        }

        return ba.isEnabled();
    }

    /**
     * The context is not used; the caller starts the returned intent to ask the user to turn
     * Bluetooth on.
     */
    public static Intent openBle(Context context) {
        return new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
    }

    /**
     * Acts on the adapter fetched by checkEnable.
     */
    public void enableBle(boolean isOpen) {
        if (isOpen) {
            this.bluetoothAdapter.enable();
        } else {
            this.bluetoothAdapter.disable();
        }
    }

    /**
     * 检测定位服务（GPS或网络定位）是否打开
     */
    public static boolean isOpenLocService(Context context) {
        boolean isOpen = false;
        if (context != null) {
            LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            boolean gps = false;
            boolean network = false;
            if (locationManager != null) {
                gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
                network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            }
            if (gps || network) {
                isOpen = true;
            }
        }
        return isOpen;
    }

    /**
     * Returns the location settings intent only when some activity can handle it; otherwise, or on
     * any exception, null.
     */
    public static Intent openGps(Context context) {
        try {
            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (intent.resolveActivity(context.getPackageManager()) != null) {
                return intent;
            }
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * setAction replaces the enable action, so the intent requests discoverability for time
     * seconds.
     */
    public static Intent enableBle(int time) {
        Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        intent.setAction(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
        intent.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, time);
        return intent;
    }

    /**
     * Used by onScanFind in place of the default name rule when set through setScanListener.
     */
    public interface OnScanListener {
        //返回true，则该设备被选中
        boolean onScanFind(ScanResult findDevice);
    }

    /**
     * filter is applied in ScanRequest.addScanResult; isComplete is asked after each accepted
     * result and a true answer ends the scan early.
     */
    public interface ScanFilterCallable {
        //返回true，则该设备被选中
        boolean filter(BluetoothDevice findDevice);

        //返回已经搜索到的设备集合，如果完成，则返回true
        boolean isComplete(List<IxtaRoBleDevice> bleDeviceList);
    }


    /**
     * Created per discoverServices call; fail is volatile because callbacks set it while the
     * caller waits.
     */
    static class FindServiceRequest {
        final int timeout;
        final long start;
        final String writeId;
        final String serverId;
        final String readId;
        final String describeId;
        public boolean isFind = false;
        volatile ModelException fail;

        public FindServiceRequest(String serverId,String writeId,String readId,String describeId,int timeout) {
            this.serverId = serverId;
            this.writeId = writeId;
            this.readId = readId;
            this.describeId =describeId;
            this.timeout = timeout;
            this.start = SystemClock.elapsedRealtime();
        }

        /**
         * Once the elapsed time reaches timeout, the timeout exception replaces any recorded
         * failure: with timeout 3000, a call at 3000 ms returns the timeout message even if a
         * discovery error was stored.
         */
        public ModelException getFail() {
            long use = SystemClock.elapsedRealtime() - start;
            if (use >= timeout) {
                this.fail = new ModelException("蓝牙服务无响应，请重试");
                LogUtil.e("FindServiceRequest 超时"+timeout+"毫秒");
            }
            return this.fail;
        }
    }

    /**
     * One per write call; isSend is reset before each packet and fail carries over between
     * packets.
     */
    static class WriteRequest {
        final int timeout;
        final long start;
        public boolean isSend = false;
        ModelException fail;

        public WriteRequest(int timeout) {
            this.timeout = timeout;
            this.start = SystemClock.elapsedRealtime();
        }

        /**
         * As in FindServiceRequest, an elapsed time at or past timeout replaces any stored failure
         * with the timeout exception.
         */
        public ModelException getFail() {
            long use = SystemClock.elapsedRealtime() - start;
            if (use >= timeout) {
                this.fail = new ModelException("写消息无响应，请重试");
                LogUtil.e("WriteRequest 超时"+timeout+"豪秒");
            }
            return this.fail;
        }
    }

    /**
     * Collects the devices of one scan; the list is written on the callback thread and copied by
     * scan when it returns.
     */
    static class ScanRequest {
        final int timeout;
        final long createAt;
        final ScanFilterCallable filter;
        ModelException scanFail;
        final List<IxtaRoBleDevice> scanResult = new ArrayList<>();

        public ScanRequest(int timeout, ScanFilterCallable scanCheck) {
            this.timeout = timeout;
            this.createAt = SystemClock.elapsedRealtime();
            this.filter = scanCheck;
        }

        /**
         * Devices rejected by the filter are ignored, and a repeat address keeps the first entry
         * with its first RSSI.
         */
        public void addScanResult(IxtaRoBleDevice bleDevice) {
            if (!filter.filter(bleDevice.dev)) {
                return;
            }
            boolean find = false;
            for (IxtaRoBleDevice bDevice : scanResult) {
                if (bDevice.dev.getAddress().equals(bleDevice.dev.getAddress())) {
                    find = true;
                    break;
                }
            }
            if (!find) {
                scanResult.add(bleDevice);
            }
        }

        /**
         * True once timeout ms have passed since construction; with a timeout of 0 it is true at
         * once.
         */
        public boolean isTimeOut() {
            return (SystemClock.elapsedRealtime() - createAt) >= timeout;
        }

        /**
         * Delegates completion to the caller-supplied filter with the current list.
         */
        public boolean isAllFind() {
            return filter.isComplete(scanResult);
        }
    }

    /**
     * Exposes the main-looper handler created in the constructor.
     */
    public Handler getMainHandler(){
        return mainHandler;
    }
}
