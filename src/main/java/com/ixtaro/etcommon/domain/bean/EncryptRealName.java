/*
 * Pairs a member id with a ciphertext string; it carries data only and does no encryption itself.
 */
package com.ixtaro.etcommon.domain.bean;

public class EncryptRealName {

    /**
     * memberId
     */
    public String memberId;

    /**
     * ciphertext
     */
    public String ciphertext;
}
