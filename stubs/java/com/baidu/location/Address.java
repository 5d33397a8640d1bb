// Stand-in for the Baidu LBS SDK (not served by the registry): only the members this app calls.
package com.baidu.location;

/** Postal address of a fix; fields are null when the fix has no address. */
public class Address {
    public String address;
    public String adcode;
    public String country;
    public String province;
    public String city;
    public String district;
    public String cityCode;
    public String street;
    public String streetNumber;
}
