/*
 * Drives a card-reading lock over Bluetooth LE, with one request and reply exchange per command
 * and results posted back on tool's main handler. Most commands follow the same path: build a
 * plaintext that starts with the 8-byte connect id, encrypt it with AbstractBleDev.PxDesEncrypt
 * keyed by that id, and frame it with bleDev.createCommand and an opcode. Each command then calls
 * clear, writes, and on a successful write runs a prepared read. That read checks the frame, the
 * reply type in byte 2 and a status byte. The shared connectIdData field is filled by
 * readConnectId, so that call has to complete before the commands that read the field. Pushing a
 * file is a multi-step exchange: a start command, then packets sent one at a time, each only after
 * the previous reply arrives.
 */
package com.ixtaro.bledev.Locker;

import android.text.TextUtils;

import com.ixtaro.bledev.bean.BleConnectInfo;
import com.ixtaro.bledev.bean.ECCard;
import com.ixtaro.bledev.bean.LockInfo;
import com.ixtaro.bledev.bean.OpenRecord;
import com.ixtaro.bledev.bean.PersonInfo;
import com.ixtaro.bledev.bean.PushInfo;
import com.ixtaro.bledev.bean.IxtaRoBleDevice;
import com.ixtaro.bledev.common.AbstractBleDev;
import com.ixtaro.bledev.common.AsyncBleModel;
import com.ixtaro.bledev.reader.ICardReader;
import com.ixtaro.bledev.tool.ByteUtil;
import com.ixtaro.lib.loglib.LogUtil;
import com.ixtaro.lib.model.ModelCallBack;
import com.ixtaro.lib.model.ModelException;
import com.ixtaro.lib.model.ProgressCallBack;
import com.ixtaro.lib.toolslib.MD5Util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@Deprecated
public class EDReaderLock implements ICardReader, ILocker {

    /**
     * Service and characteristic UUIDs handed to tool.discoverServices: the service, the
     * characteristic commands are written to, and the one replies are read from.
     */
    private static final String UUID_KEY_Data_Key = "6E400001-B5A3-F393-E0A9-E50E24DCCA9E";
    private static final String UUID_KEY_Write_Key = "6E400002-B5A3-F393-E0A9-E50E24DCCA9E";
    private static final String UUID_KEY_Read_Key = "6E400003-B5A3-F393-E0A9-E50E24DCCA9E";
    /**
     * Descriptor UUID passed to discoverServices together with the three characteristic UUIDs.
     */
    public static final String CCCD = "00002902-0000-1000-8000-00805f9b34fb";

    /**
     * Transport that performs discovery, writes, timed reads and main-thread posting; every
     * exchange in this class goes through it.
     */
    private final AsyncBleModel tool;
    /**
     * Frame codec used to build outgoing commands with createCommand, to check replies with
     * validFrame and, for readConnectId only, to decrypt with the MAC text as key.
     */
    private final AbstractBleDev bleDev;
    private boolean isLog = true;

    /**
     * 8-byte connect id that is both the first field of most plaintexts and the key for
     * PxDesEncrypt/PxDesDecrypt; readConnectId replaces it with the id read from the device, and
     * later commands read whatever array is current at call time.
     */
    byte[] connectIdData = new byte[8];

    /**
     * Registers bleDev with tool through setSpliceData before any command can be sent, so the
     * transport and the codec refer to the same device object from the start.
     */
    public EDReaderLock(AsyncBleModel tool, AbstractBleDev bleDev) {
        this.tool = tool;
        this.bleDev = bleDev;
        tool.setSpliceData(bleDev);
    }

    /**
     * Discovers the service with the fixed UUIDs and re-posts both success and failure to the main
     * handler, so callers always get the callback on that thread whatever thread tool answers on.
     */
    @Override
    public void discoverServices(ModelCallBack<Void> response) {
        tool.discoverServices(UUID_KEY_Data_Key, UUID_KEY_Write_Key, UUID_KEY_Read_Key, CCCD, new ModelCallBack<Void>() {
            @Override
            public void onResponse(Void data) {
                tool.getMainHandler().post(() -> response.onResponse(null));
            }

            @Override
            public void onFail(ModelException e) {
                tool.getMainHandler().post(() ->
                        response.onFail(e));
            }
        });
    }

