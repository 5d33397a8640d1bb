/*
 * Wraps Android BLE scanning, GATT connection, service discovery, notification setup and
 * characteristic writes behind a callback API. Each pending operation is a Request stored in
 * requestTable under a string key: "scan", "connect", "discoverServices", or a characteristic UUID
 * string. Public calls start a platform operation and register a Request. ScanCallback and
 * BluetoothGattCallback later find it by the same key, remove it and complete it; its Timer
 * otherwise fails it with BLE_DEVICE_TIMEOUT, or for a scan delivers the devices found so far. The
 * required order is connect, then discoverServices, whose descriptor write fills serverUuid,
 * writeUuid and readUuid, and only then write or read.
 */
package com.ixtaro.bledev.common;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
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
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.ixtaro.bledev.bean.IxtaRoBleDevice;
import com.ixtaro.bledev.tool.ByteUtil;
import com.ixtaro.lib.loglib.DateTimeTool;
import com.ixtaro.lib.loglib.LogUtil;
import com.ixtaro.lib.model.ModelCallBack;
import com.ixtaro.lib.model.ModelException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 蓝牙连接实现模块
 */
@Deprecated
public class AsyncBleModel {
    /**
     * Pending operations keyed by each Request's reqUuid. There is one entry per key, so a second
     * put under the same key replaces the earlier Request; lookups and removals go through
     * getRequest and removeRequest under the table's monitor.
     */
    private final Map<String, Request> requestTable = new HashMap<>();
    /**
     * True between startScan and the matching stopScan; scan and disconnect check it so stopScan
     * is only called on a running scan, and the scan timer clears it.
     */
    private final AtomicBoolean isScanning = new AtomicBoolean(false);
    /**
     * 数据拼接
     */
    private DataSpliceCallable spliceData;
    /**
     * Assigned only in onDescriptorWrite after notifications are enabled, and reset to null by
     * disconnect; writeLess20 and read treat a null serverUuid as not connected.
     */
    private UUID serverUuid, writeUuid, readUuid;
    /**
     * Obtained lazily inside checkEnable, so it stays null until a check gets that far.
     */
    private BluetoothAdapter bluetoothAdapter;
    /**
     * 蓝牙已经打开且权限和位置已经开启
     */
    private boolean isReady = false;
    /**
     * Monitor for replacing or closing bleGatt; disconnect and the GATT callbacks re-check bleGatt
     * inside it before acting.
     */
    final Object lock = new Object();
    /**
     * Volatile so the null checks made outside lock see the value written on the thread that
     * delivers GATT callbacks.
     */
    private volatile BluetoothGatt bleGatt;
    private final Context mContext;
    /**
     * Main-looper handler returned by getMainHandler; clear removes everything queued on it.
     */
    private final Handler mainHandler;

    /**
     * 10001  蓝牙未开启
     */
    public static final int BLE_DISABLE = 10001;
    /**
     * 蓝牙已断开连接
     */
    public static final int BLE_DISCONNECT = 1003;
    /**
     * 只有在蓝牙连接状态可以用
     */
    public static final int BLE_NEED_CONNECT = 1010;
    /**
     * Thrown by checkEnable when ACCESS_FINE_LOCATION is not granted on API 23 and above.
     */
    public static final int BLE_NEED_POWER = 1004;
    /**
     * Thrown by checkEnable when neither the GPS nor the network location provider is enabled.
     */
    public static final int BLE_NEED_LOCATION = 1005;
    public static final int LOCATION_SERVICE_CLOSE = 1011;

    public static final int BLE_DEVICE_NOT_FOUND = 1006;
    public static final int BLE_SERVER_NOT_FOUND = 1002;
    /**
     * Reported by a Request's timer when no answer arrives within its timeout.
     */
    public static final int BLE_DEVICE_TIMEOUT = 1007;
    public static final int BLE_DEVICE_NOT_SUPPORT = 1008;
    public static final int BLE_NEED_SCAN = 1009;

    /**
     * Returns false for null, for "" and for the literal text "null"; onScanResult uses it to skip
     * unnamed devices.
     */
    private boolean isNotEmptyAndNull(String str) {
        return !TextUtils.isEmpty(str) && !str.equals("null");
    }

    /**
     * One pending operation with its own Timer and a one-shot guard. Whichever of onResponse,
     * onFail or the timeout path sets isCalled first delivers; later calls are ignored.
     */
    public class Request {
        public List<IxtaRoBleDevice> scanResult = new ArrayList<>();
        /**
         * 仅处理一次
         */
        private final AtomicBoolean isCalled = new AtomicBoolean(false);
        /**
         * 请求时的uuid
         */
        public String reqUuid;

