/*
 * Stores a card's activation state on a card reader as a LitePal row that is also Serializable.
 * The status codes 0 to 4 drive the helpers: waitActivate is true only for 0, needAct for 0, 3 and
 * 4, and getActivateStatusStr maps each code to a label with a fallback.
 */
package com.ixtaro.etcommon.domain.database;

import java.io.Serializable;
import java.util.Objects;

import org.litepal.crud.LitePalSupport;

public class EcCardState extends LitePalSupport implements Serializable {
    public String cardReaderId;
    /**
     * 卡片激活状态 0:激活 1:激活中 2:已激活 3:服务端注销 4:设备端注销
     */
    public int    activateStatus;
    /**
     * MAC地址
     */
    public String mac;
    /**
     * 绑定用户（ID）
     */
    public String memberId;

    public String buildingName;

    public String deviceName;

    public String remark;

    public boolean waitActivate() {
        return activateStatus == 0;
    }

    public boolean needAct() {
        return activateStatus == 0 || activateStatus == 3 || activateStatus == 4;
    }

    /**
     * Only a true argument changes anything, setting status 2; false leaves the status as it was.
     */
    public void activateStatus(boolean isBinding) {
        if (isBinding)
            activateStatus = 2;
    }

    public String getActivateStatusStr() {
        switch (activateStatus) {
            case 0:
                return "激活";
            case 1:
                return "激活中";
            case 2:
                return "已激活";
            case 3:
                return "服务端注销";
            case 4:
                return "设备端注销";
            default:
                return "未知";
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof EcCardState)) return false;
        EcCardState that = (EcCardState) o;
        // Only reader id, status, mac and member id count; buildingName, deviceName and remark are
        // ignored by equals and hashCode.
        return activateStatus == that.activateStatus && Objects.equals(cardReaderId, that.cardReaderId) && Objects.equals(mac, that.mac) && Objects.equals(memberId, that.memberId);
    }

    @Override
    public int hashCode() {
        return Objects.hash(cardReaderId, activateStatus, mac, memberId);
    }
}
