/*
 * Stores one access card for a lock as a LitePal row, stamped at construction with the current
 * Unix second. toECCard copies the identifying fields into a new ECCard on each call. The byte
 * getters encode cardType either as its text bytes or as a single parsed byte.
 */
package com.ixtaro.etcommon.domain.database;

import com.google.gson.annotations.SerializedName;
import com.ixtaro.bledev.bean.ECCard;

import java.util.Objects;

import org.litepal.crud.LitePalSupport;

/**
 * @Description: 门禁卡
 */

public class DoorCardBean extends LitePalSupport {
    @SerializedName("id") public String cardId;
    private String               cardType;
    public  String               memberId;

    public  String uuid;
    public  String lockId;
    public  int    createOn = (int) (System.currentTimeMillis() / 1000);

    public int status;

    public ECCard toECCard() {
        ECCard eCard = new ECCard();
        eCard.cardId = cardId;
        eCard.cardType = cardType;
        eCard.memberId = memberId;
        eCard.uuid = uuid;
        return eCard;
    }

    public byte[] getCardType() {
        return cardType.getBytes();
    }

    public byte[] getCardType2() {
        // cardType must be a decimal integer: "2" gives {0x02}, while values above 127 wrap, so
        // "200" gives -56.
        return new byte[]{(byte) Integer.parseInt(cardType)};
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof DoorCardBean)) return false;
        DoorCardBean that = (DoorCardBean) o;
        return status == that.status && Objects.equals(cardType, that.cardType) && Objects.equals(cardId, that.cardId) && Objects.equals(memberId, that.memberId) && Objects.equals(uuid, that.uuid) && Objects.equals(lockId, that.lockId);
    }

    @Override
    public int hashCode() {
        return Objects.hash(cardType, cardId, memberId, uuid, lockId, status);
    }

    // 是否超过七天(单位s)
    public boolean isLimit() {
        // Seven days is 604800 seconds; the strict comparison means exactly seven days is not yet
        // over.
        return createOn + (7 * 24 * 60 * 60) < System.currentTimeMillis() / 1000;
    }
}
