// Stand-in for the Tencent cloud ID-card OCR SDK (not served by the registry): only the members this app calls.
package com.tencent.cloud.huiyansdkocr.net.resultmodel;

import android.os.Parcel;
import android.os.Parcelable;

/** Fields read off a vehicle licence (main page or copy page). */
public class VehicleLicenseResult implements Parcelable {
    public String orderNo;
    public String sign;
    public String originalImageSrc;
    public String plateNo;
    public String vehicleType;
    public String owner;
    public String address;
    public String useCharacter;
    public String model;
    public String vin;
    public String engineNo;
    public String registeDate;
    public String issueDate;
    public String licenseStamp;
    public String transcriptImageSrc;
    public String authorizedCarryCapacity;
    public String authorizedLoadQuality;
    public String fileNumber;
    public String total;
    public String inspectionRecord;
    public String externalDimensions;
    public String totalQuasiTractionMass;
    public String curbWeright;
    public String licensePlateNum;

    public VehicleLicenseResult() {
    }

    protected VehicleLicenseResult(Parcel in) {
        orderNo = in.readString();
        sign = in.readString();
        originalImageSrc = in.readString();
        plateNo = in.readString();
        vehicleType = in.readString();
        owner = in.readString();
        address = in.readString();
        useCharacter = in.readString();
        model = in.readString();
        vin = in.readString();
        engineNo = in.readString();
        registeDate = in.readString();
        issueDate = in.readString();
        licenseStamp = in.readString();
        transcriptImageSrc = in.readString();
        authorizedCarryCapacity = in.readString();
        authorizedLoadQuality = in.readString();
        fileNumber = in.readString();
        total = in.readString();
        inspectionRecord = in.readString();
        externalDimensions = in.readString();
        totalQuasiTractionMass = in.readString();
        curbWeright = in.readString();
        licensePlateNum = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(orderNo);
        dest.writeString(sign);
        dest.writeString(originalImageSrc);
        dest.writeString(plateNo);
        dest.writeString(vehicleType);
        dest.writeString(owner);
        dest.writeString(address);
        dest.writeString(useCharacter);
        dest.writeString(model);
        dest.writeString(vin);
        dest.writeString(engineNo);
        dest.writeString(registeDate);
        dest.writeString(issueDate);
        dest.writeString(licenseStamp);
        dest.writeString(transcriptImageSrc);
        dest.writeString(authorizedCarryCapacity);
        dest.writeString(authorizedLoadQuality);
        dest.writeString(fileNumber);
        dest.writeString(total);
        dest.writeString(inspectionRecord);
        dest.writeString(externalDimensions);
        dest.writeString(totalQuasiTractionMass);
        dest.writeString(curbWeright);
        dest.writeString(licensePlateNum);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<VehicleLicenseResult> CREATOR = new Creator<VehicleLicenseResult>() {
        @Override
        public VehicleLicenseResult createFromParcel(Parcel in) {
            return new VehicleLicenseResult(in);
        }

        @Override
        public VehicleLicenseResult[] newArray(int size) {
            return new VehicleLicenseResult[size];
        }
    };
}
