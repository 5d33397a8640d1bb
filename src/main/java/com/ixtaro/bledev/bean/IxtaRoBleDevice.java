/*
 * Scan result that wraps a Bluetooth device with its signal strength and a distance estimate fixed
 * at construction. Version data and the connect id are copied in later from a connection info.
 */
package com.ixtaro.bledev.bean;

import android.bluetooth.BluetoothDevice;
import android.text.TextUtils;

import java.util.Objects;

public class IxtaRoBleDevice {
    public final int rssi;

    public final double distance;

    public final BluetoothDevice dev;

    public byte[] connectIdData;
    public byte[] SystemTime;

    public String PwdVersion;
    public String TimeVersion;

    public String DevVersion;

    public boolean isNetwork;

    /**
     * rssi is assigned before distance() runs because the estimate is computed from it.
     */
    public IxtaRoBleDevice(int rssi, BluetoothDevice dev) {
        this.rssi = rssi;
        this.dev = dev;
        this.distance = distance();
    }


    /**
     * Versions are overwritten on every call, but connectIdData is set only once, from the first
     * non-empty connectId.
     */
    public void setConnectInfo(BleConnectInfo connectInfo) {
        this.DevVersion = connectInfo.DevVersion;
        this.PwdVersion = connectInfo.PwdVersion;
        this.TimeVersion = connectInfo.TimeVersion;
        if (connectIdData == null && !TextUtils.isEmpty(connectInfo.connectId))
            connectIdData = connectInfo.connectId.getBytes();
    }

    /**
     * Throws NullPointerException if connectIdData was never set.
     */
    public String getConnectId() {
        return new String(connectIdData);
    }

    /**
     * 根据rssi估算距离
     */
    private double distance() {
        // Computes 10^((|rssi|-59)/20), e.g. rssi -79 gives 10 and -59 gives 1, so weaker signals
        // give larger values.
        return Math.pow(10, (float) ((Math.abs(rssi) - 59) / (10 * 2.0)));
    }

    /**
     * Equality uses device and rssi, so the same device with a new reading counts as a different
     * entry.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        IxtaRoBleDevice that = (IxtaRoBleDevice) obj;
        return rssi == that.rssi &&
                Objects.equals(dev, that.dev);
    }

    @Override
    public int hashCode() {
        return Objects.hash(rssi, dev);
    }


}
