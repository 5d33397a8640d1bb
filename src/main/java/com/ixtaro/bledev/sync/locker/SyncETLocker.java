/*
 * Drives one lock board over Bluetooth LE as a series of blocking request/reply exchanges. Each
 * operation builds a payload, encrypts it with PxDesEncrypt keyed by the connection key, frames it
 * with a command byte through bleDev.createCommand, writes it, then reads frames until the
 * matching reply byte arrives. readConnectId must run after discoverServices and before anything
 * else, because only it fills connectIdData, the 8-byte key that later payloads start with and
 * that decrypts later replies. After every answered request, the queue has been cleared before the
 * write and a single 0xFF byte is written back as acknowledgement. Opening records combine card
 * records and Bluetooth records, and disconnect sends a final 0xB3 command before dropping the
 * link.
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
import com.ixtaro.bledev.tool.ByteUtil;
import com.ixtaro.lib.loglib.LogUtil;
import com.ixtaro.lib.model.ModelException;
import com.ixtaro.lib.model.ProgressCallBack;

import java.util.ArrayList;
import java.util.List;

/**
 * E.T 锁主板，低功耗蓝牙所有功能都在此类中
 */

public class SyncETLocker implements ISyncLocker {
    /**
     * These three UUIDs and CCCD are passed together to discoverServices, so changing any of them
     * changes what the model binds to on the lock.
     */
    private static final String UUID_KEY_Data_Key = "6E400001-B5A3-F393-E0A9-E50E24DCCA9E";
    private static final String UUID_KEY_Write_Key = "6E400002-B5A3-F393-E0A9-E50E24DCCA9E";
    private static final String UUID_KEY_Read_Key = "6E400003-B5A3-F393-E0A9-E50E24DCCA9E";
    public static final String CCCD = "00002902-0000-1000-8000-00805f9b34fb";


    /**
     * Transport for every write, timed read, service discovery and the final link drop in this
     * class.
     */
    private final SyncBleModel tool;
    /**
     * Frame builder and checker: createCommand, validFrame, decrypt and clear are called on it,
     * and it is the object handed to tool.setSpliceData.
     */
    private final AbstractBleDev bleDev;
    /**
     * Milliseconds for the main write and each read of every exchange; acknowledgements use 1000
     * and the disconnect write 2000 instead, and discoverServices uses its own parameter, which
     * shadows this field.
     */
    private final int timeout = 6000;

    //连接密钥
    private byte[] connectIdData;



    /**
     * Attaches bleDev to the model through setSpliceData at construction, before any exchange can
     * run.
     */
    public SyncETLocker(SyncBleModel tool, AbstractBleDev bleDev) {
        this.tool = tool;
        this.bleDev = bleDev;
        //设置拼接的数据
        this.tool.setSpliceData(bleDev);
    }


    @Override
    public boolean discoverServices(int timeout) throws ModelException {
        // All four UUID strings go in one call; the result is whatever the model reports, and
        // failures surface as ModelException.
        return tool.discoverServices(UUID_KEY_Data_Key, UUID_KEY_Write_Key, UUID_KEY_Read_Key,CCCD, timeout);
    }

