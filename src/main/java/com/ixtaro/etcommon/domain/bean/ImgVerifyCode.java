/*
 * Holds an image verification code as a base64 string, together with the key that identifies it.
 */
package com.ixtaro.etcommon.domain.bean;

public class ImgVerifyCode {
    /**
     * 唯一秘钥
     */
    public String key;
    /**
     * 验证码图片 base64字符串
     */
    public String verifyCodeBase64;
}
