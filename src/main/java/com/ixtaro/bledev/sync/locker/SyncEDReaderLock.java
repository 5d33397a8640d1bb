/*
 * Runs a request-and-reply protocol with a BLE lock that also reads cards, using SyncBleModel for
 * transport and AbstractBleDev for framing and crypto. readConnectId decrypts the lock's first
 * reply and stores its first 8 bytes in connectIdData. The lock commands that follow put those 8
 * bytes at the start of their plaintext and also use them as the PxDes key. Each exchange builds
 * the plaintext, encrypts it, frames it with createCommand and a command byte, and calls clear
 * before the write. It then reads one reply, runs validFrame, compares byte 2 with the expected
 * reply code and decrypts the data field. pushData sends bulk data in sub-packages, restarting
 * when needed, and posts its results to the main handler.
 */
package com.ixtaro.bledev.sync.locker;

import android.text.TextUtils;

import com.ixtaro.bledev.bean.BleConnectInfo;
import com.ixtaro.bledev.bean.ECCard;
import com.ixtaro.bledev.bean.LockInfo;
import com.ixtaro.bledev.bean.OpenRecord;
import com.ixtaro.bledev.bean.PersonInfo;
import com.ixtaro.bledev.bean.PushInfo;
import com.ixtaro.bledev.bean.IxtaRoBleDevice;
import com.ixtaro.bledev.common.AbstractBleDev;
import com.ixtaro.bledev.common.SyncBleModel;
import com.ixtaro.bledev.sync.reader.ISyncReader;
import com.ixtaro.bledev.tool.ByteUtil;
import com.ixtaro.lib.loglib.LogUtil;
import com.ixtaro.lib.model.ModelException;
import com.ixtaro.lib.model.ProgressCallBack;
import com.ixtaro.lib.toolslib.MD5Util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Serves both the locker and the reader interfaces, so card commands and lock commands share one
 * connectIdData and one write-then-blocking-read pattern on the same model.
 */
public class SyncEDReaderLock implements ISyncLocker, ISyncReader {

    /**
     * Standard Bluetooth client characteristic configuration descriptor UUID, passed to
     * discoverServices as the descriptor argument.
     */
    public static final String CCCD = "00002902-0000-1000-8000-00805f9b34fb";
    /**
     * This UUID and the two below go to discoverServices in the order service, write
     * characteristic, read characteristic. Swapping the last two would hand the model the wrong
     * pair.
     */
    private static final String UUID_KEY_Data_Key = "6E400001-B5A3-F393-E0A9-E50E24DCCA9E";
    private static final String UUID_KEY_Read_Key = "6E400003-B5A3-F393-E0A9-E50E24DCCA9E";
    private static final String UUID_KEY_Write_Key = "6E400002-B5A3-F393-E0A9-E50E24DCCA9E";

    /**
     * Framing side: builds command frames, checks reply frames, extracts data fields through its
     * static helpers and provides the clear() used before each write.
     */
    private final AbstractBleDev bleDev;
    /**
     * Transport side: service discovery, timed write and read, disconnect, and the main-thread
     * handler that carries pushData callbacks.
     */
    private final SyncBleModel tool;

    /**
     * 通用超时时长
     */
    private final int timeout = 1000 * 6;

    /**
     * 获取connectId后初始化
     */
    byte[] connectIdData = new byte[8];

    /**
     * Hands dev to the model with setSpliceData before any exchange. Both references are final, so
     * one instance stays bound to one device and model pair.
     */
    public SyncEDReaderLock(SyncBleModel sync, AbstractBleDev dev) {
        this.tool = sync;
        this.bleDev = dev;
        sync.setSpliceData(dev);
    }

    /**
     * 发现服务
     *
     * @return true=服务和特征发现成功，false=未发现服务和特特征
     * @throws ModelException 连接异常
     */
    @Override
    public boolean discoverServices(int waitSec) throws ModelException {
        // Only supplies the UUID set. The wait and the test for success both happen inside
        // SyncBleModel.
        return tool.discoverServices(UUID_KEY_Data_Key, UUID_KEY_Write_Key, UUID_KEY_Read_Key, CCCD, waitSec);
    }

    /** 读取卡信息，卡信息为空时返回 null
     * @throws ModelException*/
    @Override
    public ECCard readCardInfo(int wait) throws ModelException {
        // 加密本机id
        byte[] data_handle = new byte[connectIdData.length];
        // The request body is a copy of connectIdData encrypted under connectIdData itself.
        // openRecord, pushServerResult, upgradeMode, reset and disconnect send the same kind of
        // body with their own command bytes.
        System.arraycopy(connectIdData, 0, data_handle, 0, connectIdData.length);
        data_handle = AbstractBleDev.PxDesEncrypt(connectIdData, data_handle);

        // Command byte 0x03. The reply has to carry 0x04 at index 2.
        byte[] data1 = bleDev.createCommand(data_handle, (byte) 0x03);

        // Every exchange in this class calls clear() just before its write, so whatever
        // bleDev.clear resets starts fresh for this reply.
        clear();
        // Here the caller's wait replaces the six-second field for both the write and the read. A
        // failed write throws instead of returning.
        if (!tool.write(data1, wait, "readCardInfo_write")) {
            throw new ModelException("蓝牙通信写失败");
        }

        byte[] originBytes = tool.read(wait, "readCardInfo_read");

        // A null from tool.read and a frame rejected by validFrame both end the call with an
        // exception before any reply byte is indexed.
        if (originBytes == null) throw new ModelException("读卡失败");
        // 命令验证
        if (!bleDev.validFrame(originBytes)) {
            LogUtil.i("检验失败：readCardInfo read=" + ByteUtil.bytes2HexStringWithSpace(originBytes));
            throw new ModelException("数据验证码错误");
        }

        // Index 2 of a reply holds the reply code. Index 1 minus 2 is used as the data length,
        // starting at index 3. For example, originBytes[1] = 26 copies 24 bytes from indices 3 to
        // 26.
        if ((originBytes[2] & 0xFF) == 0x04) {
            //解码
            byte[] tmpData = new byte[originBytes[1] - 2];
            System.arraycopy(originBytes, 3, tmpData, 0, tmpData.length);

            // Decrypted layout: byte 0 is the card type and bytes 1 to 16 are the uuid. A result
            // shorter than 17 bytes makes the arraycopy below throw IndexOutOfBoundsException.
            byte[] decodeData = AbstractBleDev.PxDesDecrypt(connectIdData, tmpData);

            LogUtil.i("readCardInfo read 解密=" + ByteUtil.bytes2HexStringWithSpace(decodeData));
            if (decodeData != null && decodeData.length > 0) {
                ECCard card = new ECCard();
                // String.valueOf on a byte gives its signed value, so a type byte 0x81 becomes
                // "-127".
                card.setCardType(String.valueOf(decodeData[0]));
                byte[] data = new byte[16];
                System.arraycopy(decodeData, 1, data, 0, data.length);

                card.setUuid(data);

                // A type of 0 means the lock reports no card, so null is returned even though the
                // card object was already filled. A null or empty decryption result falls through
                // to the exception at the end.
                if ((decodeData[0] & 0xFF) == 0) {
                    LogUtil.i("已读取卡信息 空");
                    return null;
                }

                LogUtil.i(String.format("已读取卡信息 uuid=%s, cardType=%s", card.getUuid(), card.getCardTypeStr()));
                return card;
            }
        }

        // Reached when the reply code is not 0x04 or when decryption returns nothing.
        throw new ModelException("连接超时，解析指令失败");
    }


    /**
     * Sends the card's uuid bytes after connectIdData with command 10, expecting reply 0x0B. It
     * returns true only when decoded byte 0 is 0x02. A failed write, a different reply code or a
     * different status all give false, while a null read or a bad frame throws.
     */
    @Override
    public boolean checkCard(ECCard card) throws ModelException {
        LogUtil.e("start checkCard");
        // 加密uuid
        byte[] uuid = card.getUuidData();
        byte[] data_handle = new byte[connectIdData.length + uuid.length];

        System.arraycopy(connectIdData, 0, data_handle, 0, connectIdData.length);
        System.arraycopy(uuid, 0, data_handle, connectIdData.length, uuid.length);
        byte[] data = AbstractBleDev.PxDesEncrypt(connectIdData, data_handle);
        byte[] data1 = bleDev.createCommand(data, (byte) 10);

        clear();
        LogUtil.i("checkCard write=" + ByteUtil.bytes2HexStringWithSpace(data1));
        if (!tool.write(data1, timeout, "checkCard_write")) {
            return false;
        }

        byte[] originBytes = tool.read(timeout, "checkCard_read");
        if (originBytes == null) throw new ModelException("读取蓝牙响应数据失败");
        if (!bleDev.validFrame(originBytes)) {
            LogUtil.i("检验失败 checkCard read=" + ByteUtil.bytes2HexStringWithSpace(originBytes));
            throw new ModelException("数据验证码错误");
        }

        if ((originBytes[2] & 0xFF) == 0x0B) {
            //解码
            byte[] tmpData = new byte[originBytes[1] - 2];
            System.arraycopy(originBytes, 3, tmpData, 0, tmpData.length);
            byte[] lastBytes = AbstractBleDev.PxDesDecrypt(connectIdData, tmpData);
            LogUtil.i("checkCard read 解密=" + ByteUtil.bytes2HexStringWithSpace(lastBytes));
            // The status byte must be 0x02. bindCard and the configuration commands below use the
            // same success value.
            if (lastBytes != null && lastBytes.length > 0 && (lastBytes[0] & 0xFF) == 0x02) {
                return true;
            }
        }
        return false;
    }

