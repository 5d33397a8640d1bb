// Stand-in for the Tencent cloud ID-card OCR SDK (not served by the registry): only the members this app calls.
package com.tencent.cloud.huiyansdkocr.net;

import java.io.Serializable;

/**
 * Fields read off an ID card. A warning is a string of '0'/'1' flags, one per problem found;
 * all '0' means the side was read cleanly.
 */
public class EXIDCardResult implements Serializable {
    public String name;
    public String sex;
    public String birth;
    public String cardNum;
    public String frontWarning;
    public String backWarning;
}
