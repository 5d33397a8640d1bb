/*
 * Plain holder for an id, push and refusal texts, and integer type and sort values.
 */
package com.ixtaro.etcommon.domain.bean;

public class RejectBean {
    public String id;
    public String pushInfo;
    public int type;
    public int sort;
    public String refusalInfo;
}
