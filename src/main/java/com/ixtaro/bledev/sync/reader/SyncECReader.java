/*
 * Drives a card-reader device over BLE as a fixed request/response protocol, with SyncBleModel
 * doing the I/O and AbstractBleDev doing framing, frame checks and encryption. readConnectId must
 * run first. It sends a request built from the device address, decrypts the reply with the
 * colonless address, and stores the firmware version and an 8-byte connect id. Every later command
 * puts that connect id at the start of its payload and also uses it as the
 * PxDesEncrypt/PxDesDecrypt key. Each command clears bleDev, writes one framed packet, then reads
 * frames in a loop until its expected reply code arrives, and answers that reply with a single
 * 0xff byte before returning. A 0xac reply, or a frame rejected by validFrame, ends the call with
 * a ModelException.
 */
package com.ixtaro.bledev.sync.reader;

import android.text.TextUtils;

import com.ixtaro.bledev.bean.BleConnectInfo;
import com.ixtaro.bledev.bean.ECCard;
import com.ixtaro.bledev.bean.LockInfo;
import com.ixtaro.bledev.bean.IxtaRoBleDevice;
import com.ixtaro.bledev.common.AbstractBleDev;
import com.ixtaro.bledev.common.SyncBleModel;
import com.ixtaro.bledev.tool.ByteUtil;
import com.ixtaro.lib.loglib.LogUtil;
import com.ixtaro.lib.model.ModelException;

/**
 * Holds per-connection state between calls: connectIdData and devVersion are written only by
 * readConnectId and read by the other commands.
 */
public class SyncECReader implements ISyncReader {

    /**
     * Transport for service discovery, timed writes, blocking reads and the final link teardown.
     */
    private final SyncBleModel tool;
    /**
     * Builds command frames from an encrypted payload and a one-byte command code, checks received
     * frames, and holds the state reset by clear().
     */
    private final AbstractBleDev bleDev;
    /**
     * Standard Bluetooth Client Characteristic Configuration Descriptor UUID, passed to
     * discoverServices together with the three UUIDs below.
     */
    public static final String CCCD = "00002902-0000-1000-8000-00805f9b34fb"; //蓝牙cccd


    /**
     * The three UUIDs share one base and differ only in the last digit of the first group;
     * discoverServices receives them in this order, followed by the CCCD.
     */
    private static final String UUID_KEY_Data_Key = "5B4C0001-25B2-47F7-AFF5-1B5AF26968B6";
    private static final String UUID_KEY_Write_Key = "5B4C0002-25B2-47F7-AFF5-1B5AF26968B6";
    private static final String UUID_KEY_Read_Key = "5B4C0003-25B2-47F7-AFF5-1B5AF26968B6";

    /** connectId 连接码 */
    private byte[] connectIdData = new byte[8];
    /** 缓存ble设备版本号 */
    private String devVersion = "";
    /**
     * Milliseconds allowed for each command write and reply read in every method except
     * readCardInfo and reset, which take their timeout as a parameter; acknowledgement writes use
     * a fixed 1000 ms instead.
     */
    private final int timeout;

    public SyncECReader(SyncBleModel tool, AbstractBleDev bleDev) {
        this.timeout = 6000;
        this.tool = tool;
        this.bleDev = bleDev;
        // Registers bleDev with the transport in the constructor, so it is in place before any
        // discovery or I/O.
        this.tool.setSpliceData(bleDev);
    }


    /**
     * Returns the transport's result unchanged, using the caller's timeout rather than the field.
     */
    @Override
    public boolean discoverServices(int timeoutMillis) throws ModelException {
        return tool.discoverServices(UUID_KEY_Data_Key, UUID_KEY_Write_Key, UUID_KEY_Read_Key, CCCD, timeoutMillis);
    }

