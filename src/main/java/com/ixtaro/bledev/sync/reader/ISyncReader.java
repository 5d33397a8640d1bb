/*
 * Declares the blocking operations a BLE card reader offers. CardReader calls discoverServices and
 * then readConnectId while connecting, before any later readCardInfo, checkCard or bindCard.
 */
package com.ixtaro.bledev.sync.reader;

import com.ixtaro.bledev.bean.BleConnectInfo;
import com.ixtaro.bledev.bean.ECCard;
import com.ixtaro.bledev.bean.LockInfo;
import com.ixtaro.bledev.bean.IxtaRoBleDevice;
import com.ixtaro.lib.model.ModelException;

public interface ISyncReader {
    boolean discoverServices(int timeout) throws ModelException;

    BleConnectInfo readConnectId(IxtaRoBleDevice sd) throws ModelException;

    void disconnect();

    boolean reset(int timeout) throws ModelException;

    boolean initPassword(boolean inCmd, String password) throws ModelException;

    String compareTime(LockInfo li) throws ModelException;

    boolean bindCard(ECCard rc) throws ModelException;

    ECCard readCardInfo(int timeout) throws ModelException;

    boolean checkCard(ECCard rc) throws ModelException;
}
