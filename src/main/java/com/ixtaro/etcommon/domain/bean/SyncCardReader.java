/*
 * Card reader entry with its building name, device name, lock MAC, lock id and reader id. It also
 * holds four int counters for unactivated and cancelled cards and faces, which default to 0 when
 * absent.
 */
package com.ixtaro.etcommon.domain.bean;

public class SyncCardReader {

    /**
     * buildingName
     */
    public String  buildingName;
    /**
     * cardReaderId
     */
    public String  cardReaderId;
    /**
     * deviceName
     */
    public String deviceName;
    /**
     * lockMac
     */
    public String lockMac;

    public int unActivateCardCount;

    public int unActivateFaceCount;

    public int serverCancelCardCount;
    public int serverCancelFaceCount;
    /**
     * lockId
     */
    public String lockId;
}
