/*
 * Serializable building summary with resident counts by category, a total room count, a verified
 * count and its community id. The counts are plain ints defaulting to 0, and nothing here checks
 * that the category counts add up to roomCount.
 */
package com.ixtaro.etcommon.domain.bean;

import java.io.Serializable;

public class SelectBuildItem implements Serializable {
    public String buildingId;
    public String buildingName;

    /**
     * 认证住户
     */
    public int realNameCount;
    /**
     * 待定住户
     */
    public int noRealNameDetermineRoomCount;
    /**
     * 未定户籍
     */
    public int noRealNameNotSureRoomCount;
    /**
     * 迁出住户
     */
    public int realNameMoveAwayCount;

    public String communityId;

    /**
     * 总共
     */
    public int roomCount;


    public int verifiedCount;

    /**
     * Sets only the id and name; every count stays 0 and communityId stays null.
     */
    public SelectBuildItem(String buildingId, String buildingName) {
        this.buildingId = buildingId;
        this.buildingName = buildingName;
    }

    public SelectBuildItem() {
    }
}
