/*
 * Plain public-field holder for a person's identity details: names, birth date, certificate
 * number, type, expiry and photos, nationality and sex, with an id and a member id.
 */
package com.jalrivik.domain.parameter;

public class ForeignPam {
    public String birthDate;

    public String certificateExpireDate;

    public String certificateFrontPhoto;

    public String certificateReversePhoto;

    public String firstName;

    public String id;

    //证件类型
    public Integer idType;

    public String idNumber;

    public String lastName;

    public String memberId;

    //国籍
    public Integer nationality;

    public String realNamePhoto;

    //性别
    public Integer sex;
}
