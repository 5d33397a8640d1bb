/*
 * Per-user lock settings that are turned into fixed-width hex text for commands. It also parses
 * the firmware version string into main and minor numbers.
 */
package com.ixtaro.bledev.bean;

import android.text.TextUtils;

import com.ixtaro.bledev.common.AbstractBleDev;

public class LockInfo {
    public String devId;
//    锁的固件版本
    public String DevVersion;
//    密码版本
    public int pwdVersion;
//    用户密码
    public String lockPassword;
    public boolean isManager = false;
//    用户id
    public long etId;
//    锁开锁延时
    public int unlockDelay;

//    获取当前系统时间
    public byte[] currentSystemTime() {
        // Current epoch seconds as lowercase hex text without padding.
        return Integer.toHexString((int) (System.currentTimeMillis()/1000)).getBytes();
    }
//    获取密码版本
    public byte[] pwdVersion() {
        // Zero-padded to 8 hex characters, e.g. version 26 gives "0000001a".
        return AbstractBleDev.int2hex(pwdVersion,8);
    }
//    获取开锁延时
    public byte[] getUnlockDelay(){
        // Zero-padded to 2 hex characters, e.g. a delay of 5 gives "05".
        return AbstractBleDev.int2hex(unlockDelay,2);
    }

//    获取用户类型
    public byte[] getTYpe() {
        // A manager maps to "0" and everyone else to "1", as text bytes.
        return isManager?Integer.toHexString(0).getBytes():Integer.toHexString(1).getBytes();
    }

    public String getTypeStr() {
        return isManager?"0":"1";
    }

    /**
     * Takes the part before the first dash and replaces each v with 0, e.g. "V12-3" becomes "012"
     * and returns 12; an empty or unparsable value gives 0.
     */
    public int getMainVersion() {
        if (!TextUtils.isEmpty(DevVersion)) {
            String[] source = DevVersion.split("-");
            if (source.length >= 1) {
                String aa = source[0].toLowerCase().replace("v", "0");
                try {
                    return Integer.parseInt(aa);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }
        return 0;
    }

    /**
     * Parses the part after the first dash, e.g. "V12-3" gives 3; no dash or a non-number gives 0.
     */
    public int getDevSmallVersion() {
        if (!TextUtils.isEmpty(DevVersion)) {
            String[] source = DevVersion.split("-");
            if (source.length > 1) {
                try {
                    return Integer.parseInt(source[1]);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }
        return 0;
    }
}