    /** 绑卡
     * @return true 成功，false = 失败
     * @throws ModelException
     */
    @Override
    public boolean bindCard(ECCard card) throws ModelException {
        LogUtil.i("start bindCard");
        // The three fields are checked as text. The payload itself comes from getCardType2,
        // getCardIdData and getUuidData, whose byte lengths set the body size.
        if (TextUtils.isEmpty(card.uuid)) {
            throw new ModelException("门卡的唯一标识ID不应为空");
        }
        if (TextUtils.isEmpty(card.cardType)) {
            throw new ModelException("门卡类型不应为空");
        }
        if (TextUtils.isEmpty(card.cardId)) {
            throw new ModelException("卡的序列ID不应为空");
        }
        LogUtil.i(String.format("connectId=%s, cardId=%s, uuid=%s, cardType=%s", new String(connectIdData),
                card.cardId, card.getUuid(), card.getCardTypeStr()));

        // Body order: connect id, card type, card id, uuid. Each field is copied at the running
        // offset j, so the lock can only separate the fields by position.
        byte[] connectIdDataTmp = this.connectIdData;

        byte[] cardType = card.getCardType2();
        byte[] cardIdData = card.getCardIdData();
        byte[] uuid = card.getUuidData();

        byte[] data_handle = new byte[connectIdDataTmp.length + cardType.length + cardIdData.length + uuid
                .length];
        int j = 0;
        System.arraycopy(connectIdDataTmp, 0, data_handle, j, connectIdDataTmp.length);
        j += connectIdDataTmp.length;
        System.arraycopy(cardType, 0, data_handle, j, cardType.length);
        j += cardType.length;
        System.arraycopy(cardIdData, 0, data_handle, j, cardIdData.length);
        j += cardIdData.length;
        System.arraycopy(uuid, 0, data_handle, j, uuid.length);
        byte[] data_afterEncryption = AbstractBleDev.PxDesEncrypt(connectIdData, data_handle);
        // Command 5, reply 0x06. Success needs decoded byte 0 to be 0x02; otherwise the method
        // returns false.
        byte[] data1 = bleDev.createCommand(data_afterEncryption, (byte) 5);

        clear();
        LogUtil.v("bindCard write=" + ByteUtil.bytes2HexStringWithSpace(data1));
        if (!tool.write(data1, timeout, "bindCard_write")) {
            return false;
        }

        byte[] originBytes = tool.read(timeout, "bindCard_read");
        if (originBytes == null) throw new ModelException("读取蓝牙响应数据失败");
        if (!bleDev.validFrame(originBytes)) {
            LogUtil.i("检验失败 bindCard read=" + ByteUtil.bytes2HexStringWithSpace(originBytes));
            throw new ModelException("数据验证码错误");
        }
        if ((originBytes[2] & 0xFF) == 0x06) {
            byte[] tmpData = new byte[originBytes[1] - 2];
            System.arraycopy(originBytes, 3, tmpData, 0, tmpData.length);
            byte[] lastBytes = AbstractBleDev.PxDesDecrypt(connectIdData, tmpData);
            LogUtil.v("bindCard read 解密=" + ByteUtil.bytes2HexStringWithSpace(lastBytes));
            // A reply code other than 0x06 also returns false rather than throwing.
            if (lastBytes != null && lastBytes.length > 0 && (lastBytes[0] & 0xFF) == 0x02) {
                return true;
            }
        }
        return false;
    }


    /**获取通信连接id
     * @throws ModelException */
    @Override
    public BleConnectInfo readConnectId(IxtaRoBleDevice device) throws ModelException {
        // The lock's own address with the colons removed: seventeen characters become twelve hex
        // characters. They are sent as plain text bytes without PxDes, since this request is the
        // one that obtains the key.
        String address = device.dev.getAddress();
        String mac = address.replace(":", "");
        byte[] bytes = mac.getBytes();
        byte[] data = bleDev.createCommand(bytes, (byte) 0x01);

        clear();
        // A failed write throws, as do a missing reply and an invalid reply, so the caller never
        // gets a partial connect info.
        if (!tool.write(data, timeout, "readConnectId_write")) {
            LogUtil.e("readConnectId_write fail");
            throw new ModelException("send connectId fail");
        }

        byte[] originBytes = tool.read(timeout, "readConnectId_read");
        if (originBytes == null) throw new ModelException("读取蓝牙响应数据失败");
        if (!bleDev.validFrame(originBytes)) {
            LogUtil.i("检验失败 readConnectId read=" + ByteUtil.bytes2HexStringWithSpace(originBytes));
            throw new ModelException("数据验证码错误");
        }

        // Reply code 0x02. The data field comes from getData and is decrypted with bleDev.decrypt,
        // keyed by the colon-free address text rather than by connectIdData.
        if ((originBytes[2] & 0xFF) == 0x02) {
            byte[] originData = AbstractBleDev.getData(originBytes);
            byte[] decodeData = bleDev.decrypt(mac, originData);
            LogUtil.i(address + " readConnectId read 解密=" + ByteUtil.bytes2HexStringWithSpace(decodeData));

            // Decrypted layout is four 8-byte text fields at offsets 0, 8, 16 and 24: connect id,
            // password version, time version, device version. Fewer than 32 bytes makes an
            // arraycopy throw. A new connectIdData array replaces the old one, so later commands
            // key on this session's id.
            connectIdData = new byte[8];
            System.arraycopy(decodeData, 0, connectIdData, 0, connectIdData.length);

            int offset = 0;
            BleConnectInfo connectInfo = new BleConnectInfo();
            connectInfo.mac = address;
            connectInfo.connectId = new String(connectIdData);
            offset += connectIdData.length;
            // 一个字节转字符串 刚好就是16进制，这里判断一下，顺便打个印
            try {
                LogUtil.i("connectId=" + Integer.parseInt(connectInfo.connectId, 16));
            } catch (NumberFormatException e) {
                LogUtil.i("NumberFormatException connectId=" + connectInfo.connectId);
            }

            byte[] PwdVersion = new byte[8];
            System.arraycopy(decodeData, offset, PwdVersion, 0, PwdVersion.length);


            connectInfo.PwdVersion = new String(PwdVersion);
            offset += PwdVersion.length;
            // This parse and the one for TimeVersion have no catch. A value that is not hex, or is
            // above 7FFFFFFF, throws NumberFormatException out of the method before setConnectInfo
            // runs. For example, "00000010" logs 16.
            LogUtil.i("PwdVersion=" + Integer.parseInt(connectInfo.PwdVersion, 16));

            byte[] TimeVersion = new byte[8];
            System.arraycopy(decodeData, offset, TimeVersion, 0, TimeVersion.length);
            connectInfo.TimeVersion = new String(TimeVersion);
            offset += TimeVersion.length;
            LogUtil.i("TimeVersion=" + Integer.parseInt(connectInfo.TimeVersion, 16));

            byte[] DevVersion = new byte[8];
            System.arraycopy(decodeData, offset, DevVersion, 0, DevVersion.length);
            connectInfo.DevVersion = new String(DevVersion);
            LogUtil.i("DevVersion=" + connectInfo.DevVersion);

            // The result is stored on the device as well as returned.
            device.setConnectInfo(connectInfo);
            return connectInfo;
        }
        throw new ModelException("连接超时，解析指令失败");
    }