    /**
     * =====================================================
     * 读取门卡信息
     *
     * @param callBack
     */
    @Override
    public void readCardInfo(IxtaRoBleDevice lock, ModelCallBack<ECCard> callBack) {
        // Asks the lock for the card currently presented, using opcode 3 and a 10-second read
        // where the other commands wait 5 seconds. The payload is a copy of the connect id
        // encrypted with the connect id itself.
        byte[] connectId = connectIdData;
        byte[] connectIdTemp = new byte[connectId.length];
        System.arraycopy(connectId, 0, connectIdTemp, 0, connectId.length);

        // The plaintext is just the 8 id bytes, so the device can check that the sender holds the
        // same id it handed out in readConnectId.
        byte[] data = AbstractBleDev.PxDesEncrypt(this.connectIdData, connectIdTemp);
        final byte[] cmd = bleDev.createCommand(data, (byte) 3);

        // Reset both bleDev and tool ahead of this exchange; every command calls clear in the same
        // position, after building the frame and before the write.
        clear("readCardInfo");

        // The read is wrapped in a Runnable so that it starts only from the write's success
        // callback; a failed write never starts a read and reports its own error.
        Runnable readRun = () -> tool.read(10000, new ModelCallBack<byte[]>() {
            @Override
            public void onResponse(byte[] data) {
                // A frame that fails validFrame is reported as a check-code error and its raw
                // bytes are logged, without any further parsing.
                if (bleDev.validFrame(data)) {
                    byte data_type = data[2];
                    // Opcode 3 is answered with reply type 0x04; any other type in byte 2 is
                    // treated as a parse failure.
                    if ((data_type & 0xff) == 0x04) {
                        // Byte 1 holds the frame length and the payload starts at offset 3, so
                        // data[1] - 2 bytes are copied; for example data[1] = 18 copies 16 payload
                        // bytes from index 3.
                        byte[] datas = new byte[data[1] - 2];
                        int data_index = 0;
                        System.arraycopy(data, 3, datas, 0, datas.length);
                        // When decryption yields null or an empty array, neither branch below runs
                        // and callBack is not called at all.
                        byte[] origin_datas = AbstractBleDev.PxDesDecrypt(connectIdData, datas);
                        LogUtil.i("readCardInfo read 解密=" + ByteUtil.bytes2HexStringWithSpace(origin_datas));
                        if (origin_datas != null && origin_datas.length > 0) {
                            final ECCard info = new ECCard();
                            // Payload layout is one card-type byte followed by 16 UUID bytes; the
                            // type is stored as its decimal string, for example byte 2 becomes
                            // "2".
                            info.setCardType(String.valueOf(origin_datas[data_index++]));
                            byte[] cardUuid = new byte[16];
                            System.arraycopy(origin_datas, data_index, cardUuid, 0, cardUuid.length);
                            info.setUuid(cardUuid);
                            // A type byte of 0 means no card was read, so callBack gets null
                            // instead of the ECCard that was just filled.
                            if ((origin_datas[0] & 0xff) == 0) {
                                LogUtil.i("已读取卡信息 空");
                                tool.getMainHandler().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        callBack.onResponse(null);
                                    }
                                });
                            } else {
                                LogUtil.i(String.format("已读取卡信息 uuid=%s, cardType=%s", info.getUuid(), info.getCardTypeStr()));
                                tool.getMainHandler().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        callBack.onResponse(info);
                                    }
                                });
                            }
                        }
                    } else {
                        // Reply type mismatch ends the exchange with a ModelException and nothing
                        // from the payload is used.
                        tool.getMainHandler().post(() -> callBack.onFail(new ModelException("连接超时，解析指令失败")));
                    }
                } else {
                    LogUtil.i("检验失败：readCardInfo read=" + ByteUtil.bytes2HexStringWithSpace(data));
                    tool.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onFail(new ModelException("数据验证码错误"));
                        }
                    });
                }
            }

            @Override
            public void onFail(ModelException e) {
                tool.getMainHandler().post(() -> callBack.onFail(e));
            }
        }, "readCardInfo_read");

        // The write goes out last, after the read Runnable exists, so the reply handler is ready
        // to start as soon as the write succeeds.
        tool.write(cmd, new ModelCallBack<Void>() {
            @Override
            public void onResponse(Void data) {
                LogUtil.i("readCardInfo write ok=" + ByteUtil.bytes2HexStringWithSpace(cmd));
                // Starts the timed read only once the command is on the air; each later command
                // chains its write and read the same way.
                readRun.run();
            }

            @Override
            public void onFail(ModelException e) {
                tool.getMainHandler().post(() -> callBack.onFail(e));
            }
        }, "readCardInfo_write");
    }

    /**
     * =====================================================
     * 检查门卡信息是否已被使用
     *
     * @param card
     * @param callBack
     */
    @Override
    public void checkCard(IxtaRoBleDevice lock, ECCard card, ModelCallBack<Void> callBack) {
        // Checks a card against the lock using opcode 10 and expects reply type 0xb with status
        // byte 2. Unlike readCardInfo, it takes both the key and the id from lock.connectIdData
        // rather than from this object's field.
        LogUtil.e("start checkCard");
        byte[] uuidData = card.getUuidData();
        // Plaintext is the lock's connect id followed by the card's UUID bytes; for an 8-byte id
        // and 16-byte UUID that is 24 bytes before encryption.
        byte[] connectId_uuid = new byte[lock.connectIdData.length + uuidData.length];
        System.arraycopy(lock.connectIdData, 0, connectId_uuid, 0, lock.connectIdData.length);
        System.arraycopy(uuidData, 0, connectId_uuid, lock.connectIdData.length, uuidData.length);

        // Encryption is keyed with the same lock.connectIdData that opens the plaintext, and the
        // reply below is decrypted with it too.
        byte[] data = AbstractBleDev.PxDesEncrypt(lock.connectIdData, connectId_uuid);
        final byte[] cmd = bleDev.createCommand(data, (byte) 10);

        clear("checkCard");
        LogUtil.i("checkCard write=" + ByteUtil.bytes2HexStringWithSpace(cmd));
        // The read waits up to 5000 ms and posts every outcome to the main handler.
        Runnable readRun = () -> tool.read(5000, new ModelCallBack<byte[]>() {
            @Override
            public void onResponse(byte[] data) {
                if (bleDev.validFrame(data)) {
                    byte data_type = data[2];
                    if ((data_type & 0xff) == 0xb) {
                        byte[] datas = new byte[data[1] - 2];
                        System.arraycopy(data, 3, datas, 0, datas.length);
                        byte[] origin_datas = AbstractBleDev.PxDesDecrypt(lock.connectIdData, datas);
                        LogUtil.i("checkCard read 解密=" + ByteUtil.bytes2HexStringWithSpace(origin_datas));
                        // Only a non-empty decrypted payload whose first byte is 2 counts as
                        // success; null, empty or any other status posts the card-check failure.
                        if (origin_datas != null && origin_datas.length > 0 && (origin_datas[0] & 0xff) == 2) {
                            tool.getMainHandler().post(() -> callBack.onResponse(null));
                        } else {
                            tool.getMainHandler().post(() -> callBack.onFail(new ModelException("检查门卡信息失败")));
                        }
                    } else {
                        tool.getMainHandler().post(() -> callBack.onFail(new ModelException("连接超时，解析指令失败")));
                    }
                } else {
                    LogUtil.i("检验失败 checkCard read=" + ByteUtil.bytes2HexStringWithSpace(data));
                    tool.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onFail(new ModelException("数据验证码错误"));
                        }
                    });
                }
            }

            @Override
            public void onFail(ModelException e) {
                tool.getMainHandler().post(() -> callBack.onFail(e));
            }
        }, "checkCard_read");

        // Write success launches readRun; a write failure is forwarded unchanged to the caller.
        tool.write(cmd, new ModelCallBack<Void>() {
            @Override
            public void onResponse(Void data) {
                LogUtil.i("checkCard write ok");
                readRun.run();
            }

            @Override
            public void onFail(ModelException e) {
                tool.getMainHandler().post(() -> callBack.onFail(e));
            }
        }, "checkCard_write");

    }

    /**
     * =====================================================
     * 绑定门卡
     *
     * @param lock
     * @param card
     * @param callBack
     */
    @Override
    public void bindCard(IxtaRoBleDevice lock, ECCard card, ModelCallBack<Void> callBack) {
        // Writes a card to the lock with opcode 5 and succeeds only on reply type 0x06 with status
        // byte 2. The connect id used as key and as plaintext prefix comes from lock, not from
        // connectIdData.
        LogUtil.i("start bindCard");
        LogUtil.i(String.format("connectId=%s, cardId=%s, uuid=%s, cardType=%s", lock.getConnectId(), card.cardId, card.getUuid(), card.getCardTypeStr()));

        byte[] connectId = lock.connectIdData;
        byte[] cardType = card.getCardType2();
        byte[] cardId = card.getCardIdData();
        byte[] uuid = card.getUuidData();

        // Plaintext is connect id, card type, card id and UUID packed back to back; the index is
        // moved forward after each copy so the fields never overlap.
        byte[] cardInfo = new byte[connectId.length + cardType.length + cardId.length + uuid.length];
        int index = 0;
        System.arraycopy(connectId, 0, cardInfo, index, connectId.length);
        index += connectId.length;
        System.arraycopy(cardType, 0, cardInfo, index, cardType.length);
        index += cardType.length;
        System.arraycopy(cardId, 0, cardInfo, index, cardId.length);
        index += cardId.length;
        System.arraycopy(uuid, 0, cardInfo, index, uuid.length);

        // The whole cardInfo block, connect id included, is encrypted with lock.connectIdData
        // before framing.
        byte[] data = AbstractBleDev.PxDesEncrypt(lock.connectIdData, cardInfo);
        byte[] cmd = bleDev.createCommand(data, (byte) 5);
        clear("bindCard");
        LogUtil.i("bindCard write=" + ByteUtil.bytes2HexStringWithSpace(cmd));

        Runnable readRun = () -> tool.read(5000, new ModelCallBack<byte[]>() {
            @Override
            public void onResponse(byte[] data) {
                if (bleDev.validFrame(data)) {
                    byte data_type = data[2];
                    // Opcode 5 is answered by type 0x06; the same length rule as readCardInfo
                    // extracts data[1] - 2 payload bytes from offset 3.
                    if ((data_type & 0xff) == 0x06) {
                        byte[] datas = new byte[data[1] - 2];
                        System.arraycopy(data, 3, datas, 0, datas.length);
                        byte[] origin_datas = AbstractBleDev.PxDesDecrypt(lock.connectIdData, datas);
                        LogUtil.i("bindCard read 解密=" + ByteUtil.bytes2HexStringWithSpace(origin_datas));
                        // Status byte 2 is success; a null or empty payload falls to the
                        // write-failure message.
                        if (origin_datas != null && origin_datas.length > 0 && (origin_datas[0] & 0xff) == 2) {
                            tool.getMainHandler().post(() -> callBack.onResponse(null));
                        } else {
                            tool.getMainHandler().post(() -> callBack.onFail(new ModelException("写入门卡信息失败")));
                        }
                    } else {
                        tool.getMainHandler().post(() -> callBack.onFail(new ModelException("连接超时，解析指令失败")));
                    }
                } else {
                    LogUtil.i("检验失败 bindCard read=" + ByteUtil.bytes2HexStringWithSpace(data));
                    tool.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onFail(new ModelException("数据验证码错误"));
                        }
                    });
                }
            }

            @Override
            public void onFail(ModelException e) {
                tool.getMainHandler().post(() -> callBack.onFail(e));
            }
        }, "bindCard_read");

        tool.write(cmd, new ModelCallBack<Void>() {
            @Override
            public void onResponse(Void data) {
                LogUtil.i("bindCard write ok");
                readRun.run();
            }

            @Override
            public void onFail(ModelException e) {
                tool.getMainHandler().post(() -> callBack.onFail(e));
            }
        }, "bindCard_write");
    }

    /**
     * =====================================================
     * 读取用于连接的id
     *
     * @param mac
     * @param callBack
     */
    @Override
    public void readConnectId(String mac, ModelCallBack<BleConnectInfo> callBack) {
        // Reads the connect id and version strings from the device; the connect id it stores in
        // connectIdData is the key and prefix that the later commands here use. Colons are
        // stripped from the MAC first, so "AA:BB:CC:DD:EE:FF" becomes the 12-character text
        // "AABBCCDDEEFF".
        String mac2 = mac.replace(":", "");
        // This request is framed with opcode 1 and the MAC text bytes as payload, without
        // PxDesEncrypt, because the connect id that serves as the key elsewhere is what this call
        // obtains.
        byte[] data = bleDev.createCommand(mac2.getBytes(), (byte) 1);
        clear("readConnectId");

        // The reply handler closes over mac2, which it reuses as the decryption key for the
        // answer.
        Runnable run = () -> tool.read(5000, new ModelCallBack<byte[]>() {
            @Override
            public void onResponse(byte[] data) {
                //初始化连接id
                if (bleDev.validFrame(data)) {
                    byte b = data[2];
                    // Opcode 1 is answered with reply type 2.
                    if ((b & 0xff) == 2) {
                        byte[] origin = AbstractBleDev.getData(data);
                        // The reply is decrypted by bleDev.decrypt keyed with the colon-free MAC
                        // text, not with PxDesDecrypt, for the same reason the request went out
                        // unencrypted.
                        byte[] cmd_origin = bleDev.decrypt(mac2, origin);

                        LogUtil.i(mac + " readConnectId read 解密=" + ByteUtil.bytes2HexStringWithSpace(cmd_origin));

                        // A fresh 8-byte array replaces the field rather than being overwritten in
                        // place, so an array already captured by an earlier command call keeps its
                        // old bytes.
                        connectIdData = new byte[8];
                        System.arraycopy(cmd_origin, 0, connectIdData, 0, connectIdData.length);

                        int off = 0;
                        BleConnectInfo connectInfo = new BleConnectInfo();
                        connectInfo.mac = mac;
                        // The decrypted payload holds four 8-byte text fields in order: connect
                        // id, password version, time version and device version, with off moving
                        // forward by 8 after each.
                        connectInfo.connectId = new String(connectIdData);
                        off += connectIdData.length;
                        // The connect id text is parsed as hexadecimal only for the log, for
                        // example "0000001A" logs 26; text that is not hexadecimal makes parseLong
                        // throw inside this callback before the response is posted.
                        LogUtil.i("connectId=" + Long.parseLong(connectInfo.connectId, 16));
                        // Password and time versions are logged through Integer.parseInt with
                        // radix 16, so those 8 characters must also be valid hexadecimal for the
                        // callback to reach the post.
                        byte[] pwdVersion = new byte[8];
                        System.arraycopy(cmd_origin, off, pwdVersion, 0, pwdVersion.length);
                        connectInfo.PwdVersion = new String(pwdVersion);
                        off += pwdVersion.length;
                        LogUtil.i("PwdVersion=" + Integer.parseInt(connectInfo.PwdVersion, 16));
                        byte[] timeVersion = new byte[8];
                        System.arraycopy(cmd_origin, off, timeVersion, 0, timeVersion.length);
                        connectInfo.TimeVersion = new String(timeVersion);
                        off += timeVersion.length;
                        LogUtil.i("TimeVersion=" + Integer.parseInt(connectInfo.TimeVersion, 16));
                        // The device version is kept and logged as plain text, with no numeric
                        // parse.
                        byte[] devVersion = new byte[8];
                        System.arraycopy(cmd_origin, off, devVersion, 0, devVersion.length);
                        connectInfo.DevVersion = new String(devVersion);
                        LogUtil.i("DevVersion=" + connectInfo.DevVersion);
                        tool.getMainHandler().post(() -> callBack.onResponse(connectInfo));
                    } else {
                        tool.getMainHandler().post(() -> callBack.onFail(new ModelException("连接超时，解析指令失败")));
                    }
                } else {
                    LogUtil.i("检验失败 readConnectId read=" + ByteUtil.bytes2HexStringWithSpace(data));
                    tool.getMainHandler().post(() -> callBack.onFail(new ModelException("数据验证码错误")));
                }
            }

            @Override
            public void onFail(ModelException e) {
                tool.getMainHandler().post(() -> callBack.onFail(e));
            }
        }, "readConnectId_read");

        // Sends the MAC request and starts the read on success; a write failure is logged and
        // forwarded.
        tool.write(data, new ModelCallBack<Void>() {
            @Override
            public void onResponse(Void data) {
                LogUtil.i("readConnectId write ok");
                run.run();
            }

            @Override
            public void onFail(ModelException e) {
                LogUtil.i("readConnectId write fail:" + e.getMessage());
                tool.getMainHandler().post(() -> callBack.onFail(e));
            }
        }, "readConnectId_write");

    }

    @Override
    public void compareTime(LockInfo info, ModelCallBack<String> callBack) {
        // Sends the current system time from info with opcode 11 and returns the first 8 bytes of
        // the decrypted reply as a string. It expects reply type 0xc.
        byte[] connectId = connectIdData;
        byte[] currentTime = info.currentSystemTime();

        // Plaintext is the 8-byte connect id followed by info.currentSystemTime(), whose length
        // sets the rest of the buffer.
        byte[] cmd_origin = new byte[connectId.length + currentTime.length];
        int cmd_off = 0;
        System.arraycopy(connectId, 0, cmd_origin, cmd_off, connectId.length);
        cmd_off += connectId.length;
        System.arraycopy(currentTime, 0, cmd_origin, cmd_off, currentTime.length);

        byte[] cmd_encode = AbstractBleDev.PxDesEncrypt(this.connectIdData, cmd_origin);
        // The connect id is used three times here: as the plaintext prefix, as the encryption key,
        // and as the decryption key for the reply.
        byte[] cmd = bleDev.createCommand(cmd_encode, (byte) 11);

        clear("compareTime");
        Runnable run = () -> tool.read(5000, new ModelCallBack<byte[]>() {
            @Override
            public void onResponse(byte[] data) {
                if (bleDev.validFrame(data)) {
                    byte b = data[2];
                    // Opcode 11 is answered with reply type 0xc; from here on the payload is taken
                    // with AbstractBleDev.getData instead of the manual offset-3 copy.
                    if ((b & 0xff) == 0xc) {
                        byte[] cmd = AbstractBleDev.getData(data);
                        byte[] cmd_origin = AbstractBleDev.PxDesDecrypt(connectIdData, cmd);

                        LogUtil.i("compareTime read 解密=" + ByteUtil.bytes2HexStringWithSpace(cmd_origin));

                        // Only the first 8 decrypted bytes are returned, turned into a String with
                        // the platform default charset.
                        byte[] data1 = new byte[8];
                        int off = 0;
                        System.arraycopy(cmd_origin, off, data1, 0, data1.length);
                        tool.getMainHandler().post(() -> callBack.onResponse(new String(data1)));
                    } else {
                        tool.getMainHandler().post(() -> callBack.onFail(new ModelException("连接超时，解析指令失败")));
                    }
                } else {
                    LogUtil.i("检验失败 compareTime read=" + ByteUtil.bytes2HexStringWithSpace(data));
                    tool.getMainHandler().post(() -> callBack.onFail(new ModelException("数据验证码错误")));
                }
            }

            @Override
            public void onFail(ModelException e) {
                tool.getMainHandler().post(() -> callBack.onFail(e));
            }
        }, "compareTime_read");

        tool.write(cmd, new ModelCallBack<Void>() {
            @Override
            public void onResponse(Void data) {
                LogUtil.i("compareTime write ok");
                run.run();
            }

            @Override
            public void onFail(ModelException e) {
                LogUtil.i("compareTime write fail:" + e.getMessage());
                tool.getMainHandler().post(() -> callBack.onFail(e));
            }
        }, "compareTime_write");
    }

    @Override
    public void updatePwd(LockInfo info, ModelCallBack<Void> callBack) {
        // Sends a new lock password with opcode 13. Any reply of type 0xf counts as success, since
        // its decrypted content is only logged.
        byte[] connectId = connectIdData;
        byte[] pwdVersion = info.pwdVersion();
        byte[] pwdData = info.lockPassword.getBytes();
        // This block is as long as the password's byte count and stays all zero; for a 4-byte
        // password "1234" the plaintext carries four 0x00 bytes and then "1234".
        byte[] pwdLen = new byte[pwdData.length];
        Arrays.fill(pwdLen, (byte) 0x00);

        // Layout is connect id, password version, the zero block, then the password bytes.
        byte[] cmd_origin = new byte[connectId.length + pwdVersion.length + pwdLen.length + pwdData.length];
        int cmd_off = 0;
        System.arraycopy(connectId, 0, cmd_origin, cmd_off, connectId.length);
        cmd_off += connectId.length;
        System.arraycopy(pwdVersion, 0, cmd_origin, cmd_off, pwdVersion.length);
        cmd_off += pwdVersion.length;
        System.arraycopy(pwdLen, 0, cmd_origin, cmd_off, pwdLen.length);
        cmd_off += pwdLen.length;
        System.arraycopy(pwdData, 0, cmd_origin, cmd_off, pwdData.length);

        byte[] cmd_encode = AbstractBleDev.PxDesEncrypt(connectId, cmd_origin);

        LogUtil.i("updatePwd 数据码，密文=" + ByteUtil.bytes2HexStringWithSpace(cmd_encode));

        // The framed command is logged in hex alongside the encrypted payload logged above.
        byte[] cmd = bleDev.createCommand(cmd_encode, (byte) 13);

        LogUtil.i("updatePwd 指令=" + ByteUtil.bytes2HexStringWithSpace(cmd));

        clear("updatePwd");
        Runnable run = () -> tool.read(5000, new ModelCallBack<byte[]>() {
            @Override
            public void onResponse(byte[] data) {
                if (bleDev.validFrame(data)) {
                    byte b = data[2];
                    // Opcode 13 is answered with reply type 0xf.
                    if ((b & 0xff) == 0xf) {
                        byte[] cmd = AbstractBleDev.getData(data);
                        byte[] cmd_origin = AbstractBleDev.PxDesDecrypt(connectIdData, cmd);

                        LogUtil.i("updatePwd read 解密=" + ByteUtil.bytes2HexStringWithSpace(cmd_origin));
                        // Success is posted without checking any status byte in the decrypted
                        // payload.
                        tool.getMainHandler().post(() -> callBack.onResponse(null));
                    } else {
                        tool.getMainHandler().post(() -> callBack.onFail(new ModelException("连接超时，解析指令失败")));
                    }
                } else {
                    LogUtil.i("检验失败 updatePwd read=" + ByteUtil.bytes2HexStringWithSpace(data));
                    tool.getMainHandler().post(() -> callBack.onFail(new ModelException("数据验证码错误")));
                }
            }

            @Override
            public void onFail(ModelException e) {
                tool.getMainHandler().post(() -> callBack.onFail(e));
            }
        }, "updatePwd_read");

        tool.write(cmd, new ModelCallBack<Void>() {
            @Override
            public void onResponse(Void data) {
                LogUtil.i("updatePwd write ok");
                run.run();
            }

            @Override
            public void onFail(ModelException e) {
                LogUtil.i("updatePwd write fail:" + e.getMessage());
                tool.getMainHandler().post(() -> callBack.onFail(e));
            }
        }, "updatePwd_write");
    }

    /**
     * =====================================================
     * 开锁
     *
     * @param info
     * @param callBack
     */
    @Override
    public void open(LockInfo info, ModelCallBack<Integer> callBack) {
        // Opens the lock using the card id, password, unlock delay and open type from info. A
        // status code in the first byte of the reply picks between success, which returns a record
        // number, and several distinct failures.
        byte[] connectId = connectIdData;
        byte[] etId = AbstractBleDev.int2Str(info.etId, 10);
        byte[] pwdData = info.lockPassword.getBytes();
        byte[] unlockDelay = info.getUnlockDelay();
        byte[] type_data = info.getTYpe();

        // Buffer size is the sum of the five field lengths; later copies have to match these
        // lengths exactly or arraycopy throws.
        byte[] cmd_origin = new byte[connectId.length + etId.length + pwdData.length + unlockDelay.length + type_data.length];

        LogUtil.i(String.format("open start et=%s,delayTime=%s,type=%s", info.etId, info.unlockDelay, info.getTypeStr()));

        int cmd_off = 0;
        byte[] data;
        System.arraycopy(connectId, 0, cmd_origin, cmd_off, connectId.length);
        cmd_off += connectId.length;

        data = etId;
        System.arraycopy(data, 0, cmd_origin, cmd_off, data.length);
        cmd_off += data.length;

        // The password bytes are fetched again instead of reusing pwdData; both calls encode the
        // same string the same way, so the length matches the one counted in the buffer size.
        data = info.lockPassword.getBytes();
        System.arraycopy(data, 0, cmd_origin, cmd_off, data.length);
        cmd_off += data.length;

        data = unlockDelay;
        System.arraycopy(data, 0, cmd_origin, cmd_off, data.length);
        cmd_off += data.length;

        data = type_data;
        System.arraycopy(data, 0, cmd_origin, cmd_off, data.length);

        LogUtil.i("open data write =length=" + cmd_origin.length);

        // Encrypted with the field connectIdData, which here is the same array as the local
        // connectId.
        byte[] cmd_encode = AbstractBleDev.PxDesEncrypt(this.connectIdData, cmd_origin);
        // Opcode (byte) -93 is 0xA3 and the expected reply type, 0xA4, is one higher.
        byte[] cmd = bleDev.createCommand(cmd_encode, (byte) -93);

        clear("open");
        Runnable run = () -> tool.read(5000, new ModelCallBack<byte[]>() {
            @Override
            public void onResponse(byte[] data) {
                if (bleDev.validFrame(data)) {
                    byte data_type = data[2];
                    // Only reply type 0xa4 is parsed; anything else ends in the parse-failure
                    // message.
                    if ((data_type & 0xff) == 0xa4) {
                        byte[] cmd = AbstractBleDev.getData(data);
                        byte[] cmd_origin = AbstractBleDev.PxDesDecrypt(connectIdData, cmd);
                        LogUtil.i("open read 解密=" + ByteUtil.bytes2HexStringWithSpace(cmd_origin));

                        // Reply layout is a 1-byte operation code followed by an 8-byte
                        // hexadecimal record number.
                        int off = 0;
                        byte[] oprCode_Data = new byte[1];
                        System.arraycopy(cmd_origin, off, oprCode_Data, 0, oprCode_Data.length);
                        off += oprCode_Data.length;
                        byte[] oprecordNo_Data = new byte[8];
                        System.arraycopy(cmd_origin, off, oprecordNo_Data, 0, oprecordNo_Data.length);

                        // Code 2 is success, and 3, 4 and 5 each post their own failure message.
                        int OprCode = oprCode_Data[0] & 0xff;
                        LogUtil.i("open OprCode=" + OprCode);
                        switch (OprCode) {
                            case 5:
                                tool.getMainHandler().post(() -> callBack.onFail(new ModelException("E.T卡已被定时锁定，该段时间不能开门，请联系客服!")));
                                break;
                            case 2:
                                // The record number is text in radix 16, for example "0000000F"
                                // gives 15, and it is the value delivered on success.
                                int recordNo = Integer.parseInt(new String(oprecordNo_Data), 16);
                                tool.getMainHandler().post(() -> callBack.onResponse(recordNo));
                                break;
                            case 3:
                                tool.getMainHandler().post(() -> callBack.onFail(new ModelException("开锁密码需更新")));
                                break;
                            case 4:
                                tool.getMainHandler().post(() -> callBack.onFail(new ModelException("您的E.T卡已被锁定，请联系客服!")));
                                break;
                            // Any code outside 2 to 5 becomes the generic unlock failure.
                            default:
                                tool.getMainHandler().post(() -> callBack.onFail(new ModelException("开锁失败")));
                                break;
                        }
                    } else {
                        tool.getMainHandler().post(() -> callBack.onFail(new ModelException("连接超时，解析指令失败")));
                    }
                } else {
                    LogUtil.i("检验失败 open read=" + ByteUtil.bytes2HexStringWithSpace(data));
                    tool.getMainHandler().post(() -> callBack.onFail(new ModelException("数据验证码错误")));
                }
            }

            @Override
            public void onFail(ModelException e) {
                tool.getMainHandler().post(() -> callBack.onFail(e));
            }
        }, "open_read");

        tool.write(cmd, new ModelCallBack<Void>() {
            @Override
            public void onResponse(Void data) {
                LogUtil.i("open write ok");
                run.run();
            }

            @Override
            public void onFail(ModelException e) {
                LogUtil.i("open write fail:" + e.getMessage());
                tool.getMainHandler().post(() -> callBack.onFail(e));
            }
        }, "open_write");
    }

    /**
     * =====================================================
     * 读取终端缓存的开门记录，记录中带上lockId
     *
     * @param info
     * @param callBack
     */
    @Override
    public void openRecord(LockInfo info, ModelCallBack<List<OpenRecord>> callBack) {
        // Fetches the open records cached by the device with opcode (byte) -91, which is 0xA5. It
        // parses every record, tagging each with info.devId, sends an acknowledgement frame, and
        // then delivers the list.
        final String lockId = info.devId;

        byte[] connectId = connectIdData;
        // The request carries only a copy of the connect id, encrypted with itself.
        byte[] cmd_origin = new byte[connectId.length];
        System.arraycopy(connectId, 0, cmd_origin, 0, connectId.length);
        byte[] data = AbstractBleDev.PxDesEncrypt(connectId, cmd_origin);
        byte[] cmd = bleDev.createCommand(data, (byte) -91);

        clear("openRecord");
        Runnable run = () -> tool.read(5000, new ModelCallBack<byte[]>() {
            @Override
            public void onResponse(byte[] data) {
                if (bleDev.validFrame(data)) {
                    byte data_type = data[2];
                    // Records come back with reply type 0xaf.
                    if ((data_type & 0xff) == 0xaf) {
                        byte[] cmd = AbstractBleDev.getData(data);
                        byte[] cmd_origin = AbstractBleDev.PxDesDecrypt(connectIdData, cmd);
                        LogUtil.i(String.format("openRecord 解密后：length=%s, data=%s", cmd_origin.length, ByteUtil.bytes2HexStringWithSpace(cmd_origin)));
                        int off = 0;

                        final List<OpenRecord> lists = new ArrayList<>();

                        byte[] recordSum_Data = new byte[2];
                        System.arraycopy(cmd_origin, off, recordSum_Data, 0, recordSum_Data.length);
                        off += recordSum_Data.length;
                        // The record count is a 2-byte big-endian number, for example bytes 0x01
                        // 0x02 give 256 + 2 = 258.
                        int recordSum = ((recordSum_Data[0] & 0xff) << 8) + (recordSum_Data[1] & 0xff);
                        LogUtil.i("终端缓存的开门记录数=" + recordSum);

                        // Parsing starts right after the 2 count bytes and appends into lists,
                        // stopping at the count or at the first zero-length record.
                        getRecord(off, cmd_origin, lists, recordSum, lockId);

                        // The list is delivered only after the acknowledgement write ends, whether
                        // that write succeeds or fails.
                        final Runnable notifyCall = () -> tool.getMainHandler().post(() -> callBack.onResponse(lists));
                        //回发确认包
                        byte[] sure_cmd = bleDev.createCommand(new byte[]{-81}, (byte) -1);
                        // The acknowledgement is framed with opcode (byte) -1 and a single payload
                        // byte -81, which is 0xAF, the reply type just received.
                        tool.write(sure_cmd, new ModelCallBack<Void>() {
                            @Override
                            public void onResponse(Void data) {
                                LogUtil.i("openRecord 回发确认包成功");
                                notifyCall.run();
                            }

                            @Override
                            public void onFail(ModelException e) {
                                LogUtil.i("openRecord 回发确认包失败");
                                notifyCall.run();
                            }
                        }, "openRecord_收到确认");
                    } else {
                        tool.getMainHandler().post(() -> callBack.onFail(new ModelException("连接超时，解析指令失败")));
                    }
                } else {
                    LogUtil.i("检验失败 openRecord read=" + ByteUtil.bytes2HexStringWithSpace(data));
                    tool.getMainHandler().post(() -> callBack.onFail(new ModelException("数据验证码错误")));
                }
            }

            @Override
            public void onFail(ModelException e) {
                tool.getMainHandler().post(() -> callBack.onFail(e));
            }
        }, "openRecord_read");

        tool.write(cmd, new ModelCallBack<Void>() {
            @Override
            public void onResponse(Void data) {
                LogUtil.i("openRecord write ok");
                run.run();
            }

            @Override
            public void onFail(ModelException e) {
                LogUtil.i("openRecord write fail:" + e.getMessage());
                tool.getMainHandler().post(() -> callBack.onFail(e));
            }
        }, "openRecord_write");
    }

    @Override
    public void sendOpenRecord(LockInfo info, OpenRecord record, ModelCallBack<Void> back) {
        // Not supported on this reader: fails at once, on the caller's thread, without sending
        // anything.
        back.onFail(new ModelException("不支持"));
    }

    /**
     * =====================================================
     * 删除门卡，最多4条，最少1条
     *
     * @param lockInfo
     * @param cards
     * @param callBack
     */
    @Override
    public void delCard(LockInfo lockInfo, List<ECCard> cards, ModelCallBack<Void> callBack) {
        // Between 1 and 4 cards are accepted; null, empty or larger lists fail at once on the
        // caller's thread, with no main-handler post and no frame sent.
        if (cards == null || cards.size() == 0 || cards.size() > 4) {
            callBack.onFail(new ModelException("一次最多只能删除至少1条，最多4条门卡信息"));
            return;
        }
        byte[] connectId = connectIdData;

        List<byte[]> cardDatas = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        // Each card becomes card type, card id text bytes and UUID text bytes, packed in that
        // order; the list is concatenated after the connect id.
        for (ECCard card : cards) {
            byte[] cardType = card.getCardType2();
            byte[] cardId = card.cardId.getBytes();
            byte[] uuid = card.uuid.getBytes();
            // Unlike bindCard, the id and UUID here come from the string fields through getBytes
            // rather than from getCardIdData and getUuidData.
            byte[] cardInfo = new byte[cardType.length + cardId.length + uuid.length];
            int index = 0;
            System.arraycopy(cardType, 0, cardInfo, index, cardType.length);
            index += cardType.length;
            System.arraycopy(cardId, 0, cardInfo, index, cardId.length);
            index += cardId.length;
            System.arraycopy(uuid, 0, cardInfo, index, uuid.length);
            cardDatas.add(cardInfo);
            sb.append(card.toString());
        }
        LogUtil.i("delCard=" + sb);

        // The total length is computed first so that one buffer holds the connect id and every
        // card block.
        int totalLen = connectId.length;
        for (byte[] bs : cardDatas)
            totalLen += bs.length;
        byte[] cmd_origin = new byte[totalLen];
        int cmd_off = 0;
        System.arraycopy(connectId, 0, cmd_origin, cmd_off, connectId.length);
        cmd_off += connectId.length;

        for (byte[] cardData : cardDatas) {
            System.arraycopy(cardData, 0, cmd_origin, cmd_off, cardData.length);
            cmd_off += cardData.length;
        }

        byte[] cmd_encode = AbstractBleDev.PxDesEncrypt(connectId, cmd_origin);
        // Opcode 41 expects reply type 0x30, whose first decrypted byte is a status.
        byte[] cmd = bleDev.createCommand(cmd_encode, (byte) 41);

        clear("delCard");
        Runnable run = () -> tool.read(5000, new ModelCallBack<byte[]>() {
            @Override
            public void onResponse(byte[] data) {
                if (bleDev.validFrame(data)) {
                    byte data_type = data[2];
                    // Any reply type other than 0x30 is treated as a parse failure.
                    if ((data_type & 0xff) == 0x30) {
                        byte[] cmd = AbstractBleDev.getData(data);
                        byte[] cmd_origin = AbstractBleDev.PxDesDecrypt(connectIdData, cmd);
                        LogUtil.i("delCard 解密=" + ByteUtil.bytes2HexStringWithSpace(cmd_origin));

                        int off = 0;
                        byte[] state_Data = new byte[1];
                        System.arraycopy(cmd_origin, off, state_Data, 0, state_Data.length);
                        // Status 2 is success; any other value gives the generic operation
                        // failure.
                        if ((state_Data[0] & 0xff) != 2) {
                            tool.getMainHandler().post(() -> callBack.onFail(new ModelException("操作失败")));
                        } else {
                            tool.getMainHandler().post(() -> callBack.onResponse(null));
                        }
                    } else {
                        tool.getMainHandler().post(() -> callBack.onFail(new ModelException("连接超时，解析指令失败")));
                    }
                } else {
                    LogUtil.i("检验失败 delCard read=" + ByteUtil.bytes2HexStringWithSpace(data));
                    tool.getMainHandler().post(() -> callBack.onFail(new ModelException("数据验证码错误")));
                }
            }

            @Override
            public void onFail(ModelException e) {
                tool.getMainHandler().post(() -> callBack.onFail(e));
            }
        }, "delCard_read");

        tool.write(cmd, new ModelCallBack<Void>() {
            @Override
            public void onResponse(Void data) {
                LogUtil.i("delCard write ok");
                run.run();
            }

            @Override
            public void onFail(ModelException e) {
                LogUtil.i("delCard write fail:" + e.getMessage());
                tool.getMainHandler().post(() -> callBack.onFail(e));
            }
        }, "delCard_write");
    }

    /**
     * =====================================================
     * 删除用户
     *
     * @param type
     * @param userId
     * @param faceCaptured
     * @param callBack
     */
    @Override
    public void delUser(int type, String userId, int faceCaptured, ModelCallBack<Void> callBack) {
        // Deletes a user with opcode 57 and succeeds when reply 0x3a carries status 2. Request and
        // reply are keyed with the connect id captured at call time.
        byte[] connectId = connectIdData;
        byte[] faceId_data = new byte[8];
        byte[] type_data = new byte[1];
        byte[] userId_data = userId.getBytes();

        // The face field is the hexadecimal text of faceCaptured, left-aligned in 8 zero-padded
        // bytes; for example 255 becomes "ff" followed by six 0x00 bytes, and no int yields more
        // than 8 hex characters.
        byte[] faceId_temp = Integer.toHexString(faceCaptured).getBytes();
        System.arraycopy(faceId_temp, 0, faceId_data, 0, Math.min(8, faceId_temp.length));
        type_data[0] = (byte) type;

        // Layout is connect id, 8-byte face field, 1-byte type, then the user id bytes with no
        // length prefix.
        byte[] cmd_origin = new byte[connectId.length + faceId_data.length + type_data.length + userId_data.length];
        int cmd_off = 0;
        System.arraycopy(connectId, 0, cmd_origin, cmd_off, connectId.length);
        cmd_off += connectId.length;
        System.arraycopy(faceId_data, 0, cmd_origin, cmd_off, faceId_data.length);
        cmd_off += faceId_data.length;
        System.arraycopy(type_data, 0, cmd_origin, cmd_off, type_data.length);
        cmd_off += type_data.length;
        System.arraycopy(userId_data, 0, cmd_origin, cmd_off, userId_data.length);

        byte[] cmd_encode = AbstractBleDev.PxDesEncrypt(connectId, cmd_origin);
        // Opcode 57 is answered with reply type 0x3a.
        byte[] cmd = bleDev.createCommand(cmd_encode, (byte) 57);

        clear("delUser");
        Runnable run = () -> tool.read(5000, new ModelCallBack<byte[]>() {
            @Override
            public void onResponse(byte[] data) {
                if (bleDev.validFrame(data)) {
                    byte data_type = data[2];
                    if ((data_type & 0xff) == 0x3a) {
                        byte[] cmd = AbstractBleDev.getData(data);
                        // Decrypts with the local connectId captured when the command was built,
                        // not with the field as it is when the reply arrives.
                        byte[] cmd_origin = AbstractBleDev.PxDesDecrypt(connectId, cmd);
                        LogUtil.i("delUser 解密=" + ByteUtil.bytes2HexStringWithSpace(cmd_origin));

                        int off = 0;
                        byte[] state_Data = new byte[1];
                        System.arraycopy(cmd_origin, off, state_Data, 0, state_Data.length);
                        if ((state_Data[0] & 0xff) != 2) {
                            tool.getMainHandler().post(() -> callBack.onFail(new ModelException("操作失败")));
                        } else {
                            tool.getMainHandler().post(() -> callBack.onResponse(null));
                        }
                    } else {
                        tool.getMainHandler().post(() -> callBack.onFail(new ModelException("连接超时，解析指令失败")));
                    }
                } else {
                    LogUtil.i("检验失败 delUser read=" + ByteUtil.bytes2HexStringWithSpace(data));
                    tool.getMainHandler().post(() -> callBack.onFail(new ModelException("数据验证码错误")));
                }
            }

            @Override
            public void onFail(ModelException e) {
                tool.getMainHandler().post(() -> callBack.onFail(e));
            }
        }, "delUser_read");

        tool.write(cmd, new ModelCallBack<Void>() {
            @Override
            public void onResponse(Void data) {
                LogUtil.i("delUser write ok");
                run.run();
            }

            @Override
            public void onFail(ModelException e) {
                LogUtil.i("delUser write fail:" + e.getMessage());
                tool.getMainHandler().post(() -> callBack.onFail(e));
            }
        }, "delUser_write");

    }

    /**
     * =====================================================
     * 修改用户信息
     *
     * @param replaceOld
     * @param position
     * @param type
     * @param userId
     * @param faceCaptured
     * @param callBack
     */
    @Override
    public void updateUser(boolean replaceOld, int position, int type, String userId, int faceCaptured, ModelCallBack<Void> callBack) {
        // Updates a user's entry with opcode 59 and reads status 2 as success. Statuses 4 and 5
        // get their own messages about the face data.
        byte[] connectId = connectIdData;
        byte[] faceId_data = new byte[8];
        byte[] position_data = new byte[1];
        byte[] type_data = {(byte) position};
        byte[] mode_data = new byte[1];
        byte[] userId_data = userId.getBytes();

        // The face field is built the same way as in delUser: hexadecimal text of faceCaptured,
        // padded to 8 bytes.
        byte[] faceId_temp = Integer.toHexString(faceCaptured).getBytes();
        System.arraycopy(faceId_temp, 0, faceId_data, 0, Math.min(8, faceId_temp.length));
        // The replace flag is sent as a single byte, 1 for true and 0 for false.
        if (replaceOld) {
            position_data[0] = 0x01;
        } else {
            position_data[0] = 0x00;
        }
        mode_data[0] = (byte) type;

        // Layout is connect id, face field, the flag byte, the byte made from position, the byte
        // made from type, then the user id bytes.
        byte[] cmd_origin = new byte[connectId.length + faceId_data.length + position_data.length + type_data.length + mode_data.length + userId_data.length];
        int cmd_off = 0;
        System.arraycopy(connectId, 0, cmd_origin, cmd_off, connectId.length);
        cmd_off += connectId.length;
        System.arraycopy(faceId_data, 0, cmd_origin, cmd_off, faceId_data.length);
        cmd_off += faceId_data.length;
        System.arraycopy(position_data, 0, cmd_origin, cmd_off, position_data.length);
        cmd_off += position_data.length;
        System.arraycopy(type_data, 0, cmd_origin, cmd_off, type_data.length);
        cmd_off += type_data.length;
        System.arraycopy(mode_data, 0, cmd_origin, cmd_off, mode_data.length);
        cmd_off += mode_data.length;
        System.arraycopy(userId_data, 0, cmd_origin, cmd_off, userId_data.length);

        LogUtil.i("updateUser=" + ByteUtil.bytes2HexStringWithSpace(cmd_origin) + String.format("|isReplace=%s,type=%s,userid=%s", replaceOld, type, userId));

        byte[] cmd_encode = AbstractBleDev.PxDesEncrypt(connectId, cmd_origin);
        // Opcode 59 is answered with reply type 0x3c.
        byte[] cmd = bleDev.createCommand(cmd_encode, (byte) 59);

        clear("updateUser");
        Runnable run = () -> tool.read(5000, new ModelCallBack<byte[]>() {
            @Override
            public void onResponse(byte[] data) {
                if (bleDev.validFrame(data)) {
                    byte data_type = data[2];
                    if ((data_type & 0xff) == 0x3c) {
                        byte[] cmd = AbstractBleDev.getData(data);
                        byte[] cmd_origin = AbstractBleDev.PxDesDecrypt(connectId, cmd);
                        LogUtil.i("updateUser 解密=" + ByteUtil.bytes2HexStringWithSpace(cmd_origin));

                        int off = 0;
                        byte[] state_Data = new byte[1];
                        System.arraycopy(cmd_origin, off, state_Data, 0, state_Data.length);
                        // Statuses 4 and 5 get distinct face-data failures; anything except 2
                        // fails.
                        switch (state_Data[0] & 0xff) {
                            case 2:
                                tool.getMainHandler().post(() -> callBack.onResponse(null));
                                break;
                            case 4:
                                tool.getMainHandler().post(() -> callBack.onFail(new ModelException("无人脸数据")));
                                break;
                            case 5:
                                tool.getMainHandler().post(() -> callBack.onFail(new ModelException("人脸数据无效")));
                                break;
                            default:
                                tool.getMainHandler().post(() -> callBack.onFail(new ModelException("操作失败")));
                                break;
                        }
                    } else {
                        tool.getMainHandler().post(() -> callBack.onFail(new ModelException("连接超时，解析指令失败")));
                    }
                } else {
                    LogUtil.i("检验失败 updateUser read=" + ByteUtil.bytes2HexStringWithSpace(data));
                    tool.getMainHandler().post(() -> callBack.onFail(new ModelException("数据验证码错误")));
                }
            }

            @Override
            public void onFail(ModelException e) {
                tool.getMainHandler().post(() -> callBack.onFail(e));
            }
        }, "updateUser_read");

        tool.write(cmd, new ModelCallBack<Void>() {
            @Override
            public void onResponse(Void data) {
                LogUtil.i("updateUser write ok");
                run.run();
            }

            @Override
            public void onFail(ModelException e) {
                LogUtil.i("updateUser write fail:" + e.getMessage());
                tool.getMainHandler().post(() -> callBack.onFail(e));
            }
        }, "updateUser_write");
    }

    /**
     * =====================================================
     * 推送数据
     *
     * @param sequenceId
     * @param type
     * @param total
     * @param callBack
     */
    @Override
    public void pushData(String sequenceId, int type, final byte[] total, ProgressCallBack<PushInfo> callBack) {
        // Transfers total to the device in packets and reports progress along the way. The MD5
        // text of total is sent in the start command.
        final String md5 = MD5Util.md5(total);
        LogUtil.i(String.format("pushData start sequenceId=%s,type=%s,total.length=%s,md5=%s", sequenceId, type, total.length, md5));

        // pushDataStart answers with the device's initial PushInfo, which may already mark the
        // transfer as done.
        pushDataStart(sequenceId, md5, type, total.length, new ModelCallBack<PushInfo>() {
            @Override
            public void onResponse(PushInfo pushInfo) {
                // An anonymous Runnable is used instead of a lambda so it can refer to itself and
                // run again after each packet reply; it is started once right here.
                new Runnable() {
                    @Override
                    public void run() {
                        LogUtil.e(pushInfo.toString());
                        // If the device reports everything received, the caller gets the PushInfo
                        // without any packet being sent.
                        if (pushInfo.isAllPush()) {
                            tool.getMainHandler().post(() -> callBack.onResponse(pushInfo));
                            return;
                        }
                        // The next packet is cut from total according to pushInfo.subPackage(); a
                        // null slice ends the transfer with a split error.
                        byte[] data_pac = AbstractBleDev.splitPackage(total, pushInfo.subPackage());
                        if (data_pac == null) {
                            tool.getMainHandler().post(() -> callBack.onFail(new ModelException("数据分包错误")));
                            return;
                        }

                        // Keeps a reference to this Runnable so that the packet callback can start
                        // the next round.
                        final Runnable innerSelf = this;
                        // The packet is sent under pushInfo.pacNumber, and the device's reply
                        // supplies the values for the next round.
                        pushData(pushInfo.pacNumber, data_pac, new ModelCallBack<PushInfo>() {
                            @Override
                            public void onResponse(PushInfo data) {
                                // The shared pushInfo is updated from each reply, so the next
                                // subPackage() and pacNumber come from the device's latest report.
                                pushInfo.pacNumber = data.pacNumber;
                                pushInfo.groupNumber = data.groupNumber;
                                pushInfo.progress = data.progress;
                                LogUtil.e(pushInfo.toString());
                                if (pushInfo.isAllPush()) {
                                    tool.getMainHandler().post(() -> {
                                        callBack.onProgress(total.length, total.length);
                                        callBack.onResponse(pushInfo);
                                    });
                                } else {
                                    tool.getMainHandler().post(() -> {
                                        // Progress in bytes is pushInfo.progress times
                                        // AbstractBleDev.SINGLE_PACKAGE_SIZE, reported against
                                        // total.length.
                                        int proTotal = pushInfo.progress * AbstractBleDev.SINGLE_PACKAGE_SIZE;
                                        callBack.onProgress(proTotal, total.length);
                                        LogUtil.e("进度回调" + proTotal);
                                    });
                                    // Runs the next round from inside the reply callback, so
                                    // packets go out strictly one at a time, each after the
                                    // previous reply.
                                    innerSelf.run();
                                }
                            }

                            @Override
                            public void onFail(ModelException e) {
                                tool.getMainHandler().post(() -> callBack.onFail(e));
                            }
                        });
                    }
                }.run();
            }

            @Override
            public void onFail(ModelException e) {
                tool.getMainHandler().post(() -> callBack.onFail(e));
            }
        });

    }

    /**
     * =====================================================
     * 下发服务器数据
     *
     * @param url
     * @param callBack
     */
    @Override
    public void pushServerData(String url, ModelCallBack<Void> callBack) {
        // Sends a URL to the device with opcode 65. The reply is read without decryption, and its
        // first byte must equal 0x41, which is 65.
        byte[] connectId = connectIdData;
        byte[] urlData = url.getBytes();
        // The length prefix is one byte holding only the low 8 bits, for example a 300-byte URL is
        // announced as 44.
        byte[] lengthData = {(byte) (urlData.length & 0xff)};

        byte[] cmd_origin = new byte[connectId.length + lengthData.length + urlData.length];
        int off = 0;
        System.arraycopy(connectId, 0, cmd_origin, off, connectId.length);
        off += connectId.length;
        System.arraycopy(lengthData, 0, cmd_origin, off, lengthData.length);
        off += lengthData.length;
        System.arraycopy(urlData, 0, cmd_origin, off, urlData.length);

        byte[] cmd_encode = AbstractBleDev.PxDesEncrypt(connectId, cmd_origin);
        // Layout is connect id, length byte, URL bytes, encrypted as one block.
        byte[] cmd = bleDev.createCommand(cmd_encode, (byte) 65);

        clear("pushServerData");
        LogUtil.i("pushServerData start" + url + ", 转字节" + ByteUtil.bytes2HexStringWithSpace(urlData) + " len=" + urlData.length);
        Runnable run = () -> tool.read(5000, new ModelCallBack<byte[]>() {
            @Override
            public void onResponse(byte[] data) {
                if (bleDev.validFrame(data)) {
                    byte data_type = data[2];
                    // Success is signalled with reply type 0xff rather than an opcode-specific
                    // type.
                    if ((data_type & 0xff) == 0xff) {
                        // This payload is used as getData returns it, with no PxDesDecrypt step.
                        byte[] cmd = AbstractBleDev.getData(data);
                        LogUtil.i("pushServerData 明文=" + ByteUtil.bytes2HexStringWithSpace(cmd));

                        int off = 0;
                        byte[] state_Data = new byte[1];
                        System.arraycopy(cmd, off, state_Data, 0, state_Data.length);
                        // The first byte has to echo the request opcode 0x41; any other value
                        // fails.
                        if ((state_Data[0] & 0xff) != 0x41) {
                            tool.getMainHandler().post(() -> callBack.onFail(new ModelException("操作失败")));
                            LogUtil.i("pushServerData fail 操作失败");
                        } else {
                            tool.getMainHandler().post(() -> callBack.onResponse(null));
                            LogUtil.i("pushServerData ok");
                        }
                    } else {
                        tool.getMainHandler().post(() -> callBack.onFail(new ModelException("操作失败")));
                        LogUtil.i("pushServerData fail 操作失败");
                    }
                } else {
                    tool.getMainHandler().post(() -> callBack.onFail(new ModelException("数据验证码错误")));
                    LogUtil.i("检验失败 pushServerData read=" + ByteUtil.bytes2HexStringWithSpace(data));
                }
            }

            @Override
            public void onFail(ModelException e) {
                LogUtil.i("pushServerData read fail " + e.getMessage());
                tool.getMainHandler().post(() -> callBack.onFail(e));
            }
        }, "pushServerData");

        tool.write(cmd, new ModelCallBack<Void>() {
            @Override
            public void onResponse(Void data) {
                LogUtil.i("pushServerData write ok");
                run.run();
            }

            @Override
            public void onFail(ModelException e) {
                LogUtil.i("pushServerData write fail:" + e.getMessage());
                tool.getMainHandler().post(() -> callBack.onFail(e));
            }
        }, "pushServerData");
    }

    @Override
    public void pushServerResult(ModelCallBack<String> callBack) {
        // Asks for the device's server-push result with opcode 66. It returns the text that
        // follows a length byte in the reply, after sending an acknowledgement.
        byte[] connectId = connectIdData;
        byte[] connectId_temp = new byte[connectId.length];
        int off = 0;
        System.arraycopy(connectId, 0, connectId_temp, off, connectId.length);
        // The request is only the connect id encrypted with itself, as in readCardInfo and
        // openRecord.
        byte[] data = AbstractBleDev.PxDesEncrypt(connectId, connectId_temp);
        byte[] cmd = bleDev.createCommand(data, (byte) 66);

        clear("pushServerResult");
        LogUtil.i("pushServerResult start");
        Runnable run = () -> tool.read(5000, new ModelCallBack<byte[]>() {
            @Override
            public void onResponse(byte[] data) {
                if (bleDev.validFrame(data)) {
                    byte data_type = data[2];
                    // The reply type equals the request opcode, 66.
                    if ((data_type & 0xff) == 66) {
                        byte[] data_origin = AbstractBleDev.getData(data);
                        byte[] origin = AbstractBleDev.PxDesDecrypt(connectId, data_origin);
                        LogUtil.i("pushServerResult 解密=" + ByteUtil.bytes2HexStringWithSpace(origin));

                        int data_index = 0;
                        // The first decrypted byte gives the text length, 0 to 255, and that many
                        // bytes follow; for example 0x05 copies bytes 1 to 5.
                        int json_l = origin[data_index++] & 0xff;
                        byte[] json_data = new byte[json_l];
                        System.arraycopy(origin, data_index, json_data, 0, json_data.length);
                        LogUtil.i("pushServerResult 终端反馈=" + new String(json_data));

                        //回发确认包
                        byte[] sure_cmd = bleDev.createCommand(new byte[]{66}, (byte) -1);
                        // The acknowledgement frame has opcode (byte) -1 and payload 66; the text
                        // is delivered whether the acknowledgement write succeeds or fails.
                        tool.write(sure_cmd, new ModelCallBack<Void>() {
                            @Override
                            public void onResponse(Void data) {
                                LogUtil.i("pushServerResult 回发确认包成功");
                                tool.getMainHandler().post(() -> callBack.onResponse(new String(json_data)));
                            }

                            @Override
                            public void onFail(ModelException e) {
                                LogUtil.i("pushServerResult 回发确认包失败");
                                tool.getMainHandler().post(() -> callBack.onResponse(new String(json_data)));
                            }
                        }, "pushServerResult_收到确认");

                    } else {
                        tool.getMainHandler().post(() -> callBack.onFail(new ModelException("操作失败")));
                    }
                } else {
                    LogUtil.i("检验失败 pushServerResult read=" + ByteUtil.bytes2HexStringWithSpace(data));
                    tool.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onFail(new ModelException("数据验证码错误"));
                        }
                    });
                }
            }

            @Override
            public void onFail(ModelException e) {
                LogUtil.i("pushServerResult read fail " + e.getMessage());
                tool.getMainHandler().post(() -> callBack.onFail(e));
            }
        }, "pushServerResult_read");

        tool.write(cmd, new ModelCallBack<Void>() {
            @Override
            public void onResponse(Void data) {
                LogUtil.i("pushServerResult write ok");
                run.run();
            }

            @Override
            public void onFail(ModelException e) {
                LogUtil.i("pushServerResult write fail:" + e.getMessage());
                tool.getMainHandler().post(() -> callBack.onFail(e));
            }
        }, "pushServerResult_write");

    }

    /**
     * =====================================================
     * 开始推送数据
     *
     * @param size
     * @param type
     * @param md5
     * @param callBack
     */
    private void pushDataStart(String sequenceId, String md5, int type, int size, ModelCallBack<PushInfo> callBack) {
        // Opens a data transfer by sending an 8-byte id, a type byte, the size and the MD5 text.
        // It returns the device's first PushInfo built from two reply bytes, calling callBack
        // directly because the public pushData posts final results itself.
        byte[] connectId = connectIdData;
        byte[] faceId_data = new byte[8];
        byte[] offset_data = new byte[1];
        byte[] sequenceId_data = sequenceId.getBytes();
        // The id keeps the last 8 bytes of sequenceId, or the whole of it left-aligned if shorter;
        // for example "ABCDEFGHIJ" gives "CDEFGHIJ".
        System.arraycopy(sequenceId_data, sequenceId_data.length > 8 ? sequenceId_data.length - 8 : 0, faceId_data, 0, Math.min(8, sequenceId_data.length));
        offset_data[0] = (byte) type;

        byte[] md5_data = md5.getBytes();
        // The size field's width and byte order are whatever ByteUtil.intToByteArray produces, and
        // the buffer below is sized from it.
        byte[] byteLen = ByteUtil.intToByteArray(size);

        // Layout is connect id, 8-byte id, type byte, size bytes, then the MD5 text bytes.
        byte[] cmd_origin = new byte[connectId.length + faceId_data.length + offset_data.length + byteLen.length + md5_data.length];
        int off = 0;
        LogUtil.i(String.format("sequenceId=%s,id=%s,md5=%s,type=%s,byteLen=%s", sequenceId, new String(faceId_data), md5, type, size));
        System.arraycopy(connectId, 0, cmd_origin, off, connectId.length);
        off += connectId.length;
        System.arraycopy(faceId_data, 0, cmd_origin, off, faceId_data.length);
        off += faceId_data.length;
        System.arraycopy(offset_data, 0, cmd_origin, off, offset_data.length);
        off += offset_data.length;
        System.arraycopy(byteLen, 0, cmd_origin, off, byteLen.length);
        off += byteLen.length;
        System.arraycopy(md5_data, 0, cmd_origin, off, md5_data.length);

        byte[] data = AbstractBleDev.PxDesEncrypt(connectId, cmd_origin);
        // Opcode 61 is answered with reply type 63, which is also what the packet command expects.
        byte[] cmd = bleDev.createCommand(data, (byte) 61);

        clear("pushDataStart");
        Runnable run = () -> tool.read(5000, new ModelCallBack<byte[]>() {
            @Override
            public void onResponse(byte[] data) {
                if (bleDev.validFrame(data)) {
                    byte data_type = data[2];
                    // Any other reply type fails, and that failure is passed straight to the
                    // caller's callback.
                    if ((data_type & 0xff) == 63) {
                        byte[] cmd = AbstractBleDev.getData(data);
                        byte[] cmd_origin = AbstractBleDev.PxDesDecrypt(connectId, cmd);
                        LogUtil.i("pushDataStart 解密=" + ByteUtil.bytes2HexStringWithSpace(cmd_origin));

                        int off = 0;
                        byte[] subTotalLen = new byte[1];
                        System.arraycopy(cmd_origin, off, subTotalLen, 0, subTotalLen.length);
                        off += subTotalLen.length;

                        byte[] remainLen = new byte[1];
                        System.arraycopy(cmd_origin, off, remainLen, 0, remainLen.length);

                        // Both reply bytes are read unsigned, 0 to 255, and passed to PushInfo in
                        // order.
                        int subPacket = subTotalLen[0] & 0xff;
                        int remain = remainLen[0] & 0xff;
                        // The result is delivered on the read callback's thread with no
                        // main-handler post.
                        callBack.onResponse(new PushInfo(subPacket, remain));
                    } else {
                        callBack.onFail(new ModelException("操作失败"));
                    }
                } else {
                    LogUtil.i("检验失败 pushDataStart read=" + ByteUtil.bytes2HexStringWithSpace(data));
                    callBack.onFail(new ModelException("数据验证码错误"));
                }
            }

            @Override
            public void onFail(ModelException e) {
                callBack.onFail(e);
            }
        }, "pushDataStart_read");

        tool.write(cmd, new ModelCallBack<Void>() {
            @Override
            public void onResponse(Void data) {
                LogUtil.i("pushDataStart write ok");
                run.run();
            }

            @Override
            public void onFail(ModelException e) {
                LogUtil.i("pushDataStart write fail:" + e.getMessage());
                callBack.onFail(e);
            }
        }, "pushDataStart_write");

    }

    //发送单个分包
    private void pushData(int index, byte[] data, ModelCallBack<PushInfo> callBack) {
        // Sends one packet with opcode 62 and returns the device's progress as a PushInfo made
        // from two reply bytes. Its results go straight to callBack, unposted, as in
        // pushDataStart.
        byte[] connectId = connectIdData;
        // Index and packet length each take one byte, so only their low 8 bits are sent; for
        // example 300 becomes 44.
        byte[] index_data = {(byte) index};
        byte[] length_data = {(byte) data.length};
        byte[] data_origin = data;

        byte[] cmd_origin = new byte[connectId.length + index_data.length + length_data.length + data_origin.length];
        int off = 0;
        System.arraycopy(connectId, 0, cmd_origin, off, connectId.length);
        off += connectId.length;
        System.arraycopy(index_data, 0, cmd_origin, off, index_data.length);
        off += index_data.length;
        System.arraycopy(length_data, 0, cmd_origin, off, length_data.length);
        off += length_data.length;
        System.arraycopy(data_origin, 0, cmd_origin, off, data_origin.length);

        byte[] cmd_encode = AbstractBleDev.PxDesEncrypt(connectId, cmd_origin);
        // Layout is connect id, index byte, length byte, then the packet bytes, encrypted
        // together.
        byte[] cmd = bleDev.createCommand(cmd_encode, (byte) 62);

        clear("pushData");
        Runnable run = () -> tool.read(5000, new ModelCallBack<byte[]>() {
            @Override
            public void onResponse(byte[] data) {
                if (bleDev.validFrame(data)) {
                    byte b = data[2];
                    // Packet replies use type 63, the same as the start command's reply.
                    if ((b & 0xff) == 63) {
                        byte[] cmd = AbstractBleDev.getData(data);
                        byte[] cmd_origin = AbstractBleDev.PxDesDecrypt(connectId, cmd);
                        LogUtil.i("pushData 解密=" + ByteUtil.bytes2HexStringWithSpace(cmd_origin));

                        int off = 0;
                        byte[] subTotalLen = new byte[1];
                        System.arraycopy(cmd_origin, off, subTotalLen, 0, subTotalLen.length);
                        off += subTotalLen.length;
                        byte[] remainLen = new byte[1];
                        System.arraycopy(cmd_origin, off, remainLen, 0, remainLen.length);
                        int subPacket = subTotalLen[0] & 0xff;
                        int remain = remainLen[0] & 0xff;
                        // The two unsigned reply bytes become a new PushInfo; the caller copies
                        // its fields into the running pushInfo.
                        callBack.onResponse(new PushInfo(subPacket, remain));
                    } else {
                        callBack.onFail(new ModelException("操作失败"));
                    }
                } else {
                    LogUtil.i("检验失败 pushData read=" + ByteUtil.bytes2HexStringWithSpace(data));
                    callBack.onFail(new ModelException("数据验证码错误"));
                }
            }

            @Override
            public void onFail(ModelException e) {
                callBack.onFail(e);
            }
        }, "pushData_read");

        tool.write(cmd, new ModelCallBack<Void>() {
            @Override
            public void onResponse(Void data) {
                LogUtil.i("pushData write ok");
                run.run();
            }

            @Override
            public void onFail(ModelException e) {
                LogUtil.i("pushData write fail:" + e.getMessage());
                callBack.onFail(e);
            }
        }, "pushData_write");
    }

    /**
     * 设置开门密码
     * password 最多8个字节
     *
     * @param ctrl
     * @param password
     * @param callBack
     */
    @Override
    public void initPassword(boolean ctrl, String password, ModelCallBack<Void> callBack) {
        // The password must be non-empty and at most 8 bytes; a null or empty value also takes
        // this failure path, and the failure is reported on the caller's thread.
        byte[] dataTag = (!TextUtils.isEmpty(password)) ? password.getBytes() : null;
        // Empty and over-long passwords share one failure, raised before any frame is built.
        if (dataTag == null || dataTag.length > 8) {
            callBack.onFail(new ModelException("密码长度超出8位限制"));
            return;
        }

        byte[] connectId = connectIdData;
        byte[] state_Data = new byte[1];
        byte[] password_Data = new byte[8];

        // The ctrl flag is sent as one byte, 1 for true and 0 for false.
        state_Data[0] = ctrl ? (byte) 0x01 : (byte) 0x00;
        Arrays.fill(password_Data, (byte) 0);
        // The password is left-aligned in a zero-filled 8-byte field; for example "1234" becomes
        // 31 32 33 34 00 00 00 00.
        System.arraycopy(dataTag, 0, password_Data, 0, dataTag.length);

        byte[] cmd_origin = new byte[connectId.length + state_Data.length + password_Data.length];
        byte[] data;
        int cmd_off = 0;
        System.arraycopy(connectId, 0, cmd_origin, cmd_off, connectId.length);
        cmd_off += connectId.length;
        data = state_Data;
        System.arraycopy(data, 0, cmd_origin, cmd_off, data.length);
        cmd_off += data.length;
        data = password_Data;
        System.arraycopy(data, 0, cmd_origin, cmd_off, data.length);

        byte[] cmd_encode = AbstractBleDev.PxDesEncrypt(connectId, cmd_origin);
        // Opcode 64 expects reply type 64, with status 2 for success.
        byte[] cmd = bleDev.createCommand(cmd_encode, (byte) 64);

        clear("initPassword");
        Runnable run = () -> tool.read(5000, new ModelCallBack<byte[]>() {
            @Override
            public void onResponse(byte[] data) {
                if (bleDev.validFrame(data)) {
                    byte b = data[2];
                    if ((b & 0xff) == 64) {
                        byte[] cmd = AbstractBleDev.getData(data);
                        byte[] cmd_origin = AbstractBleDev.PxDesDecrypt(connectId, cmd);
                        LogUtil.i("initPassword 解密=" + ByteUtil.bytes2HexStringWithSpace(cmd_origin));
                        // Only a non-empty payload whose first byte is 2 succeeds; the failure
                        // text reused here matches the one in checkCard.
                        if (cmd_origin != null && cmd_origin.length > 0 && (cmd_origin[0] & 0xff) == 2) {
                            tool.getMainHandler().post(() -> callBack.onResponse(null));
                        } else {
                            tool.getMainHandler().post(() -> callBack.onFail(new ModelException("检查门卡信息失败")));
                        }
                    } else {
                        tool.getMainHandler().post(() -> callBack.onFail(new ModelException("操作失败")));
                    }
                } else {
                    LogUtil.i("检验失败 initPassword read=" + ByteUtil.bytes2HexStringWithSpace(data));
                    tool.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onFail(new ModelException("数据验证码错误"));
                        }
                    });
                }
            }

            @Override
            public void onFail(ModelException e) {
                LogUtil.i("initPassword read fail " + e.getMessage());
                tool.getMainHandler().post(() -> callBack.onFail(e));
            }
        }, "initPassword_read");

        tool.write(cmd, new ModelCallBack<Void>() {
            @Override
            public void onResponse(Void data) {
                LogUtil.i("initPassword write ok");
                run.run();
            }

            @Override
            public void onFail(ModelException e) {
                LogUtil.i("initPassword write fail:" + e.getMessage());
                tool.getMainHandler().post(() -> callBack.onFail(e));
            }
        }, "initPassword_write");

    }

    /**
     * 获取用户实名信息
     * userId 最长32位
     */
    @Override
    public void getRealName(String userId, ModelCallBack<PersonInfo> callBack) {
        // Looks up a user's identity details by user id with opcode 68. The reply is parsed from
        // fixed 32-, 32- and 16-byte fields.
        byte[] connectId = connectIdData;
        byte[] userId_Data = new byte[32];

        byte[] userIdData = userId.getBytes();
        // The user id is cut to at most 32 bytes and zero-padded to exactly 32, so the plaintext
        // is always 8 + 32 = 40 bytes.
        System.arraycopy(userIdData, 0, userId_Data, 0, Math.min(userIdData.length, 32));

        byte[] cmd_origin = new byte[connectId.length + userId_Data.length];
        int cmd_off = 0;
        System.arraycopy(connectId, 0, cmd_origin, cmd_off, connectId.length);
        cmd_off += connectId.length;
        System.arraycopy(userId_Data, 0, cmd_origin, cmd_off, userId_Data.length);

        byte[] cmd_encode = AbstractBleDev.PxDesEncrypt(connectId, cmd_origin);
        // Opcode 68 is answered with reply type 68.
        byte[] cmd = bleDev.createCommand(cmd_encode, (byte) 68);

        clear("getRealName");
        Runnable run = () -> tool.read(5000, new ModelCallBack<byte[]>() {
            @Override
            public void onResponse(byte[] data) {
                if (bleDev.validFrame(data)) {
                    byte b = data[2];
                    if ((b & 0xff) == 68) {
                        byte[] cmd = AbstractBleDev.getData(data);
                        byte[] cmd_origin = AbstractBleDev.PxDesDecrypt(connectId, cmd);
                        LogUtil.i("getRealName 解密=" + ByteUtil.bytes2HexStringWithSpace(cmd_origin));

                        // A payload that ByteUtil.isEmpty reports as empty means the device has no
                        // such user.
                        if (ByteUtil.isEmpty(cmd_origin)) {
                            tool.getMainHandler().post(() -> callBack.onFail(new ModelException("无此用户信息")));
                            return;
                        }

                        // Reply layout is user id at offset 0, name at 32 and phone at 64, 80
                        // bytes in total.
                        byte[] userId_Data = new byte[32];//用户编码
                        byte[] cardType_Data = new byte[32];//姓名
                        byte[] card_Data = new byte[16];//电话号码

                        // A payload shorter than 80 bytes makes arraycopy throw, and that is
                        // caught and reported as a parse failure.
                        try {
                            System.arraycopy(cmd_origin, 0, userId_Data, 0, userId_Data.length);
                            System.arraycopy(cmd_origin, 32, cardType_Data, 0, cardType_Data.length);
                            System.arraycopy(cmd_origin, 64, card_Data, 0, card_Data.length);
                        } catch (IndexOutOfBoundsException | NullPointerException e) {
                            tool.getMainHandler().post(() -> callBack.onFail(new ModelException("解析数据失败，数据长度不对或为空")));
                            return;
                        }
                        // An empty name field is reported as success with null; the padding bytes
                        // stay in the three Strings as they are.
                        if (!ByteUtil.isEmpty(cardType_Data)) {
                            PersonInfo data1 = new PersonInfo();
                            data1.name = new String(cardType_Data);
                            data1.phone = new String(card_Data);
                            data1.userId = new String(userId_Data);
                            tool.getMainHandler().post(() -> callBack.onResponse(data1));
                        } else {
                            LogUtil.i("终端设备无实名信息");
                            tool.getMainHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    callBack.onResponse(null);
                                }
                            });
                        }
                    } else {
                        tool.getMainHandler().post(() -> callBack.onFail(new ModelException("操作失败")));
                    }
                } else {
                    LogUtil.i("检验失败 getRealName read=" + ByteUtil.bytes2HexStringWithSpace(data));
                    tool.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onFail(new ModelException("数据验证码错误"));
                        }
                    });
                }
            }

            @Override
            public void onFail(ModelException e) {
                LogUtil.i("getRealName read fail " + e.getMessage());
                tool.getMainHandler().post(() -> callBack.onFail(e));
            }
        }, "getRealName_read");

        tool.write(cmd, new ModelCallBack<Void>() {
            @Override
            public void onResponse(Void data) {
                LogUtil.i("getRealName write ok");
                run.run();
            }

            @Override
            public void onFail(ModelException e) {
                LogUtil.i("getRealName write fail:" + e.getMessage());
                tool.getMainHandler().post(() -> callBack.onFail(e));
            }
        }, "getRealName_write");
    }

    /**
     * 配置开门记录
     */
    @Override
    public void cfgOpenRecord(int type, ModelCallBack<Void> callBack) {
        // Sets the open-record mode on the device with a single type byte after the connect id,
        // using opcode 69.
        byte[] connectId = connectIdData;

        byte[] state_Data = new byte[1];

        state_Data[0] = (byte) type;

        byte[] cmd_origin = new byte[connectId.length + state_Data.length];
        int cmd_off = 0;
        System.arraycopy(connectId, 0, cmd_origin, cmd_off, connectId.length);
        cmd_off += connectId.length;
        System.arraycopy(state_Data, 0, cmd_origin, cmd_off, state_Data.length);

        byte[] cmd_encode = AbstractBleDev.PxDesEncrypt(connectId, cmd_origin);
        // Opcode 69 is answered with reply type 69, with status 2 for success.
        byte[] cmd = bleDev.createCommand(cmd_encode, (byte) 69);

        clear("cfgOpenRecord");
        Runnable run = () -> tool.read(5000, new ModelCallBack<byte[]>() {
            @Override
            public void onResponse(byte[] data) {
                if (bleDev.validFrame(data)) {
                    byte b = data[2];
                    if ((b & 0xff) == 69) {
                        byte[] cmd = AbstractBleDev.getData(data);
                        byte[] cmd_origin = AbstractBleDev.PxDesDecrypt(connectId, cmd);
                        LogUtil.i("cfgOpenRecord 解密=" + ByteUtil.bytes2HexStringWithSpace(cmd_origin));
                        // A null or empty payload, or any status other than 2, posts the
                        // record-configuration failure.
                        if (cmd_origin != null && cmd_origin.length > 0 && (cmd_origin[0] & 0xff) == 2) {
                            tool.getMainHandler().post(() -> callBack.onResponse(null));
                        } else {
                            tool.getMainHandler().post(() -> callBack.onFail(new ModelException("配置开门记录失败")));
                        }
                    } else {
                        tool.getMainHandler().post(() -> callBack.onFail(new ModelException("操作失败")));
                    }
                } else {
                    LogUtil.i("检验失败 cfgOpenRecord read=" + ByteUtil.bytes2HexStringWithSpace(data));
                    tool.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onFail(new ModelException("数据验证码错误"));
                        }
                    });
                }
            }

            @Override
            public void onFail(ModelException e) {
                LogUtil.i("cfgOpenRecord read fail " + e.getMessage());
                tool.getMainHandler().post(() -> callBack.onFail(e));
            }
        }, "cfgOpenRecord_read");

        tool.write(cmd, new ModelCallBack<Void>() {
            @Override
            public void onResponse(Void data) {
                LogUtil.i("cfgOpenRecord write ok");
                run.run();
            }

            @Override
            public void onFail(ModelException e) {
                LogUtil.i("cfgOpenRecord write fail:" + e.getMessage());
                tool.getMainHandler().post(() -> callBack.onFail(e));
            }
        }, "cfgOpenRecord_write");
    }

    /**
     * 递归读取开门记录
     *
     * @param index
     * @param data
     * @param lists
     * @param count
     */
    private void getRecord(int index, byte[] data, List<OpenRecord> lists, int count, String lockId) {
        // Parses open records from data starting at index, appending to lists until count records
        // are collected. It recurses once per record, so the call depth equals the number parsed.
        if (lists.size() >= count) {
            return;
        }
        // Running past the end of the payload also stops parsing, even if fewer than count records
        // were read.
        if (index >= data.length)
            return;
        int origin_index = index;
        byte[] record_length_data = new byte[1];
        System.arraycopy(data, origin_index, record_length_data, 0, record_length_data.length);
        origin_index += record_length_data.length;
        // Each record starts with a length byte that counts the type byte, the 8 time bytes and
        // the card id.
        int record_length = record_length_data[0] & 0xff;
        // A length of 0 ends parsing with no further records.
        if (record_length > 0) {
            //开锁类型
            byte[] type_data = new byte[1];
            System.arraycopy(data, origin_index, type_data, 0, type_data.length);
            origin_index += type_data.length;
            //开锁时间
            byte[] time_data = new byte[8];
            System.arraycopy(data, origin_index, time_data, 0, time_data.length);
            origin_index += time_data.length;
            //用户卡号
            int etIdLen = record_length - 1 - time_data.length;
            byte[] ETId_data = new byte[etIdLen];
            try {
                System.arraycopy(data, origin_index, ETId_data, 0, ETId_data.length);
            } catch (ArrayIndexOutOfBoundsException e) {
                LogUtil.e(e);
                return;
            }
            origin_index += ETId_data.length;
            OpenRecord record = new OpenRecord();
            // Leading zero characters are stripped from the card id, for example "0000012345"
            // becomes "12345".
            record.operator = (new String(ETId_data)).replaceFirst("^0*", "");
            // The time is 8 hexadecimal characters parsed with radix 16; text that is not
            // hexadecimal makes parseInt throw here.
            record.time = Integer.parseInt(new String(time_data), 16);
            record.type = String.valueOf(type_data[0] & 0xff);
            record.lockId = lockId;
            LogUtil.i("开门记录:operator=" + record.operator + ",time=" + record.time + ",type=" + record.type);
            lists.add(record);
            // Recurses at the first byte after this record, carrying the same list, count and
            // lockId.
            getRecord(origin_index, data, lists, count, lockId);
        }
    }

    /**
     * Resets bleDev and then tool, in that order, and logs the command tag; every command calls
     * this before its write.
     */
    public void clear(String tag) {
        LogUtil.i(String.format("EDReaderLock %s clear", tag));
        bleDev.clear();
        tool.clear();
    }

    /**
     * Always returns true for this reader.
     */
    @Override
    public boolean autoSaveOpenRecord() {
        return true;
    }

}