    /**
     * Handshake that must precede every other exchange: sends the address text as command 0x01,
     * waits for reply 0x02, decrypts it with that same text and splits it into 8-byte ASCII
     * fields, the first of which becomes connectIdData. The result is also stored on the device
     * through setConnectInfo.
     */
    @Override
    public BleConnectInfo readConnectId(IxtaRoBleDevice e) throws ModelException {
        //密码mac地址，由于mac地址是带：的，所以要把：取消后转换，不用切割
        String macFormat = e.dev.getAddress().replaceAll(":", "");
        // Once the colons are removed, a six-byte address becomes 12 ASCII hex characters; those
        // characters, not the raw address bytes, form the payload, and the same text is the
        // decrypt key below.
        byte[] pwdMac = macFormat.getBytes();
        byte[] send = bleDev.createCommand(pwdMac, (byte) 0x01);

        //清理上一次读取的内容
        clear();
        // A failed write skips the whole reply handling and ends in the "send connectId fail"
        // exception at the bottom.
        boolean isWrite = tool.write(send, timeout, "readConnectId_write");
        byte[] read ;
        if (isWrite) {
            LogUtil.i("readConnectId write ok");
            // The same reply loop recurs in every exchange: a frame failing validFrame throws,
            // byte 2 is the reply command, 0xAB and any unmatched byte both loop to read again,
            // and 0xAC throws. The loop exits only on the expected reply byte or an exception.
            while (true){
                read = tool.read(timeout, "readConnectId_read");
                LogUtil.i("readConnectId read=" + ByteUtil.bytes2HexStringWithSpace(read));
                if (!bleDev.validFrame(read)) {
                    throw new ModelException("数据验证码错误");
                }

                // Masking gives 0 to 255, so 0xAB compares as 171 rather than as a negative byte.
                int result = read[2] & 0xff;
                if (result == 0x02) {//获取到内容
                    break;
                }else if(result == 0xAB){
                    continue;
                } else if(result == 0xAC){//数据格式错误
                    LogUtil.e("请求的命令帧格式出错");
                    throw new ModelException("请求的命令帧格式出错");
                }
            }

            // This reply is decrypted with the address text rather than connectIdData, since no
            // connection key exists yet.
            byte[] readDecrypt = bleDev.decrypt(macFormat, AbstractBleDev.getData(read));

            LogUtil.i("readConnectId read 解密=" + ByteUtil.bytes2HexStringWithSpace(readDecrypt));
            // The decrypted reply must hold at least 40 bytes: connectId 0 to 7, skipped bytes 8
            // to 15, PwdVersion 16 to 23, TimeVersion 24 to 31, DevVersion 32 to 39. A shorter
            // reply makes one of the arraycopy calls throw.
            byte[] copy = new byte[8];
            // Assigned before the copy fills it; from here on it is the key for all later encrypt
            // and decrypt calls, and it replaces any key from an earlier handshake.
            this.connectIdData = copy;
            System.arraycopy(readDecrypt, 0, connectIdData, 0, copy.length);

            BleConnectInfo info = new BleConnectInfo();

            //connect_id
            String tmp = new String(connectIdData);
            // Each field is kept as its 8 raw ASCII characters, not as a converted number.
            info.connectId = tmp;
            int offset = 0;
            offset += connectIdData.length;
            // Only logging, but Long.parseLong throws NumberFormatException when the id text is
            // not hex, which aborts the handshake after connectIdData has already been set.
            LogUtil.i("connectId=" + Long.parseLong(info.connectId, 16));
            //跳过connect_id之后的8字节
            offset += 8;

            //密码版本号
            byte[] copy2 = new byte[8];
            System.arraycopy(readDecrypt, offset, copy2, 0, copy2.length);
            tmp = new String(copy2);
            info.PwdVersion = tmp;
            offset += copy2.length;
            // Also logging only; Integer.parseInt fails on non-hex text and on eight-digit values
            // above 7FFFFFFF, for example "80000000", throwing NumberFormatException.
            LogUtil.i("PwdVersion=" + Integer.parseInt(info.PwdVersion, 16));

            //时间版本号
            byte[] copy3 = new byte[8];
            System.arraycopy(readDecrypt, offset, copy3, 0, copy3.length);
            tmp = new String(copy3);
            info.TimeVersion = tmp;
            offset += copy3.length;

            //设备版本号
            byte[] copy4 = new byte[8];
            System.arraycopy(readDecrypt, offset, copy4, 0, copy4.length);
            tmp = new String(copy4);
            info.DevVersion = tmp;
            LogUtil.i("DevVersion=" + info.DevVersion);
            //读取到连接密钥后，回发确认包
            if (tool.write(new byte[]{(byte) 0xFF}, 1000)) {
                // The acknowledgement outcome is only logged; the handshake result is returned
                // either way.
                LogUtil.i("readConnectId 回发确认包成功");
            } else {
                LogUtil.i("readConnectId 回发确认包失败");
            }

            // Stores info on the device object so callers holding e see the same values as the
            // return value.
            e.setConnectInfo(info);
            return info;
        }

        LogUtil.i("readConnectId write fail");
        throw new ModelException("send connectId fail");
    }

    /**
     * 发送本地时间跟锁时间作比较 返回当前锁的时间
     *
     * @param lockInfo 锁内的某些信息
     * @return 锁当前的时间
     */
    @Override
    public String compareTime(LockInfo lockInfo) throws ModelException {
        // Payload is connectId followed by the currentSystemTime bytes, sent as 0x0B and answered
        // with 0x0C. It needs readConnectId first, because connectIdData is null until then and
        // reading its length throws NullPointerException.
        byte[] connectIdData = this.connectIdData;
        byte[] time = lockInfo.currentSystemTime();
        byte[] send = new byte[connectIdData.length + time.length];
        System.arraycopy(connectIdData, 0, send, 0, connectIdData.length);
        System.arraycopy(time, 0, send, connectIdData.length, time.length);
        byte[] encrypt = AbstractBleDev.PxDesEncrypt(this.connectIdData, send);
        byte[] write = bleDev.createCommand(encrypt, (byte) 0x0B);

        //清理上一次读取的内容
        clear();
        boolean isWrite = tool.write(write, timeout, "compareTime_write");
        byte[] read ;
        if (isWrite) {
            LogUtil.i("compareTime write ok");
            while (true){
                read = tool.read(timeout, "compareTime_read");
                if (!bleDev.validFrame(read)) {
                    throw new ModelException("数据验证码错误");
                }

                int result = read[2] & 0xff;
                if (result == 0x0C) {//获取到内容
                    break;
                }else if(result == 0xAB){
                    continue;
                } else if(result == 0xAC){//数据格式错误
                    LogUtil.e("compareTime 请求的命令帧格式出错");
                    throw new ModelException("请求的命令帧格式出错");
                }
            }
            byte[] readDecrypt = AbstractBleDev.PxDesDecrypt(this.connectIdData, AbstractBleDev.getData(read));
            LogUtil.i("compareTime read 解密=" + ByteUtil.bytes2HexStringWithSpace(readDecrypt));
            // Only the first 8 decrypted bytes are used as the lock time; anything after them in
            // the reply is ignored.
            byte[] tmpTime = new byte[8];
            System.arraycopy(readDecrypt, 0, tmpTime, 0, tmpTime.length);
            //读取到应答后，回发确认包
            if (tool.write(new byte[]{(byte) 0xFF}, 1000)) {
                LogUtil.i("compareTime 回发确认包成功");
            } else {
                LogUtil.i("compareTime 回发确认包失败");
            }
            //返回转换成字符的时间
            return new String(tmpTime);
        }

        // Returns null, not an exception, when the request write fails, so callers must check for
        // null.
        return null;
    }