    @Override
    public String compareTime(LockInfo lockInfo) throws ModelException {
        // Body: connect id followed by lockInfo.currentSystemTime(). Command 0x0B, reply 0x0C.
        // Both byte values are reused elsewhere in this class for other purposes, and the
        // direction keeps them apart.
        byte[] data_handle = connectIdData;

        byte[] time = lockInfo.currentSystemTime();
        byte[] sendData = new byte[data_handle.length + time.length];
        System.arraycopy(data_handle, 0, sendData, 0, data_handle.length);
        System.arraycopy(time, 0, sendData, data_handle.length, time.length);
        byte[] data1 = AbstractBleDev.PxDesEncrypt(connectIdData, sendData);
        byte[] data2 = bleDev.createCommand(data1, (byte) 0x0B);

        clear();
        if (!tool.write(data2, timeout, "compareTime_write")) {
            throw new ModelException("蓝牙通信写失败");
        }

        byte[] originBytes = tool.read(timeout, "compareTime_read");
        if (originBytes == null) throw new ModelException("读取蓝牙响应数据失败");
        if (!bleDev.validFrame(originBytes)) {
            LogUtil.i("检验失败 compareTime read=" + ByteUtil.bytes2HexStringWithSpace(originBytes));
            throw new ModelException("数据验证码错误");
        }
        if ((originBytes[2] & 0xFF) == 0x0C) {
            byte[] originData = AbstractBleDev.getData(originBytes);
            byte[] decodeData = AbstractBleDev.PxDesDecrypt(connectIdData, originData);
            LogUtil.i("compareTime read 解密=" + ByteUtil.bytes2HexStringWithSpace(decodeData));
            byte[] lastBytes = new byte[8];
            // Returns the first 8 decrypted bytes as text and leaves their meaning to the caller.
            // A shorter result throws IndexOutOfBoundsException.
            System.arraycopy(decodeData, 0, lastBytes, 0, lastBytes.length);
            return new String(lastBytes);
        }
        throw new ModelException("连接超时，解析指令失败");
    }

    @Override
    public boolean updatePwd(LockInfo lockInfo) throws ModelException {
        // Body: connect id, password version, a block of zeros as long as the password, then the
        // password bytes. For a 6-byte password that is 8 + pwdVersion length + 6 + 6 bytes.
        byte[] data_handle = connectIdData;
        byte[] pwdver = lockInfo.pwdVersion();
        byte[] b = lockInfo.lockPassword.getBytes();
        byte[] unuse = new byte[b.length];
        Arrays.fill(unuse, (byte) 0);

        byte[] sendData = new byte[data_handle.length + pwdver.length + unuse.length + b.length];
        System.arraycopy(data_handle, 0, sendData, 0, data_handle.length);
        int j = data_handle.length;
        System.arraycopy(pwdver, 0, sendData, j, pwdver.length);
        j += pwdver.length;
        System.arraycopy(unuse, 0, sendData, j, unuse.length);
        j += unuse.length;
        System.arraycopy(b, 0, sendData, j, b.length);
        LogUtil.i("updatePwd 数据码，明文 length=" + sendData.length);

        // data_handle is the same array as connectIdData, so the key matches the other commands.
        byte[] data1 = AbstractBleDev.PxDesEncrypt(data_handle, sendData);
        LogUtil.i("updatePwd 数据码，密文=" + ByteUtil.bytes2HexStringWithSpace(data1));

        byte[] data2 = bleDev.createCommand(data1, (byte) 0x0D);

        LogUtil.i("updatePwd 指令=" + ByteUtil.bytes2HexStringWithSpace(data2));

        clear();
        // A failed write returns false, but a missing or invalid reply throws.
        if (!tool.write(data2, timeout, "updatePwd_write")) {
            return false;
        }

        byte[] originBytes = tool.read(timeout, "updatePwd_read");
        if (originBytes == null) throw new ModelException("读取蓝牙响应数据失败");
        if (!bleDev.validFrame(originBytes)) {
            LogUtil.i("检验失败 updatePwd read=" + ByteUtil.bytes2HexStringWithSpace(originBytes));
            throw new ModelException("数据验证码错误");
        }
        // Reply 0x0F counts as success whatever the decrypted bytes contain. They are only logged.
        if ((originBytes[2] & 0xFF) == 0x0F) {
            byte[] originData = AbstractBleDev.getData(originBytes);
            byte[] decodeData = AbstractBleDev.PxDesDecrypt(connectIdData, originData);
            LogUtil.i("updatePwd read 解密=" + ByteUtil.bytes2HexStringWithSpace(decodeData));
            return true;
        }
        throw new ModelException("连接超时，解析指令失败");
    }

    @Override
    public int open(LockInfo lockInfo) throws ModelException {
        // Body order: connect id, etId as decimal text from int2Str(..., 10), password, unlock
        // delay, type. The field lengths come from LockInfo and int2Str, and the lock separates
        // them by position.
        byte[] data_handle = connectIdData;

        byte[] et = AbstractBleDev.int2Str(lockInfo.etId, 10);
        byte[] b = lockInfo.lockPassword.getBytes();
        byte[] delayTime = lockInfo.getUnlockDelay();
        byte[] d = lockInfo.getTYpe();
        int length = data_handle.length
                + et.length
                + b.length
                + delayTime.length
                + d.length;

        byte[] sendData = new byte[length];

        int i = 0;
        // The password is masked in this log, and the logs below show only etId and type.
        LogUtil.i(String.format("open start et=%s,password=%s,delayTime=%s,type=%s", lockInfo.etId, "***",
                lockInfo.unlockDelay, lockInfo.getTypeStr()));
        System.arraycopy(data_handle, 0, sendData, i, data_handle.length);
        i += data_handle.length;
        System.arraycopy(et, 0, sendData, i, et.length);
        i += et.length;
        System.arraycopy(b, 0, sendData, i, b.length);
        i += b.length;
        System.arraycopy(delayTime, 0, sendData, i, delayTime.length);
        i += delayTime.length;
        System.arraycopy(d, 0, sendData, i, d.length);

        LogUtil.i("open data write =length=" + length);

        LogUtil.d("open data et=" + lockInfo.etId + ",type=" + lockInfo.getTypeStr());

        byte[] data1 = AbstractBleDev.PxDesEncrypt(connectIdData, sendData);

        // Command 0xA3, reply 0xA4.
        byte[] data2 = bleDev.createCommand(data1, (byte) 0xA3);

        clear();
        if (!tool.write(data2, timeout, "open_write")) {
            throw new ModelException("蓝牙通信写失败");
        }

        byte[] originBytes = tool.read(timeout, "open_read");
        if (originBytes == null) throw new ModelException("读取蓝牙响应数据失败");
        if (!bleDev.validFrame(originBytes)) {
            LogUtil.i("检验失败 open read=" + ByteUtil.bytes2HexStringWithSpace(originBytes));
            throw new ModelException("数据验证码错误");
        }
        // Decoded byte 0 is a status and bytes 1 to 8 are hex text. Status 0x02 returns that text
        // parsed in base 16: "0000012C" gives 300. Statuses 0x03, 0x04 and 0x05 throw their own
        // messages, and any other status throws a general failure.
        if ((originBytes[2] & 0xFF) == 0xA4) {
            byte[] originData = AbstractBleDev.getData(originBytes);
            byte[] decodeData = AbstractBleDev.PxDesDecrypt(connectIdData, originData);
            LogUtil.i("open read 解密=" + ByteUtil.bytes2HexStringWithSpace(decodeData));
            byte[] OprCode = new byte[1];
            System.arraycopy(decodeData, 0, OprCode, 0, OprCode.length);

            byte[] time = new byte[8];
            System.arraycopy(decodeData, OprCode.length, time, 0, time.length);
            int i1 = OprCode[0] & 0xff;
            LogUtil.i("open OprCode=" + i1);
            if (i1 == 0x02) {
                return Integer.parseInt(new String(time), 16);
            }
            if (i1 == 0x03) {
                throw new ModelException("开锁密码需更新");
            }

            if (i1 == 0x05) {
                throw new ModelException("E.T卡已被定时锁定，该段时间不能开门，请联系客服!");
            }
            if (i1 == 0x04) {
                throw new ModelException("您的E.T卡已被锁定，请联系客服!");
            }

            throw new ModelException("开锁失败");
        }

        // A reply code other than 0xA4 ends here. A known reply code with an unknown status ends
        // at the line above instead.
        throw new ModelException("连接超时，解析指令失败");
    }

