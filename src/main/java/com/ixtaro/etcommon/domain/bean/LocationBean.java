/*
 * Plain location holder with coordinates in two doubles and the province, city, district and
 * address as strings.
 */
package com.ixtaro.etcommon.domain.bean;

public class LocationBean {
    public double longitude;
    public double latitude;
    public String district;
    public String city;
    public String province;
    public String address;
}