    /**
     * 修改数据，密码
     * @param lockInfo 锁内的某些信息
     * @return 返回结果  true=修改密码成功 false=修改密码失败
     */
    @Override
    public boolean updatePwd(LockInfo lockInfo) throws ModelException {
        // Payload layout is connectId, the pwdVersion bytes, then the new password twice; it is
        // sent as 0x0D and answered with 0x0F.
        byte[] connectIdData = this.connectIdData;
        byte[] pwdIdData = lockInfo.pwdVersion();
        byte[] newLockPwd = lockInfo.lockPassword.getBytes();
        // repeatPwd is a byte-for-byte copy of newLockPwd, which is how the password is sent
        // twice; a 6-character password adds 12 bytes after pwdVersion.
        byte[] repeatPwd = new byte[newLockPwd.length];

        System.arraycopy(newLockPwd, 0, repeatPwd, 0, repeatPwd.length);

        byte[] send = new byte[connectIdData.length + pwdIdData.length + repeatPwd.length + newLockPwd.length];
        int index = 0;
        //connectid
        System.arraycopy(connectIdData, 0, send, index, connectIdData.length);
        index += connectIdData.length;

        //pwdVersion
        System.arraycopy(pwdIdData, 0, send, index, pwdIdData.length);
        index += pwdIdData.length;

        //newLockPwd
        System.arraycopy(repeatPwd, 0, send, index, repeatPwd.length);
        index += repeatPwd.length;

        //newLockPwd 再发一次
        System.arraycopy(newLockPwd, 0, send, index, newLockPwd.length);


        byte[] encrypt = AbstractBleDev.PxDesEncrypt(connectIdData, send);
        LogUtil.i("updatePwd 数据码，密文=" + ByteUtil.bytes2HexStringWithSpace(encrypt));

        byte[] write = bleDev.createCommand(encrypt, (byte) 0x0D);
        LogUtil.i("updatePwd 指令=" + ByteUtil.bytes2HexStringWithSpace(write));

        //清理上一次读取的内容
        clear();

        LogUtil.i("updatePwd write =" + ByteUtil.bytes2HexStringWithSpace(write));
        boolean isWrite = tool.write(write, timeout, "updatePwd_write");
        byte[] read;
        if (isWrite) {
            LogUtil.i("updatePwd write ok");
            while (true){
                read = tool.read(timeout, "updatePwd_read");
                LogUtil.i("updatePwd read=" + ByteUtil.bytes2HexStringWithSpace(read));
                if (!bleDev.validFrame(read)) {
                    throw new ModelException("数据验证码错误");
                }

                int result = read[2] & 0xff;
                if (result == 0x0F) {//获取到内容
                    break;
                }else if(result == 0xAB){
                    continue;
                } else if(result == 0xAC){//数据格式错误
                    LogUtil.e("请求的命令帧格式出错");
                    throw new ModelException("请求的命令帧格式出错");
                }
            }
            // The decrypted reply is only logged and its content is not checked, so receiving
            // reply 0x0F alone leads to true.
            LogUtil.i("updatePwd read 解密=" + ByteUtil.bytes2HexStringWithSpace(AbstractBleDev.PxDesDecrypt(this.connectIdData, AbstractBleDev.getData(read))));

            //读取到应答后，回发确认包
            if (tool.write(new byte[]{(byte) 0xFF}, 1000)) {
                LogUtil.i("updatePwd 回发确认包成功");
            } else {
                LogUtil.i("updatePwd 回发确认包失败");
            }
            return true;
        }

        // false means only that the request write failed; a 0xAC reply or a bad frame throws
        // instead.
        return false;
    }