    @Override
    public List<OpenRecord> openRecord(LockInfo lockInfo) throws ModelException {

        // devId is copied onto every returned record. The request is connectIdData encrypted under
        // itself with command 0xA5, and it expects reply 0xAF.
        String lockId = lockInfo.devId;
        byte[] data_handle = new byte[connectIdData.length];
        System.arraycopy(connectIdData, 0, data_handle, 0, connectIdData.length);
        byte[] data_afterEncryption = AbstractBleDev.PxDesEncrypt(connectIdData, data_handle);

        byte[] data1 = bleDev.createCommand(data_afterEncryption, (byte) 0xA5);

        clear();
        if (!tool.write(data1, timeout, "openRecord_write")) {
            throw new ModelException("蓝牙通信写失败");
        }

        byte[] originBytes = tool.read(timeout, "openRecord_read");
        if (originBytes == null) throw new ModelException("读取蓝牙响应数据失败");
        if (!bleDev.validFrame(originBytes)) {
            LogUtil.i("检验失败 openRecord read=" + ByteUtil.bytes2HexStringWithSpace
                    (originBytes));
            throw new ModelException("数据验证码错误");
        }

        if ((originBytes[2] & 0xFF) == 0xAF) {
            byte[] originData1 = AbstractBleDev.getData(originBytes);
            byte[] lastBytes = AbstractBleDev.PxDesDecrypt(connectIdData, originData1);
            LogUtil.i(String.format("openRecord 解密后：length=%s, data=%s", lastBytes.length, ByteUtil
                    .bytes2HexStringWithSpace(lastBytes)));

            List<OpenRecord> records = new ArrayList<>();
            // The first two decrypted bytes form a high-then-low count that is only logged.
            // Records are found by walking length prefixes, not by this count.
            int count = lastBytes[0] << 8;
            count += lastBytes[1] & 0xff;
            LogUtil.i("终端缓存的开门记录数=" + count);

            // Any exception from parsing or from the acknowledgement is logged and dropped, so the
            // list holds the records added before the failure. A parse failure also skips the
            // acknowledgement.
            try {
                // 跳过前两个字节的记录数，从记录数据开始解析
                getRecord(2, lastBytes, records, lockId);
                // The acknowledgement is a frame with command byte 0xFF whose data is the reply
                // code 0xAF. No reply to it is read. pushServerResult acknowledges the same way
                // with 0x42.
                byte[] b = bleDev.createCommand
                        (new byte[]{(byte) 0xAF}, (byte) 0xFF);
                tool.write(b, timeout, "openRecord_确认包");
            } catch (Exception e) {
                LogUtil.i("openRecord 回发确认包失败" + e.getMessage());
            }

            return records;
        }

        throw new ModelException("连接超时，解析指令失败");
    }


    @Override
    public boolean sendOpenRecord(LockInfo lockInfo, OpenRecord record) throws ModelException {
        // The exception carries BLE_DEVICE_NOT_SUPPORT as its code, so callers can tell this case
        // apart from a communication failure.
        throw new ModelException(SyncBleModel.BLE_DEVICE_NOT_SUPPORT, "固件版本不支持");
    }

    /**
     * 一次最多只能删除4条门卡信息
     *
     * @param cards 要删除的门卡信息
     * @return 删除成功与否
     */
    @Override
    public boolean delCard(List<ECCard> cards) throws ModelException {
        // A null list, an empty list and more than four cards are all rejected before any bytes
        // are built.
        if (cards == null || cards.size() == 0 || cards.size() > 4) {
            throw new ModelException("一次最多只能删除至少1条，最多4条门卡信息");
        }

        byte[] data = connectIdData;

        StringBuilder sb = new StringBuilder();
        List<byte[]> inner_list = new ArrayList<>();
        // Each entry is the getCardType2 bytes, then cardId and uuid as text bytes, with no
        // separator or length field. Entries follow the connect id in list order.
        for (ECCard card : cards) {
            byte[] cardType = card.getCardType2();
            byte[] id = card.cardId.getBytes();
            byte[] uuid = card.uuid.getBytes();
            int length = cardType.length + id.length + uuid.length;
            byte[] inner = new byte[length];

            int j = 0;
            System.arraycopy(cardType, 0, inner, j, cardType.length);
            j += cardType.length;
            System.arraycopy(id, 0, inner, j, id.length);
            j += id.length;
            System.arraycopy(uuid, 0, inner, j, uuid.length);
            inner_list.add(inner);

            sb.append(card.toString());
        }
        LogUtil.i("delCard=" + sb);

        // ou sizes data_handle exactly. For example, two 20-byte entries give 8 + 40 = 48 bytes.
        int ou = data.length;
        for (byte[] d : inner_list) {
            ou += d.length;
        }

        byte[] data_handle = new byte[ou];
        int j = 0;
        System.arraycopy(data, 0, data_handle, j, data.length);
        j += data.length;

        for (byte[] d : inner_list) {
            System.arraycopy(d, 0, data_handle, j, d.length);
            j += d.length;
        }

        byte[] data_afterEncryption = AbstractBleDev.PxDesEncrypt(data, data_handle);

        // Command 0x29, reply 0x30.
        byte[] data1 = bleDev.createCommand(data_afterEncryption, (byte) 0x29);

        clear();
        if (!tool.write(data1, timeout, "delCard_write")) {
            return false;
        }

        byte[] originBytes = tool.read(timeout, "delCard_read");
        if (originBytes == null) throw new ModelException("读取蓝牙响应数据失败");
        if (!bleDev.validFrame(originBytes)) {
            LogUtil.i("检验失败 delCard read=" + ByteUtil.bytes2HexStringWithSpace(originBytes));
            throw new ModelException("数据验证码错误");
        }

        if ((originBytes[2] & 0xFF) == 0x30) {
            byte[] originData = AbstractBleDev.getData(originBytes);
            byte[] decodeData = AbstractBleDev.PxDesDecrypt(connectIdData, originData);

            LogUtil.i("delCard 解密=" + ByteUtil.bytes2HexStringWithSpace(decodeData));
            byte[] OprCode = new byte[1];
            System.arraycopy(decodeData, 0, OprCode, 0, OprCode.length);
            // Any status other than 0x02 throws here, whereas a failed write returns false.
            if ((OprCode[0] & 0xFF) == 0x02) {
                return true;
            }
            throw new ModelException("删门卡失败");
        }
        throw new ModelException("连接超时，解析指令失败");
    }

    @Override
    public boolean delCard(LockInfo lockInfo, List<ECCard> cards) throws ModelException {
        // lockInfo is not used, and the call behaves exactly like delCard(cards).
        return delCard(cards);
    }


    @Override
    public boolean delUser(int type, int version, String userId) throws ModelException {

        byte[] data1 = connectIdData;
        // tmp is an 8-byte version field holding the version's lowercase hex text from the left,
        // with zeros after it. Version 300 becomes "12c": three bytes followed by five zeros. A
        // negative version gives eight characters, such as "ffffffff" for -1.
        byte[] tmp = new byte[8];
        byte[] dType = new byte[1];
        byte[] id = userId.getBytes();

        byte[] tmp2 = Integer.toHexString(version).getBytes();
        System.arraycopy(tmp2, 0, tmp, 0, Math.min(tmp.length, tmp2.length));

        // Only the low 8 bits of type are sent.
        dType[0] = (byte) type;

        byte[] data = new byte[data1.length + tmp.length + dType.length + id.length];

        int j = 0;
        System.arraycopy(data1, 0, data, j, data1.length);
        j += data1.length;

        System.arraycopy(tmp, 0, data, j, tmp.length);
        j += tmp.length;

        System.arraycopy(dType, 0, data, j, dType.length);
        j += dType.length;
        System.arraycopy(id, 0, data, j, id.length);
        byte[] data_afterEncryption = AbstractBleDev.PxDesEncrypt(data1, data);

        // Command 0x39, reply 0x3A.
        byte[] data2 = bleDev.createCommand(data_afterEncryption, (byte) 0x39);

        clear();
        if (!tool.write(data2, timeout, "delUser_write")) {
            return false;
        }


        byte[] originBytes = tool.read(timeout, "delUser_read");
        // Logged after the read but before the null check, so the parameters appear even when no
        // reply arrived.
        LogUtil.i("delUser type=" + type + ",userId=" + userId + ",timeVer=" + version);
        if (originBytes == null) throw new ModelException("读取蓝牙响应数据失败");
        if (!bleDev.validFrame(originBytes)) {
            LogUtil.i("检验失败 delUser read=" + ByteUtil.bytes2HexStringWithSpace(originBytes));
            throw new ModelException("数据验证码错误");
        }
        if ((originBytes[2] & 0xFF) == 0x3A) {
            byte[] originData = AbstractBleDev.getData(originBytes);
            byte[] decodeData = AbstractBleDev.PxDesDecrypt(data1, originData);
            LogUtil.i("delUser 解密=" + ByteUtil.bytes2HexStringWithSpace(decodeData));
            byte[] OprCode = new byte[1];
            System.arraycopy(decodeData, 0, OprCode, 0, OprCode.length);

            int i1 = OprCode[0] & 0xff;
            // Status 0x02 returns true and 0x06 reports an expired command. Both exceptions carry
            // the status as their code.
            if (i1 == 0x02) {
                return true;
            } else if (i1 == 0x06) {
                throw new ModelException(i1, "指令已过期");
            }
            throw new ModelException(i1, "删档失败");
        }

        throw new ModelException("连接超时，解析指令失败");
    }

