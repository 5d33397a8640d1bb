/*
 * Plain record of one door opening: device uuid, lock id, how it was opened, who opened it and
 * when, all kept as strings.
 */
package com.ixtaro.etcommon.domain.bean;

public class BleOpenRecord {

    /**
     * 蓝牙ID
     */
    public String deviceUuid;
    /**
     * 开门方式
     */
    public String accessType;
    public String lockId;
    /**
     * 用户名称
     */
    public String operator;
    /**
     * 开门时间
     */
    public String accessTime;

}
