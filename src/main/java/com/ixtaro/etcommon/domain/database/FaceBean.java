/*
 * Stores one face feature entry for a person on a lock as a LitePal row and converts it into the
 * BLE library's FaceInfo. createOn is set to the current Unix second at construction, and isLimit
 * reports whether more than seven days have passed since then.
 */
package com.ixtaro.etcommon.domain.database;

import com.ixtaro.bledev.bean.FaceInfo;

import java.util.Objects;

import org.litepal.crud.LitePalSupport;

/**
 * @Description:人脸
 */

public class FaceBean extends LitePalSupport {

    public  String       personId;
    public  int          personType;
    public  String       faceFeature;
    public  String       faceFeatureId;
    private int          cover;
    public  int status;

    // 最后修改时间戳
    public long   updateTimeStamp;
    // 操作时间戳
    public long   currentTimeStamp;
    public String lockId;
    public  int    createOn = (int) (System.currentTimeMillis() / 1000);
    public boolean isCover() {
        return cover == 1;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof FaceBean)) return false;
        FaceBean faceBean = (FaceBean) o;
        // faceFeature, currentTimeStamp and createOn are left out of both equals and hashCode, so
        // entries differing only there compare equal.
        return personType == faceBean.personType && isCover() == faceBean.isCover() && status == faceBean.status && updateTimeStamp == faceBean.updateTimeStamp && Objects.equals(personId, faceBean.personId) && Objects.equals(faceFeatureId, faceBean.faceFeatureId) && Objects.equals(lockId, faceBean.lockId);
    }

    @Override
    public int hashCode() {
        return Objects.hash(personId, personType, faceFeatureId, isCover(), status, lockId, updateTimeStamp);
    }

    public FaceInfo toFaceInfo() {
        FaceInfo faceInfo = new FaceInfo();
        faceInfo.personId = personId;
        faceInfo.personType = personType;
        faceInfo.faceFeature = faceFeature;
        faceInfo.faceFeatureId = faceFeatureId;
        faceInfo.status = status;
        faceInfo.lockId = lockId;
        // The cast keeps only the low 32 bits, so values above 2147483647 wrap around.
        faceInfo.timeVer = (int) updateTimeStamp;
        return faceInfo;
    }
    // 是否超过七天
    public boolean isLimit() {
        return createOn + (7*24*60*60) < System.currentTimeMillis()/1000 ;
    }
}