    @Override
    public boolean updateUser(boolean isAdd, int faceMode, int userType, int version, String userId) throws
            ModelException {


        // Uses the same 8-byte version field as delUser, followed by isAdd as 1 or 0, then
        // faceMode and userType each cut to one byte, then the userId bytes.
        byte[] data1 = connectIdData;
        byte[] tmp = new byte[8];
        byte[] isAdd2 = new byte[1];
        byte[] faceMode2 = new byte[]{(byte) faceMode};
        byte[] dType = new byte[1];
        byte[] id = userId.getBytes();

        byte[] tmp2 = Integer.toHexString(version).getBytes();
        System.arraycopy(tmp2, 0, tmp, 0, Math.min(tmp.length, tmp2.length));

        isAdd2[0] = (byte) (isAdd ? 1 : 0);
        dType[0] = (byte) userType;

        byte[] data = new byte[data1.length + tmp.length + isAdd2.length + faceMode2.length + dType.length + id.length];

        int j = 0;
        System.arraycopy(data1, 0, data, j, data1.length);
        j += data1.length;

        System.arraycopy(tmp, 0, data, j, tmp.length);
        j += tmp.length;

        System.arraycopy(isAdd2, 0, data, j, isAdd2.length);
        j += isAdd2.length;
        System.arraycopy(faceMode2, 0, data, j, faceMode2.length);
        j += faceMode2.length;
        System.arraycopy(dType, 0, data, j, dType.length);
        j += dType.length;
        System.arraycopy(id, 0, data, j, id.length);

        LogUtil.i(String.format("updateUser=isReplace=%s,type=%s,userid=%s,mode=%s |", isAdd, userType, userId,
                faceMode) + ByteUtil.bytes2HexStringWithSpace(data));

        byte[] data_afterEncryption = AbstractBleDev.PxDesEncrypt(data1, data);

        // Command 0x3B, reply 0x3C.
        byte[] data2 = bleDev.createCommand(data_afterEncryption, (byte) 0x3B);

        clear();
        if (!tool.write(data2, timeout, "updateUser_write")) {
            return false;
        }


        byte[] originBytes = tool.read(timeout, "updateUser_read");
        if (originBytes == null) throw new ModelException("读取蓝牙响应数据失败");
        if (!bleDev.validFrame(originBytes)) {
            LogUtil.i("检验失败 updateUser read=" + ByteUtil.bytes2HexStringWithSpace(originBytes));
            throw new ModelException("数据验证码错误");
        }
        if ((originBytes[2] & 0xFF) == 0x3C) {
            byte[] originData = AbstractBleDev.getData(originBytes);
            byte[] decodeData = AbstractBleDev.PxDesDecrypt(data1, originData);
            LogUtil.i("updateUser 解密=" + ByteUtil.bytes2HexStringWithSpace(decodeData));
            byte[] OprCode = new byte[1];
            System.arraycopy(decodeData, 0, OprCode, 0, OprCode.length);

            int i1 = OprCode[0] & 0xff;
            // Compared with delUser, statuses 0x04 and 0x05 add messages about face data. Every
            // failure carries the status as the exception code.
            if (i1 == 0x02) {
                return true;
            } else if (i1 == 0x06) {
                throw new ModelException(i1, "指令已过期");
            } else if (i1 == 0x04) {
                throw new ModelException(i1, "无人脸数据");
            } else if (i1 == 0x05) {
                throw new ModelException(i1, "人脸数据无效");
            }
            throw new ModelException(i1, "建档失败");
        }

        throw new ModelException("连接超时，解析指令失败");
    }

    /**
     * 透传数据给终端
     *
     * @param data 数据 ≤ 256
     * @return true=透传数据成功，false=透传失败
     * @throws ModelException 连接异常或解析错误
     */
    @Override
    public boolean pushServerData(String data) throws ModelException {
        // Body: connect id, one length byte, then the data bytes. getBytes uses the platform
        // charset, UTF-8 on Android, so the count is in bytes: a three-byte character counts as 3.
        byte[] data1 = connectIdData;
        byte[] data2 = data.getBytes();
        byte[] len = new byte[1];
        // Only the low 8 bits of the byte count are stored.
        len[0] = (byte) (data2.length & 0xFF);
        byte[] data3 = new byte[data1.length + len.length + data2.length];

        // 拼接数据

        int i = 0;
        System.arraycopy(data1, 0, data3, i, data1.length);
        i += data1.length;
        System.arraycopy(len, 0, data3, i, len.length);
        i += len.length;
        System.arraycopy(data2, 0, data3, i, data2.length);

        LogUtil.i("pushServerData start " + data + ", 转字节" + ByteUtil.bytes2HexStringWithSpace(data2) + " len=" + data2
                .length);

        byte[] data4 = AbstractBleDev.PxDesEncrypt(data1, data3);

        byte[] data5 = bleDev.createCommand(data4, (byte) 0x41);  //透传指令

        LogUtil.i("pushServerData 请求帧" + ByteUtil.bytes2HexStringWithSpace(data5) + " len=" + data5.length);

        // The length check runs after the frame is built but before the write, so an over-long
        // payload throws without reaching the lock.
        clear();

        // 超过发送范围，直接返回
        if (data2.length > 256) {
            throw new ModelException("透传数据长度超出范围");
        }
        if (!tool.write(data5, timeout, "pushDataStart_write")) {
            return false;
        }

        byte[] originBytes = tool.read(timeout, "pushDataStart_read");
        if (originBytes == null) throw new ModelException("读取蓝牙响应数据失败");
        if (!bleDev.validFrame(originBytes)) {
            LogUtil.i("检验失败 pushServerData read=" + ByteUtil.bytes2HexStringWithSpace(originBytes));
            throw new ModelException("数据验证码错误");
        }
        // This reply has code 0xFF, and its data is read without decryption. Success requires the
        // first data byte to echo the request command 0x41. Any other code or echo throws.
        if ((originBytes[2] & 0xFF) == 0xFF) {
            byte[] originData = AbstractBleDev.getData(originBytes);
            LogUtil.i("pushServerData 明文=" + ByteUtil.bytes2HexStringWithSpace(originData));
            byte[] OprCode = new byte[1];
            System.arraycopy(originData, 0, OprCode, 0, OprCode.length);
            int i1 = OprCode[0] & 0xff;
            if (i1 == 0x41) {  // 透传指令
                LogUtil.i("pushServerData ok");
                return true;
            }
        }
        throw new ModelException("操作失败");
    }

    /**
     * 获取透传指令的终端反馈数据
     *
     * @return 终端反馈的数据
     * @throws ModelException 通信异常或数据验证失败
     */
    @Override
    public String pushServerResult() throws ModelException {
        // The request is connectIdData encrypted under itself with command 0x42, and the reply
        // uses the same code.
        byte[] data1 = connectIdData;  //connectId
        byte[] data2 = new byte[data1.length];
        System.arraycopy(data1, 0, data2, 0, data1.length);
        byte[] data3 = AbstractBleDev.PxDesEncrypt(data1, data2);
        byte[] data4 = bleDev.createCommand(data3, (byte) 0x42);
        clear();
        if (!tool.write(data4, timeout, "pushServerResult_write")) {
            throw new ModelException("蓝牙通信写失败");
        }
        byte[] originBytes = tool.read(timeout, "pushServerResult_read");
        if (originBytes == null) {
            throw new ModelException("读取蓝牙响应数据失败");
        }
        if (!bleDev.validFrame(originBytes)) {
            LogUtil.i("检验失败 pushServerResult read=" + ByteUtil.bytes2HexStringWithSpace(originBytes));
            throw new ModelException("数据验证码错误");
        }

        if ((originBytes[2] & 0xFF) == 0x42) { // 接收/反馈指令
            byte[] originData = AbstractBleDev.getData(originBytes); // 获取数据域
            byte[] Data = AbstractBleDev.PxDesDecrypt(connectIdData, originData); // 解密数据域
            LogUtil.i("pushServerResult 解密=" + ByteUtil.bytes2HexStringWithSpace(Data));
            // Decrypted byte 0 is a length: 5 means bytes 1 to 5 are the feedback text. A length
            // larger than the remaining data throws IndexOutOfBoundsException. A length of 0
            // returns an empty string and sends no acknowledgement.
            int size = (Data[0] & 0xff);
            byte[] feedback = new byte[size];
            System.arraycopy(Data, 1, feedback, 0, feedback.length);
            LogUtil.i("pushServerResult 终端反馈=" + new String(feedback));

            // A failed acknowledgement is only logged, so the feedback is still returned.
            if (size > 0) { // 有数据再回发
                try {
                    byte[] b = bleDev.createCommand(new byte[]{0x42}, (byte) 0xFF);
                    tool.write(b, timeout, "pushServerResult_确认包");
                } catch (ModelException e) {
                    LogUtil.i("pushServerResult 回发确认包失败 " + e.getMessage());
                }
            }

            return new String(feedback);
        }

        throw new ModelException("操作失败");
    }

