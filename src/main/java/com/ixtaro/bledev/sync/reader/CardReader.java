/*
 * Drives a single BLE card reader (EC, ED or EO name prefixes) through a SyncBleModel and keeps
 * the active ISyncReader in device. connect(dev, timeout) runs the full setup: drop any old link,
 * open the new one, build a reader from the device name, discover services and read the connection
 * id. Any failure disconnects and throws. The callback-based scan and connect do the blocking work
 * on a new thread and post the outcome to the model's main handler. activateCard and readCardInfo
 * connect on demand when isConnect is false.
 */
package com.ixtaro.bledev.sync.reader;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.text.TextUtils;

import com.ixtaro.bledev.bean.BleConnectInfo;
import com.ixtaro.bledev.bean.ECCard;
import com.ixtaro.bledev.bean.IxtaRoBleDevice;
import com.ixtaro.bledev.common.AbstractBleDev;
import com.ixtaro.bledev.common.SyncBleModel;
import com.ixtaro.bledev.sync.locker.SyncEDReaderLock;
import com.ixtaro.lib.model.ModelCallBack;
import com.ixtaro.lib.model.ModelException;

import java.util.List;

public class CardReader extends AbstractBleDev {
    private final int timeout = 5000;

    final SyncBleModel tool;
    private ISyncReader device;

    public CardReader(Context context) {
        this.tool = new SyncBleModel(context.getApplicationContext());
    }

    @Override
    protected boolean filterDev(BluetoothDevice dev) {
        String name = dev.getName();
        if (!TextUtils.isEmpty(name)) {
            name = name.toUpperCase();
            if (name.startsWith("EC") || name.startsWith("ED") || name.startsWith(("EO"))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Upper-casing makes the match case-insensitive. ET names are not accepted here, so they yield
     * null just like unknown names.
     */
    public ISyncReader createReader(String devName) {
        if (TextUtils.isEmpty(devName)) {
            return null;
        }
        devName = devName.toUpperCase();
        if (devName.startsWith("EC")) {
            return new SyncECReader(tool, this);
        }
        if (devName.startsWith("ED") || devName.startsWith(("EO"))) {
            return new SyncEDReaderLock(tool, this);
        }
        // 其它读卡器暂不支持
        return null;
    }

    public SyncBleModel getTool() {
        return tool;
    }

    /**
     * onResponse and onFail both run through tool's main handler, so callBack executes on that
     * handler's thread rather than the scanning thread.
     */
    public void scan(int scanTime, ModelCallBack<IxtaRoBleDevice> callBack, SyncBleModel.ScanFilterCallable filter) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    List<IxtaRoBleDevice> list = tool.scan(scanTime, filter);
                    IxtaRoBleDevice nearest = findNearest(list);
                    tool.getMainHandler().post(() -> callBack.onResponse(nearest));
                } catch (ModelException e) {
                    tool.getMainHandler().post(() -> callBack.onFail(e));
                }
            }
        }).start();
    }

    public IxtaRoBleDevice scan(int scanTime, String... filter) throws ModelException {
        List<IxtaRoBleDevice> list = tool.scan(scanTime, filter);
        return findNearest(list);
    }

    public ISyncReader getDevice() {
        return device;
    }

    /**
     * device is overwritten even when createReader returns null, and that null return is what
     * makes connect throw.
     */
    private ISyncReader _connect(IxtaRoBleDevice dev, int timeout) throws ModelException {
        boolean isSucc = tool.connect(dev, timeout);
        if (isSucc) {
            device = createReader(dev.dev.getName());
            return device;
        }
        return null;
    }

    /**
     * Always uses a 15000 ms timeout. On success the callback receives null, because the
     * BleConnectInfo is discarded.
     */
    public void connect(IxtaRoBleDevice dev, ModelCallBack<Void> callBack) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    connect(dev, 15000);
                    tool.getMainHandler().post(() -> callBack.onResponse(null));
                } catch (ModelException e) {
                    tool.getMainHandler().post(() -> callBack.onFail(e));
                }
            }
        }).start();
    }

    /**
     * The leading disConnect releases any previous reader and link. Each failure path disconnects
     * again, so device is null whenever this throws. For example, if discoverServices returns
     * false, the link is closed and "连接刷卡器失败" is thrown.
     */
    public BleConnectInfo connect(IxtaRoBleDevice dev, int timeout) throws ModelException {
        disConnect();
        ISyncReader reader = _connect(dev, timeout);
        if (reader == null) {
            disConnect();
            throw new ModelException("连接刷卡器失败");
        }
        if (!reader.discoverServices(timeout)) {
            disConnect();
            throw new ModelException("连接刷卡器失败");
        }
        BleConnectInfo connectInfo = reader.readConnectId(dev);
        if (connectInfo == null) {
            disConnect();
            throw new ModelException("连接刷卡器失败");
        }
        return connectInfo;
    }

    /**
     * Connects with a fixed 15000 ms timeout only when no live connection exists, then binds the
     * card through the current reader.
     */
    public boolean activateCard(IxtaRoBleDevice dev, ECCard rc) throws ModelException {
        if (!isConnect()) {
            connect(dev, 15000);
        }
        if (device == null)
            throw new ModelException("需先执行scan，查找刷卡器");
        return device.bindCard(rc);
    }

    /**
     * True only when a reader object exists and the model also reports an open link.
     */
    public boolean isConnect() {
        if (device != null)
            return tool.isConnect();
        return false;
    }

    /**
     * The reader's own disconnect runs before the model link closes. It is skipped when no reader
     * exists, but the model is still disconnected.
     */
    public void disConnect() {
        if (device != null) {
            device.disconnect();
        }
        device = null;
        tool.disconnect();
    }

    /**
     * An on-demand connect gets three times the read timeout, e.g. 5000 becomes 15000 ms. A null
     * card or a failed checkCard each throw with their own message.
     */
    public ECCard readCardInfo(IxtaRoBleDevice dev, int timeout) throws ModelException {
        if (!isConnect()) {
            connect(dev, timeout * 3);
        }
        if (device == null)
            throw new ModelException("需先执行scan，查找刷卡器");
        ECCard rc = device.readCardInfo(timeout);
        if (rc == null)
            throw new ModelException("读卡失败");
        boolean checkOk = device.checkCard(rc);
        if (!checkOk)
            throw new ModelException("验卡失败");
        return rc;
    }
}
