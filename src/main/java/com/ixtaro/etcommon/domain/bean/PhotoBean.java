/*
 * Holds a member's face photo URL, a face awaiting audit, two integer status codes and a reason
 * text. The codes default to 0 and have no checks here.
 */
package com.ixtaro.etcommon.domain.bean;

public class PhotoBean {

    /**
     * memberFaceUrl
     */
    public String  memberFaceUrl;
    /**
     * auditingFace
     */
    public String  auditingFace;
    /**
     * faceExamineStatus
     */
    public int  faceExamineStatus;
    /**
     * reason
     */
    public String  reason;
    /**
     * faceStatus
     */
    public int faceStatus;
}