    /**
     * 通知终端开始接收数据
     *
     * @param md5      数据的md5
     * @param dataType 1=特征值，2=照片，其他=文件
     * @param byteLen  数据字节长度
     * @return 终端返回的推送状态
     */
    private PushInfo pushDataStart(String md5, int dataType, int byteLen) throws ModelException {
        // Body: connect id, one type byte, the four bytes from intToByteArray(byteLen), then the
        // MD5 text bytes. Command 0x3D must be answered with 0x3F or the call throws.
        byte[] data1 = connectIdData;
        byte[] type = new byte[]{(byte) dataType};
        byte[] md5Bytes = md5.getBytes();
        byte[] len = ByteUtil.intToByteArray(byteLen);
        int length = data1.length + type.length + len.length + md5Bytes.length;
        String typeStr = dataType == 1 ? "特征值" : dataType == 2 ? "照片" : "文件";
        LogUtil.i(String.format("md5=%s,type=%s(%s),byteLen=%s", md5, dataType, typeStr, byteLen));
        byte[] data = new byte[length];

        // 拼接数据
        int i = 0;
        System.arraycopy(data1, 0, data, i, data1.length);
        i += data1.length;
        System.arraycopy(type, 0, data, i, type.length);
        i += type.length;
        System.arraycopy(len, 0, data, i, len.length);
        i += len.length;
        System.arraycopy(md5Bytes, 0, data, i, md5Bytes.length);

        byte[] data_afterEncryption = AbstractBleDev.PxDesEncrypt(data1, data);

        byte[] data2 = bleDev.createCommand(data_afterEncryption, (byte) 0x3D);
        clear();
        if (!tool.write(data2, timeout, "pushDataStart_write")) {
            throw new ModelException("蓝牙通信写失败");
        }

        byte[] originBytes = tool.read(timeout, "pushDataStart_read");
        if (originBytes == null) throw new ModelException("读取蓝牙响应数据失败");
        if (!bleDev.validFrame(originBytes)) {
            LogUtil.i("检验失败 pushDataStart read=" + ByteUtil.bytes2HexStringWithSpace(originBytes));
            throw new ModelException("数据验证码错误");
        }
        if ((originBytes[2] & 0xFF) != 0x3F) {
            throw new ModelException("执行失败");
        }
        byte[] originData = AbstractBleDev.getData(originBytes);
        byte[] decodeData = AbstractBleDev.PxDesDecrypt(data1, originData);
        LogUtil.i("pushDataStart 解密=" + ByteUtil.bytes2HexStringWithSpace(decodeData));
        // Decrypted bytes 0 and 1 become the packet number and group number that pushData
        // continues from.
        int pacNumber = decodeData[0] & 0xff;
        int groupNumber = decodeData[1] & 0xff;
        return new PushInfo(pacNumber, groupNumber);
    }

    /**
     * 推送一个分包
     *
     * @param pacNumber  包序号
     * @param subPackage 分包数据
     * @return 终端返回的推送状态
     */
    private PushInfo pushData(int pacNumber, byte[] subPackage) throws ModelException {
        // Body: connect id, the packet number and sub-package length each cut to one byte, then
        // the sub-package. Command 0x3E gets the same 0x3F reply and the same PushInfo parsing as
        // pushDataStart.
        byte[] data1 = connectIdData;
        byte[] pac = new byte[]{(byte) pacNumber};
        byte[] len = new byte[]{(byte) subPackage.length};
        byte[] data = new byte[data1.length + pac.length + len.length + subPackage.length];

        // 拼接数据
        int i = 0;
        System.arraycopy(data1, 0, data, i, data1.length);
        i += data1.length;
        System.arraycopy(pac, 0, data, i, pac.length);
        i += pac.length;
        System.arraycopy(len, 0, data, i, len.length);
        i += len.length;
        System.arraycopy(subPackage, 0, data, i, subPackage.length);

        byte[] data_afterEncryption = AbstractBleDev.PxDesEncrypt(data1, data);

        byte[] data2 = bleDev.createCommand(data_afterEncryption, (byte) 0x3E);
        clear();
        if (!tool.write(data2, timeout, "pushData_write")) {
            throw new ModelException("蓝牙通信写入失败");
        }

        byte[] originBytes = tool.read(timeout, "pushData_read");
        if (originBytes == null) throw new ModelException("读取蓝牙响应数据失败");
        if (!bleDev.validFrame(originBytes)) {
            LogUtil.i("检验失败 pushData read=" + ByteUtil.bytes2HexStringWithSpace(originBytes));
            throw new ModelException("数据验证码错误");
        }
        if ((originBytes[2] & 0xFF) != 0x3F) {
            throw new ModelException("执行失败");
        }
        byte[] originData = AbstractBleDev.getData(originBytes);
        byte[] decodeData = AbstractBleDev.PxDesDecrypt(data1, originData);
        LogUtil.i("pushData 解密=" + ByteUtil.bytes2HexStringWithSpace(decodeData));
        int pac2 = decodeData[0] & 0xff;
        int group = decodeData[1] & 0xff;
        return new PushInfo(pac2, group);
    }

    /**
     * 通知终端推送指定数据
     *
     * @param dataType   1=特征值，2=照片，其他=文件
     * @param dataHex    目标数据，HEX字节数组。注意原数据如果是字符串的话，请先执行 String.getBytes()，将字符串转为字节
     * @param pushInfoFm 实时回调结果的监听接口
     * @return 透传成功失败
     */
    @Override
    public boolean pushData(int dataType, byte[] dataHex, ProgressCallBack<PushInfo> pushInfoFm) {
        // retry counts restarts. Each failed status lowers it, and the push gives up once it falls
        // below 0: 3→2, 2→1 and 1→0 each restart, and 0→-1 ends with onFail. That allows three
        // restarts.
        int retry = 3;

        PushInfo pushInfo = null;
        while (true) {
            try {
                // A null pushInfo means start or restart: hash the whole buffer, announce it with
                // pushDataStart and take the lock's packet and group numbers.
                if (pushInfo == null) {
                    String md5 = MD5Util.md5(dataHex);
                    pushInfo = pushDataStart(md5, dataType, dataHex.length);
                    // If the lock already reports everything received, the push succeeds without
                    // sending any sub-package.
                    if (pushInfo.isAllPush()) { // 如果一上来就文件齐了，直接就成功了
                        PushInfo finalPushInfo = pushInfo;
                        if (pushInfoFm != null)
                            tool.getMainHandler().post(() -> pushInfoFm.onResponse(finalPushInfo));
                        return true;
                    }
                    LogUtil.i(pushInfo.toString());
                }
                // splitPackage picks the next slice of dataHex from pushInfo.subPackage(). A null
                // result ends the push with onFail and false.
                byte[] subPackage = AbstractBleDev.splitPackage(dataHex, pushInfo.subPackage());  //分包
                if (subPackage == null) {
                    if (pushInfoFm != null)
                        tool.getMainHandler().post(() -> pushInfoFm.onFail(new ModelException("数据分包错误")));
                    return false;
                }
                try {
                    PushInfo info = pushData(pushInfo.pacNumber, subPackage);
                    // The reply's numbers are copied into the same pushInfo, so the next pass
                    // picks its slice from what the lock last reported.
                    pushInfo.pacNumber = info.pacNumber;
                    pushInfo.groupNumber = info.groupNumber;
                    pushInfo.progress = info.progress;
                    if (pushInfo.isFail()) {
                        if (--retry < 0) {
                            if (pushInfoFm != null)
                                tool.getMainHandler().post(() -> pushInfoFm.onFail(new ModelException("数据发送失败")));
                            return false;
                        }
                        // 失败后从头重新发起推送
                        pushInfo = null;
                        // Clearing pushInfo makes the next pass go back through pushDataStart.
                        continue;
                    }
                } catch (ModelException e) {
                    if (pushInfoFm != null) tool.getMainHandler().post(() -> pushInfoFm.onFail(e));
                    return false;
                }
                LogUtil.i(pushInfo.toString());
                // Callbacks are posted to the main handler and run later on that thread while this
                // loop keeps blocking. The lambdas need an effectively final reference, hence
                // finalPushInfo.
                PushInfo finalPushInfo = pushInfo;
                if (pushInfo.isAllPush()) {
                    if (pushInfoFm != null)
                        tool.getMainHandler().post(() -> {
                            // 发送完成前，显示一次100%进度
                            pushInfoFm.onProgress(dataHex.length, dataHex.length);
                            pushInfoFm.onResponse(finalPushInfo);
                        });
                    return true;
                }
                if (pushInfoFm != null)
                    tool.getMainHandler().post(() -> {
                        // Progress in bytes is progress times SINGLE_PACKAGE_SIZE. For example,
                        // progress 4 reports four package sizes out of dataHex.length.
                        int sentBytes = finalPushInfo.progress * AbstractBleDev.SINGLE_PACKAGE_SIZE;
                        pushInfoFm.onProgress(sentBytes, dataHex.length);
                        LogUtil.e("进度回调" + sentBytes);
                    });
            } catch (ModelException e) {
                if (pushInfoFm != null) tool.getMainHandler().post(() -> pushInfoFm.onFail(e));
                return false;
            }
        }
    }

