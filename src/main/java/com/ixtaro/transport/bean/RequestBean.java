package com.ixtaro.transport.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One request sent over the binder transport: which service and action to run, and the body
 * bytes, which the content type tells how to unmarshall (see bean.marshal.ContentTypes).
 */
public class RequestBean implements Parcelable {

    /**
     * Echoed back in the ResponseBean so the answer can be matched to its request.
     */
    private String requestId;

    /**
     * Name the service was registered under in ServerBinderPool.
     */
    private String service;

    /**
     * This is the method to run on the service, e.g. "pullData" or "pushData" for IDataSync.
     */
    private String action;

    public String contentType;

    /**
     * May be null: writeByteArray writes a length of -1 and createByteArray returns null.
     */
    private byte[] content;

    public RequestBean() {
    }

    /**
     * Fields are read in the exact order writeToParcel writes them. Changing one order without the
     * other mixes up the fields.
     */
    protected RequestBean(Parcel in) {
        requestId = in.readString();
        service = in.readString();
        action = in.readString();
        contentType = in.readString();
        content = in.createByteArray();
    }

    public static final Creator<RequestBean> CREATOR = new Creator<RequestBean>() {
        @Override
        public RequestBean createFromParcel(Parcel in) {
            return new RequestBean(in);
        }

        @Override
        public RequestBean[] newArray(int size) {
            return new RequestBean[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(requestId);
        dest.writeString(service);
        dest.writeString(action);
        dest.writeString(contentType);
        dest.writeByteArray(content);
    }

    @Override
    public int describeContents() {
        // The bean carries no file descriptors.
        return 0;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public String getService() {
        return service;
    }

    public void setService(String service) {
        this.service = service;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public byte[] getContent() {
        // The array itself is returned, not a copy.
        return content;
    }

    public void setContent(byte[] content) {
        this.content = content;
    }

}
