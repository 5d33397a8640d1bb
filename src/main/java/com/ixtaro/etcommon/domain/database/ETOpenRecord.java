/*
 * Stores one lock-opening record (time, type, lock id, operator) as a LitePal row and converts it
 * to and from the BLE library's OpenRecord by copying the four fields. The byte getters encode
 * fields for the device: time as lowercase hex text, type as its text bytes, operator through
 * AbstractBleDev.int2Str with 10.
 */
package com.ixtaro.etcommon.domain.database;

import com.ixtaro.bledev.bean.OpenRecord;
import com.ixtaro.bledev.common.AbstractBleDev;
import com.ixtaro.bledev.tool.DateUtil;

import org.litepal.crud.LitePalSupport;

/**
 * 开锁记录
 */
public class ETOpenRecord extends LitePalSupport {

    // 操作时间
    public int    time;
    // 开锁类型
    public String type;
    // 锁id
    public String lockId;
    // 操作者ID
    public String operator;

    @Override
    public String toString() {
        return "ETOpenRecord{" +
                "time=" + time +
                ", type='" + type + '\'' +
                ", lockId='" + lockId + '\'' +
                ", operator='" + operator + '\'' +
                '}';
    }

    /**
     * operator must be a decimal number in long range, or parseLong throws.
     */
    public byte[] getEtID() {
        return AbstractBleDev.int2Str(Long.parseLong(operator),10);
    }
    public byte[] getTime() {
        // For example, 255 becomes the bytes of "ff"; a negative time gives eight hex digits in
        // two's complement, so -1 gives "ffffffff".
        return Integer.toHexString(time).getBytes();
    }

    public byte[] getType() {
        // Uses the platform default charset and throws when type is null.
        return type.getBytes();
    }

    public String getTimeStr() {
        return DateUtil.getDateToString5(time);
    }

    public OpenRecord toOpenRecord() {
        OpenRecord record = new OpenRecord();

        record.time = time;
        record.type = type;
        record.lockId = lockId;
        record.operator = operator;

        return record ;
    }

    public ETOpenRecord() {
    }

    public ETOpenRecord(OpenRecord record) {

        time = record.time ;
        type = record.type ;
        lockId = record.lockId ;
        operator = record.operator ;
    }
}
