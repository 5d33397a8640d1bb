/*
 * Holds the values a lock reports on connection and decides whether its clock or password data
 * must be resynced. connectId and PwdVersion are parsed as hexadecimal, and connectId also serves
 * as a timestamp in seconds.
 */
package com.ixtaro.bledev.bean;

import com.ixtaro.lib.loglib.LogUtil;

public class BleConnectInfo {
    //mac地址
    public String mac;
    public String connectId;
    //密码版本
    public String PwdVersion;
    //时间版本
    public String TimeVersion;
    //锁的固件版本
    public String DevVersion;

    public boolean isNetwork;


    /**
     * With auto compare on, connectId is read as hex seconds, and a resync is needed when it
     * differs from the phone clock by more than 60 seconds, e.g. a lock 90 s behind returns true.
     * Otherwise only values at or below a fixed threshold need it. A null or non-hex connectId
     * throws NumberFormatException.
     */
    public boolean needCompareTime(boolean isAutoCompare) {
        if (isAutoCompare) {
            long timeNets = System.currentTimeMillis() / 1000 - Long.parseLong(connectId, 16);
            //如果时间差在一分钟内就不校对时间，超过一分钟就校对
            return !(Math.abs(timeNets) <= 60);
        } else {
            LogUtil.i("没有设置自动对时");
            return Long.parseLong(connectId, 16) <= 1443628800;
        }
    }

    /**
     * True when the lock's hex version is lower than lockInfo.pwdVersion; an unparsable version
     * also forces an update.
     */
    public boolean needUpdatePwd(LockInfo lockInfo) {
        try {
            int v = Integer.parseInt(PwdVersion, 16);
            return lockInfo.pwdVersion - v > 0;
        } catch (NumberFormatException e) {
            LogUtil.e(e);
            return true;
        }
    }

    @Override
    public String toString() {
        return "BleConnectInfo{" +
                "mac='" + mac + '\'' +
                ", connectId='" + connectId + '\'' +
                ", PwdVersion='" + PwdVersion + '\'' +
                ", TimeVersion='" + TimeVersion + '\'' +
                ", DevVersion='" + DevVersion + '\'' +
                ", isNetwork=" + isNetwork +
                '}';
    }
}