    /**
     * 进行开门操作
     *
     * @param lockInfo 锁的基本信息
     * @return 开锁成功时返回锁应答中按十六进制解析的数值；写入失败返回-1
     */
    @Override
    public int open(LockInfo lockInfo) throws ModelException {
        // Payload is connectId, the password text bytes, the unlock-delay bytes and the type
        // bytes, sent as 0xA1 and answered with 0xA2.
        byte[] connectIdData = this.connectIdData;
        byte[] lockPwd = lockInfo.lockPassword.getBytes();
        byte[] DelayUnlock = lockInfo.getUnlockDelay();
        byte[] TYpe = lockInfo.getTYpe();

        byte[] open = new byte[connectIdData.length + lockPwd.length + DelayUnlock.length + TYpe.length];
        int index = 0;

        System.arraycopy(connectIdData, 0, open, index, connectIdData.length);
        index += connectIdData.length;

        System.arraycopy(lockPwd, 0, open, index, lockPwd.length);
        index += lockPwd.length;

        System.arraycopy(DelayUnlock, 0, open, index, DelayUnlock.length);
        index += DelayUnlock.length;

        System.arraycopy(TYpe, 0, open, index, TYpe.length);

        byte[] encrypt = AbstractBleDev.PxDesEncrypt(this.connectIdData, open);
        byte[] write = bleDev.createCommand(encrypt, (byte) 0xA1);

        //清理上一次读取的内容
        clear();

        boolean isWrite = tool.write(write, timeout, "open_write");
        byte[] read;
        if (isWrite) {
            LogUtil.i("open write ok");
            while (true){
                // This read uses the two-argument read without a tag, unlike the other exchanges.
                read = tool.read(timeout);
                LogUtil.i("open read=" + ByteUtil.bytes2HexStringWithSpace(read));
                if (!bleDev.validFrame(read)) {
                    throw new ModelException("数据验证码错误");
                }

                int result = read[2] & 0xff;
                if (result == 0xA2) {//获取到内容
                    break;
                }else if(result == 0xAB){
                    continue;
                } else if(result == 0xAC){//数据格式错误
                    LogUtil.e("请求的命令帧格式出错");
                    throw new ModelException("请求的命令帧格式出错");
                }
            }
            byte[] readDecrypt = AbstractBleDev.PxDesDecrypt(this.connectIdData, AbstractBleDev.getData(read));
            LogUtil.i("open read 解密=" + ByteUtil.bytes2HexStringWithSpace(readDecrypt));

            // Decrypted reply layout: byte 0 is an ASCII operation code and bytes 1 to 8 are eight
            // ASCII hex digits; a reply shorter than 9 bytes makes arraycopy throw.
            byte[] copy = new byte[1];
            System.arraycopy(readDecrypt, 0, copy, 0, copy.length);

            byte[] params = new byte[8];
            System.arraycopy(readDecrypt, 1, params, 0, params.length);


            //读取到应答后，回发确认包
            if (tool.write(new byte[]{(byte) 0xFF}, 1000)) {
                LogUtil.i("open 回发确认包成功");
            } else {
                LogUtil.i("open 回发确认包失败");
            }

            // The acknowledgement is written before the code is checked, so the lock receives 0xFF
            // even when an exception follows.
            String OprCode = new String(copy);
            LogUtil.i("open OprCode=" + OprCode);
            // Only "2" continues to the return; "3", "4" and "5" map to specific messages, and any
            // other code maps to a generic failure.
            switch (OprCode){
                case "2": break;//表示指令执行成功
                case "3":throw new ModelException("密码需更新");
                case "4":throw new ModelException("您的E.T卡已被锁定，请联系客服!");
                case "5":throw new ModelException("E.T卡已被定时锁定，该段时间不能开门，请联系客服!");
                default:throw new ModelException("开锁失败");
            }

            // The eight hex digits become the return value, for example "0000001A" gives 26;
            // non-hex text or a value above 7FFFFFFF throws NumberFormatException.
            return Integer.parseInt(new String(params), 16);
        }

        // -1 signals only a failed request write; every failure reported by the lock becomes an
        // exception.
        return -1;
    }

    /**
     * 获取蓝牙门锁的开门记录
     *
     * @param e 锁的基本信息
     * @return 蓝牙门锁的开门记录
     */
    private List<OpenRecord> bleOpenRecord(LockInfo e) throws ModelException {
        // Reads Bluetooth opening records. It needs getDevSmallVersion of at least 6, sends
        // connectId alone as 0xA5, and parses reply 0xA6 with getRecord, tagging every record with
        // this lock's devId.
        String lockId = e.devId;
        if (e.getDevSmallVersion() < 6) {
            throw new ModelException(SyncBleModel.BLE_DEVICE_NOT_SUPPORT, "固件版本不支持");
        }
        byte[] connectIdData = this.connectIdData;
        // The request body is just a copy of the key, encrypted with that same key.
        byte[] openRecord = new byte[connectIdData.length];
        System.arraycopy(connectIdData, 0, openRecord, 0, connectIdData.length);
        byte[] encrypt = AbstractBleDev.PxDesEncrypt(connectIdData, openRecord);
        byte[] write = bleDev.createCommand(encrypt, (byte) 0xA5);
        //清理上一次读取的内容
        clear();

        boolean isWrite = tool.write(write, timeout, "bleOpenRecord_write");
        byte[] read ;
        if (isWrite) {
            LogUtil.i("openRecord write ok");
            while (true){
                read = tool.read(timeout,"bleOpenRecord_read");
                if (!bleDev.validFrame(read)) {
                    throw new ModelException("数据验证码错误");
                }

                int result = read[2] & 0xff;
                if (result == 0xA6) {//获取到内容
                    break;
                }else if(result == 0xAB){
                    continue;
                } else if(result == 0xAC){//数据格式错误
                    LogUtil.e("请求的命令帧格式出错");
                    throw new ModelException("请求的命令帧格式出错");
                }
            }
            byte[] readDecrypt = AbstractBleDev.PxDesDecrypt(this.connectIdData, AbstractBleDev.getData(read));
            LogUtil.i("openRecord 解密=" + ByteUtil.bytes2HexStringWithSpace(readDecrypt));

            List<OpenRecord> list = new ArrayList<>();

            // A trailing partial record makes getRecord overflow the buffer; catching that keeps
            // the records already parsed. For example, a 40-byte buffer yields two 19-byte records
            // and the leftover 2 bytes are dropped. NumberFormatException from a bad time field is
            // not caught here.
            try {
                getRecord(lockId, 0, readDecrypt, list);
            } catch (ArrayIndexOutOfBoundsException e1) {
                e1.printStackTrace();
            }

            //读取到应答后，回发确认包
            if (tool.write(new byte[]{(byte) 0xFF}, 1000)) {
                LogUtil.i("openRecord 回发确认包成功");
            } else {
                LogUtil.i("openRecord 回发确认包失败");
            }

            return list;
        }

        // null only when the request write fails; a reply with no records gives an empty list.
        return null;
    }

