/*
 * Holds whether an upgrade is needed and its details in upgradeData.
 */
package com.jalrivik.domain.bean;

public class UpdateBean {
    public boolean needUpgrade;
    public UpgradeData upgradeData;
}
