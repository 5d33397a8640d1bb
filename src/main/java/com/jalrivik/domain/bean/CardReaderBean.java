/*
 * Holds a device's id, name, MAC and building id and name, with no behaviour.
 */
package com.jalrivik.domain.bean;

public class CardReaderBean {
    public String id;
    public String deviceName;
    public String buildingId;
    public String buildingName;
    public String mac;
}