        /**
         * First element of the constructor's varargs, or "" when none are given; used in the
         * timeout and disconnect log lines.
         */
        public String action;
        /**
         * 数据
         */
        public byte[] data;
        /**
         * 记录创建时间,单位毫秒
         */
        public long createAt;
        /**
         * 超时时间
         */
        public int timeout;

        /**
         * 服务uuid
         */
        public String serverId, writeId, readId, describeId;
        /**
         * 数据回调
         */
        private final ModelCallBack callBack;
        /**
         * 超时任务
         */
        private final Timer timer;

        /**
         * The timer starts here, so the timeout in milliseconds counts from the call that issued
         * the operation. reqUuid must be non-null because it is compared with "scan". When a scan
         * expires, the scanner stops and the collected devices are delivered as a success. Any
         * other request expires as a BLE_DEVICE_TIMEOUT failure unless it was already answered.
         */
        public Request(int timeout, String reqUuid, byte[] data, ModelCallBack callBack, String... actions) {
            this.reqUuid = reqUuid;
            this.data = data;
            // 记录创建时间
            this.createAt = System.currentTimeMillis();
            this.timeout = timeout;
            this.callBack = callBack;
            this.timer = new Timer();
            this.action = actions != null && actions.length > 0 ? actions[0] : "";
            if (reqUuid.equals("scan")) {
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        // Runs on the Timer thread. Removing the table entry makes later scan
                        // callbacks find no request and stop adding devices; the list is then
                        // handed to the callback on the main thread.
                        bluetoothAdapter.getBluetoothLeScanner().stopScan(scanCallback);
                        isScanning.set(false);
                        LogUtil.i("stopScan");
                        //超时处理
                        removeRequest(reqUuid);
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                onResponse(scanResult);
                            }
                        });
                    }
                }, timeout);
            } else {
                // 超时任务
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        // Only an unanswered request times out.
                        if (isCalled.get() == false) {
                            //超时处理
                            removeRequest(reqUuid);
                            LogUtil.i(String.format("%s 超时,timeout=%s,createAt=%s", action,
                                    timeout, DateTimeTool.formatDateTime(createAt)));
                            // disconnect fails every other pending request with BLE_DISCONNECT.
                            // This request was already removed above, so it gets
                            // BLE_DEVICE_TIMEOUT instead, posted to the main thread.
                            disconnect();
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    onFail(new ModelException(BLE_DEVICE_TIMEOUT, "设备响应超时"));
                                }
                            });


                        }
                    }
                }, timeout);
            }
        }

        /**
         * getAndSet makes delivery one-shot, and cancelling the timer drops the pending timeout.
         * Example: onCharacteristicWrite completes a write after 1 s, so its 5000 ms timer never
         * fires. A null callBack is accepted and the result is simply consumed.
         */
        public void onResponse(Object data) {
            if (isCalled.getAndSet(true) == false) {
                // 需要先取消
                timer.cancel();
                if (callBack != null) {
                    callBack.onResponse(data);
                }

            }
        }

        /**
         * Same one-shot rule as onResponse, so a request that already delivered a response stays
         * silent when onDisconnect later fails it.
         */
        public void onFail(ModelException e) {
            if (isCalled.getAndSet(true) == false) {
                timer.cancel();
                if (callBack != null) {
                    callBack.onFail(e);
                }

            }
        }
    }

    /**
     * 并发蓝牙看各自的Callback,这个仅需要数据拼接的
     */
    public interface DataSpliceCallable {

        /**
         * 拼接数据
         * @param uuid 拼接上下文的key，key对应的是uuid
         * @param data
         * @return 正常返回拼接后的数据，否则返回null
         */
        byte[] spliceData(String uuid, byte[] data);
    }

    /**
     * The default hook returns each notification unchanged, so every notification completes the
     * waiting read at once.
     */
    public AsyncBleModel(Context context) {
        mContext = context;
        spliceData = new DataSpliceCallable() {
            @Override
            public byte[] spliceData(String uuid, byte[] data) {
                //不做拼接处理
                return data;
            }
        };

        mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * A null hook falls back to the same pass-through as the one-argument constructor.
     */
    public AsyncBleModel(Context context, DataSpliceCallable spliceData) {
        this(context);

        if (spliceData != null) {
            this.spliceData = spliceData;
        } else {
            this.spliceData = (String uuid, byte[] data) -> {
                //不做拼接处理
                return data;
            };
        }
    }

    /**
     * 设置拼接数据的回调
     *
     * @param spliceData
     */
    public void setSpliceData(DataSpliceCallable spliceData) {
        // Replaces the hook that onCharacteristicChanged calls for every later notification.
        this.spliceData = spliceData;
    }

    /**
     * @param filters  扫描过滤，过滤杂牌蓝牙设备
     * @param timeout  扫描超时时间
     * @param callBack 扫描结果回调
     */
    public void scan(List<ScanFilter> filters, int timeout, ModelCallBack<List<IxtaRoBleDevice>> callBack) {
        //每次扫描都需要检测
        isReady = false;
        // isReady was just cleared, so checkEnable re-runs every check for each scan; a failure
        // goes to the callback and no scan starts.
        try {
            checkEnable();
        } catch (ModelException e) {
            callBack.onFail(e);
            return;
        }

        // Captured before the old request is finished and used only in the log line.
        boolean isScan = isScanning.get();
        // A scan already in progress is finished first. Its callback gets the devices found so far
        // as a normal response, and the running scan is stopped before the new one starts.
        Request oldRequest = removeRequest("scan");
        if (oldRequest != null) {
            oldRequest.onResponse(oldRequest.scanResult);
        }
        if (isScanning.get()) {
            //重新扫描
            bluetoothAdapter.getBluetoothLeScanner().stopScan(scanCallback);
            isScanning.set(false);
        }

        ScanSettings.Builder settingsBuilder = new ScanSettings.Builder();

        // 低延迟扫描模式
        settingsBuilder.setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY);
        // CALLBACK_TYPE_ALL_MATCHES is set only on API 23 and above; below that the builder's
        // default stays.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            settingsBuilder.setCallbackType(ScanSettings.CALLBACK_TYPE_ALL_MATCHES);
        }
        LogUtil.i("startScan " + timeout + ",isScan=" + isScan);
        isScanning.set(true);
        // A null or empty filter list scans without filters; the device-name check in onScanResult
        // still applies.
        if (filters == null || filters.size() == 0) {
            bluetoothAdapter.getBluetoothLeScanner().startScan(null, settingsBuilder.build(), scanCallback);
        } else {
            bluetoothAdapter.getBluetoothLeScanner().startScan(filters, settingsBuilder.build(), scanCallback);
        }
        // Registered after startScan; its timer delivers the collected list after timeout
        // milliseconds.
        Request request = new Request(timeout, "scan", null, callBack, "scan");

        //记录
        requestTable.put(request.reqUuid, request);
    }

    /**
     * 连接蓝牙
     *
     * @param dev
     */
    public void connect(IxtaRoBleDevice dev, ModelCallBack<Void> callBack) {
        // Tears down first: any earlier GATT is closed and every pending request fails with
        // BLE_DISCONNECT, even when checkEnable then fails.
        disconnect();
        try {
            checkEnable();
        } catch (ModelException e) {
            callBack.onFail(e);
            return;
        }
        LogUtil.i("connect start");
        bluetoothAdapter.cancelDiscovery();
        // autoConnect is false, so the stack makes a direct connection attempt. Success arrives in
        // onConnectionStateChange, which completes the "connect" request; without it the 5000 ms
        // timer disconnects and fails.
        BluetoothGatt gatt = dev.dev.connectGatt(mContext, false, gattCallback);
        // This failure is reported synchronously, and no request is registered.
        if (gatt == null || gatt.connect() == false) {
            callBack.onFail(new ModelException(dev.dev.getAddress() + ": 连接失败"));
            return;
        }
        // 连接超时5秒
        Request request = new Request(5 * 1000, "connect", null, callBack, "connect");
        //记录
        requestTable.put(request.reqUuid, request);

    }

    /**
     * 发现蓝牙服务
     *
     * @param serverUuid
     * @param writeUuid
     * @param readUuid
     * @param describeId 描述id，如0x2902
     * @param callBack 也只是连接成功或者失败的回调
     */
    public void discoverServices(String serverUuid, String writeUuid, String readUuid, String describeId,
                                 ModelCallBack<Void> callBack) {
        try {
            checkEnable();
        } catch (ModelException e) {
            callBack.onFail(e);
            return;
        }
        // bleGatt is set only after onConnectionStateChange reports STATE_CONNECTED, so this call
        // needs a completed connect.
        if (bleGatt == null) {
            callBack.onFail(new ModelException(BLE_DISCONNECT, "已断开连接"));
        } else {
            LogUtil.i("start discoverServices");
            // The id strings travel on the request because onServicesDiscovered and
            // onDescriptorWrite read them back and parse them there with UUID.fromString.
            Request request = new Request(5 * 1000, "discoverServices", null, callBack, "discoverServices");
            request.serverId = serverUuid;
            request.writeId = writeUuid;
            request.readId = readUuid;
            request.describeId = describeId;
            //记录
            requestTable.put("discoverServices", request);

            // Completion comes from onDescriptorWrite once notifications on the read
            // characteristic are enabled, so the 5000 ms covers both discovery and the descriptor
            // write.
            bleGatt.discoverServices();
        }

    }

    /**
     * 写数据
     *
     * @param data
     * @param mItem 后续可能有需要在callback查看请求数据
     */
    public void write(byte[] data, ModelCallBack<Void> callBack, String... mItem) {
        //数据分包，每20字节一个包发送

        if (data.length > 20) {
            // 分包长度
            int subSize = 20;
            // num is one more than the number of whole 20-byte blocks. For 45 bytes num is 3,
            // giving packets of 20, 20 and 5. For 40 bytes num is also 3 and the last packet is
            // empty, which writeLess20 reports as success without writing.
            int num = (data.length / subSize) + 1;
            // 存储分割的数据包
            List<byte[]> nSubHexData = new ArrayList<>();
            for (int i = 0; i < num; i++) {
                int pos = i * subSize;
                byte[] src;
                // The last packet takes the remaining bytes, fewer than 20.
                if (data.length - pos < subSize) {
                    src = new byte[data.length - pos];
                } else {
                    src = new byte[subSize];
                }
                //复制部分
                System.arraycopy(data, pos, src, 0, src.length);
                nSubHexData.add(src);
            }
            //逐个发送
            final int[] index = {0};
            // The array holders let the anonymous callback advance the counter and re-run this
            // same Runnable.
            final Runnable[] sWriteRun = new Runnable[1];
            // Packets go out one at a time: the next one is sent only from the previous packet's
            // success, which onCharacteristicWrite triggers. callBack.onResponse fires once after
            // the last packet, and any failure ends the chain through callBack.onFail.
            sWriteRun[0] = new Runnable() {
                @Override
                public void run() {
                    // A false return means writeLess20 has already called onFail on its own
                    // callback, which forwards to callBack.onFail. Nothing more is reported
                    // from here.
                    if (!writeLess20(nSubHexData.get(index[0]), new ModelCallBack<Void>() {
                        @Override
                        public void onResponse(Void v) {
                            //下一个
                            index[0]++;
                            // Later packets are therefore sent from inside the completion callback
                            // of the packet before.
                            if (index[0] < nSubHexData.size()) {
                                //发送
                                sWriteRun[0].run();
                            } else {
                                //回调
                                callBack.onResponse(null);
                            }
                        }

                        @Override
                        public void onFail(ModelException e) {
                            callBack.onFail(e);
                        }
                    }, mItem)) {
                        LogUtil.v("write packet fail, index=" + index[0]);
                    }
                }
            };
            //发送第一包
            sWriteRun[0].run();

        } else {
            // Data of 20 bytes or fewer goes out as a single write with the caller's own callback.
            writeLess20(data, callBack, mItem);
        }
    }

    /**
     * 发送小于20个字节蓝牙
     *
     * @param data
     * @param callBack
     * @param mItem
     */
    final boolean writeLess20(byte[] data, ModelCallBack<Void> callBack, String... mItem) {
        // Returns false only after callBack.onFail has been called. It returns true when the
        // empty-data success was delivered or when the write was queued.
        try {
            checkEnable();
        } catch (ModelException e) {
            callBack.onFail(e);
            return false;
        }
        // Null or empty data counts as done; success is reported without touching the GATT.
        if (data == null || data.length == 0) {
            //不发送
            callBack.onResponse(null);
            return true;
        }
        // serverUuid stays null until service discovery completes, so a write before that fails
        // with BLE_DISCONNECT.
        if (bleGatt == null || serverUuid == null) {
            //处理连接断开的请求，且不应该去处理数据
            LogUtil.v("writeLess20 fail because disconnect");
            callBack.onFail(new ModelException(BLE_DISCONNECT, "已断开连接"));
            return false;
        }
        LogUtil.v(String.format("write:value=%s", ByteUtil.bytes2HexStringWithSpace(data)));

        // 初始化服务对象
        BluetoothGattService service = bleGatt.getService(serverUuid);
        // A connection without the discovered service fails immediately, without a code.
        if (service == null) {
            callBack.onFail(new ModelException("未发现服务"));
            return false;
        }

        // 初始化特征值(哪个写数据)
        BluetoothGattCharacteristic characteristic = service.getCharacteristic(writeUuid);
        //写入数据前设置写入数据为数据写入
        if (characteristic.setValue(data) == false || bleGatt.writeCharacteristic(characteristic) == false) {
            // Reached when setValue or writeCharacteristic returns false; no Request is registered
            // in that case.
            callBack.onFail(new ModelException("发送数据失败"));
            return false;
        }
        //加入请求监听
        Request request = new Request(5 * 1000, writeUuid.toString(), data, callBack, mItem);
        //记录
        requestTable.put(request.reqUuid, request);
        // A Request keyed by the write characteristic's UUID string, the same key
        // onCharacteristicWrite derives from characteristic.getUuid(), now waits 5000 ms for the
        // write result.
        return true;

    }

    /**
     * 主动获取数据
     * 每个包数据可能拆分，可能发现中断
     *
     * @param callBack
     * @param mItem    查看发送时的内容
     */
    public void read(int timeout, ModelCallBack<byte[]> callBack, String... mItem) {
        // No platform read is started. The request registered below only waits for a notification
        // on the read characteristic, keyed by readUuid.toString(). It completes when the splice
        // hook returns non-null data, or times out after timeout milliseconds.
        try {
            checkEnable();
        } catch (ModelException e) {
            callBack.onFail(e);
            return;
        }

        // Same connection precondition as writeLess20: discovery must have set serverUuid.
        if (bleGatt == null || serverUuid == null) {
            LogUtil.v("read fail because disconnect");
            callBack.onFail(new ModelException(BLE_DISCONNECT, "已断开连接"));
            return;
        }

        //加入请求监听
        Request request = new Request(timeout, readUuid.toString(), null, callBack, mItem);
        //记录
        requestTable.put(request.reqUuid, request);

    }

    /**
     * 清空请求
     */
    public void clear() {
        LogUtil.v("AsyncBleModel clear request count=" + requestTable.size());
        // Pending requests are dropped without any callback, and their timers are cancelled,
        // except the scan timer, which still stops the scan.
        // Queued main-thread posts, including timeout deliveries, are removed below.
        synchronized (requestTable) {
            for (Request req : requestTable.values()) {
                if (req != null && !"scan".equals(req.reqUuid)) {
                    req.timer.cancel();
                }
            }
            requestTable.clear();
        }
        //移除所有回调
        mainHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Each step checks its own state, so a call with nothing open only fails whatever requests are
     * still pending.
     */
    public void disconnect() {

        if (bluetoothAdapter != null && isScanning.get()) {
            //未启动的不需要stop
            bluetoothAdapter.getBluetoothLeScanner().stopScan(scanCallback);
            isScanning.set(false);
        }

        // The check is repeated inside lock because the GATT callback thread can replace or clear
        // bleGatt between the two checks.
        if (bleGatt != null) {
            synchronized (lock) {
                if (bleGatt != null) {
                    bleGatt.disconnect();
                    bleGatt.close();
                    LogUtil.e("disconnect bleGatt set null ");
                }
                bleGatt = null;
            }
        }
        //防止下次连接残留旧数据
        this.serverUuid = null;
        this.writeUuid = null;
        this.readUuid = null;

        // Every pending request, including a running scan's, gets BLE_DISCONNECT here.
        onDisconnect();
    }

    /**
     * 断开通知具体实现
     */
    private void onDisconnect() {
        // Entries are removed through the iterator while walking the table. onFail cancels each
        // timer, and requests that already delivered a result ignore it because of their isCalled
        // guard.
        synchronized (requestTable) {
            Iterator<Map.Entry<String, Request>> it = requestTable.entrySet().iterator();
            LogUtil.i("请求数=" + requestTable.size());
            while (it.hasNext()) {
                Request req = it.next().getValue();
                if (req != null) {
                    //通知蓝牙
                    LogUtil.i(req.reqUuid + "," + req.action);
                    req.onFail(new ModelException(BLE_DISCONNECT, "已断开连接"));
                }
                it.remove();
            }
        }
    }

    /**
     * Returns null when the key is absent, so a late or repeated platform callback finds nobody to
     * answer.
     */
    Request removeRequest(String uuid) {
        synchronized (requestTable) {
            if (requestTable.containsKey(uuid)) {
                return requestTable.remove(uuid);
            }
            return null;
        }

    }

    /**
     * Same lookup without removal; scan and discovery callbacks use it so the request stays
     * registered until its final step.
     */
    Request getRequest(String uuid) {
        synchronized (requestTable) {
            if (requestTable.containsKey(uuid)) {
                return requestTable.get(uuid);
            }
            return null;
        }

    }

    public Context getContext() {
        return mContext;
    }

    /**
     * Checks run in this order: BLE hardware feature, an adapter from BluetoothManager, adapter
     * enabled, fine-location permission on API 23 and above, then an enabled location provider.
     * The first failing check throws with its code. After one full pass isReady stays true, so
     * later calls skip every check until scan clears it.
     */
    private void checkEnable() throws ModelException {
        if (isReady) {
            return;
        }
        if (!mContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            throw new ModelException("不支持低功耗蓝牙");
        }

        // Fetched only once; later calls reuse the stored adapter.
        if (bluetoothAdapter == null) {
            final BluetoothManager bluetoothManager = (BluetoothManager) mContext.getSystemService(Context.BLUETOOTH_SERVICE);
            bluetoothAdapter = bluetoothManager.getAdapter();
        }

        if (bluetoothAdapter == null) {
            throw new ModelException("不支持蓝牙");
        }

        if (!bluetoothAdapter.isEnabled()) {
            throw new ModelException(BLE_DISABLE, "蓝牙未打开");
        }

        // Only ACCESS_FINE_LOCATION is checked; the coarse permission appears only in the log
        // message.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            //检测定位权限，授权回调处理
            String[] permissions = {Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION};
            //检测位置权限
            if (mContext.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED) {
                //未获得权限
                LogUtil.i(String.format("需要权限：%s, %s", permissions[0], permissions[1]));
                throw new ModelException(BLE_NEED_POWER, "使用蓝牙功能需要定位权限");
            }
        }
        //检测手机定位功能开启
        if (!isOpenLocService(mContext)) {
            //手机定位功能未开启
            throw new ModelException(BLE_NEED_LOCATION, "蓝牙扫描周边设备需要开启手机定位功能");
        }
        isReady = true;
    }

    /**
     * bluetoothAdapter is assigned only inside checkEnable, so this needs an earlier call that ran
     * checkEnable past that point.
     */
    public BluetoothDevice getBluetoothDevice(String address) {
        return bluetoothAdapter.getRemoteDevice(address);
    }

    /**
     * 蓝牙搜索周边设备是否需要定位
     *
     * @param context
     * @return
     */
    public static boolean isOpenLocService(Context context) {
        if (context == null) {
            return false;
        }
        // Returns true when either provider is enabled; a missing LocationManager counts as both
        // being off.
        boolean gps = false;
        boolean network = false;
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager != null) {
            gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        }
        return gps || network;
    }

    /**
     * 跳转到系统定位设置项
     *
     * @param context
     */
    public static Intent openGps(Context context) {
        // FLAG_ACTIVITY_NEW_TASK allows starting it from a non-activity Context. The method
        // returns null when no activity resolves, so callers must check before starting it.
        Intent locationIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        locationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (locationIntent.resolveActivity(context.getPackageManager()) != null) {
            return locationIntent;
        }
        return null;
    }


    /**
     * The same instance is passed to every startScan and stopScan, which is how stopScan
     * identifies the scan to end.
     */
    private final ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            super.onScanResult(callbackType, result);
            String devName = result.getDevice().getName();
            Log.v("AsyncBleModel", "onScanResult=" + result.getDevice().getAddress() + ",rssi=" + result.getRssi() + ",name=" + devName);

            Request request = getRequest("scan");
            if (request != null) {
                // Only devices whose non-empty name starts with "E" or "e" are kept. Entries are
                // not merged, so under CALLBACK_TYPE_ALL_MATCHES one device can be added once per
                // advertisement.
                if (isNotEmptyAndNull(devName) && devName.toUpperCase().startsWith("E")) {
                    request.scanResult.add(new IxtaRoBleDevice(result.getRssi(), result.getDevice()));
                }
            }
        }

        @Override
        public void onBatchScanResults(List<ScanResult> results) {
            super.onBatchScanResults(results);
            Request request = getRequest("scan");
            if (request != null) {
                // Batched results are added without the name check.
                for (ScanResult result : results) {
                    request.scanResult.add(new IxtaRoBleDevice(result.getRssi(), result.getDevice()));
                }
            }
        }

        @Override
        public void onScanFailed(int errorCode) {
            super.onScanFailed(errorCode);
            LogUtil.i("搜索周边设备未能开始，errorCode=" + errorCode);
            // A scan that fails to start is removed and failed, with the platform error code as
            // the exception code.
            Request request = removeRequest("scan");
            if (request != null) {
                request.onFail(new ModelException(errorCode, "搜索蓝牙设备失败"));
            }

        }
    };

    //监听蓝牙操作结果
    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {

        /**
         * 状态改变
         */
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            super.onConnectionStateChange(gatt, status, newState);

            // 当该设备和GATT服务器连接时， 回调
            boolean connect = newState == BluetoothProfile.STATE_CONNECTED;
            LogUtil.i(String.format("onConnectionStateChange,connect=%s ,status=%s, newState=%s,", connect, status, newState));
            if (connect) {
                // 蓝牙连接成功，处理剩下的发现通讯服务
                synchronized (lock) {
                    bleGatt = gatt;
                }
                // Completing the "connect" request is what the caller of connect waits for. It
                // runs on the thread that delivers BluetoothGattCallback events, not on the main
                // thread.
                Request request = removeRequest("connect");
                if (request != null) {
                    LogUtil.i("connect success");
                    request.onResponse(null);
                }


            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                // 当该设备和GATT服务器断开连接时，回调
                gatt.disconnect();
                // The reporting gatt and, when different, the stored one are both disconnected and
                // closed. bleGatt is then cleared and every pending request fails with
                // BLE_DISCONNECT.
                gatt.close();
                if (bleGatt != null) {
                    synchronized (lock) {
                        if (bleGatt != null && bleGatt != gatt) {
                            bleGatt.disconnect();
                            bleGatt.close();
                        }
                        bleGatt = null;
                    }
                }
                AsyncBleModel.this.onDisconnect();
            }else{
                if(status==143){
                    //连接过快
                    LogUtil.i("连接频率过快");
                }
            }
        }

        /**
         * 发现设备
         * @param gatt
         * @param status
         */
        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            super.onServicesDiscovered(gatt, status);
            LogUtil.i("onServicesDiscovered isConnect= " + (status == BluetoothGatt.GATT_SUCCESS));

            // The request is only looked up, not removed, because onDescriptorWrite finishes it.
            Request request = getRequest("discoverServices");
            if (request == null) {
                //流程可能已中断,断开低功耗连接
                disconnect();
                return;
            }
            if (status == BluetoothGatt.GATT_SUCCESS) {
                //发现服务
                if (bleGatt != gatt) {
                    // Adopting the gatt that reported discovery makes the descriptor write below
                    // go through that same connection.
                    LogUtil.e("bleGatt 替换");
                    synchronized (lock) {

                        bleGatt = gatt;
                    }
                }
                //获取通信服务
                BluetoothGattService gattService = gatt.getService(UUID.fromString(request.serverId));
                if (gattService == null) {
                    //通信服务未找到，等待请求超时
                    return;
                }
                //订阅读特征值，才能收到蓝牙发过来的数据
                BluetoothGattCharacteristic gattCharacteristic = gattService.getCharacteristic(UUID.fromString(request.readId));
                // A missing read characteristic is left to the 5000 ms timeout, like a missing
                // service, which then disconnects.
                if (gattCharacteristic == null) {
                    return;
                }
                //设置为通知
                gatt.setCharacteristicNotification(gattCharacteristic, true);
                /**
                 *  这一步是很重要的！！！ 如果没有这一步 我们是不会收到onCharacteristicChanged这个回调的
                 */
                BluetoothGattDescriptor gattDescriptor = gattCharacteristic.getDescriptor(UUID.fromString(request.describeId));
                if (gattDescriptor == null) {
                    //未找到描述符，无法开启通知
                    request.onFail(new ModelException(BLE_SERVER_NOT_FOUND, "未发现通信服务"));
                    AsyncBleModel.this.disconnect();
                    return;
                }
                // Writing ENABLE_NOTIFICATION_VALUE to the descriptor turns notifications on at
                // the device. The write goes through bleGatt, which was set to this gatt above.
                boolean isWrite = gattDescriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                if (isWrite) {
                    isWrite = bleGatt.writeDescriptor(gattDescriptor);
                }
                // A queued descriptor write is answered later in onDescriptorWrite; a refused one
                // fails the request at once.
                if (isWrite == false) {
                    request.onFail(new ModelException("服务连接失败"));

                }
                //成功需要等待回调onDescriptorWrite再决定是否回调
            } else {
                //通信服务未找到
                request.onFail(new ModelException(BLE_SERVER_NOT_FOUND, "未发现服务"));
            }
        }


        /**
         * 主动读取数据回调
         * @param gatt
         * @param characteristic
         * @param status
         */
        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicRead(gatt, characteristic, status);
            // Read results are only logged; read() waits for notifications instead.
            LogUtil.v("onCharacteristicRead " + (status == BluetoothGatt.GATT_SUCCESS));

        }

        /**
         * 数据接收回调
         * @param gatt
         * @param characteristic
         */
        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            super.onCharacteristicChanged(gatt, characteristic);
            LogUtil.v(String.format("onCharacteristicChanged read value=%s", ByteUtil.bytes2HexStringWithSpace(characteristic.getValue())));
            final int charaProp = characteristic.getProperties();
            if ((charaProp | BluetoothGattCharacteristic.PROPERTY_READ) > 0) {
                //回调服务等待返回
                String uuid = characteristic.getUuid().toString();
                // The characteristic UUID string is both the splice key and the table key, which
                // matches the key read registered. A null from the hook means more fragments are
                // expected and the request keeps waiting; with the pass-through hook every
                // notification completes it.
                byte[] value = spliceData.spliceData(uuid, characteristic.getValue());
                if (value == null) {
                    //拼接中
                } else {
                    // Data that arrives with no waiting read is dropped after splicing.
                    Request request = removeRequest(uuid);
                    if (request != null) {
                        request.onResponse(value);
                    }
                }

            }
        }

        /**
         * 发送数据回调
         * @param gatt
         * @param characteristic
         * @param status
         */
        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            // 发送数据回调
            super.onCharacteristicWrite(gatt, characteristic, status);
            // 请求处理
            boolean isWrite = status == BluetoothGatt.GATT_SUCCESS;
            LogUtil.v(String.format("onCharacteristicWrite isWrite =%s", isWrite));
            // Uses the written characteristic's UUID string, the key writeLess20 registered. A
            // write result with no waiting request is ignored.
            String uuid = characteristic.getUuid().toString();
            //返回请求
            Request request = removeRequest(uuid);
            if (request != null) {
                if (isWrite) {
                    request.onResponse(null);
                } else {
                    request.onFail(new ModelException("发送失败"));
                }

            }
        }

        @Override
        public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            super.onDescriptorRead(gatt, descriptor, status);
            LogUtil.v("onDescriptorRead =" + status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            super.onDescriptorWrite(gatt, descriptor, status);

            // The request is removed before the status check, so either outcome ends it.
            Request request = removeRequest("discoverServices");

            if (status == BluetoothGatt.GATT_SUCCESS) {
                if (request != null) {
                    // The discovered ids become the active UUIDs only on success; writeLess20 and
                    // read depend on these fields being non-null.
                    serverUuid = UUID.fromString(request.serverId);
                    writeUuid = UUID.fromString(request.writeId);
                    readUuid = UUID.fromString(request.readId);
                    LogUtil.v("stop discoverServices and check desriptor ok");
                    LogUtil.v("stop connect");
                    request.onResponse(null);

                }

            } else {
                //描述不写，则因该断开连接
                //断开连接
                AsyncBleModel.this.disconnect();
                // disconnect above already failed every other pending request. This one was
                // removed earlier, so it is failed here on its own.
                if (request != null) {
                    request.onFail(new ModelException(BLE_DISCONNECT, "已断开连接"));
                }


            }
        }

        // This callback and the ones after it only log and never touch requestTable.
        @Override
        public void onReliableWriteCompleted(BluetoothGatt gatt, int status) {
            super.onReliableWriteCompleted(gatt, status);
            LogUtil.v("onReliableWriteCompleted =" + status);

        }

        @Override
        public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
            super.onReadRemoteRssi(gatt, rssi, status);
            LogUtil.v("onReadRemoteRssi status=" + status + ",rssi=" + rssi);
        }

        @Override
        public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
            super.onMtuChanged(gatt, mtu, status);
            LogUtil.v("onMtuChanged =" + status);
        }

        @Override
        public void onServiceChanged(BluetoothGatt gatt) {
            super.onServiceChanged(gatt);
            LogUtil.v("onServiceChanged");
        }
    };

    /**
     * The same main-looper handler whose queue clear empties.
     */
    public Handler getMainHandler() {
        return mainHandler;
    }
}
