/*
 * Adds activation status, card-reader id and a step to ECCardBean; the ECCard constructor just
 * delegates to the parent.
 */
package com.ixtaro.etcommon.domain.database;

import com.ixtaro.bledev.bean.ECCard;

/**
 * @Description: ECCard激活，LPeer_EC读卡器广播到界面的对象
 */

public class EcCardAct extends ECCardBean {

    public int    activateStatus;  //卡片激活状态
    public String cardReaderId;    //蓝牙设备id
    public String step;

    public EcCardAct() {
    }

    public EcCardAct(ECCard card) {
        super(card);
    }


}
