/*
 * Holds an update-check result: whether an upgrade is needed, and its details.
 */
package com.ixtaro.etcommon.domain.bean;

public class UpdateBean {
    public boolean   needUpgrade;
    public UpgradeData upgradeData;
}
