/*
 * Serializable building entry with its community, coordinates, address and a distance value; the
 * doubles default to 0 when not set.
 */
package com.ixtaro.etcommon.domain.bean;

import java.io.Serializable;

public class BuildingItem implements Serializable {
    public String buildingId;
    public String buildingName;

    public String communityId;
    public String communityName;

    public double lat;
    public double lng;
    public String communityAddress;
    public double distance;
}