    /**
     * 获取开关门的记录 包含门卡开门记录以及蓝牙开门记录
     *
     * @param e 锁的基本信息
     * @return 门卡记录在前、蓝牙记录在后的开门记录
     */
    @Override
    public List<OpenRecord> openRecord(LockInfo e) throws ModelException {
        // Card records come first, then Bluetooth records. Because ecRecord demands version 8 and
        // bleOpenRecord version 6, a lock at version 6 or 7 throws from ecRecord and no Bluetooth
        // records are read. A null sublist is skipped, so the result is never null.
        List<OpenRecord> list = new ArrayList<>();
        //首先获取门卡开门记录
        List<OpenRecord> openRecord1 = ecRecord(e);
        if (openRecord1 == null || openRecord1.size() == 0) {
            LogUtil.i("读取门卡开门记录为空");
        }

        //添加记录到返回的记录内
        if (openRecord1 != null) {
            list.addAll(openRecord1);
        }
        //再获取蓝牙开门记录
        List<OpenRecord> openRecord = bleOpenRecord(e);
        if (openRecord == null || openRecord.size() == 0) {
            LogUtil.i("读取蓝牙开门记录为空");

        }

        //添加记录到返回的记录内
        if (openRecord != null) {
            list.addAll(openRecord);
        }

        return list;
    }

    /**
     * 获取门卡开门记录
     *
     * @param e 锁的基本信息
     * @return 门卡开门记录，写入失败返回null
     */
    private List<OpenRecord> ecRecord(LockInfo e) throws ModelException {
        // Same shape as bleOpenRecord, but with command 0x25, reply 0x26, a minimum version of 8,
        // and 25-byte records parsed by getEcRecord.
        if (e.getDevSmallVersion() < 8) {
            throw new ModelException(SyncBleModel.BLE_DEVICE_NOT_SUPPORT, "固件版本不支持");
        }
        byte[] connectIdData = this.connectIdData;
        byte[] ecRecord = new byte[connectIdData.length];
        System.arraycopy(connectIdData, 0, ecRecord, 0, connectIdData.length);
        byte[] encrypt = AbstractBleDev.PxDesEncrypt(connectIdData, ecRecord);
        byte[] write = bleDev.createCommand(encrypt, (byte) 0x25);
        //清理上一次读取的内容
        clear();

        boolean isWrite = tool.write(write, timeout, "ecRecord_write");
        byte[] read ;
        if (isWrite) {
            LogUtil.i("ecRecord write ok");
            while (true){
                read = tool.read(timeout, "ecRecord_read");
                LogUtil.v("ecRecord read=" + ByteUtil.bytes2HexStringWithSpace(read));
                if (!bleDev.validFrame(read)) {
                    throw new ModelException("数据验证码错误");
                }

                int result = read[2] & 0xff;
                if (result == 0x26) {//获取到内容
                    break;
                }else if(result == 0xAB){
                    continue;
                } else if(result == 0xAC){//数据格式错误
                    LogUtil.e("请求的命令帧格式出错");
                    throw new ModelException("请求的命令帧格式出错");
                }
            }
            byte[] dataEncrypt = AbstractBleDev.getData(read);
            byte[] readDecrypt = AbstractBleDev.PxDesDecrypt(this.connectIdData, dataEncrypt);
            LogUtil.i("ecRecord 解密=" + ByteUtil.bytes2HexStringWithSpace(readDecrypt));

            List<OpenRecord> list = new ArrayList<>();

            try {
                // As with Bluetooth records, an overflow from a trailing partial record is
                // swallowed and the records parsed so far are kept.
                getEcRecord(e.devId, 0, readDecrypt, list);
            } catch (ArrayIndexOutOfBoundsException e1) {
                e1.printStackTrace();
            }

            //读取到应答后，回发确认包
            if (tool.write(new byte[]{(byte) 0xFF}, 1000)) {
                LogUtil.i("ecRecord 回发确认包成功");
            } else {
                LogUtil.i("ecRecord 回发确认包失败");
            }

            return list;
        }

        return null;
    }

