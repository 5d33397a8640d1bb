/*
 * Declares the blocking operations a BLE lock offers: service discovery, connection identity,
 * open-record settings and retrieval, opening, time comparison, card and user removal or update,
 * password update, upgrade mode and pushing data. discoverServices and readConnectId have the same
 * shape as in ISyncReader, so SyncBleReaderLock can call either role without knowing which it
 * holds. Every method throws ModelException except disconnect and pushData.
 */
package com.ixtaro.bledev.sync.locker;

import com.ixtaro.bledev.bean.BleConnectInfo;
import com.ixtaro.bledev.bean.ECCard;
import com.ixtaro.bledev.bean.LockInfo;
import com.ixtaro.bledev.bean.OpenRecord;
import com.ixtaro.bledev.bean.PersonInfo;
import com.ixtaro.bledev.bean.PushInfo;
import com.ixtaro.bledev.bean.IxtaRoBleDevice;
import com.ixtaro.lib.model.ModelException;
import com.ixtaro.lib.model.ProgressCallBack;

import java.util.List;

public interface ISyncLocker {
    boolean discoverServices(int timeout) throws ModelException;

    BleConnectInfo readConnectId(IxtaRoBleDevice sd) throws ModelException;

    void disconnect();

    boolean autoSaveOpenRecord() throws ModelException;
    boolean cfgOpenRecord(int auto) throws ModelException;
    boolean cfgOpenTime(int sec) throws ModelException;

    PersonInfo getRealName(String id) throws ModelException;

    List<OpenRecord> openRecord(LockInfo li) throws ModelException;

    int open(LockInfo li) throws ModelException;

    boolean sendOpenRecord(LockInfo li, OpenRecord or) throws ModelException;

    String compareTime(LockInfo li) throws ModelException;

    boolean delCard(List<ECCard> lostCards) throws ModelException;

    boolean delCard(LockInfo li, List<ECCard> cl) throws ModelException;

    boolean delUser(int modul, int st, String pwd) throws ModelException;

    boolean updateUser(boolean add, int modul, int st, int det, String pwd) throws ModelException;

    boolean updatePwd(LockInfo li) throws ModelException;

    boolean upgradeMode() throws ModelException;

    String pushServerResult() throws ModelException;

    boolean pushServerData(String res) throws ModelException;

    /**
     * Progress is reported through the ProgressCallBack, and the overall outcome comes back as the
     * boolean.
     */
    boolean pushData(int size, byte[] dat, ProgressCallBack<PushInfo> psb);
}
