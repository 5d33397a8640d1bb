/*
 * Carries one app upgrade offer (download URL, forced flag, description, version) as an Android
 * Parcelable. writeToParcel writes the four fields in a fixed order, and both CREATOR's Parcel
 * constructor and readFromParcel read them back in that same order.
 */
package com.ixtaro.etcommon.domain.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class UpgradeData implements Parcelable {

    public String  apkUrl;
    public boolean forcedUpgrade;
    public String  upgradeDesc;
    public String  versionNumber;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.apkUrl);
        // The flag is sent as one byte, 1 for true and 0 for false; reading treats any nonzero
        // byte as true.
        dest.writeByte(this.forcedUpgrade ? (byte) 1 : (byte) 0);
        dest.writeString(this.upgradeDesc);
        dest.writeString(this.versionNumber);
    }

    /**
     * Refills an existing instance; the read order must match writeToParcel or values land in the
     * wrong fields.
     */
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

    public static final Creator<UpgradeData> CREATOR = new Creator<UpgradeData>() {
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