    /**
     * 激活或关半刷卡器
     *
     * @param isActivate true=激活，false=关半
     * @param password        密码 ≤ 8位
     * @return true=激活或关半操作成功，false=激活或关半操作失败
     */
    @Override
    public boolean initPassword(boolean isActivate, String password) throws ModelException {
        // A null or empty password fails the same check as one longer than 8 bytes.
        byte[] data = TextUtils.isEmpty(password) ? null : password.getBytes();
        if (data == null || data.length > 8) {
            throw new ModelException("密码长度超出8位限制");
        }
        LogUtil.i(String.format("initPassword(isActivate=%s, password=%s)", isActivate, "***"));
        // 获取到的connectId就是密钥
        byte[] data_handle = connectIdData;
        byte[] a = new byte[]{(byte) (isActivate ? 1 : 0)};
        byte[] b = new byte[8];
        Arrays.fill(b, (byte) 0);
        // The password field is fixed at 8 bytes: "1234" fills 4 of them and the other 4 stay
        // zero. The body is the connect id, a flag byte of 1 or 0, then this field.
        System.arraycopy(data, 0, b, 0, data.length);
        byte[] data1 = new byte[data_handle.length + a.length + b.length];

        // 拼接数据
        int i = 0;
        System.arraycopy(data_handle, 0, data1, i, data_handle.length);
        i += data_handle.length;
        System.arraycopy(a, 0, data1, i, a.length);
        i += a.length;
        System.arraycopy(b, 0, data1, i, b.length);

        byte[] data_afterEncryption = AbstractBleDev.PxDesEncrypt(data_handle, data1);

        // Command 0x40, and the reply carries the same code.
        byte[] data2 = bleDev.createCommand(data_afterEncryption, (byte) 0x40);
        clear();
        if (!tool.write(data2, timeout, "initPassword_write" + ByteUtil.bytes2HexStringWithSpace(data2))) {
            return false;
        }

        byte[] originBytes = tool.read(timeout, "initPassword_read");
        // Only this method gives the null-read exception an explicit code.
        if (originBytes == null) throw new ModelException(1007, "读取蓝牙响应数据失败");
        if (!bleDev.validFrame(originBytes)) {
            LogUtil.i("检验失败 initPassword read=" + ByteUtil.bytes2HexStringWithSpace(originBytes));
            throw new ModelException("数据验证码错误");
        }
        if ((originBytes[2] & 0xFF) == 0x40) {
            byte[] originData = AbstractBleDev.getData(originBytes);
            byte[] decodeData = AbstractBleDev.PxDesDecrypt(connectIdData, originData);
            LogUtil.i("initPassword 解密=" + ByteUtil.bytes2HexStringWithSpace(decodeData));

            if (decodeData != null && decodeData.length > 0 && (decodeData[0] & 0xFF) == 0x02) {
                return true;
            }
            throw new ModelException(isActivate ? "激活刷卡器失败" : "关半刷卡器失败");
        }
        throw new ModelException("操作失败");
    }

    /**
     * 根据用户id查询用户实名信息
     *
     * @param userId 用户id
     * @return 用户实名信息
     */
    @Override
    public PersonInfo getRealName(String userId) throws ModelException {
        byte[] data_handle = connectIdData;
        // userId is cut or zero-padded to 32 bytes, so a 10-byte id is followed by 22 zeros.
        // Command 0x44 is answered with 0x44.
        byte[] id = new byte[32];
        byte[] uid = userId.getBytes();
        System.arraycopy(uid, 0, id, 0, Math.min(uid.length, id.length));
        // 拼接数据
        byte[] data1 = new byte[data_handle.length + id.length];
        int i = 0;
        System.arraycopy(data_handle, 0, data1, i, data_handle.length);
        i += data_handle.length;
        System.arraycopy(id, 0, data1, i, id.length);
        byte[] data_afterEncryption = AbstractBleDev.PxDesEncrypt(data_handle, data1);

        byte[] data2 = bleDev.createCommand(data_afterEncryption, (byte) 0x44);
        clear();
        if (!tool.write(data2, timeout, "getRealName_write")) {
            throw new ModelException("蓝牙通信写入失败");
        }
        byte[] originBytes = tool.read(timeout, "getRealName_read");
        if (originBytes == null) throw new ModelException("读取蓝牙响应数据失败");
        if (!bleDev.validFrame(originBytes)) {
            LogUtil.i("检验失败 getRealName read=" + ByteUtil.bytes2HexStringWithSpace(originBytes));
            throw new ModelException("数据验证码错误");
        }
        if ((originBytes[2] & 0xFF) == 0x44) {
            byte[] originData = AbstractBleDev.getData(originBytes);
            byte[] decodeData = AbstractBleDev.PxDesDecrypt(connectIdData, originData);
            LogUtil.i("getRealName 解密=" + ByteUtil.bytes2HexStringWithSpace(decodeData));
            // An empty decrypted result, as judged by ByteUtil.isEmpty, throws "no such user"
            // rather than returning null.
            if (ByteUtil.isEmpty(decodeData)) {
                throw new ModelException("无此用户信息");
            }
            // Decrypted layout: 32-byte user id, 32-byte name, 16-byte phone, 80 bytes in all.
            // Shorter data becomes a parse exception through the catch.
            byte[] usid = new byte[32];
            byte[] nam = new byte[32];
            byte[] pho = new byte[16];
            try {
                System.arraycopy(decodeData, 0, usid, 0, usid.length);
                System.arraycopy(decodeData, usid.length, nam, 0, nam.length);
                System.arraycopy(decodeData, usid.length + nam.length, pho, 0, pho.length);
            } catch (IndexOutOfBoundsException | NullPointerException e) {
                throw new ModelException("解析数据失败，数据长度不对或为空");
            }

            LogUtil.i("name=" + ByteUtil.bytes2HexStringWithSpace(nam));
            LogUtil.i("userid=" + ByteUtil.bytes2HexStringWithSpace(usid));
            LogUtil.i("phone=" + ByteUtil.bytes2HexStringWithSpace(pho));

            // 终端返回的数据是字节数组，解析的时候可能无数据，因此需要判断一下
            if (!ByteUtil.isEmpty(nam)) {
                PersonInfo personInfo = new PersonInfo();
                // String.trim removes characters up to U+0020, which includes the NUL characters
                // produced by the zero padding. A 4-byte name followed by 28 zeros therefore comes
                // out as the name alone.
                personInfo.name = new String(nam).trim();
                personInfo.phone = new String(pho).trim();
                personInfo.userId = new String(usid).trim();
                LogUtil.i("getRealName result=" + personInfo);
                return personInfo;
            } else {
                LogUtil.i("终端设备无实名信息");
            }
            // null here means the name block was empty, which is different from the exception for
            // an empty reply above.
            return null;
        }
        throw new ModelException("操作失败");
    }

    /**
     * 设置开门时长
     *
     * @param time 时长
     * @return true = 设置成功, false = 设置失败
     */
    @Override
    public boolean cfgOpenTime(int time) throws ModelException {

        byte[] data_handle = connectIdData;
        // Two bytes, high byte first: 300 is 0x012C and is sent as 0x01, 0x2C. Values above 65535
        // lose their upper bits through the casts. Command 0x46.
        byte[] a = new byte[2];
        // 高字节在前
        a[1] = (byte) time;
        a[0] = (byte) (time >> 8);
        byte[] data1 = new byte[data_handle.length + a.length];

        System.arraycopy(data_handle, 0, data1, 0, data_handle.length);
        System.arraycopy(a, 0, data1, data_handle.length + 0, a.length);
        byte[] data_afterEncryption = AbstractBleDev.PxDesEncrypt(data_handle, data1);

        byte[] data2 = bleDev.createCommand(data_afterEncryption, (byte) 0x46);
        clear();
        LogUtil.i("cfgOpenTime time=" + time + "|" + ByteUtil.bytes2HexStringWithSpace(data1));

        if (!tool.write(data2, timeout, "cfgOpenTime_write")) {
            return false;
        }

        byte[] originBytes = tool.read(timeout, "cfgOpenTime_read");
        if (originBytes == null) throw new ModelException("读取蓝牙响应数据失败");
        if (!bleDev.validFrame(originBytes)) {
            LogUtil.i("检验失败 cfgOpenTime read=" + ByteUtil.bytes2HexStringWithSpace(originBytes));
            throw new ModelException("数据验证码错误");
        }
        if ((originBytes[2] & 0xFF) == 0x46) {
            byte[] originData = AbstractBleDev.getData(originBytes);
            byte[] decodeData = AbstractBleDev.PxDesDecrypt(connectIdData, originData);
            LogUtil.i("cfgOpenTime 解密=" + ByteUtil.bytes2HexStringWithSpace(decodeData));

            // Status 0x02 returns true. Any other status throws, and only a failed write returns
            // false.
            if (decodeData != null && decodeData.length > 0 && (decodeData[0] & 0xFF) == 0x02) {
                return true;
            }
            throw new ModelException("配置开门时长失败");
        }
        throw new ModelException("操作失败");
    }