    @Override
    public BleConnectInfo readConnectId(IxtaRoBleDevice device) throws ModelException {
        String tmpMac = device.dev.getAddress();
        // Removing the separators turns a 17-character address into 12 characters. The ASCII bytes
        // of that string are the request payload, and the same string is the key for decrypting
        // the reply.
        String mac = tmpMac.replaceAll(":","");
        byte[] macData = mac.getBytes();

        // Command code 0x01 requests the connect info; the matching reply carries code 0x02.
        byte[] cmd = bleDev.createCommand(macData,(byte) 0x01);

        // Every command in this class clears bleDev immediately before its write; acknowledgement
        // writes skip this.
        clear();
        if (tool.write(cmd, timeout, "readConnectId_write")) {
            LogUtil.i("readConnectId write ok " + tmpMac);
        } else {
            // Unlike the other commands, which return false or null, a failed write here throws.
            throw new ModelException("send connectId fail");
        }

        // The loop ends only by returning or throwing. A 0xab reply, or any code the switch does
        // not handle, is skipped and the next frame is read.
        while (true) {
            byte[] readBytes = tool.read(timeout, "readConnectId_read");
            LogUtil.i("readConnectId read=" + ByteUtil.bytes2HexStringWithSpace(readBytes));
            if (bleDev.validFrame(readBytes)) {
                // Byte 2 holds the reply code, masked to 0..255 so that codes such as 0xab compare
                // equal as positive ints.
                int cmd2 = readBytes[2] & 0xff;
                switch (cmd2) {
                    case 0x02:
                        // Byte 1 counts the payload plus two further bytes, and the payload starts
                        // at index 3. For example, byte 1 = 34 copies 32 bytes from indexes 3
                        // through 34.
                        int tmpLen = readBytes[1] - 2;
                        byte[] tmpData = new byte[tmpLen];
                        System.arraycopy(readBytes, 3, tmpData, 0, tmpData.length);

                        //解密
                        byte[] tmp = bleDev.decrypt(mac, tmpData);
                        LogUtil.i("readConnectId read 解密=" + ByteUtil.bytes2HexStringWithSpace(tmp));

                        //提取版本号 第1-8字节
                        byte[] ver = new byte[8];
                        // The decrypted layout is: bytes 0-7 version text, byte 8 online status,
                        // bytes 9-16 connect id. The reply therefore must decrypt to at least 17
                        // bytes.
                        System.arraycopy(tmp, 0, ver, 0, ver.length);

                        BleConnectInfo info = new BleConnectInfo();
                        info.DevVersion = new String(ver);
                        // initPassword requires this cached version to be non-empty and checks its
                        // number through isDevVersion.
                        devVersion = info.DevVersion;

                        //设备在线状态，2表示在线
                        info.isNetwork = (tmp[8] == 2);

                        byte[] id = new byte[8];
                        //连接id 第10-17字节
                        System.arraycopy(tmp, 9, id, 0, id.length);
                        // From here on, these 8 bytes are both the leading payload bytes and the
                        // cipher key for every other command.
                        connectIdData = id;
                        info.connectId = new String(id);

                        LogUtil.i("readConnectId connectId=" + info.connectId);
                        // A one-byte 0xff acknowledgement with a 1000 ms timeout. Its failure is
                        // only logged, and the result is still returned; the other commands follow
                        // the same pattern.
                        if (tool.write(new byte[]{(byte) 0xff}, 1000)) {
                            LogUtil.i("readConnectId 回发确认包成功");
                        } else {
                            LogUtil.i("readConnectId 回发确认包失败");
                        }
                        return info;
                    // Frames with code 0xab do not finish the exchange; the loop reads again.
                    case 0xab:
                        break;
                    // Code 0xac means the device rejected the request frame's format, so the call
                    // stops with an exception.
                    case 0xac:
                        LogUtil.e("请求的命令帧格式出错");
                        throw new ModelException("请求的命令帧格式出错");
                }
            } else {
                // A frame that fails validFrame aborts the whole exchange instead of being
                // skipped.
                throw new ModelException("数据验证码错误");
            }
        }
    }

