/*
 * Holds a member's identity record: names, certificate number and type, dates and issuing
 * authority, plus sex, ethnic and domestic type codes as ints. It has no logic; the int codes
 * default to 0 and the strings to null when absent.
 */
package com.ixtaro.etcommon.domain.bean;

public class MemberAuthInfo {
    public String id;
    public String idNumber;
    public String certificateType;
    public String name;
    public String lastName;
    public String firstName;
    public int domesticType;
    public int sex;
    public String birthDate;
    public String nationality;
    public int ethnic;
    public String domicileAddress;
    public String certificateStartDate;
    public String certificateExpireDate;
    public String certificateAuthority;
    public String memberId;
}
