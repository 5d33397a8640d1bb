/*
 * Connects to a nearby BLE device and, based on its advertised name, exposes it as an ISyncLocker,
 * an ISyncReader, or both, all through one shared SyncBleModel. scan hands the model's results to
 * findNearest. connect opens the link and then chooses implementations by name prefix.
 * discoverServices and readConnectId delegate to whichever role is set, so they only do work after
 * a successful connect. disConnect clears both roles before closing the model's link.
 */
package com.ixtaro.bledev.sync;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.text.TextUtils;

import com.ixtaro.bledev.bean.BleConnectInfo;
import com.ixtaro.bledev.bean.IxtaRoBleDevice;
import com.ixtaro.bledev.common.AbstractBleDev;
import com.ixtaro.bledev.common.SyncBleModel;
import com.ixtaro.bledev.sync.locker.ISyncLocker;
import com.ixtaro.bledev.sync.locker.SyncEDReaderLock;
import com.ixtaro.bledev.sync.locker.SyncETLocker;
import com.ixtaro.bledev.sync.reader.ISyncReader;
import com.ixtaro.bledev.sync.reader.SyncECReader;
import com.ixtaro.lib.model.ModelException;

import java.util.List;

public class SyncBleReaderLock extends AbstractBleDev {
    final SyncBleModel tool;
    private ISyncReader reader;
    private ISyncLocker locker;

    public SyncBleReaderLock(Context context) {
        this.tool = new SyncBleModel(context.getApplicationContext());
    }

    public SyncBleModel getTool() {
        return tool;
    }

    public IxtaRoBleDevice scan(int timeout, String... addrFilter) throws ModelException {
        List<IxtaRoBleDevice> list = tool.scan(timeout, addrFilter);
        return findNearest(list);
    }

    /**
     * The name is upper-cased before matching, so a device named "ed12" becomes "ED12" and gets a
     * single SyncEDReaderLock as both reader and locker. A null name or an unmatched prefix
     * returns false even though tool.connect has already opened the link.
     */
    public boolean connect(IxtaRoBleDevice xd, int timeout) throws ModelException {
        boolean isSucc = tool.connect(xd, timeout);
        if (isSucc) {
            String name = xd.dev.getName();
            if (name == null) {
                return false;
            }
            name = name.toUpperCase();
            boolean setded = false;
            if (name.startsWith("ET")) {
                locker = new SyncETLocker(tool, this);
                setded = true;
            }
            if (name.startsWith("EC")) {
                reader = new SyncECReader(tool, this);
                setded = true;
            }
            if (name.startsWith("ED") || name.startsWith("EO")) {
                reader = new SyncEDReaderLock(tool, this);
                // The same object fills both roles, so this cast depends on SyncEDReaderLock also
                // implementing ISyncLocker.
                locker = (SyncEDReaderLock)reader;
                setded = true;
            }
            return setded;
        }
        return false;
    }

    public ISyncLocker getLocker() {
        return locker;
    }

    public ISyncReader getReader() {
        return reader;
    }

    public void disConnect() {
        locker = null;
        reader = null;
        tool.disconnect();
    }

    public boolean discoverServices(int timeout) throws ModelException {
        // The locker is tried before the reader. For ED/EO devices both fields hold one object, so
        // the order only matters for ET or EC devices.
        if(locker!=null)
            return locker.discoverServices(timeout);
        else if(reader!=null){
            return reader.discoverServices(timeout);
        }
        return false;
    }

    public BleConnectInfo readConnectId(IxtaRoBleDevice sd) throws ModelException {
        if(locker!=null)
            return locker.readConnectId(sd);
        else if(reader!=null){
            return reader.readConnectId(sd);
        }
        return null;
    }

    @Override
    protected boolean filterDev(BluetoothDevice dev) {
        String name = dev.getName();
        if (!TextUtils.isEmpty(name)) {
            name = name.toUpperCase();
            if (name.startsWith("EC") || name.startsWith("ED") || name.startsWith(("EO")) || name.startsWith("ET")) {
                return true;
            }
        }
        return false;
    }
}
