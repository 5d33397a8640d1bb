// Stand-in for the Tencent cloud ID-card OCR SDK (not served by the registry): only the members this app calls.
package com.tencent.cloud.huiyansdkocr.net.resultmodel;

import android.os.Parcel;
import android.os.Parcelable;

/** Fields read off a driving licence. */
public class ResultOfDriverLicense implements Parcelable {
    public String orderNo;
    public String sign;
    public String imageSrc;
    public String name;
    public String sex;
    public String nationality;
    public String birth;
    public String address;
    public String fetchDate;
    public String driveClass;
    public String validDateFrom;
    public String validDateTo;
    public String licenseStamp;
    public String licenseNo;

    public ResultOfDriverLicense() {
    }

    protected ResultOfDriverLicense(Parcel in) {
        orderNo = in.readString();
        sign = in.readString();
        imageSrc = in.readString();
        name = in.readString();
        sex = in.readString();
        nationality = in.readString();
        birth = in.readString();
        address = in.readString();
        fetchDate = in.readString();
        driveClass = in.readString();
        validDateFrom = in.readString();
        validDateTo = in.readString();
        licenseStamp = in.readString();
        licenseNo = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(orderNo);
        dest.writeString(sign);
        dest.writeString(imageSrc);
        dest.writeString(name);
        dest.writeString(sex);
        dest.writeString(nationality);
        dest.writeString(birth);
        dest.writeString(address);
        dest.writeString(fetchDate);
        dest.writeString(driveClass);
        dest.writeString(validDateFrom);
        dest.writeString(validDateTo);
        dest.writeString(licenseStamp);
        dest.writeString(licenseNo);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ResultOfDriverLicense> CREATOR = new Creator<ResultOfDriverLicense>() {
        @Override
        public ResultOfDriverLicense createFromParcel(Parcel in) {
            return new ResultOfDriverLicense(in);
        }

        @Override
        public ResultOfDriverLicense[] newArray(int size) {
            return new ResultOfDriverLicense[size];
        }
    };
}