    /**
     * 进入蓝牙升级模式
     *
     * @return true = 进入成功, false = 进入失败
     */
    @Override
    public boolean upgradeMode() throws ModelException {
        byte[] data = connectIdData;
        byte[] tmp = new byte[data.length];
        System.arraycopy(data, 0, tmp, 0, data.length);

        // Body is connectIdData encrypted under itself. Command 0x47 expects reply 0x47 with
        // status 0x02.
        byte[] t = AbstractBleDev.PxDesEncrypt(data, tmp);

        byte[] data1 = bleDev.createCommand(t, (byte) 0x47);
        clear();
        LogUtil.i("upgradeMode send=" + ByteUtil.bytes2HexStringWithSpace(tmp));
        if (!tool.write(data1, timeout, "upgradeMode_write")) {
            return false;
        }

        byte[] originBytes = tool.read(timeout, "upgradeMode_read");
        if (originBytes == null) throw new ModelException("读取蓝牙响应数据失败");
        if (!bleDev.validFrame(originBytes)) {
            LogUtil.i("检验失败 upgradeMode read=" + ByteUtil.bytes2HexStringWithSpace(originBytes));
            throw new ModelException("数据验证码错误");
        }
        if ((originBytes[2] & 0xFF) == 0x47) {
            byte[] originData = AbstractBleDev.getData(originBytes);
            byte[] decodeData = AbstractBleDev.PxDesDecrypt(connectIdData, originData);
            LogUtil.i("upgradeMode 解密=" + ByteUtil.bytes2HexStringWithSpace(decodeData));

            if (decodeData != null && decodeData.length > 0 && (decodeData[0] & 0xFF) == 0x02) {
                return true;
            }
            throw new ModelException("进入蓝牙升级模式失败");
        }
        throw new ModelException("操作失败");
    }

    /**
     * 重置锁
     *
     * @param timeout 超时
     * @return true = 重置成功, false = 重置失败
     */
    @Override
    public boolean reset(int timeout) throws ModelException {

        // The timeout parameter shadows the six-second field, so both the write and the read use
        // the caller's value. Command 0x48.
        byte[] data_handle = connectIdData;
        byte[] tmp = new byte[data_handle.length];
        System.arraycopy(data_handle, 0, tmp, 0, data_handle.length);

        byte[] t = AbstractBleDev.PxDesEncrypt(data_handle, tmp);

        byte[] data2 = bleDev.createCommand(t, (byte) 0x48);
        clear();
        LogUtil.i("reset send=" + ByteUtil.bytes2HexStringWithSpace(tmp));

        if (!tool.write(data2, timeout, "reset_write")) {
            return false;
        }

        byte[] originBytes = tool.read(timeout, "reset_read");

        if (originBytes == null) throw new ModelException("读取蓝牙响应数据失败");
        if (!bleDev.validFrame(originBytes)) {
            LogUtil.i("检验失败 reset read=" + ByteUtil.bytes2HexStringWithSpace(originBytes));
            throw new ModelException("数据验证码错误");
        }
        if ((originBytes[2] & 0xFF) == 0x48) {
            byte[] originData = AbstractBleDev.getData(originBytes);
            // data_handle is the same array as connectIdData, so this matches the key used by the
            // other commands.
            byte[] decodeData = AbstractBleDev.PxDesDecrypt(data_handle, originData);
            LogUtil.i("reset 解密=" + ByteUtil.bytes2HexStringWithSpace(decodeData));

            if (decodeData != null && decodeData.length > 0 && (decodeData[0] & 0xFF) == 0x02) {
                return true;
            }
            throw new ModelException("重置失败");
        }
        throw new ModelException("操作失败");
    }


    /**
     * 配置开门记录
     *
     * @param onOrOff 配置动作
     * @return true = 成功, false = 失败
     */
    @Override
    public boolean cfgOpenRecord(int onOrOff) throws ModelException {

        LogUtil.i("cfgOpenRecord start action=" + onOrOff);
        // 拼接数据
        byte[] data_handle = connectIdData;
        // onOrOff keeps only its low 8 bits. Command and reply are both 0x45.
        byte[] data = new byte[]{(byte) onOrOff};
        byte[] data1 = new byte[data_handle.length + data.length];

        int i = 0;
        System.arraycopy(data_handle, 0, data1, i, data_handle.length);
        i += data_handle.length;
        System.arraycopy(data, 0, data1, i, data.length);

        byte[] data_afterEncryption = AbstractBleDev.PxDesEncrypt(data_handle, data1);
        byte[] data2 = bleDev.createCommand(data_afterEncryption, (byte) 0x45);

        clear();
        if (!tool.write(data2, timeout, "cfgOpenRecord_write")) {
            return false;
        }

        byte[] originBytes = tool.read(timeout, "cfgOpenRecord_read");
        if (originBytes == null) throw new ModelException("读取蓝牙响应数据失败");
        if (!bleDev.validFrame(originBytes)) {
            LogUtil.i("检验失败 cfgOpenRecord read=" + ByteUtil.bytes2HexStringWithSpace(originBytes));
            throw new ModelException("数据验证码错误");
        }
        if ((originBytes[2] & 0xFF) == 0x45) {
            byte[] originData = AbstractBleDev.getData(originBytes);
            byte[] decodeData = AbstractBleDev.PxDesDecrypt(connectIdData, originData);
            LogUtil.i("cfgOpenRecord 解密=" + ByteUtil.bytes2HexStringWithSpace(decodeData));

            if (decodeData != null && decodeData.length > 0 && (decodeData[0] & 0xFF) == 0x02) {
                return true;
            }
            throw new ModelException("配置开门记录失败");
        }
        throw new ModelException("操作失败");
    }

    /**
     * Walks records recursively from offset i1. Each record is one length byte len, then one type
     * byte, 8 bytes of hex time text and len - 9 operator bytes, so the next record starts len + 1
     * bytes later. For example, len 20 at offset 2 puts the type at 3, the time at 4 to 11, the
     * operator at 12 to 22 and the next length at 23.
     */
    private void getRecord(int i1, byte[] bytes, List<OpenRecord> records, String lockId) throws ArrayIndexOutOfBoundsException {

        if (i1 < bytes.length) {
            byte[] length = new byte[1];
            System.arraycopy(bytes, i1, length, 0, length.length);
            i1 += length.length;
            int len = length[0] & 0xff;
            // A zero length byte, or reaching the end of bytes, stops the walk.
            if (len > 0) {
                byte[] data = new byte[1];
                System.arraycopy(bytes, i1, data, 0, data.length);
                i1 += data.length;
                byte[] time = new byte[8];
                System.arraycopy(bytes, i1, time, 0, time.length);
                i1 += time.length;
                // A len below 9 makes this size negative, and new byte[i] throws
                // NegativeArraySizeException. Data that runs out mid-record makes an arraycopy
                // throw. openRecord catches both.
                int i = len - data.length - time.length;
                byte[] user = new byte[i];
                System.arraycopy(bytes, i1, user, 0, user.length);
                i1 += user.length;

                OpenRecord record = new OpenRecord();
                // The regex strips leading '0' characters before trim, so "00012345" becomes
                // "12345".
                record.operator = new String(user).replaceFirst("^0*", ""); //去除开头0
                record.operator = record.operator.trim();
                // A time that is not hex throws NumberFormatException, which openRecord also
                // catches.
                record.time = Integer.parseInt(new String(time), 16);
                record.type = String.valueOf(data[0] & 0xff);
                record.lockId = lockId;
                LogUtil.i(String.format("开门记录:operator=%s,time=%s,type=%s", record.operator, record.time, record
                        .type));
                // Records with an empty operator or a time that is not positive are skipped, but
                // the walk still continues past them.
                if (!TextUtils.isEmpty(record.operator) && record.time > 0) {
                    records.add(record);
                }
                // Recursion depth grows by one with each record.
                getRecord(i1, bytes, records, lockId);
            }
        }
    }

    @Override
    public boolean autoSaveOpenRecord() {
        // Returns true unconditionally.
        return true;
    }

    @Override
    public void disconnect() {
        // The exit command 0xB3 carries connectIdData encrypted under itself and waits two seconds
        // for the write. No reply is read. If connectIdData is null, nothing is sent and
        // tool.disconnect is not called either.
        if (connectIdData != null) {

            byte[] tmp = new byte[connectIdData.length];
            System.arraycopy(connectIdData, 0, tmp, 0, connectIdData.length);
            byte[] cmd = AbstractBleDev.PxDesEncrypt(connectIdData, tmp);

            byte[] data = bleDev.createCommand(cmd, (byte) 0xB3);
            clear();
            LogUtil.i("disconnect send=" + ByteUtil.bytes2HexStringWithSpace(data));
            try {
                // A write exception is only logged, and the finally block still closes the link
                // through tool.disconnect.
                tool.write(data, 1000 * 2, "disconnect_write");
            } catch (Exception e) {
                LogUtil.e(e);
            } finally {
                tool.disconnect();
            }
        }
    }

    /**
     * Public, so callers can reset bleDev too. Inside this class it runs right before each write.
     */
    public void clear() {
        bleDev.clear();
    }
}
