/*
 * Position report for a packet upload in which packets are counted in groups of 256.
 */
package com.ixtaro.bledev.bean;

import com.ixtaro.lib.loglib.LogUtil;

public class PushInfo {
    //组号，0xff表示全部上传，0表示失败
    public int groupNumber;
    //组内包号
    public int pacNumber;
    //进度
    public int progress;

    public PushInfo(int groupNumber, int number) {
        this.groupNumber = groupNumber;
        this.pacNumber = number;
        // Group 2, packet 5 gives 261; group 0 gives a negative value.
        this.progress = (groupNumber - 1) * 256 + number;
    }

    /**
     * 分包序号
     */
    public int subPackage() {
        // Unlike progress, a group below 1 falls back to the packet number alone.
        int num = groupNumber >= 1 ? (groupNumber - 1) * 256 + pacNumber : pacNumber;
        LogUtil.e("分包序号=" + num);
        return num;
    }

    /**
     * Only the low byte is compared, so both 255 and -1 mean everything was uploaded.
     */
    public boolean isAllPush() {
        return (groupNumber & 0xff) == 0xff;
    }

    public boolean isFail() {
        return (groupNumber & 0xff) == 0;
    }

    @Override
    public String toString() {
        return "PushInfo{" +
                "groupNumber=" + groupNumber +
                ", pacNumber=" + pacNumber +
                ", progress=" + progress +
                '}';
    }
}
