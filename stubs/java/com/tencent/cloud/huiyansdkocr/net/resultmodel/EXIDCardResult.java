// Stand-in for the Tencent cloud ID-card OCR SDK (not served by the registry): only the members this app calls.
package com.tencent.cloud.huiyansdkocr.net.resultmodel;

import android.os.Parcel;
import android.os.Parcelable;

/** Fields read off an ID card (front, back, or both in continuous mode). */
public class EXIDCardResult implements Parcelable {
    public String orderNo;
    public String sign;
    public String frontFullImageSrc;
    public String cardNum;
    public String name;
    public String sex;
    public String address;
    public String nation;
    public String birth;
    public String frontWarning;
    public String frontClarity;
    public String backFullImageSrc;
    public String validDate;
    public String office;
    public String backWarning;
    public String backMultiWarning;
    public String backClarity;

    public EXIDCardResult() {
    }

    protected EXIDCardResult(Parcel in) {
        orderNo = in.readString();
        sign = in.readString();
        frontFullImageSrc = in.readString();
        cardNum = in.readString();
        name = in.readString();
        sex = in.readString();
        address = in.readString();
        nation = in.readString();
        birth = in.readString();
        frontWarning = in.readString();
        frontClarity = in.readString();
        backFullImageSrc = in.readString();
        validDate = in.readString();
        office = in.readString();
        backWarning = in.readString();
        backMultiWarning = in.readString();
        backClarity = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(orderNo);
        dest.writeString(sign);
        dest.writeString(frontFullImageSrc);
        dest.writeString(cardNum);
        dest.writeString(name);
        dest.writeString(sex);
        dest.writeString(address);
        dest.writeString(nation);
        dest.writeString(birth);
        dest.writeString(frontWarning);
        dest.writeString(frontClarity);
        dest.writeString(backFullImageSrc);
        dest.writeString(validDate);
        dest.writeString(office);
        dest.writeString(backWarning);
        dest.writeString(backMultiWarning);
        dest.writeString(backClarity);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<EXIDCardResult> CREATOR = new Creator<EXIDCardResult>() {
        @Override
        public EXIDCardResult createFromParcel(Parcel in) {
            return new EXIDCardResult(in);
        }

        @Override
        public EXIDCardResult[] newArray(int size) {
            return new EXIDCardResult[size];
        }
    };
}
