/*
 * Serializable room entry with its storey, resident count, latest auth time, audit state and
 * opening figures. Equality and hashing use only roomId, roomName and residentCount.
 */
package com.ixtaro.etcommon.domain.bean;

import java.io.Serializable;
import java.util.Objects;

public class StoreyRoomItem implements Serializable {
    public String roomId;
    public String roomName;

    public int residentCount;

    public String storeyName;

    /**
     * 最近认证时间
     */
    public String authTime;
    /**
     * 1表示待管理员审核 2表示待业主操作
     */
    public int managerAudit;
    /**
     * Integer rather than int, so it can be null when no value is present, unlike the int fields,
     * which default to 0.
     */
    public Integer recentOpenDay;
    /**
     * 今日住户开门
     */
    public int analyOutCount;

    public StoreyRoomItem() {
    }

    @Override
    public String toString() {
        // Joins storeyName and roomName with no separator; a null part prints as "null".
        return storeyName + roomName;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof StoreyRoomItem)) return false;
        StoreyRoomItem that = (StoreyRoomItem) o;
        // Two items with the same id, name and resident count are equal even if storeyName,
        // authTime or the other counts differ. hashCode uses the same three fields, so the two
        // stay consistent in hash sets.
        return residentCount == that.residentCount && Objects.equals(roomId, that.roomId) && Objects.equals(roomName, that.roomName);
    }

    @Override
    public int hashCode() {
        return Objects.hash(roomId, roomName, residentCount);
    }
}
