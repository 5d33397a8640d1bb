/*
 * Pairs a device object with the server's lock record and derives from both what a connection
 * needs. toLockInfo builds the LockInfo once and caches it, so later changes to serverLockInfo or
 * to the logged-in user do not show up in it. The time and password checks read hex strings
 * reported by the device, and the version getters split its DevVersion string on '-'.
 */
package com.jalrivik.domain.bean;

import android.content.Context;
import android.text.TextUtils;

import com.jalrivik.domain.model.UserModel;
import com.ixtaro.bledev.bean.LockInfo;
import com.ixtaro.bledev.bean.IxtaRoBleDevice;
import com.ixtaro.bledev.tool.DateUtil;
import com.ixtaro.etcommon.domain.database.BleLockBean;
import com.ixtaro.etcommon.domain.database.LoginUser;
import com.ixtaro.lib.loglib.LogUtil;

import org.xutils.x;

/**
 * 门禁锁bean
 */
public class ECLockerBean {

    public final IxtaRoBleDevice device;
    public BleLockBean serverLockInfo;
    private LockInfo info;

    /**
     * Built on the first call only, when serverLockInfo must be non-null. etId stays unset when no
     * user is logged in.
     */
    public LockInfo toLockInfo() {
        if (info == null) {
            info = new LockInfo();
            info.devId = serverLockInfo.devId;
            info.lockPassword = serverLockInfo.lockPassword;
            LoginUser user = UserModel.currentUser(x.app());
            if (user != null)
                info.etId = user.etId;
            info.pwdVersion = serverLockInfo.pwdts;
            info.DevVersion = device.DevVersion;
            info.unlockDelay = serverLockInfo.unlockDelay;
        }
        return info;
    }

    public ECLockerBean(IxtaRoBleDevice device, BleLockBean bean) {
        serverLockInfo = bean;
        this.device = device;
    }

    /**
     * 是否需要对时,自动对时开启时设备时间与系统时间相差超过60秒则需要对时
     */
    public boolean needCompareTime(Context context) {
        // With automatic time on, the device time is read from connectIdData as hex seconds and
        // compared with the phone clock. For example, device 1000 s and phone 1061 s differ by 61,
        // which is over 60, so a sync is needed.
        if (DateUtil.AUTO_TIME(context)) {
            return Math.abs(System.currentTimeMillis() / 1000
                    - Long.parseLong(new String(device.connectIdData), 16)) > 60;
        }
        LogUtil.i("没有设置自动对时");
        // Without automatic time, a sync is needed only when the device clock reads earlier than
        // the fixed threshold 1443628800 seconds.
        return Integer.parseInt(new String(device.connectIdData), 16) < 1443628800;
    }

    public boolean needUpdatePwd(BleLockBean update) {
        // Compares the server's pwdts with the device's PwdVersion read as hex. For example, pwdts
        // 20 and PwdVersion "12" (18) give 2 > 0, so an update is needed. A null or unparseable
        // version returns true, which forces an update.
        try {
            return update.pwdts - Integer.parseInt(device.PwdVersion, 16) > 0;
        } catch (NumberFormatException e) {
            LogUtil.e(e);
            return true;
        }
    }

    public byte[] currentSystemTime() {
        // Encodes the current Unix time in seconds as the bytes of its lowercase hex string, the
        // same hex form that needCompareTime parses from connectIdData.
        return Integer.toHexString((int) (System.currentTimeMillis() / 1000)).getBytes();
    }

    /**
     * Returns the number before the first '-', or 0 when DevVersion is empty or that part does not
     * parse.
     */
    public int getMainVersion() {
        int targetVersion = 0;
        if (!TextUtils.isEmpty(device.DevVersion)) {
            String[] versions = device.DevVersion.split("-");
            if (versions.length >= 1) {
                //第一个是大写字母V
                versions[0] = versions[0].toLowerCase().replace("v", "0");
                try {
                    targetVersion = Integer.parseInt(versions[0]);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }
        return targetVersion;
    }

    /**
     * Returns the number after the first '-'. For example, "V3-12" gives 12, while "V3", which has
     * no '-', gives 0.
     */
    public int getDevSmallVersion() {
        int targetVersion = 0;
        if (!TextUtils.isEmpty(device.DevVersion)) {
            String[] versions = device.DevVersion.split("-");
            if (versions.length > 1) {
                try {
                    targetVersion = Integer.parseInt(versions[1]);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }
        return targetVersion;
    }
}