    /**
     * Uses the caller's timeout for the write and each read, and returns null when the write
     * fails. Success needs reply code 0x04.
     */
    @Override
    public ECCard readCardInfo(int timeoutMillis) throws ModelException {
        // The key is a copy of the connect id, so the payload is the connect id encrypted under
        // its own value.
        byte[] key = new byte[connectIdData.length];
        System.arraycopy(connectIdData, 0, key, 0, connectIdData.length);
        byte[] pack = AbstractBleDev.PxDesEncrypt(connectIdData, key);
        // Reads are matched against reply code 0x04.
        byte[] cmd = bleDev.createCommand(pack, (byte) 0x03); //0x03读取卡
        LogUtil.i("readCardInfo write=" + ByteUtil.bytes2HexStringWithSpace(cmd));

        clear();
        if (tool.write(cmd, timeoutMillis, "readCardInfo_write")) {
            LogUtil.i("readCardInfo write ok=" + ByteUtil.bytes2HexStringWithSpace(cmd));
        } else {
            return null;
        }


        while (true) {
            byte[] readBytes = tool.read(timeoutMillis);
            LogUtil.i("readCardInfo read=" + ByteUtil.bytes2HexStringWithSpace(readBytes));

            if (bleDev.validFrame(readBytes)) {
                int cmdInt = readBytes[2] & 0xff;//读取命令
                switch (cmdInt) {
                    case 0x04: //读取成功
                        int tmpLen = readBytes[1] - 2;
                        byte[] tmpData = new byte[tmpLen];
                        System.arraycopy(readBytes, 3, tmpData, 0, tmpData.length);

                        //解密
                        byte[] tmp = AbstractBleDev.PxDesDecrypt(connectIdData, tmpData);
                        LogUtil.i("readCardInfo read 解密=" + ByteUtil.bytes2HexStringWithSpace(tmp));

                        ECCard card = new ECCard();
                        //第1字节为卡类型
                        card.setCardType(new String(new byte[]{tmp[0]}));
                        byte[] uuid = new byte[16];
                        //uuid获取 第2-17字节
                        System.arraycopy(tmp, 1, uuid, 0, uuid.length);
                        card.setUuid(uuid);

                        LogUtil.e(String.format("已读取卡信息 uuid=%s, cardType=%s",
                                card.getUuid(),
                                card.getCardTypeStr()));

                        //应答包
                        if (tool.write(new byte[]{(byte) 0xff}, 1000)) {
                            LogUtil.i("readCardInfo 回发确认包成功");
                        } else {
                            LogUtil.i("readCardInfo 回发确认包失败");
                        }
                        return card;
                    case 0xab:
                        break;
                    case 0xac:
                        LogUtil.e("请求的命令帧格式出错");
                        throw new ModelException("请求的命令帧格式出错");
                }
            } else {
                // When validFrame rejects the frame, a null read gets its own message; any other
                // rejected frame reports a check-code error.
                if (readBytes == null) throw new ModelException("读卡失败");
                throw new ModelException("数据验证码错误");
            }
        }
    }