    /**
     * 把记录发到锁上面去
     *
     * @param lockInfo 锁的基本信息
     * @param record 记录的详细信息
     * @return true表示成功 其他表示错误
     */
    @Override
    public boolean sendOpenRecord(LockInfo lockInfo, OpenRecord record) throws ModelException {
        // Sends one record to the lock as connectId, ET id, time and type bytes, using command
        // 0xA7 answered by 0xA8; it requires version 6.
        if (lockInfo.getDevSmallVersion() < 6) {
            throw new ModelException(SyncBleModel.BLE_DEVICE_NOT_SUPPORT, "固件版本不支持");
        }
        byte[] connectIdData = this.connectIdData;

        byte[] etId = record.getEtID();
        byte[] openTime = record.getTime();
        byte[] type = record.getType();
        byte[] sendOpenRecord = new byte[connectIdData.length + etId.length + openTime.length + type.length];

        int index = 0;

        System.arraycopy(connectIdData, 0, sendOpenRecord, index, connectIdData.length);
        index += connectIdData.length;

        System.arraycopy(etId, 0, sendOpenRecord, index, etId.length);
        index += etId.length;

        System.arraycopy(openTime, 0, sendOpenRecord, index, openTime.length);
        index += openTime.length;

        System.arraycopy(type, 0, sendOpenRecord, index, type.length);

        byte[] encrypt = AbstractBleDev.PxDesEncrypt(connectIdData, sendOpenRecord);
        byte[] write = bleDev.createCommand(encrypt, (byte) 0xA7);

        //清理上一次读取的内容
        clear();

        boolean isWrite = tool.write(write, timeout,"sendOpenRecord_write");
        byte[] read ;
        // Stays false unless the lock answers code "2"; a failed write also returns false rather
        // than throwing.
        boolean ret = false;
        if (isWrite) {
            LogUtil.i("sendOpenRecord write ok");
            while (true){
                read = tool.read(timeout, "sendOpenRecord_read");
                LogUtil.i("sendOpenRecord read=" + ByteUtil.bytes2HexStringWithSpace(read));
                if (!bleDev.validFrame(read)) {
                    throw new ModelException("数据验证码错误");
                }

                int result = read[2] & 0xff;
                if (result == 0xA8) {//获取到内容
                    break;
                }else if(result == 0xAB){
                    continue;
                } else if(result == 0xAC){//数据格式错误
                    LogUtil.e("请求的命令帧格式出错");
                    throw new ModelException("请求的命令帧格式出错");
                }
            }
            byte[] readDecrypt = AbstractBleDev.PxDesDecrypt(this.connectIdData, AbstractBleDev.getData(read));
            LogUtil.i("sendOpenRecord 解密=" + ByteUtil.bytes2HexStringWithSpace(readDecrypt));

            byte[] copy = new byte[1];
            System.arraycopy(readDecrypt, 0, copy, 0, copy.length);

            //读取到应答后，回发确认包
            if (tool.write(new byte[]{(byte) 0xFF}, 1000)) {
                LogUtil.i("sendOpenRecord 回发确认包成功");
            } else {
                LogUtil.i("sendOpenRecord 回发确认包失败");
            }

            String OprCode = new String(copy);
            // default and "3" share the empty branch, so every code other than "2" leaves ret
            // false.
            switch (OprCode){
                case "2"://成功
                    ret = true;
                    break;
                default:
                case "3":

                    break;
            }

        }

        return ret;
    }

    /**
     * 删除门卡信息
     *
     * @param lockInfo 锁的基本信息
     * @param cards 要删除的门卡信息
     * @return true表示删除成功 其他表示错误
     */
    @Override
    public boolean delCard(LockInfo lockInfo, List<ECCard> cards) throws ModelException {
        // lockInfo is not used; this forwards straight to the list-only overload.
        return delCard(cards);
    }

