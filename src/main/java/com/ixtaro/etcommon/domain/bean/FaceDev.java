/*
 * Serializable face device entry whose private activateStatus code drives the status checks and
 * the label. waitAct, acting and isAct test for 0, 1 and 2, getActivateStatusStr maps codes 0 to 4
 * to the labels noted on the field, and remark holds the failure reason returned by getActFailMsg.
 */
package com.ixtaro.etcommon.domain.bean;

import java.io.Serializable;

public class FaceDev implements Serializable {

    /**
     * 人脸设备id
     */
    public String deviceId;
    /**
     * 楼栋名称
     */
    public String buildingName;

    /**
     * 小区名称
     */
    public String communityName;
    /**
     * 设备名称
     */
    public String deviceName;
    /**
     * 0 未激活 1 激活中 2 已激活 3 服务注销 4 设备注销
     */
    private int activateStatus;

    /**
     * 失败原因
     */
    public String remark;

    /**
     * Defaults to -1, which keeps an unset distance distinct from a real distance of 0.
     */
    public double distance = -1;
    public String lockMac;
    public String lockId;

    public boolean waitAct() {
        return 0 == activateStatus;
    }

    public boolean isAct() {
        return 2 == activateStatus;
    }

    /**
     * Only true changes state, setting the code to 2. false leaves the current code unchanged, so
     * this never moves a device back out of the activated state.
     */
    public void isAct(boolean isAct) {
        if (isAct) {
            activateStatus = 2;
        }
    }

    public boolean acting() {
        return 1 == activateStatus;
    }

    public String getActFailMsg() {
        return remark;
    }

    public String getActivateStatusStr() {
        String msg;
        // Codes 3 and 4 have labels but no check method. Any other value, such as 5, gets the
        // unknown-status label. Each case breaks, so labels do not fall through.
        switch (activateStatus) {
            case 0: {
                msg = "未激活";
            }
            break;
            case 1: {
                msg = "激活中";
            }
            break;
            case 2: {
                msg = "已激活";
            }
            break;
            case 3: {
                msg = "服务注销";
            }
            break;
            case 4: {
                msg = "设备注销";
            }
            break;
            default: {
                msg = "未知状态";
            }

        }
        return msg;
    }

    @Override
    public String toString() {
        // distance, lockMac and lockId are left out of this text.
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
