/*
 * Upgrade details (apk URL, forced flag, description and version) that can pass between Android
 * components as a Parcelable. writeToParcel, the Parcel constructor and readFromParcel must keep
 * the same field order: apkUrl, forcedUpgrade, upgradeDesc, versionNumber.
 */
package com.jalrivik.domain.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class UpgradeData implements Parcelable {
    public String apkUrl;
    public boolean forcedUpgrade;
    public String upgradeDesc;
    public String versionNumber;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.apkUrl);
        // The flag is written as a single byte, 1 or 0, and readers treat any non-zero byte as
        // true.
        dest.writeByte(this.forcedUpgrade ? (byte) 1 : (byte) 0);
        dest.writeString(this.upgradeDesc);
        dest.writeString(this.versionNumber);
    }

    public void readFromParcel(Parcel source) {
        this.apkUrl = source.readString();
        this.forcedUpgrade = source.readByte() != 0;
        this.upgradeDesc = source.readString();
        this.versionNumber = source.readString();
    }

    public UpgradeData() {
    }

    protected UpgradeData(Parcel in) {
        this.apkUrl = in.readString();
        this.forcedUpgrade = in.readByte() != 0;
        this.upgradeDesc = in.readString();
        this.versionNumber = in.readString();
    }

    /**
     * Android looks up this static CREATOR field to rebuild instances, which it does here through
     * the Parcel constructor.
     */
    public static final Parcelable.Creator<UpgradeData> CREATOR = new Parcelable.Creator<UpgradeData>() {
        @Override
        public UpgradeData createFromParcel(Parcel source) {
            return new UpgradeData(source);
        }

        @Override
        public UpgradeData[] newArray(int size) {
            return new UpgradeData[size];
        }
    };
}
