package com.ixtaro.bledev.Locker;

import com.ixtaro.bledev.bean.BleConnectInfo;
import com.ixtaro.bledev.bean.ECCard;
import com.ixtaro.bledev.bean.LockInfo;
import com.ixtaro.bledev.bean.OpenRecord;
import com.ixtaro.bledev.bean.PersonInfo;
import com.ixtaro.bledev.bean.PushInfo;
import com.ixtaro.lib.model.ModelCallBack;
import com.ixtaro.lib.model.ModelException;
import com.ixtaro.lib.model.ProgressCallBack;

import java.util.List;

/**
 * Operations on one connected lock. Results are reported through the callbacks rather than
 * returned, except autoSaveOpenRecord.
 */
@Deprecated
public interface ILocker {

    /**
     * 发现服务
     *
     * @param simpleCallBack 结果回调
     */
    void discoverServices(final ModelCallBack<Void> simpleCallBack);

    /**
     * 读取连接信息
     *
     * @param devId    蓝牙MAC
     * @param callBack 结果回调
     */
    void readConnectId(String devId, final ModelCallBack<BleConnectInfo> callBack);

    /**
     * 比对锁端时间
     */
    void compareTime(final LockInfo lockInfo, ModelCallBack<String> callBack);

    /**
     * 变更开锁密码
     *
     * @param lockInfo 密码信息
     * @param callBack 结果回调
     */
    void updatePwd(final LockInfo lockInfo, final ModelCallBack<Void> callBack);

    /**
     * Reports the device's Integer result on success.
     */
    void open(final LockInfo lockInfo, final ModelCallBack<Integer> callBack);

    /**
     * 远程配置开门记录
     *
     * @param callBack 结果回调
     */
    void cfgOpenRecord(int save, final ModelCallBack<Void> callBack);

    /**
     * ECLocker fills only devId in lockInfo for this call.
     */
    void openRecord(final LockInfo lockInfo, final ModelCallBack<List<OpenRecord>> callBack);

    void sendOpenRecord(LockInfo lockInfo, OpenRecord openRecord, final ModelCallBack<Void> callBack);

    /**
     * 删除卡
     *
     * @param cardList 卡数据
     * @param callBack 结果回调
     */
    void delCard(LockInfo lockInfo, List<ECCard> cardList, final ModelCallBack<Void> callBack) ;

    /**
     * Synchronous, unlike the other operations; failures surface as ModelException.
     */
    boolean autoSaveOpenRecord() throws ModelException;

    /**
     * delAllCard is an int flag that is passed through unchanged.
     */
    void delUser(int userType, String cardOrPwd, int delAllCard, final ModelCallBack<Void> callBack);

    void updateUser(boolean isAdmin, int cardType, int num, String password, int cardId, final ModelCallBack<Void> callBack);

    /**
     * 蓝牙门锁远程认证
     *
     * @param dataHex          有效数据,hex字符串格式
     * @param fileType         数据描述
     * @param mac              MAC number
     * @param callBack 回调
     */
    void pushData(String dataHex, int fileType, byte[] mac, final ProgressCallBack<PushInfo> callBack);

    /***
     *
     * @param dataHex 服务器返回参数,hex字符串格式
     * @param callBack   回调
     */
    void pushServerData(String dataHex, final ModelCallBack<Void> callBack);

    /**
     * @param callBack 接口回调
     */
    void pushServerResult(final ModelCallBack<String> callBack);

    /**
     * 获取卡号对应的人员信息
     */
    void getRealName(String cardNo, final ModelCallBack<PersonInfo> callBack);
}
