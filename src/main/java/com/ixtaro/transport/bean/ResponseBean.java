/*
 * A response travels as a Parcel written field by field. Callers fill it through the setters, and
 * writeToParcel and the Parcel constructor move it across the binder in one fixed order. The
 * content bytes are carried untouched.
 */
package com.ixtaro.transport.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Answer to a RequestBean: code 0 is success, anything else a failure described by message; the
 * body bytes are read with the marshaller the content type names.
 */
public class ResponseBean implements Parcelable {

    /**
     * The requestId of the RequestBean this answers.
     */
    private String requestId;

    private int code;

    private String message;

    public String contentType;

    private byte[] content;

    public ResponseBean() {
    }

    /**
     * The fields must be read in the same order writeToParcel writes them: requestId, code,
     * message, contentType, content. Changing one side without the other shifts every following
     * field.
     */
    protected ResponseBean(Parcel in) {
        requestId = in.readString();
        code = in.readInt();
        message = in.readString();
        contentType = in.readString();
        content = in.createByteArray();
    }

    /**
     * Parcelable unmarshalling looks up this static CREATOR field to rebuild the object from the
     * Parcel.
     */
    public static final Creator<ResponseBean> CREATOR = new Creator<ResponseBean>() {
        @Override
        public ResponseBean createFromParcel(Parcel in) {
            return new ResponseBean(in);
        }

        @Override
        public ResponseBean[] newArray(int size) {
            return new ResponseBean[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(requestId);
        dest.writeInt(code);
        dest.writeString(message);
        dest.writeString(contentType);
        // A null array is written as a length of -1 and read back by createByteArray as null, so
        // an empty body survives as null.
        dest.writeByteArray(content);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public byte[] getContent() {
        return content;
    }

    public void setContent(byte[] content) {
        this.content = content;
    }

}
