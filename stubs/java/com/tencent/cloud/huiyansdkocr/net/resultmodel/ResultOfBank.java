// Stand-in for the Tencent cloud ID-card OCR SDK (not served by the registry): only the members this app calls.
package com.tencent.cloud.huiyansdkocr.net.resultmodel;

import android.os.Parcel;
import android.os.Parcelable;

/** Fields read off a bank card. */
public class ResultOfBank implements Parcelable {
    public String orderNo;
    public String sign;
    public String bankcardFullPhotoSrc;
    public String bankcardNoPhotoSrc;
    public String bankcardNo;
    public String bankcardValidDate;
    public String warningMsg;
    public String warningCode;
    public String multiWarningCode;
    public String multiWarningMsg;
    public String clarity;

    public ResultOfBank() {
    }

    protected ResultOfBank(Parcel in) {
        orderNo = in.readString();
        sign = in.readString();
        bankcardFullPhotoSrc = in.readString();
        bankcardNoPhotoSrc = in.readString();
        bankcardNo = in.readString();
        bankcardValidDate = in.readString();
        warningMsg = in.readString();
        warningCode = in.readString();
        multiWarningCode = in.readString();
        multiWarningMsg = in.readString();
        clarity = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(orderNo);
        dest.writeString(sign);
        dest.writeString(bankcardFullPhotoSrc);
        dest.writeString(bankcardNoPhotoSrc);
        dest.writeString(bankcardNo);
        dest.writeString(bankcardValidDate);
        dest.writeString(warningMsg);
        dest.writeString(warningCode);
        dest.writeString(multiWarningCode);
        dest.writeString(multiWarningMsg);
        dest.writeString(clarity);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ResultOfBank> CREATOR = new Creator<ResultOfBank>() {
        @Override
        public ResultOfBank createFromParcel(Parcel in) {
            return new ResultOfBank(in);
        }

        @Override
        public ResultOfBank[] newArray(int size) {
            return new ResultOfBank[size];
        }
    };
}
