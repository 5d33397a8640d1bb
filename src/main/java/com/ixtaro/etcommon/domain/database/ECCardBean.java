/*
 * Stores one property card as a LitePal row that is also Serializable, converting to and from the
 * BLE library's ECCard. Type codes "1", "2" and "3" map to the labels in getCardTypeStr. toECCard
 * builds its ECCard once and caches it, so later field changes do not reach the returned object.
 */
package com.ixtaro.etcommon.domain.database;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.ixtaro.bledev.bean.ECCard;

import java.io.Serializable;

import org.litepal.crud.LitePalSupport;

/**
 * @explain: 物业卡，卡片类型：1->ID卡；2->IC卡；3->身份证卡片
 */
public class ECCardBean extends LitePalSupport implements Serializable {

    @SerializedName("id") public String cardId;

    protected String cardType;

    public  String memberId;

    private String uuid;

    public ECCardBean() {
    }

    public ECCardBean(ECCard card) {
        cardId = card.cardId;
        cardType = card.cardType;
        uuid = card.uuid;
        memberId = card.memberId;
    }

    /**
     * Filled on the first toECCard call and never cleared, so setter calls made afterwards are not
     * reflected in it.
     */
    private ECCard _card = null;

    public ECCard toECCard() {
        if (_card == null) {
            _card = new ECCard();

            _card.cardId = cardId;
            _card.cardType = cardType;
            _card.uuid = uuid;
            _card.memberId = memberId;
        }
        return _card;
    }

    public String getUuid() {
        return uuid;
    }

    public String getCardType() {
        return cardType;
    }

    public byte[] getCardIdData() {
        // Both byte getters use the platform default charset and throw when the field is null.
        return cardId.getBytes();
    }

    public byte[] getCardTypeData() {
        return cardType.getBytes();
    }

    public byte[] getCardType2() {
        // Parses cardType as a decimal integer into one byte, so "3" gives {0x03}; non-numeric or
        // null input throws.
        return new byte[]{(byte) Integer.parseInt(cardType)};
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public void setUuid(byte[] cardIdData) {
        // Decodes with the platform default charset, the reverse of getUuidData.
        uuid = new String(cardIdData);
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public byte[] getUuidData() {
        // A null or empty uuid yields null rather than an empty array, so callers must check.
        if (!TextUtils.isEmpty(uuid)) {
            return uuid.getBytes();
        }
        return null;
    }

    public String getCardTypeStr() {
        if (cardType == null) {
            return "未知";
        }
        // Null and any code other than "1", "2" or "3" share the same fallback label.
        switch (cardType) {
            case "1":
                return "ID";
            case "2":
                return "IC";
            case "3":
                return "身份证";
            default:
                return "未知";
        }
    }
}
