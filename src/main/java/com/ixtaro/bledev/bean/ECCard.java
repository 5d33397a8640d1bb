/*
 * Card record tied to a card reader and a member. It turns its string fields into byte arrays for
 * sending and maps numeric type codes to display labels.
 */
package com.ixtaro.bledev.bean;

import android.text.TextUtils;

public class ECCard {
//    读卡器id
    public String cardReaderId;
//    卡id
    public String cardId;
//    卡类型
    public String cardType;
//    关联用户
    public String memberId;
//    蓝牙用户id,可为空
    public String uuid;

    public String getUuid() {
        return uuid;
    }

    /**
     * Sends the type as its text bytes, e.g. "2" gives the single byte 0x32, while getCardType2
     * gives 0x02.
     */
    public byte[] getCardType() {
        return cardType.getBytes();
    }

    /**
     * Throws NumberFormatException when cardType is not a decimal integer; values above 255 keep
     * only their low byte.
     */
    public byte[] getCardType2() {
        return new byte[]{(byte) Integer.parseInt(cardType)};
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public byte[] getCardIdData() {
        return cardId.getBytes();
    }

    public void setUuid(byte[] uuid) {
        this.uuid = new String(uuid);
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    /**
     * Returns null rather than an empty array when no Bluetooth user is linked.
     */
    public byte[] getUuidData() {
        if (!TextUtils.isEmpty(uuid)) {
            return uuid.getBytes();
        }
        return null;
    }

    /**
     * A null type is treated as empty, so the switch does not throw and falls to the unknown
     * label.
     */
    public static String getCardTypeStr(String cardType) {
        if (cardType == null) {
            cardType = "";
        }
        switch (cardType) {
            case "2":
                return "IC";
            case "1":
                return "ID";
            case "3":
                return "身份证";
            default:
                return "未知";
        }
    }

    public String getCardTypeStr() {
        return getCardTypeStr(cardType);
    }

    @Override
    public String toString() {
        return "ECCard{" +
                "cardReaderId='" + cardReaderId + '\'' +
                ", cardId='" + cardId + '\'' +
                ", cardType='" + cardType + '\'' +
                ", memberId='" + memberId + '\'' +
                ", uuid='" + uuid + '\'' +
                '}';
    }
}
