/*
 * Describes a device with its lock, building and community, plus a private activation status read
 * through predicates: 0 waiting, 1 in progress, 2 activated, and 3 and 4 the two cancelled states.
 * remark holds the text that getActFailMsg returns. toString leaves out lockMac and lockId.
 */
package com.jalrivik.domain.bean;

public class FaceDev {
    public String deviceId;
    public String lockMac;
    public String lockId;
    /**
     * 房屋地址
     */
    public String buildingName;
    /**
     * 社区名称
     */
    public String communityName;
    public String deviceName;
    /**
     * 0:未激活,1:激活中 2:已激活 3:服务注销 4:设备注销
     */
    private int activateStatus;
    public String remark;

    public boolean waitAct() {
        return activateStatus == 0;
    }

    public boolean isAct() {
        return activateStatus == 2;
    }

    /**
     * Only ever sets the status to 2. Passing false leaves the current status as it is rather than
     * clearing it.
     */
    public void isAct(boolean act) {
        if (act)
            activateStatus = 2;
    }

    public boolean acting() {
        return activateStatus == 1;
    }

    public String getActFailMsg() {
        return remark;
    }

    /**
     * Maps the status to its label and falls back to the unknown-state label for any other code,
     * such as -1 or 5.
     */
    public String getActivateStatusStr() {
        switch (activateStatus) {
            case 0:
                return "未激活";
            case 1:
                return "激活中";
            case 2:
                return "已激活";
            case 3:
                return "服务注销";
            case 4:
                return "设备注销";
        }
        return "未知状态";
    }

    @Override
    public String toString() {
        return "FaceDev{" +
                "deviceId='" + deviceId + '\'' +
                ", buildingName='" + buildingName + '\'' +
                ", communityName='" + communityName + '\'' +
                ", deviceName='" + deviceName + '\'' +
                ", activateStatus=" + activateStatus +
                ", remark='" + remark + '\'' +
                '}';
    }
}
