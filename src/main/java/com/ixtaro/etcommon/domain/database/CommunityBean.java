/*
 * Stores one residential community (name, address, coordinates, distance) as a LitePal row that is
 * also Serializable. equals requires the exact same class and compares doubles with
 * Double.compare, so NaN equals NaN and 0.0 differs from -0.0.
 */
package com.ixtaro.etcommon.domain.database;

import java.io.Serializable;
import java.util.Objects;

import org.litepal.crud.LitePalSupport;

/**
 * @Description: 小区对象
 */

public class CommunityBean extends LitePalSupport implements Serializable {

    public String  communityAddress;
    public String  communityId;
    public String  communityName;
    public double  distance;
    public double  lat;
    public double  lng;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        CommunityBean that = (CommunityBean) o;
        // communityId is dereferenced directly, so this throws when this object's communityId is
        // null; a null on the other side just gives false.
        return Double.compare(that.distance, distance) == 0 && Double.compare(that.lat, lat) == 0 && Double.compare(that.lng, lng) == 0 && Objects.equals(communityAddress, that.communityAddress) && communityId.equals(that.communityId) && Objects.equals(communityName, that.communityName);
    }

    @Override
    public int hashCode() {
        return Objects.hash(communityAddress, communityId, communityName, distance, lat, lng);
    }
}
