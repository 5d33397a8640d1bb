/*
 * Plain public-field record of one door opening, with its time, method, device, lock and operator.
 */
package com.jalrivik.domain.parameter;

public class BleOpenRecord {
    //开门时间
    public String accessTime;

    //开门方式
    public String accessType;

    public String deviceUuid;

    //锁id
    public String lockId;

    public String operator;

}
