/*
 * Holds an idCard string, a name and a faceId string, with no logic.
 */
package com.ixtaro.etcommon.domain.bean;

public class OcrBean {

    /**
     * idCard
     */
    public String  idCard;
    /**
     * name
     */
    public String  name;
    /**
     * faceId
     */
    public String  faceId;
}
