/*
 * Community record stored through LitePal for each user, with userId as a non-null column so that
 * rows of different accounts can share one table. equals and hashCode use the same four fields:
 * communityId, userId, lat and lng. Name, address and distance are ignored, so two rows that
 * differ only in those count as equal.
 */
package com.jalrivik.domain.bean;

import java.io.Serializable;
import java.util.Objects;

import org.litepal.annotation.Column;
import org.litepal.crud.LitePalSupport;

public class CommunityBean extends LitePalSupport implements Serializable {
    /**
     * 社区id
     */
    public String communityId;
    /**
     * 社区名称
     */
    public String communityName;
    /**
     * 用户id,数据区分
     */
    @Column(nullable = false)
    public String userId;

    public double distance;
    /**
     * 小区地址
     */
    public String communityAddress;
    /**
     * 纬度
     */
    public double lat;
    /**
     * 经度
     */
    public double lng;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;

        if (!(o instanceof CommunityBean)) return false;

        CommunityBean that = (CommunityBean) o;

        // Double.compare treats NaN as equal to NaN and 0.0 as different from -0.0, which matches
        // the boxed Doubles that hashCode hashes, so equal objects always hash alike.
        if (Double.compare(that.lat, lat) != 0) return false;
        if (Double.compare(that.lng, lng) != 0) return false;
        if (!Objects.equals(communityId, that.communityId))
            return false;
        return Objects.equals(userId, that.userId);
    }

    @Override
    public int hashCode() {
        return Objects.hash(communityId, lat, lng, userId);
    }
}
