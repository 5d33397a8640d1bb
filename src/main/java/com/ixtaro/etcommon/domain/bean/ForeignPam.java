/*
 * Request holder for a member's identity details: name parts, document type and number, birth and
 * expiry dates, sex, nationality, three photo strings and an id. idType, sex and nationality are
 * Integer rather than int, so they stay null when unset instead of defaulting to 0.
 */
package com.ixtaro.etcommon.domain.bean;

public class ForeignPam {

    /**
     * memberId
     */
    public String  memberId;
    /**
     * lastName
     */
    public String  lastName;
    /**
     * firstName
     */
    public String  firstName;
    /**
     * idType
     */
    public Integer  idType;
    /**
     * idNumber
     */
    public String  idNumber;
    /**
     * birthDate
     */
    public String  birthDate;
    /**
     * sex
     */
    public Integer  sex;
    /**
     * nationality
     */
    public Integer  nationality;

    /**
     * certificateExpireDate
     */
    public String  certificateExpireDate;
    /**
     * certificateFrontPhoto
     */
    public String  certificateFrontPhoto;
    /**
     * certificateReversePhoto
     */
    public String  certificateReversePhoto;
    /**
     * realNamePhoto
     */
    public String  realNamePhoto;
    /**
     * id
     */
    public String  id;
}
