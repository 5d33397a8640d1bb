package com.ixtaro.bledev.reader;

import com.ixtaro.bledev.bean.BleConnectInfo;
import com.ixtaro.bledev.bean.ECCard;
import com.ixtaro.bledev.bean.IxtaRoBleDevice;
import com.ixtaro.lib.model.ModelCallBack;

/**
 * Every operation reports its result through the given callback rather than a return value.
 */
@Deprecated
public interface ICardReader {

    /**
     * 发现服务
     * @param callBack 结果回调
     */
    void discoverServices(ModelCallBack<Void> callBack);

    /**
     * 获取进门密钥
     */
    void readConnectId(String address, ModelCallBack<BleConnectInfo> callBack);

    /**
     * 获取门卡信息
     *
     * @param callBack 结果回调
     */
    void readCardInfo(IxtaRoBleDevice device, ModelCallBack<ECCard> callBack);

    /**
     * 验证卡
     *
     * @param card     卡数据
     * @param callBack 结果回调
     */
    void checkCard(IxtaRoBleDevice device, ECCard card, ModelCallBack<Void> callBack);

    /**
     * 绑定门卡
     *
     * @param card     要绑定的门卡信息
     * @param callBack 结果回调
     */
    void bindCard(IxtaRoBleDevice device, ECCard card, ModelCallBack<Void> callBack);

    /**
     * ECReader rejects this with a failure, and the flag and password are not used there.
     */
    void initPassword(boolean initPassword, String password, ModelCallBack<Void> callBack);
}
