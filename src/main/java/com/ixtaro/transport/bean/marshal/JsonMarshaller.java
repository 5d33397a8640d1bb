/*
 * Converts objects to and from JSON bytes with Gson, and wraps any parsing failure in an
 * IOException so callers see one error type.
 */
package com.ixtaro.transport.bean.marshal;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;

/**
 * JSON 数据序列化器
 */
public class JsonMarshaller implements Marshaller {

    private Gson mGson = new Gson();

    @SuppressWarnings("unchecked")
    @Override
    public <P> P unmarshall(byte[] bytes, Type type) throws IOException {
        // Null or zero-length input returns null rather than an error, so an empty payload decodes
        // as no value.
        if (null == bytes || bytes.length == 0) {
            return null;
        }
        try {
            // Decodes with the platform default charset, the same one getBytes() uses in marshall.
            String json = new String(bytes);
            TypeAdapter<?> adapter = mGson.getAdapter(TypeToken.get(type));
            return (P) adapter.fromJson(json);
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    @Override
    public byte[] marshall(Object data) throws IOException {
        String json = mGson.toJson(data);
        return json.getBytes();
    }
}
