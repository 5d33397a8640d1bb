/*
 * Carries a Bluetooth device's MAC, connection ID, version strings and network flag.
 */
package com.jalrivik.domain.bean;

public class BleConnectInfo {
  public String mac;
  public String connectId;
  public String DevVersion;
  public String TimeVersion;
  public String PwdVersion;
  public boolean isNetwork;
}
