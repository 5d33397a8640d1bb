/*
 * Serializes Parcelable objects through an Android Parcel. marshall writes the object and returns
 * the raw parcel bytes; unmarshall loads those bytes and reads the object back.
 */
package com.ixtaro.transport.bean.marshal;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.IOException;
import java.lang.reflect.Type;

/**
 * 对于实现了{@link Parcelable}接口的类进行序列化
 */
public class ParcelableMarshaller implements Marshaller {

    @Override
    public <T> T unmarshall(byte[] message, Type clz) throws IOException {
        Parcel parcel = Parcel.obtain();
        try {
            parcel.unmarshall(message, 0, message.length);
            // Rewinds to the start after loading; without this, readParcelable would begin at the
            // end of the copied data.
            parcel.setDataPosition(0);
            // clz must be a Class; any other Type fails the cast, which surfaces as an
            // IOException.
            return parcel.readParcelable(((Class<?>) clz).getClassLoader());
        } catch (Exception e) {
            throw new IOException(e);
        } finally {
            if (null != parcel) {
                parcel.recycle();
            }
        }
    }

    @Override
    public byte[] marshall(Object data) throws IOException {
        if (!(data instanceof Parcelable)) {
            throw new IOException("param is not Parcelable!");
        }
        Parcel p = Parcel.obtain();
        try {
            p.writeParcelable((Parcelable) data, 0);
            return p.marshall();
        } finally {
            if (null != p) {
                p.recycle();
            }
        }
    }
}