    /**
     * 删除门卡信息
     * @param cards 要删除的门卡信息
     * @return true=删除成功 false=删除失败
     */
    @Override
    public boolean delCard(List<ECCard> cards) throws ModelException {
        // Allows 1 to 4 cards per request; null, an empty list or 5 or more cards throw before
        // anything is written.
        if (cards == null || cards.size() == 0 || cards.size() > 4) {
            throw new ModelException("一次最多只能删除至少1条，最多4条门卡信息");
        }

        byte[] connectIdData = this.connectIdData;
        List<byte[]> objs = new ArrayList<>();
        for (ECCard card : cards) {
            // Each card entry is the cardType bytes, the cardId text bytes and the uuid text
            // bytes, with no separator or length field between them or between cards.
            byte[] cardType = card.getCardType();
            byte[] cardId = card.cardId.getBytes();
            byte[] uuid = card.uuid.getBytes();

            byte[] bytes = new byte[cardType.length + cardId.length + uuid.length];
            int index = 0;
            System.arraycopy(cardType, 0, bytes, index, cardType.length);
            index += cardType.length;

            System.arraycopy(cardId, 0, bytes, index, cardId.length);
            index += cardId.length;

            System.arraycopy(uuid, 0, bytes, index, uuid.length);

            objs.add(bytes);
            LogUtil.i("携带删除门卡=" + card);
        }

        // Two passes: the first sums the lengths to size the buffer exactly, the second copies
        // connectId and then each entry in list order.
        int sumSize = connectIdData.length;
        for (byte[] obj : objs) {
            sumSize += obj.length;
        }

        byte[] send = new byte[sumSize];
        int index = 0;
        System.arraycopy(connectIdData, 0, send, index, connectIdData.length);
        index += connectIdData.length;

        for (byte[] obj : objs) {
            System.arraycopy(obj,0 , send, index, obj.length);
            index += obj.length;
        }

        byte[] encrypt = AbstractBleDev.PxDesEncrypt(connectIdData, send);
        // Sent as 0x29 and answered with 0x30.
        byte[] write = bleDev.createCommand(encrypt, (byte) 0x29);
        //清理上一次读取的内容
        clear();

        boolean isWrite = tool.write(write, timeout, "delCard_write");
        byte[] read ;
        boolean ret = false;
        if (isWrite) {
            while (true){
                read = tool.read(timeout, "delCard_read");
                LogUtil.i("delCard read=" + ByteUtil.bytes2HexStringWithSpace(read));
                if (!bleDev.validFrame(read)) {
                    throw new ModelException("数据验证码错误");
                }

                int result = read[2] & 0xff;
                if (result == 0x30) {//获取到内容
                    break;
                }else if(result == 0xAB){
                    continue;
                } else if(result == 0xAC){//数据格式错误
                    LogUtil.e("请求的命令帧格式出错");
                    throw new ModelException("请求的命令帧格式出错");
                }
            }
            byte[] readDecrypt = AbstractBleDev.PxDesDecrypt(this.connectIdData, AbstractBleDev.getData(read));
            LogUtil.i("delCard 解密=" + ByteUtil.bytes2HexStringWithSpace(readDecrypt));

            byte[] temp = new byte[1];
            System.arraycopy(readDecrypt, 0, temp, 0, temp.length);

            //读取到应答后，回发确认包
            if (tool.write(new byte[]{(byte) 0xFF}, 1000)) {
                LogUtil.i("delCard 回发确认包成功");
            } else {
                LogUtil.i("delCard 回发确认包失败");
            }

            // Same rule as sendOpenRecord: only code "2" returns true, and every other code
            // returns false.
            String OprCode = new String(temp);
            switch (OprCode){
                case "2"://删除成功
                    ret = true;
                    break;
                default:
                case "3":

                    break;
            }

            return ret;
        }

        return false;
    }

    /**
     * 删除用户，本锁不支持
     */
    @Override
    public boolean delUser(int userType, int userId, String cardType) throws ModelException {
        // Throws at once without touching the link. The BLE_DEVICE_NOT_SUPPORT code lets callers
        // tell an unsupported feature from a failed exchange, and the unsupported methods below do
        // the same.
        throw new ModelException(SyncBleModel.BLE_DEVICE_NOT_SUPPORT, "固件版本不支持");
    }

    /**
     * 修改用户信息，本锁不支持
     */
    @Override
    public boolean updateUser(boolean isUpdate, int groupId, int userType, int eTId, String userPwd) throws ModelException {
        throw new ModelException(SyncBleModel.BLE_DEVICE_NOT_SUPPORT, "固件版本不支持");
    }

    /**
     * 推送升级数据，本锁不支持，通过回调返回失败
     *
     * @return 始终为false
     */
    @Override
    public boolean pushData(int dataId, byte[] path, ProgressCallBack<PushInfo> onPushTest) {
        // Reports failure through the callback instead of throwing, then returns false; the
        // callback is always invoked.
        onPushTest.onFail(new ModelException(SyncBleModel.BLE_DEVICE_NOT_SUPPORT, "固件版本不支持"));
        return false;
    }

    /**
     * 从服务器拉取升级包，本锁不支持
     */
    @Override
    public boolean pushServerData(String firmBuf) throws ModelException {
        throw new ModelException(SyncBleModel.BLE_DEVICE_NOT_SUPPORT, "固件版本不支持");
    }

    /**
     * 获取服务器的执行状态，本锁不支持
     */
    @Override
    public String pushServerResult() throws ModelException {
        throw new ModelException(SyncBleModel.BLE_DEVICE_NOT_SUPPORT, "固件版本不支持");
    }

    /**
     * 配置EC脱管时间，本锁不支持
     */
    @Override
    public boolean cfgOpenRecord(int ecMaTime) throws ModelException {
        throw new ModelException(SyncBleModel.BLE_DEVICE_NOT_SUPPORT, "固件版本不支持");
    }

    /**
     * 获取E.T使用者姓名，本锁不支持
     */
    @Override
    public PersonInfo getRealName(String etId) throws ModelException {
        throw new ModelException(SyncBleModel.BLE_DEVICE_NOT_SUPPORT, "固件版本不支持");
    }

    /**
     * 配置定时开关门参数，本锁不支持
     */
    @Override
    public boolean cfgOpenTime(int cfg) throws ModelException {
        throw new ModelException(SyncBleModel.BLE_DEVICE_NOT_SUPPORT, "固件版本不支持");
    }

    /**
     * 进入升级模式，本锁不支持
     */
    @Override
    public boolean upgradeMode() throws ModelException {
        throw new ModelException(SyncBleModel.BLE_DEVICE_NOT_SUPPORT, "固件版本不支持");
    }

