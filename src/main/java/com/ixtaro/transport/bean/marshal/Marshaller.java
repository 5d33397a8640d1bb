/*
 * Contract for turning an object into bytes and back, given the target Type.
 */
package com.ixtaro.transport.bean.marshal;

import java.io.IOException;
import java.lang.reflect.Type;

public interface Marshaller {

    <T> T unmarshall(byte[] message, Type clz) throws IOException;

    byte[] marshall(Object data) throws IOException;
}
