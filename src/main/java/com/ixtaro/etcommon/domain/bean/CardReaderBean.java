/*
 * Serializable card reader entry giving the reader's id, device name and MAC address, plus a
 * building id and name. It has no behaviour.
 */
package com.ixtaro.etcommon.domain.bean;

import java.io.Serializable;

public class CardReaderBean implements Serializable {

    /**
     * buildingId
     */
    public String buildingId;
    /**
     *  buildingName
     */
    public String buildingName;
    /**
     * mac cardReaderMacAddress
     */
    public String  mac;
    /**
     *  cardReaderDeviceName
     */
    public String deviceName;
    /**
     *  cardReaderId
     */
    public String  id;
}