    /**
     * Sends the card's uuid with command 10 (0x0a) and waits for reply 0x0b. Returns false if the
     * write fails, and true only when the decrypted reply, trimmed, is exactly "2".
     */
    @Override
    public boolean checkCard(ECCard card) throws ModelException {
        LogUtil.e("start checkCard");
        byte[] uuid = card.getUuidData();
        // Payload is the connect id followed by the uuid bytes; for example, a 16-byte uuid gives
        // 8 + 16 = 24 bytes before encryption.
        byte[] cmdData = new byte[uuid.length + connectIdData.length];
        System.arraycopy(connectIdData, 0, cmdData, 0, connectIdData.length);
        System.arraycopy(uuid, 0, cmdData, connectIdData.length, uuid.length);
        byte[] pack = AbstractBleDev.PxDesEncrypt(connectIdData, cmdData);
        byte[] cmd = bleDev.createCommand(pack, (byte) 10);
        clear();
        LogUtil.i("checkCard write=" + ByteUtil.bytes2HexStringWithSpace(cmd));

        if (tool.write(cmd, timeout, "checkCard_write")) {
            LogUtil.i("checkCard write ok");
        } else {
            return false;
        }

        while (true) {
            byte[] readBytes = tool.read(timeout, "checkCard_read");
            LogUtil.i("checkCard read=" + ByteUtil.bytes2HexStringWithSpace(readBytes));

            if (bleDev.validFrame(readBytes)) {
                int cmdInt = readBytes[2] & 0xff;//读取命令
                switch (cmdInt) {
                    case 0x0b: {
                        int tmpLen = readBytes[1] - 2;
                        byte[] tmpData = new byte[tmpLen];
                        System.arraycopy(readBytes, 3, tmpData, 0, tmpData.length);

                        //解密
                        byte[] tmp = AbstractBleDev.PxDesDecrypt(connectIdData, tmpData);
                        LogUtil.i("checkCard read 解密=" + ByteUtil.bytes2HexStringWithSpace(tmp));
                        //应答包
                        if (tool.write(new byte[]{(byte) 0xff}, 1000)) {
                            LogUtil.i("checkCard 回发确认包成功");
                        } else {
                            LogUtil.i("checkCard 回发确认包失败");
                        }
                        // The bytes are decoded with the platform default charset and trimmed, so
                        // "2 " counts as true while "02" does not.
                        return "2".equals(new String(tmp).trim());
                    }
                    case 0xab:
                        break;
                    case 0xac:
                        LogUtil.e("请求的命令帧格式出错");
                        throw new ModelException("请求的命令帧格式出错");
                }
            } else {
                throw new ModelException("数据验证码错误");
            }
        }
    }

    /**
     * Sends the card's type, id and uuid with command 0x05 and waits for reply 0x06. Returns false
     * on a failed write, and true only when the decrypted reply, trimmed, is "2".
     */
    @Override
    public boolean bindCard(ECCard card) throws ModelException {
        LogUtil.i("start bindCard" + card);
        LogUtil.i(String.format("connectId=%s, cardId=%s, uuid=%s, cardType=%s",
                new String(connectIdData),
                card.cardId,
                card.getUuid(),
                card.cardType));
        byte[] cardIdData = card.getCardIdData();
        byte[] uuid = card.getUuidData();
        byte[] cardType = card.getCardType();
        // Eight ASCII '0' characters, i.e. eight bytes of value 0x30, not zero bytes.
        byte[] reserve = "00000000".getBytes();//预留位
        // Only the total length matters here. The actual order is connect id, card type, card id,
        // uuid, reserve, set by the copies below, where destPos advances by each part's length.
        byte[] cmdData = new byte[cardType.length + cardIdData.length + uuid.length + reserve.length + connectIdData.length];
        int destPos = 0;

        System.arraycopy(connectIdData, 0, cmdData, destPos, connectIdData.length);
        destPos += connectIdData.length;

        System.arraycopy(cardType, 0, cmdData, destPos, cardType.length);
        destPos += cardType.length;

        System.arraycopy(cardIdData, 0, cmdData, destPos, cardIdData.length);
        destPos += cardIdData.length;

        System.arraycopy(uuid, 0, cmdData, destPos, uuid.length);
        destPos += uuid.length;

        System.arraycopy(reserve, 0, cmdData, destPos, reserve.length);

        // Logged as plaintext, before encryption.
        LogUtil.i("bindCard write 明文=" + ByteUtil.bytes2HexStringWithSpace(cmdData));

        byte[] pack = AbstractBleDev.PxDesEncrypt(connectIdData, cmdData);
        byte[] cmd = bleDev.createCommand(pack, (byte) 0x05);
        clear();
        LogUtil.i("bindCard write 密文=" + ByteUtil.bytes2HexStringWithSpace(cmd));

        if (tool.write(cmd, timeout, "bindCard_write")) {
            LogUtil.i("bindCard write ok");
        } else {
            return false;
        }

        while (true) {
            byte[] readBytes = tool.read(timeout, "bindCard_read");
            LogUtil.i("bindCard read=" + ByteUtil.bytes2HexStringWithSpace(readBytes));

            if (bleDev.validFrame(readBytes)) {
                int cmdInt = readBytes[2] & 0xff;//读取命令
                switch (cmdInt) {
                    case 0x06: {

                        int tmpLen = readBytes[1] - 2;
                        byte[] tmpData = new byte[tmpLen];
                        System.arraycopy(readBytes, 3, tmpData, 0, tmpData.length);

                        //解密
                        byte[] tmp = AbstractBleDev.PxDesDecrypt(connectIdData, tmpData);
                        LogUtil.i("bindCard read 解密=" + ByteUtil.bytes2HexStringWithSpace(tmp));
                        //应答包
                        if (tool.write(new byte[]{(byte) 0xff}, 1000)) {
                            LogUtil.i("bindCard 回发确认包成功");
                        } else {
                            LogUtil.i("bindCard 回发确认包失败");
                        }
                        // Same rule as checkCard: only a trimmed "2" counts as success.
                        return "2".equals(new String(tmp).trim());
                    }
                    case 0xab:
                        break;
                    case 0xac:
                        LogUtil.e("请求的命令帧格式出错");
                        throw new ModelException("请求的命令帧格式出错");
                }
            } else {
                throw new ModelException("数据验证码错误");
            }
        }
    }

