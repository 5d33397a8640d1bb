/*
 * Process-wide registry that maps content-type strings to marshaller instances; it is built once,
 * on first use, with the parcelable and JSON entries.
 */
package com.ixtaro.transport.bean.marshal;

import java.util.HashMap;
import java.util.Map;

public class MarshallerCache {

    private volatile static MarshallerCache singleton;

    private final Map<String, Marshaller> marshallerMap;

    private MarshallerCache() {
        marshallerMap = new HashMap<>();
        marshallerMap.put(ContentTypes.PARCELABLE, new ParcelableMarshaller());
        marshallerMap.put(ContentTypes.JSON, new JsonMarshaller());
    }

    public static MarshallerCache getSingleton() {
        // Double-checked locking: the volatile field lets the unsynchronized first check see a
        // fully constructed instance.
        if (singleton == null) {
            synchronized (MarshallerCache.class) {
                if (singleton == null) {
                    singleton = new MarshallerCache();
                }
            }
        }
        return singleton;
    }

    /**
     * Returns null for any key the constructor did not register, such as the protobuf or XML
     * types.
     */
    public Marshaller get(String clz) {
        return marshallerMap.get(clz);
    }


}
