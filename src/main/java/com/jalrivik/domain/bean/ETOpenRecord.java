/*
 * Stores Bluetooth lock opening records in the LitePal database. The OpenRecord constructor and
 * toOpenRecord copy the same four fields in each direction, and the byte getters encode those
 * fields.
 */
package com.jalrivik.domain.bean;

import com.ixtaro.bledev.bean.OpenRecord;
import com.ixtaro.bledev.common.AbstractBleDev;
import com.ixtaro.bledev.tool.DateUtil;

import org.litepal.crud.LitePalSupport;

public class ETOpenRecord extends LitePalSupport {
  public int time;
  public String type;
  public String lockId;
  public String operator;

  public byte[] getEtID() {
    // operator must be a decimal integer string, or Integer.parseInt throws NumberFormatException.
    return AbstractBleDev.int2Str(Integer.parseInt(operator), 10);
  }

  public byte[] getTime() {
    // Encodes time as lowercase hex text; for example, 255 becomes "ff", which is two bytes.
    return Integer.toHexString(time).getBytes();
  }

  public byte[] getType() {
    // Uses the platform default charset, and a null type throws NullPointerException.
    return type.getBytes();
  }

  public String getTimeStr() {
    return DateUtil.getDateToString5(time);
  }

  public ETOpenRecord() {
  }

  public ETOpenRecord(OpenRecord openRecord) {
    time = openRecord.time;
    type = openRecord.type;
    lockId = openRecord.lockId;
    operator = openRecord.operator;
  }

  public OpenRecord toOpenRecord() {
    OpenRecord openRecord = new OpenRecord();
    openRecord.time = time;
    openRecord.type = type;
    openRecord.lockId = lockId;
    openRecord.operator = operator;
    return openRecord;
  }

  @Override public String toString() {
    return "ETOpenRecord{" +
      "time=" + time +
      ", type='" + type + '\'' +
      ", lockId='" + lockId + '\'' +
      ", operator='" + operator + '\'' +
      '}';
  }
}