    /**
     * Parses the text after the first "v01-" and compares it with minVersion. For example,
     * "v01-0002" splits into "" and "0002", parses to 2, and passes minVersion 2. Returns false
     * when the marker is missing or the remainder is not a plain integer, such as "v01-2.1".
     */
    public static boolean isDevVersion(String ver, int minVersion) {
        if (ver.contains("v01-")) {
            try {
                int verCode = Integer.parseInt(ver.split("v01-")[1]);
                return verCode >= minVersion;
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            return false;
        }
        return false;
    }

    /**
     * Needs readConnectId to have cached a version whose number is at least 2; otherwise it
     * throws, using the BLE_DEVICE_NOT_SUPPORT code for an old firmware. Sends command 0x0d,
     * expects reply 0x0f, and returns true when the reply parses to 0.
     */
    @Override
    public boolean initPassword(boolean enablePasswordFunc, String password) throws ModelException {
        if (TextUtils.isEmpty(devVersion)) {
            throw new ModelException("请先读取连接id");
        }

        if (!isDevVersion(devVersion, 2)) {
            throw new ModelException(SyncBleModel.BLE_DEVICE_NOT_SUPPORT, "固件版本不支持");
        }

        LogUtil.i(String.format("start initPassword connectId=%s",
                new String(connectIdData)));

        // The length field holds the password length when the function is enabled and 0 when it is
        // disabled, formatted by int2Str with width 2. The password padded by FillStringNum to
        // width 8 is sent in both cases.
        byte[] passwdLen = AbstractBleDev.int2Str(enablePasswordFunc ? password.length() : 0L, 2);
        byte[] passwd = AbstractBleDev.FillStringNum(password, 8).getBytes();

        // Layout: connect id, length field, padded password.
        byte[] cmdData = new byte[passwdLen.length + passwd.length + connectIdData.length];
        int destPos = 0;

        System.arraycopy(connectIdData, 0, cmdData, destPos, connectIdData.length);
        destPos += connectIdData.length;

        System.arraycopy(passwdLen, 0, cmdData, destPos, passwdLen.length);
        destPos += passwdLen.length;

        System.arraycopy(passwd, 0, cmdData, destPos, passwd.length);

        byte[] pack = AbstractBleDev.PxDesEncrypt(connectIdData, cmdData);
        byte[] cmd = bleDev.createCommand(pack, (byte) 0x0d);//初始化密码指令
        clear();
        LogUtil.i("initPassword write 密文=" + ByteUtil.bytes2HexStringWithSpace(cmd));

        if (tool.write(cmd, timeout, "initPassword_write")) {
            LogUtil.i("initPassword write ok");
        } else {
            return false;
        }

        while (true) {
            byte[] readBytes = tool.read(timeout, "initPassword_read");
            LogUtil.i("initPassword read=" + ByteUtil.bytes2HexStringWithSpace(readBytes));

            if (bleDev.validFrame(readBytes)) {
                int cmdInt = readBytes[2] & 0xff;//读取命令
                switch (cmdInt) {
                    case 0x0f: {

                        int tmpLen = readBytes[1] - 2;
                        byte[] tmpData = new byte[tmpLen];
                        System.arraycopy(readBytes, 3, tmpData, 0, tmpData.length);
                        //解密
                        byte[] tmp = AbstractBleDev.PxDesDecrypt(connectIdData, tmpData);
                        LogUtil.i("initPassword read 解密=" + ByteUtil.bytes2HexStringWithSpace(tmp));
                        //应答包
                        if (tool.write(new byte[]{(byte) 0xff}, 1000)) {
                            LogUtil.i("initPassword 回发确认包成功");
                        } else {
                            LogUtil.i("initPassword 回发确认包失败");
                        }

                        String result = new String(tmp);
                        LogUtil.i("initPassword read result=" + result);
                        // The reply is parsed as a decimal integer after trimming. A non-numeric
                        // reply throws NumberFormatException rather than ModelException.
                        return Integer.parseInt(result.trim()) == 0;
                    }

                    case 0xab:
                        break;
                    case 0xac:
                        LogUtil.e("请求的命令帧格式出错");
                        throw new ModelException("请求的命令帧格式出错");
                }
            } else {
                throw new ModelException("数据验证码错误");
            }
        }
    }

    /**
     * Sends the bytes from lockInfo.currentSystemTime after the connect id with command 0x21, and
     * returns the first 8 decrypted reply bytes as text, or null when the write fails.
     */
    @Override
    public String compareTime(LockInfo lockInfo) throws ModelException {
        byte[] timeData = lockInfo.currentSystemTime();
        byte[] cmdData = new byte[timeData.length + connectIdData.length];
        System.arraycopy(connectIdData, 0, cmdData, 0, connectIdData.length);
        System.arraycopy(timeData, 0, cmdData, connectIdData.length, timeData.length);

        byte[] pack = AbstractBleDev.PxDesEncrypt(connectIdData, cmdData);
        byte[] cmd = bleDev.createCommand(pack, (byte) 0x21);

        clear();
        if (tool.write(cmd, timeout, "compareTime_write")) {
            LogUtil.i("compareTime write ok");
        } else {
            return null;
        }


        while (true) {
            byte[] readBytes = tool.read(timeout, "compareTime_read");
            if (bleDev.validFrame(readBytes)) {
                int cmdInt = readBytes[2] & 0xff;//读取命令
                switch (cmdInt) {
                    case 0x22: //读取成功
                        // Here the payload is taken by AbstractBleDev.getData instead of the
                        // manual byte-1/index-3 copy used by the other commands.
                        byte[] tmp = AbstractBleDev.PxDesDecrypt(connectIdData, AbstractBleDev.getData(readBytes));
                        LogUtil.i("compareTime read 解密=" + ByteUtil.bytes2HexStringWithSpace(tmp));
                        byte[] result = new byte[8];
                        // The reply must decrypt to at least 8 bytes.
                        System.arraycopy(tmp, 0, result, 0, result.length);
                        if (tool.write(new byte[]{(byte) 0xff}, 1000)) {
                            LogUtil.i("compareTime 回发确认包成功");
                        } else {
                            LogUtil.i("compareTime 回发确认包失败");
                        }
                        return new String(result);
                    case 0xab:
                        break;
                    case 0xac:
                        LogUtil.e("compareTime 请求的命令帧格式出错");
                        throw new ModelException("请求的命令帧格式出错");
                }
            } else {
                throw new ModelException("数据验证码错误");
            }
        }
    }

    /**
     * The timeout parameter shadows the field, so the caller's value governs both the write and
     * every read. Sends command 0x15 and waits for reply 0x16.
     */
    @Override
    public boolean reset(int timeout) throws ModelException {
        // The suffix is the two ASCII characters 'f' 'f', not the single byte 0xff.
        byte[] x = "ff".getBytes();

        byte[] cmdData = new byte[connectIdData.length + x.length];
        System.arraycopy(connectIdData, 0, cmdData, 0, connectIdData.length);
        System.arraycopy(x, 0, cmdData, connectIdData.length, x.length);

        byte[] pack = AbstractBleDev.PxDesEncrypt(connectIdData, cmdData);
        byte[] cmd = bleDev.createCommand(pack, (byte) 0x15);

        clear();
        if (tool.write(cmd, timeout, "reset_write")) {
            LogUtil.i("reset write ok");
        } else {
            return false;
        }

        while (true) {
            byte[] readBytes = tool.read(timeout);
            LogUtil.i("reset read=" + ByteUtil.bytes2HexStringWithSpace(readBytes));
            if (bleDev.validFrame(readBytes)) {
                int cmdInt = readBytes[2] & 0xff;//读取命令
                switch (cmdInt) {
                    case 0x16: //读取成功
                        byte[] tmp = AbstractBleDev.PxDesDecrypt(connectIdData, AbstractBleDev.getData(readBytes));
                        LogUtil.i("reset read 解密=" + ByteUtil.bytes2HexStringWithSpace(tmp));
                        byte[] result = new byte[2];
                        System.arraycopy(tmp, 0, result, 0, result.length);
                        if (tool.write(new byte[]{(byte) 0xff}, 1000)) {
                            LogUtil.i("reset 回发确认包成功");
                        } else {
                            LogUtil.i("reset 回发确认包失败");
                        }
                        // The first two decrypted characters are parsed as hex only for this log;
                        // for example, "0A" logs 10. Any 0x16 reply returns true, but a non-hex
                        // pair throws NumberFormatException before the return.
                        LogUtil.i("reset elocknumber=" + Integer.parseInt(new String(result), 16));
                        return true;
                    case 0xab:
                        break;
                    case 0xac:
                        LogUtil.e("请求的命令帧格式出错");
                        throw new ModelException("请求的命令帧格式出错");
                }
            } else {
                throw new ModelException("数据验证码错误");
            }
        }
    }

    /**
     * Sends command 0xb3 carrying the encrypted connect id with a 2000 ms timeout and does not
     * wait for a reply. A failed write is only logged, and the finally block tears down the link
     * whether or not the write succeeded.
     */
    @Override
    public void disconnect() {
        if (connectIdData != null) {
            byte[] cmdData = new byte[connectIdData.length];
            System.arraycopy(connectIdData, 0, cmdData, 0, connectIdData.length);

            byte[] pack = AbstractBleDev.PxDesEncrypt(connectIdData, cmdData);
            byte[] cmd = bleDev.createCommand(pack, (byte) 0xb3);

            clear();
            // Logs the plaintext payload, not the framed command.
            LogUtil.i("disconnect send=" + ByteUtil.bytes2HexStringWithSpace(cmdData));

            try {
                tool.write(cmd, 2000, "disconnect_write");
            } catch (Exception e) {
                LogUtil.e(e);
            } finally {
                tool.disconnect();
            }
        }
    }

    /**
     * Public so callers can reset bleDev's state outside a command; each command also calls it
     * right before its own write.
     */
    public void clear() {
        bleDev.clear();
    }
}
