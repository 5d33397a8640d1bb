/*
 * Stores one Bluetooth lock's settings as a LitePal row and turns some of them into byte arrays
 * for the lock protocol. Gson maps the JSON key "id" to devId. Integer flags are exposed as
 * booleans, and pwdVersion and getUnlockDelay pass numbers to AbstractBleDev.int2hex with widths 8
 * and 2.
 */
package com.ixtaro.etcommon.domain.database;

import com.google.gson.annotations.SerializedName;
import com.ixtaro.bledev.common.AbstractBleDev;

import java.util.Objects;

import org.litepal.crud.LitePalSupport;

public class BleLockBean extends LitePalSupport {

    @SerializedName("id") public String devId;

    public String buildingName;

    public String deviceName;

    public String mac;

    public int unlockDelay;

    public String unlockSensitivity;

    public String lockPassword;
    public int pwdts;
    public String infots;
    /**
     * Kept as an int so the accessor below can treat any nonzero value as allowed.
     */
    private int canRemoteAccess;
    public boolean canRemoteAccess() {
        return canRemoteAccess != 0;
    }

    public String communityId;

    //是否携带接口
    public int needCarryAccessRecord;

    /**
     * Only exactly 1 counts as true; 0, 2 or any other number yields false.
     */
    public boolean needCarryAccessRecord(){
        return needCarryAccessRecord == 1;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof BleLockBean)) return false;
        BleLockBean that = (BleLockBean) o;
        // Compares the same twelve fields that hashCode hashes, so equal objects hash alike.
        return unlockDelay == that.unlockDelay && canRemoteAccess == that.canRemoteAccess && Objects.equals(devId, that.devId) && Objects.equals(buildingName, that.buildingName) && Objects.equals(deviceName, that.deviceName) && Objects.equals(mac, that.mac) && Objects.equals(unlockSensitivity, that.unlockSensitivity) && Objects.equals(lockPassword, that.lockPassword) && Objects.equals(pwdts, that.pwdts) && Objects.equals(infots, that.infots) && Objects.equals(needCarryAccessRecord, that.needCarryAccessRecord) && Objects.equals(communityId, that.communityId);
    }

    @Override
    public int hashCode() {
        return Objects.hash(devId, buildingName, deviceName, mac, unlockDelay, unlockSensitivity, lockPassword, pwdts, infots, canRemoteAccess, communityId, needCarryAccessRecord);
    }

    public byte[] pwdVersion() {
        return AbstractBleDev.int2hex(pwdts, 8);
    }

    public byte[] getUnlockDelay() {
        return AbstractBleDev.int2hex(unlockDelay, 2);
    }

    public byte[] getLockPassword() {
        // Uses the platform default charset and throws NullPointerException when lockPassword is
        // null.
        return lockPassword.getBytes();
    }

    public byte[] getTYpe() {
        // Integer.toHexString(1) is "1", so this returns the bytes of that one-character string,
        // matching getTypeStr.
        return Integer.toHexString(1).getBytes();
    }

    public String getTypeStr() {
        return "1";
    }
}
