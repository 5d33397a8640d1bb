/*
 * Holds one lock-opening record and turns its fields into byte arrays or a formatted date string
 * for use elsewhere.
 */
package com.ixtaro.bledev.bean;

import com.ixtaro.bledev.common.AbstractBleDev;
import com.ixtaro.bledev.tool.DateUtil;

public class OpenRecord {
    public int time;
    public String type;
    public String lockId;
    public String operator;
    public byte[] getEtID() {
        // Operator must be decimal digits within long range, otherwise Long.parseLong throws
        // NumberFormatException.
        return AbstractBleDev.int2Str(Long.parseLong(operator),10);
    }
    public byte[] getTime() {
        // Gives the lowercase hex text as bytes, not the raw int: a time of 255 becomes "ff", two
        // bytes.
        return Integer.toHexString(time).getBytes();
    }
    public byte[] getType() {
        return type.getBytes();
    }
    public String getTimeStr() {
        return DateUtil.getDateToString5(time);
    }

    @Override
    public String toString() {
        return "ETOpenRecord{" +
                "time=" + time +
                ", type='" + type + '\'' +
                ", lockId='" + lockId + '\'' +
                ", operator='" + operator + '\'' +
                '}';
    }
}
