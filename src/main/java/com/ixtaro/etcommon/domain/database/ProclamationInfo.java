/*
 * Stores one announcement as a LitePal row. Gson maps the JSON key "id" to infoId, and isHide
 * treats only the value 1 as hidden.
 */
package com.ixtaro.etcommon.domain.database;

import com.google.gson.annotations.SerializedName;

import org.litepal.crud.LitePalSupport;

/**
 * @Description: 通知、公告
 */

public class ProclamationInfo extends LitePalSupport {
    @SerializedName("id") public String infoId;
    public String  title;
    public String  content;
    //isHide  1表示隐藏
    public int     isHide;

    public boolean isHide() {
        return isHide == 1;
    }

    //showButton 是否显示跳转按钮
    public boolean showButton;

    //buttonDesc 按钮名称
    public String buttonDesc;
    //跳转地址
    public String jumpAddress;

}
