/*
 * String keys naming payload encodings; MarshallerCache uses the parcelable and JSON keys to look
 * up serializers.
 */
package com.ixtaro.transport.bean.marshal;

public class ContentTypes {

    public static final String PARCELABLE = "content-type/parcelable";

    public static final String JSON = "content-type/json";

    public static final String PROTOBUF = "content-type/protobuf";

    public static final String XML = "content-type/xml";

    private ContentTypes() {

    }

}