    //递归获取A5的开门记录
    private void  getRecord(String lockId, int index, byte[] readDecrypt, List<OpenRecord> list) throws ArrayIndexOutOfBoundsException {
        // Each Bluetooth record takes 19 bytes: a 10-byte password id, 8 ASCII hex digits of time
        // and 1 type byte. Recursion continues from the next offset while it lies inside the
        // buffer; a 38-byte buffer gives records at 0 and 19, then index 38 ends it.
        if(index < readDecrypt.length){
            byte[] pwdID = new byte[10];
            System.arraycopy(readDecrypt, index, pwdID, 0, pwdID.length);

            index += pwdID.length;

            byte[] time = new byte[8];
            System.arraycopy(readDecrypt, index, time, 0, time.length);

            index += time.length;

            byte[] type = new byte[1];
            System.arraycopy(readDecrypt, index, type, 0, type.length);

            index += type.length;

            //组装开门记录
            OpenRecord openRecord = new OpenRecord();
            openRecord.operator = new String(pwdID);
            // Time is parsed as hex, so "0000000A" gives 10; non-hex text or a value above
            // 7FFFFFFF throws NumberFormatException, which the callers do not catch.
            openRecord.time = Integer.parseInt(new String(time), 16);
            // The raw type byte is only logged; every record from this path gets type "4".
            openRecord.type = "4";
            openRecord.lockId = lockId;

            // Overwrites the operator set above: leading '0' characters are removed, then
            // surrounding whitespace, so "0000000123" becomes "123" and an all-zero id becomes
            // empty.
            openRecord.operator = new String(pwdID).replaceFirst("^0*", "");
            openRecord.operator = openRecord.operator.trim();

            LogUtil.i("开门记录:" + "operator=" + openRecord.operator
                    + ",time=" + openRecord.time + ",type=" + openRecord.type + ",原type=" + new String(type));

            list.add(openRecord);
            // One stack frame per record, so recursion depth grows with the number of records in
            // the reply.
            getRecord(lockId,index,readDecrypt, list);
        }
    }

    //递归获取门卡开门记录，遇到无效记录即停止
    private void  getEcRecord(String lockId, int index, byte[] readDecrypt, List<OpenRecord> list) throws ArrayIndexOutOfBoundsException {
        // Each card record takes 25 bytes: a 16-byte user id, 8 hex time digits and 1 type byte.
        if(index < readDecrypt.length){
            byte[] userId = new byte[16];
            System.arraycopy(readDecrypt, index, userId, 0, userId.length);

            index += userId.length;

            byte[] time = new byte[8];
            System.arraycopy(readDecrypt, index, time, 0, time.length);

            index += time.length;

            byte[] type = new byte[1];
            System.arraycopy(readDecrypt, index, type, 0, type.length);

            index += type.length;

            //组装开门记录
            OpenRecord openRecord = new OpenRecord();
            openRecord.operator = new String(userId);
            openRecord.time = Integer.parseInt(new String(time), 16);
            String callType = new String(type);

            // operator is never null here, so the type byte alone decides: "0" gives type "6", and
            // anything else gives "5".
            if(openRecord.operator != null && callType.equals("0") ){
                openRecord.type = "6";
            }else{
                openRecord.type = "5";
            }

            openRecord.lockId = lockId;
            // Leading zeros are dropped and every space removed, so a user id made only of '0'
            // characters and spaces becomes empty.
            openRecord.operator = new String(userId).replaceFirst("^0*", "");
            openRecord.operator = openRecord.operator.replaceAll(" ","");
            // An entry with time 0, such as "00000000", or with an empty operator marks the end:
            // it is not added, recursion stops, and any later bytes in the buffer are never read.
            if(openRecord.time > 0 && !TextUtils.isEmpty(openRecord.operator)){
                LogUtil.i("刷卡开门记录:" + "operator=" + openRecord.operator
                        + ",time=" + openRecord.time + ",type=" + openRecord.type + ",原type=" + callType);
                list.add(openRecord);
                getEcRecord(lockId, index, readDecrypt, list);
            }
        }
    }

    @Override
    public boolean autoSaveOpenRecord() {
        // Always false; records are gathered only on request through openRecord.
        return false;
    }

    /**
     * 进行断开连接
     */
    @Override
    public void disconnect() {
        // Does nothing at all, not even dropping the link, when no handshake has stored a key.
        // Otherwise it sends the key alone as command 0xB3 without waiting for any reply.
        byte[] connectIdData = this.connectIdData;

        if (connectIdData != null) {
            byte[] openRecord = new byte[connectIdData.length];
            System.arraycopy(connectIdData, 0, openRecord, 0, connectIdData.length);
            byte[] encrypt = AbstractBleDev.PxDesEncrypt(connectIdData, openRecord);
            byte[] write = bleDev.createCommand(encrypt, (byte) 0xB3);

            clear();
            // The log shows the plain payload, not the encrypted frame that is written.
            LogUtil.i("disconnect send=" + ByteUtil.bytes2HexStringWithSpace(openRecord));
            try {
                // Uses a shorter 2000 ms timeout; any exception is logged, and the finally block
                // still closes the link.
                tool.write(write, 2000, "disconnect_write");
            } catch (Exception e) {
                LogUtil.e(e);
            } finally {
                tool.disconnect();
            }
        }
    }

    /**
     * 用于清理同步队列中可能错误滞留的数据
     *
     */
    public void clear() {
        // Called before every request write so that a frame left over from an earlier exchange is
        // not read as this exchange's reply.
        bleDev.clear();
    }
}
