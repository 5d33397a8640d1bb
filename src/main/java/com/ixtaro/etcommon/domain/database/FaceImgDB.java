/*
 * LitePal row pairing a member id with a face image's local path, URL and flag.
 */
package com.ixtaro.etcommon.domain.database;

import org.litepal.crud.LitePalSupport;

public class FaceImgDB extends LitePalSupport {

    // 会员ID
    public String memberId;
    // 人脸本地地址
    public String headLocal;
    // 人脸网络地址
    public String headImgUrl;
    // 是否为本地地址
    public boolean isImage;


}
