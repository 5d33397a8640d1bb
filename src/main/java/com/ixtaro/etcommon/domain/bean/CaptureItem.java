/*
 * Plain holder of a community id together with a lock's name and MAC address, all strings.
 */
package com.ixtaro.etcommon.domain.bean;

public class CaptureItem {
    public String communityId;
    public String lockName;
    public String lockMac;
}
