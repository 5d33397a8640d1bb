/*
 * Face-feature record for a person on a lock, with value equality over the person, feature, cover
 * and status fields.
 */
package com.ixtaro.bledev.bean;

import java.util.Objects;

public class FaceInfo {

    public String personId;
    public int personType;
    public String faceFeature;
    public String faceFeatureId;
    /**
     * Stored as 1 or 0 and reached only through the two isCover methods.
     */
    private int cover;
    public int status;
    public String lockId;
    public int timeVer;

    public boolean isCover() {
        return cover == 1;
    }

    /**
     * Acts as a setter despite its name: true stores 1, false stores 0.
     */
    public void isCover(boolean isCover) {
        cover = isCover ? 1 : 0;
    }

    /**
     * lockId and timeVer are left out, so records that differ only there compare equal; hashCode
     * uses the same fields to stay consistent.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof FaceInfo)) return false;
        FaceInfo faceInfo = (FaceInfo) obj;
        return personType == faceInfo.personType &&
                isCover() == faceInfo.isCover() &&
                status == faceInfo.status &&
                Objects.equals(personId, faceInfo.personId) &&
                Objects.equals(faceFeature, faceInfo.faceFeature) &&
                Objects.equals(faceFeatureId, faceInfo.faceFeatureId);
    }

    @Override
    public int hashCode() {
        return Objects.hash(personId, personType, faceFeature, faceFeatureId, isCover(), status);
    }
}
