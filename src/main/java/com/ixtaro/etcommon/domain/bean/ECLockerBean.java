/*
 * Joins an IxtaRoBleDevice with a BleLockBean record and derives the values the lock code needs.
 * toLockInfo builds a LockInfo once from serverLockInfo, the device's DevVersion and the current
 * user's etId, then caches it. The two version helpers parse device.DevVersion, and
 * currentSystemTime encodes the clock as bytes.
 */
package com.ixtaro.etcommon.domain.bean;

import android.text.TextUtils;

import com.ixtaro.bledev.bean.LockInfo;
import com.ixtaro.bledev.bean.IxtaRoBleDevice;
import com.ixtaro.etcommon.domain.database.BleLockBean;
import com.ixtaro.etcommon.domain.database.LoginUser;
import com.ixtaro.etcommon.domain.model.BaseUserModel;

import org.xutils.x;

public class ECLockerBean {
    public final IxtaRoBleDevice device;
    public BleLockBean serverLockInfo;
    private LockInfo info;

    /**
     * serverLockInfo must be non-null on the first call. After that, the cached info is returned
     * as is, so later reassignment of serverLockInfo or a change of user is not reflected. etId
     * stays unset when there is no current user.
     */
    public LockInfo toLockInfo() {
        if (info == null) {
            info = new LockInfo();
            info.devId = serverLockInfo.devId;
            info.lockPassword = serverLockInfo.lockPassword;
            LoginUser user = BaseUserModel.currentUser(x.app());
            if (user != null) info.etId = user.etId;
            info.pwdVersion = serverLockInfo.pwdts;
            info.DevVersion = device.DevVersion;
            info.unlockDelay = serverLockInfo.unlockDelay;
        }
        return info;
    }

    /**
     * Seconds since the epoch, cut to int, written as lowercase hex with no padding and turned
     * into bytes in the default charset. For example, 4096 seconds gives "1000", which is four
     * bytes.
     */
    public byte[] currentSystemTime() {
        return Integer.toHexString((int) (System.currentTimeMillis() / 1000)).getBytes();
    }

    public ECLockerBean(IxtaRoBleDevice devices, BleLockBean data) {
        this.serverLockInfo = data;
        this.device = devices;
    }

    /**
     * 获取门口机版本
     */
    public int getMainVersion() {
        // Example: "V2-15" splits to "V2", lowercases to "v2", becomes "02" and parses to 2. A
        // first part that is still not an integer, such as "02.1", logs the exception and falls
        // through to 0. A null or empty DevVersion also gives 0.
        if (!TextUtils.isEmpty(device.DevVersion)) {
            String[] split = device.DevVersion.split("-");
            if (split.length >= 1) {
                // 避免出现大小写问题
                split[0] = split[0].toLowerCase().replace("v", "0");
                try {
                    return Integer.parseInt(split[0]);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }

        return 0;
    }

    /**
     * 获取小版本号
     */
    public int getDevSmallVersion() {
        // With "V2-15", the second part "15" gives 15. A string with no dash, or with a
        // non-numeric second part, gives 0.
        if (!TextUtils.isEmpty(device.DevVersion)) {
            String[] split = device.DevVersion.split("-");
            if (split.length > 1) {
                try {
                    return Integer.parseInt(split[1]);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }
        return 0;
    }
}
