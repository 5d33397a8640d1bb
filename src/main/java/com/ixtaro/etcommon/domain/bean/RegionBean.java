/*
 * One node of a region tree: children sit in childDistrict, and parentId refers to the parent's
 * id. Each node also has a level, a sort order and coordinates.
 */
package com.ixtaro.etcommon.domain.bean;

import java.util.List;

public class RegionBean {
    public int id;
    public String name;
    public int parentId;
    public String url;
    public int level;
    public List<RegionBean> childDistrict;
    public int sort;
    public double lat;
    public double lng;

    /**
     * Returns only name, so the object shows as its region name wherever it is printed, or as null
     * when name is unset.
     */
    @Override
    public String toString() {
        return name;
    }
}
