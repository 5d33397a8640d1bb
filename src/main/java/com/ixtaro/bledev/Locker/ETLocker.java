/*
 * Drives a Bluetooth lock over one write/read channel: each operation builds a plaintext payload,
 * encrypts it, wraps it in a command frame with a one-byte code, writes it, and then reads reply
 * frames, reading again while the lock answers 171. readConnectId must succeed first, because it
 * stores the 8-byte connection id in connectIdData. Every later command puts that id at the start
 * of its payload and also uses it as the encryption key. Each exchange clears the shared splicing
 * state before writing and acknowledges a result frame with a single 0xFF byte. Outcomes reach the
 * caller's callback, mostly posted through the main handler. openRecord chains two record queries
 * into one list, and several interface operations fail at once as unsupported.
 */
package com.ixtaro.bledev.Locker;

import com.ixtaro.bledev.bean.BleConnectInfo;
import com.ixtaro.bledev.bean.ECCard;
import com.ixtaro.bledev.bean.LockInfo;
import com.ixtaro.bledev.bean.OpenRecord;
import com.ixtaro.bledev.bean.PersonInfo;
import com.ixtaro.bledev.bean.PushInfo;
import com.ixtaro.bledev.common.AbstractBleDev;
import com.ixtaro.bledev.common.AsyncBleModel;
import com.ixtaro.bledev.tool.ByteUtil;
import com.ixtaro.lib.loglib.LogUtil;
import com.ixtaro.lib.model.ModelCallBack;
import com.ixtaro.lib.model.ModelException;
import com.ixtaro.lib.model.ProgressCallBack;

import java.util.ArrayList;
import java.util.List;

/**
 * 连接 E.T 智能锁外设
 */
@Deprecated
public class ETLocker implements ILocker {

    /**
     * Transport for the whole exchange: frame writes, timed reads, discovery, the main handler
     * every posted result goes through, and the buffer cleared by clear().
     */
    private final AsyncBleModel tool;
    /**
     * Frame codec: builds command frames, checks received frames with validFrame and decrypts the
     * connect reply. It is also registered in the constructor as the splicer for incoming data.
     */
    private final AbstractBleDev bleDev;
    /**
     * Set only in the case 2 branch of readConnectId, to the first 8 decrypted bytes. Every other
     * command reads it both as payload prefix and as encryption key, so it stays null, and those
     * commands cannot build a payload, until a connect has succeeded.
     */
    private byte[] connectIdData;

    /**
     * Registering bleDev as the tool's splice handler here means received fragments are joined by
     * bleDev before read callbacks see them; clear() later resets both sides.
     */
    public ETLocker(AsyncBleModel tool, AbstractBleDev bleDev) {
        this.tool = tool;
        this.bleDev = bleDev;

        //数据拼接
        tool.setSpliceData(bleDev);
    }

    /**
     * 智能锁服务及特征 UUID
     */
    private static final String UUID_KEY_Data_Key = "6E400001-B5A3-F393-E0A9-E50E24DCCA9E";
    /**
     * Passed to discoverServices together with the service UUID above, in the order service,
     * write, read; the order in the call must match these roles.
     */
    private static final String UUID_KEY_Write_Key = "6E400002-B5A3-F393-E0A9-E50E24DCCA9E";
    private static final String UUID_KEY_Read_Key = "6E400003-B5A3-F393-E0A9-E50E24DCCA9E";
    /**
     * Public, and passed as the fourth argument of tool.discoverServices after the three lock
     * UUIDs.
     */
    public static final String CCCD = "00002902-0000-1000-8000-00805f9b34fb";


    /**
     * 发现服务
     *
     * @param callBack 回调
     */
    @Override
    public void discoverServices(ModelCallBack<Void> callBack) {
        // Discovery result is relayed unchanged, but on the main handler, so the caller's callback
        // never runs directly on the transport's thread.
        tool.discoverServices(UUID_KEY_Data_Key, UUID_KEY_Write_Key, UUID_KEY_Read_Key, CCCD, new ModelCallBack<Void>() {
            @Override
            public void onResponse(Void data) {
                // Success carries no value, so the caller gets null.
                tool.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onResponse(null);
                    }
                });
            }

            @Override
            public void onFail(ModelException exception) {
                tool.getMainHandler().post(() -> callBack.onFail(exception));
            }
        });
    }

    /**
     * 读取连接ID
     *
     * @param mac      mac地址
     * @param callBack 回调
     */
    @Override
    public void readConnectId(String mac, ModelCallBack<BleConnectInfo> callBack) {
        // The connect key is the MAC with colons removed; for example "AA:BB:CC:DD:EE:FF" becomes
        // the 12-character string "AABBCCDDEEFF". The same string is used below to decrypt the
        // reply.
        String pwd = mac.replace(":", "");
        // Uses the platform default charset; MAC text is plain ASCII hex, so each character
        // becomes one byte.
        byte[] pwdData = pwd.getBytes();
        //生成连接指令
        byte[] connect = bleDev.createCommand(pwdData, (byte) 1);

        //清空数据拼接器
        clear();

        // The read step is built before the write but started only from the write's success
        // callback, so no read is issued unless the command went out.
        final Runnable run = new Runnable() {
            @Override
            public void run() {
                // An anonymous class cannot name the local variable it is initialising, so it
                // keeps its own reference here to restart the same read when a 171 frame arrives.
                Runnable read = this;
                //读取数据透传
                tool.read(5000, new ModelCallBack<byte[]>() {
                    @Override
                    public void onResponse(byte[] data) {
                        LogUtil.i("readConnectId read=" + ByteUtil.bytes2HexStringWithSpace(data));

                        //校验识别码
                        if (bleDev.validFrame(data)) {
                            // Masking with 0xff gives the unsigned command code, so a reply byte
                            // 0xAB reads as 171 rather than -85 and matches the case labels below.
                            int Cmd = data[2] & 0xff;
                            switch (Cmd) {

                                // Reply code 2 answers the connect command built with code 1; its
                                // payload is decrypted with the MAC-derived string, not with
                                // connectIdData, which does not exist yet.
                                case 2:
                                    //读取数据加密
                                    byte[] cryptData = AbstractBleDev.getData(data);

                                    //数据解密
                                    byte[] desData = bleDev.decrypt(pwd, cryptData);
                                    LogUtil.i("readConnectId read 解密=" + ByteUtil.bytes2HexStringWithSpace(desData));

                                    // This is the only assignment of connectIdData, and it happens
                                    // before the acknowledgement is written, so later commands can
                                    // use the id even if the 0xFF write fails.
                                    connectIdData = new byte[8];
                                    System.arraycopy(desData, 0, connectIdData, 0, connectIdData.length);

                                    BleConnectInfo bleConnectInfo = new BleConnectInfo();

                                    int pos = 0;
                                    // The id is kept as 8 text characters; the same 8 bytes in
                                    // connectIdData serve as the key for every later command.
                                    bleConnectInfo.connectId = new String(connectIdData);
                                    pos += connectIdData.length;

                                    // Logging parses the id as hexadecimal, so the 8 characters
                                    // must be hex digits for this line to complete.
                                    LogUtil.i("connectId=" + Long.parseLong(bleConnectInfo.connectId, 16));

                                    // Decrypted layout is four 8-byte text fields at offsets 0, 8,
                                    // 16 and 24: connect id, password version, time version and
                                    // device version, so desData needs at least 32 bytes.
                                    byte[] PwdVersion = new byte[8];
                                    System.arraycopy(desData, pos, PwdVersion, 0, PwdVersion.length);
                                    bleConnectInfo.PwdVersion = new String(PwdVersion);
                                    pos += PwdVersion.length;
                                    // The password version is likewise read as hexadecimal while
                                    // logging.
                                    LogUtil.i("PwdVersion=" + Integer.parseInt(bleConnectInfo.PwdVersion, 16));

                                    byte[] TimeVersion = new byte[8];
                                    System.arraycopy(desData, pos, TimeVersion, 0, TimeVersion.length);
                                    bleConnectInfo.TimeVersion = new String(TimeVersion);
                                    pos += TimeVersion.length;

                                    byte[] DevVersion = new byte[8];
                                    System.arraycopy(desData, pos, DevVersion, 0, DevVersion.length);
                                    bleConnectInfo.DevVersion = new String(DevVersion);
                                    LogUtil.i("DevVersion=" + bleConnectInfo.DevVersion);

                                    //回发确认包
                                    tool.write(new byte[]{(byte) 0xFF}, new ModelCallBack<Void>() {
                                        // Both outcomes of the 0xFF acknowledgement deliver the
                                        // parsed info, because the lock's answer was already
                                        // received and decoded.
                                        @Override
                                        public void onResponse(Void data) {
                                            LogUtil.i("readConnectId 回发确认包成功");
                                            tool.getMainHandler().post(() -> callBack.onResponse(bleConnectInfo));
                                        }

                                        @Override
                                        public void onFail(ModelException exception) {
                                            LogUtil.i("readConnectId 回发确认包失败");
                                            tool.getMainHandler().post(() -> callBack.onResponse(bleConnectInfo));
                                        }
                                    });
                                    break;

                                // A 171 frame asks for more data: the same read is issued again
                                // with a fresh timeout, and the callback is not called yet.
                                case 171:
                                    //继续接收数据
                                    read.run();
                                    break;
                                // A 172 frame means the lock rejected the request frame's format,
                                // and this ends the exchange with a failure.
                                case 172:
                                    LogUtil.e("请求的命令帧格式出错");
                                    tool.getMainHandler().post(() -> callBack.onFail(new ModelException("请求的命令帧格式出错")));
                                    break;
                            }
                        } else {
                            // Any frame that fails validFrame ends the exchange at once; no
                            // further read is attempted.
                            tool.getMainHandler().post(() -> callBack.onFail(new ModelException("数据验证码错误")));
                        }
                    }

                    @Override
                    public void onFail(ModelException exception) {
                        // Read timeouts and transport errors arrive here and are forwarded as they
                        // are.
                        tool.getMainHandler().post(() -> callBack.onFail(exception));
                    }
                });
            }
        };

        //发送数据透传
        tool.write(connect, new ModelCallBack<Void>() {
            // Success of the command write is what starts the first read; on write failure no read
            // is issued at all.
            @Override
            public void onResponse(Void data) {
                LogUtil.i("readConnectId write ok");
                run.run();
            }

            @Override
            public void onFail(ModelException exception) {
                LogUtil.i("readConnectId write fail:" + exception.getMessage());
                tool.getMainHandler().post(() -> callBack.onFail(exception));
            }
        });
    }

    /**
     * 时钟比较
     *
     * @param lockInfo 锁信息
     * @param callBack 回调
     */
    @Override
    public void compareTime(LockInfo lockInfo, ModelCallBack<String> callBack) {
        /**
         * 锁连接ID 8字节
         * 系统当前时间
         */
        byte[] connectId = connectIdData;
        // Requires a prior successful readConnectId, since connectIdData is both the first 8
        // payload bytes and the key. The payload is those 8 bytes followed by whatever
        // currentSystemTime returns.
        byte[] currentTime = lockInfo.currentSystemTime();
        // The buffer is sized to hold both arrays exactly; for an 8-byte time value this gives 16
        // plaintext bytes.
        byte[] tmpData = new byte[connectId.length + currentTime.length];
        System.arraycopy(connectId, 0, tmpData, 0, connectId.length);
        System.arraycopy(currentTime, 0, tmpData, connectId.length, currentTime.length);

        //拼接好数据后进行加密
        byte[] timeData = AbstractBleDev.PxDesEncrypt(connectIdData, tmpData);
        //生成时钟比较指令
        byte[] compareTime = bleDev.createCommand(timeData, (byte) 11);

        //清空数据拼接器
        clear();

        // Same read loop as readConnectId: each 171 reply re-reads, 172 or an invalid frame fails.
        final Runnable run = new Runnable() {
            @Override
            public void run() {
                Runnable read = this;
                //读取数据透传
                tool.read(5000, new ModelCallBack<byte[]>() {
                    @Override
                    public void onResponse(byte[] data) {

                        //校验识别码
                        if (bleDev.validFrame(data)) {
                            int Cmd = data[2] & 0xff;
                            switch (Cmd) {

                                // Reply code 12 answers the time command sent with code 11; it is
                                // decrypted with connectIdData.
                                case 12:
                                    //读取数据加密
                                    byte[] cryptData = AbstractBleDev.getData(data);
                                    //数据解密
                                    byte[] desData = AbstractBleDev.PxDesDecrypt(connectIdData, cryptData);

                                    LogUtil.i("compareTime read 解密=" + ByteUtil.bytes2HexStringWithSpace(desData));
                                    // Only the first 8 decrypted bytes are used; they are returned
                                    // to the caller as a String, whatever the ack outcome.
                                    byte[] SystemTime = new byte[8];
                                    System.arraycopy(desData, 0, SystemTime, 0, SystemTime.length);

                                    //回发确认包
                                    tool.write(new byte[]{(byte) 0xFF}, new ModelCallBack<Void>() {
                                        @Override
                                        public void onResponse(Void data) {
                                            LogUtil.i("compareTime 回发确认包成功");
                                            tool.getMainHandler().post(() -> callBack.onResponse(new String(SystemTime)));
                                        }

                                        @Override
                                        public void onFail(ModelException exception) {
                                            LogUtil.i("compareTime 回发确认包失败");
                                            tool.getMainHandler().post(() -> callBack.onResponse(new String(SystemTime)));
                                        }
                                    });
                                    break;

                                case 171:
                                    //继续接收数据
                                    read.run();
                                    break;
                                case 172:
                                    LogUtil.e("compareTime 请求的命令帧格式出错");
                                    tool.getMainHandler().post(() -> callBack.onFail(new ModelException("请求的命令帧格式出错")));
                                    break;
                            }
                        } else {
                            tool.getMainHandler().post(() -> callBack.onFail(new ModelException("数据验证码错误")));
                        }
                    }

                    @Override
                    public void onFail(ModelException exception) {
                        tool.getMainHandler().post(() -> callBack.onFail(exception));
                    }
                });
            }
        };

        //发送数据透传
        tool.write(compareTime, new ModelCallBack<Void>() {
            @Override
            public void onResponse(Void data) {
                LogUtil.i("compareTime write ok");
                run.run();
            }

            @Override
            public void onFail(ModelException exception) {
                LogUtil.i("compareTime write fail:" + exception.getMessage());
                tool.getMainHandler().post(() -> callBack.onFail(exception));
            }
        });

    }

    /**
     * 修改蓝牙密码
     *
     * @param lockInfo 锁信息
     * @param callBack 回调
     */
    @Override
    public void updatePwd(LockInfo lockInfo, ModelCallBack<Void> callBack) {
        // The plaintext is connect id, password version, then the lock password twice, all
        // encrypted with connectIdData and sent with command code 13.
        byte[] connectID = connectIdData;
        byte[] PwdVersion = lockInfo.pwdVersion();
        byte[] lockPwd1 = lockInfo.lockPassword.getBytes();
        // lockPwd2 is a byte-for-byte copy of lockPwd1, so the same password text fills both
        // password fields.
        byte[] lockPwd2 = new byte[lockPwd1.length];
        System.arraycopy(lockPwd1, 0, lockPwd2, 0, lockPwd2.length);

        /**
         *  ET锁ConnectID  [8字节]
         *  智能锁密码版本
         *  密码
         *  密码
         */
        byte[] tmpData = new byte[connectID.length + PwdVersion.length + lockPwd2.length + lockPwd1.length];
        // The offset advances by each field's length, so the password fields may have any length;
        // for an 8-byte version and a 6-byte password the plaintext is 8+8+6+6 = 28 bytes.
        int pos = 0;
        System.arraycopy(connectID, 0, tmpData, 0, connectID.length);
        pos += connectID.length;
        System.arraycopy(PwdVersion, 0, tmpData, pos, PwdVersion.length);
        pos += PwdVersion.length;

        System.arraycopy(lockPwd2, 0, tmpData, pos, lockPwd2.length);
        pos += lockPwd2.length;

        System.arraycopy(lockPwd1, 0, tmpData, pos, lockPwd1.length);

        // Only the plaintext length is logged, not the password bytes.
        LogUtil.i("updatePwd 数据码，明文 length=" + tmpData.length);

        //拼接好数据后进行加密
        tmpData = AbstractBleDev.PxDesEncrypt(connectIdData, tmpData);
        // The encrypted form is what goes into the command frame built next.
        LogUtil.i("updatePwd 数据码，密文=" + ByteUtil.bytes2HexStringWithSpace(tmpData));

        //生成修改密码指令
        byte[] cmd = bleDev.createCommand(tmpData, (byte) 13);
        LogUtil.i("updatePwd 指令=" + ByteUtil.bytes2HexStringWithSpace(cmd));

        //清空数据拼接器
        clear();

        final Runnable run = new Runnable() {
            @Override
            public void run() {
                Runnable read = this;
                //读取数据透传
                tool.read(5000, new ModelCallBack<byte[]>() {
                    @Override
                    public void onResponse(byte[] data) {
                        LogUtil.i("updatePwd read=" + ByteUtil.bytes2HexStringWithSpace(data));

                        //校验识别码
                        if (bleDev.validFrame(data)) {
                            int Cmd = data[2] & 0xff;
                            switch (Cmd) {

                                // Reply code 15 answers the password-update command 13; the
                                // decrypted payload is only logged and not checked, so reaching
                                // this case counts as success.
                                case 15:
                                    //读取数据加密
                                    byte[] cryptData = AbstractBleDev.getData(data);
                                    //数据解密
                                    byte[] desData = AbstractBleDev.PxDesDecrypt(connectIdData, cryptData);

                                    LogUtil.i("updatePwd read 解密=" + ByteUtil.bytes2HexStringWithSpace(desData));


                                    //回发确认包
                                    tool.write(new byte[]{(byte) 0xFF}, new ModelCallBack<Void>() {

                                        @Override
                                        public void onResponse(Void data) {
                                            LogUtil.i("updatePwd 回发确认包成功");
                                            // No value is returned; reaching this case counts as
                                            // success whether or not the acknowledgement write
                                            // worked.
                                            tool.getMainHandler().post(() -> callBack.onResponse(null));
                                        }

                                        @Override
                                        public void onFail(ModelException exception) {
                                            LogUtil.i("updatePwd 回发确认包失败");
                                            tool.getMainHandler().post(() -> callBack.onResponse(null));
                                        }
                                    });
                                    break;

                                case 171:
                                    //继续接收数据
                                    read.run();
                                    break;
                                case 172:
                                    LogUtil.e("请求的命令帧格式出错");
                                    tool.getMainHandler().post(() -> callBack.onFail(new ModelException("请求的命令帧格式出错")));
                                    break;
                            }
                        } else {
                            tool.getMainHandler().post(() -> callBack.onFail(new ModelException("数据验证码错误")));
                        }
                    }

                    @Override
                    public void onFail(ModelException exception) {
                        tool.getMainHandler().post(() -> callBack.onFail(exception));
                    }
                });
            }
        };

        // The command is logged just before the write; the read loop starts only after that write
        // reports success.
        LogUtil.i("updatePwd write =" + ByteUtil.bytes2HexStringWithSpace(cmd));
        //发送数据透传
        tool.write(cmd, new ModelCallBack<Void>() {
            @Override
            public void onResponse(Void data) {
                LogUtil.i("updatePwd write ok");
                run.run();
            }

            @Override
            public void onFail(ModelException exception) {
                LogUtil.i("updatePwd write fail:" + exception.getMessage());
                tool.getMainHandler().post(() -> callBack.onFail(exception));
            }
        });
    }

    /**
     * 开门
     *
     * @param lockInfo 锁信息
     * @param callBack 回调
     */
    @Override
    public void open(LockInfo lockInfo, ModelCallBack<Integer> callBack) {
        /**
         *  锁连接ID [8字节]
         *  锁密码
         *  开门后设置延迟锁门时间
         *  ET类型
         */

        byte[] connectId = connectIdData;
        // Plaintext layout: connect id, password text, unlock delay, lock type, each copied at a
        // running offset so any field lengths work.
        byte[] pwd = lockInfo.lockPassword.getBytes();
        // The delay and type bytes come from LockInfo already encoded; their sizes are whatever
        // those methods return.
        byte[] unlockDelay = lockInfo.getUnlockDelay();
        byte[] eTType = lockInfo.getTYpe();
        byte[] tmpData = new byte[connectId.length + pwd.length + unlockDelay.length + eTType.length];
        System.arraycopy(connectId, 0, tmpData, 0, connectId.length);
        int pos = connectId.length;
        System.arraycopy(pwd, 0, tmpData, pos, pwd.length);
        pos += pwd.length;
        System.arraycopy(unlockDelay, 0, tmpData, pos, unlockDelay.length);
        pos += unlockDelay.length;
        System.arraycopy(eTType, 0, tmpData, pos, eTType.length);

        //拼接好数据后进行加密
        byte[] openData = AbstractBleDev.PxDesEncrypt(connectIdData, tmpData);
        //生成开门指令
        byte[] openSmartLock = bleDev.createCommand(openData, (byte) -95);

        //清空数据拼接器
        clear();

        // The read loop and the 171/172 handling match the other commands; only the expected reply
        // code differs.
        final Runnable run = new Runnable() {
            @Override
            public void run() {
                Runnable read = this;
                //读取数据透传
                tool.read(5000, new ModelCallBack<byte[]>() {
                    @Override
                    public void onResponse(byte[] data) {
                        LogUtil.i("open read=" + ByteUtil.bytes2HexStringWithSpace(data));

                        //校验识别码
                        if (bleDev.validFrame(data)) {
                            int Cmd = data[2] & 0xff;
                            switch (Cmd) {

                                // The open command is sent with (byte) -95, which is 0xA1 or 161
                                // unsigned; the lock answers with 162.
                                case 162:
                                    //读取数据加密
                                    byte[] cryptData = AbstractBleDev.getData(data);
                                    //数据解密
                                    byte[] desData = AbstractBleDev.PxDesDecrypt(connectIdData, cryptData);

                                    LogUtil.i("open read 解密=" + ByteUtil.bytes2HexStringWithSpace(desData));
                                    // Decrypted layout: a 1-byte operation result at offset 0,
                                    // then an 8-character lock id at offsets 1 to 8, so at least 9
                                    // bytes are needed.
                                    byte[] OprCode = new byte[1];
                                    System.arraycopy(desData, 0, OprCode, 0, OprCode.length);
                                    byte[] LockId = new byte[8];
                                    System.arraycopy(desData, OprCode.length, LockId, 0, LockId.length);


                                    //回发确认包后通知开门结果
                                    tool.write(new byte[]{(byte) 0xFF}, new ModelCallBack<Void>() {
                                        // Kept as a field of the acknowledgement callback so that
                                        // both ack outcomes run the same result mapping.
                                        private Runnable notifyCall = () -> {
                                            String opcode = new String(OprCode);
                                            LogUtil.i("open OprCode=" + opcode);

                                            // The result byte is compared as a one-character
                                            // string: "2" is success, "3" to "5" map to specific
                                            // failures and any other value is a generic unlock
                                            // failure.
                                            switch (opcode) {
                                                case "2":
                                                    // The lock id is 8 hex characters parsed to an int;
                                                    // for example "0000001A" yields 26, which is passed
                                                    // to the caller.
                                                    tool.getMainHandler().post(() -> callBack.onResponse(Integer.parseInt(new String(LockId), 16)));

                                                    break;
                                                case "3":
                                                    tool.getMainHandler().post(() -> callBack.onFail(new ModelException("密码需更新")));
                                                    break;
                                                case "4":
                                                    tool.getMainHandler().post(() -> callBack.onFail(new ModelException("您的E.T卡已被锁定，请联系客服!")));
                                                    break;
                                                case "5":
                                                    tool.getMainHandler().post(() -> callBack.onFail(new ModelException("E.T卡已被定时锁定，该段时间不能开门，请联系客服!")));
                                                    break;
                                                default:
                                                    tool.getMainHandler().post(() -> callBack.onFail(new ModelException("开锁失败")));
                                                    break;
                                            }
                                        };

                                        @Override
                                        public void onResponse(Void data) {
                                            LogUtil.i("open 回发确认包成功");
                                            notifyCall.run();
                                        }

                                        @Override
                                        public void onFail(ModelException exception) {
                                            LogUtil.i("open 回发确认包失败");
                                            notifyCall.run();
                                        }
                                    });
                                    break;

                                case 171:
                                    //继续接收数据
                                    read.run();
                                    break;
                                case 172:
                                    LogUtil.e("请求的命令帧格式出错");
                                    tool.getMainHandler().post(() -> callBack.onFail(new ModelException("请求的命令帧格式出错")));
                                    break;
                            }
                        } else {
                            tool.getMainHandler().post(() -> callBack.onFail(new ModelException("数据验证码错误")));
                        }
                    }

                    @Override
                    public void onFail(ModelException exception) {
                        tool.getMainHandler().post(() -> callBack.onFail(exception));
                    }
                });
            }
        };

        //发送数据透传
        tool.write(openSmartLock, new ModelCallBack<Void>() {
            @Override
            public void onResponse(Void data) {
                LogUtil.i("open write ok");
                run.run();
            }

            @Override
            public void onFail(ModelException exception) {
                LogUtil.i("open write fail:" + exception.getMessage());
                tool.getMainHandler().post(() -> callBack.onFail(exception));
            }
        });
    }

    /**
     * 蓝牙开门记录
     *
     * @param lockInfo 锁信息
     * @param callBack 回调
     */
    private void bleOpenRecord(LockInfo lockInfo, ModelCallBack<List<OpenRecord>> callBack) {
        String devId = lockInfo.devId;
        // The version check answers synchronously on the caller's thread, not via the main
        // handler, and no frame is sent for versions below 6.
        if (lockInfo.getDevSmallVersion() < 6) {
            callBack.onFail(new ModelException(AsyncBleModel.BLE_DEVICE_NOT_SUPPORT, "固件版本不支持"));
            return;
        }

        // The query payload is just the 8-byte connect id, copied and then encrypted with itself
        // as the key.
        byte[] connectId = connectIdData;
        byte[] desData = new byte[connectId.length];
        System.arraycopy(connectId, 0, desData, 0, connectId.length);

        byte[] tmpData = AbstractBleDev.PxDesEncrypt(connectId, desData);
        // (byte) -91 is 0xA5, 165 unsigned; the matching reply code is 166.
        byte[] cmd = bleDev.createCommand(tmpData, (byte) -91);

        //清空数据拼接器
        clear();

        final Runnable run = new Runnable() {
            @Override
            public void run() {
                Runnable read = this;
                //读取数据透传
                tool.read(5000, new ModelCallBack<byte[]>() {
                    @Override
                    public void onResponse(byte[] data) {
                        LogUtil.i("openRecord read=" + ByteUtil.bytes2HexStringWithSpace(data));

                        //校验识别码
                        if (bleDev.validFrame(data)) {
                            int Cmd = data[2] & 0xff;
                            switch (Cmd) {

                                // The record list comes in this one reply frame; it is decrypted
                                // and then parsed from offset 0.
                                case 166:
                                    //读取数据加密
                                    byte[] cryptData = AbstractBleDev.getData(data);
                                    //数据解密
                                    byte[] desData = AbstractBleDev.PxDesDecrypt(connectIdData, cryptData);

                                    LogUtil.i("openRecord 解密=" + ByteUtil.bytes2HexStringWithSpace(desData));

                                    List<OpenRecord> openRecordBeans = new ArrayList<>();
                                    // Parsing runs before the acknowledgement, so the list is
                                    // complete by the time notifyCall delivers it.
                                    getRecord(devId, 0, desData, openRecordBeans);

                                    // Shared by both ack outcomes so that the list is delivered
                                    // either way.
                                    Runnable notifyCall = () -> tool.getMainHandler().post(() -> callBack.onResponse(openRecordBeans));
                                    //回发确认包
                                    tool.write(new byte[]{(byte) 0xFF}, new ModelCallBack<Void>() {
                                        @Override
                                        public void onResponse(Void data) {
                                            LogUtil.i("openRecord 回发确认包成功");
                                            notifyCall.run();
                                        }

                                        @Override
                                        public void onFail(ModelException exception) {
                                            LogUtil.i("openRecord 回发确认包失败");
                                            notifyCall.run();
                                        }
                                    });
                                    break;

                                case 171:
                                    //继续接收数据
                                    read.run();
                                    break;
                                case 172:
                                    LogUtil.e("请求的命令帧格式出错");
                                    tool.getMainHandler().post(() -> callBack.onFail(new ModelException("请求的命令帧格式出错")));
                                    break;
                            }
                        } else {
                            tool.getMainHandler().post(() -> callBack.onFail(new ModelException("数据验证码错误")));
                        }
                    }

                    @Override
                    public void onFail(ModelException exception) {
                        tool.getMainHandler().post(() -> callBack.onFail(exception));
                    }
                });
            }
        };

        //发送数据透传
        tool.write(cmd, new ModelCallBack<Void>() {
            @Override
            public void onResponse(Void data) {
                LogUtil.i("openRecord write ok");
                run.run();
            }

            @Override
            public void onFail(ModelException exception) {
                LogUtil.i("openRecord write fail:" + exception.getMessage());
                tool.getMainHandler().post(() -> callBack.onFail(exception));
            }
        });
    }

    /**
     * 返回当前锁是否自动保存开门记录
     *
     * @return 是否自动保存
     */
    @Override
    public boolean autoSaveOpenRecord() {
        // Tells callers this lock does not keep its own open-record log, so records have to be
        // fetched with openRecord.
        return false;
    }

    /**
     * 开门记录（蓝牙开门记录与刷卡开门记录合并）
     *
     * @param lockInfo 锁信息
     * @param callBack 回调
     */
    @Override
    public void openRecord(LockInfo lockInfo, ModelCallBack<List<OpenRecord>> callBack) {
        // One list collects both record sets; Bluetooth records are added first, then card
        // records.
        List<OpenRecord> recordBeans = new ArrayList<>();

        // Deferred so that the card query starts only after the Bluetooth query has finished,
        // keeping the two exchanges from sharing the channel.
        Runnable ecRecordRun = () -> ecRecord(lockInfo, new ModelCallBack<List<OpenRecord>>() {
            @Override
            public void onResponse(List<OpenRecord> data) {
                // A null list adds nothing, but the merged result is still reported.
                if (data != null){
                    recordBeans.addAll(data);
                }
                callBack.onResponse(recordBeans);
            }

            @Override
            public void onFail(ModelException exception) {
                LogUtil.i("ecRecord fail= " + exception.getMessage());
                // A card-query failure is only logged; the caller still receives whatever
                // Bluetooth records were collected, possibly an empty list.
                callBack.onResponse(recordBeans);
            }
        });

        // Bluetooth records are fetched first; success or failure both continue to the card query,
        // so openRecord itself never reports a failure.
        bleOpenRecord(lockInfo, new ModelCallBack<List<OpenRecord>>() {
            @Override
            public void onResponse(List<OpenRecord> data) {
                if (data != null){
                    recordBeans.addAll(data);
                }
                ecRecordRun.run();
            }

            @Override
            public void onFail(ModelException exception) {
                LogUtil.i("bleOpenRecord fail= " + exception.getMessage());
                // Runs when the version gate or the exchange failed, so card records are still
                // fetched.
                ecRecordRun.run();
            }
        });
    }

    /**
     * 刷卡开门记录
     *
     * @param bean     锁信息
     * @param callBack 回调
     */
    private void ecRecord(LockInfo bean, ModelCallBack<List<OpenRecord>> callBack) {
        // Card records need firmware minor version 8 or higher, unlike the Bluetooth record query
        // and sendOpenRecord, which need 6.
        if (bean.getDevSmallVersion() < 8) {
            callBack.onFail(new ModelException(AsyncBleModel.BLE_DEVICE_NOT_SUPPORT, "固件版本不支持"));
            return;
        }

        byte[] connectId = connectIdData;
        byte[] desData = new byte[connectId.length];
        System.arraycopy(connectId, 0, desData, 0, connectId.length);

        byte[] tmpData = AbstractBleDev.PxDesEncrypt(connectId, desData);
        // The payload is the same self-encrypted connect id as in bleOpenRecord; only the command
        // code differs, 37, answered by 38.
        byte[] cmd = bleDev.createCommand(tmpData, (byte) 37);

        //清空数据拼接器
        clear();

        final Runnable run = new Runnable() {
            @Override
            public void run() {
                Runnable read = this;
                //读取数据透传
                tool.read(5000, new ModelCallBack<byte[]>() {
                    @Override
                    public void onResponse(byte[] data) {
                        LogUtil.i("ecRecord read=" + ByteUtil.bytes2HexStringWithSpace(data));

                        //校验识别码
                        if (bleDev.validFrame(data)) {
                            int Cmd = data[2] & 0xff;
                            switch (Cmd) {

                                case 38:
                                    //读取数据加密
                                    byte[] cryptData = AbstractBleDev.getData(data);
                                    //数据解密
                                    byte[] desData = AbstractBleDev.PxDesDecrypt(connectIdData, cryptData);

                                    LogUtil.i("ecRecord 解密=" + ByteUtil.bytes2HexStringWithSpace(desData));
                                    List<OpenRecord> openRecordBeans = new ArrayList<>();
                                    // Card records use a 25-byte layout, so they are parsed by
                                    // getEcRecord rather than getRecord.
                                    getEcRecord(bean.devId, 0, desData, openRecordBeans);

                                    Runnable notifyCall = () -> tool.getMainHandler().post(() -> callBack.onResponse(openRecordBeans));
                                    //回发确认包
                                    tool.write(new byte[]{(byte) 0xFF}, new ModelCallBack<Void>() {

                                        @Override
                                        public void onResponse(Void data) {
                                            LogUtil.i("ecRecord 回发确认包成功");
                                            notifyCall.run();
                                        }

                                        @Override
                                        public void onFail(ModelException exception) {
                                            LogUtil.i("ecRecord 回发确认包失败");
                                            notifyCall.run();
                                        }
                                    });
                                    break;

                                case 171:
                                    //继续接收数据
                                    read.run();
                                    break;
                                case 172:
                                    LogUtil.e("请求的命令帧格式出错");
                                    tool.getMainHandler().post(() -> callBack.onFail(new ModelException("请求的命令帧格式出错")));
                                    break;
                            }
                        } else {
                            tool.getMainHandler().post(() -> callBack.onFail(new ModelException("数据验证码错误")));
                        }
                    }

                    @Override
                    public void onFail(ModelException exception) {
                        tool.getMainHandler().post(() -> callBack.onFail(exception));
                    }
                });
            }
        };

        //发送数据透传
        tool.write(cmd, new ModelCallBack<Void>() {
            @Override
            public void onResponse(Void data) {
                LogUtil.i("ecRecord write ok");
                run.run();
            }

            @Override
            public void onFail(ModelException exception) {
                LogUtil.i("ecRecord write fail:" + exception.getMessage());
                tool.getMainHandler().post(() -> callBack.onFail(exception));
            }
        });
    }


    /**
     * 发送开门记录
     *
     * @param lockInfo   锁信息
     * @param recordBean 记录
     * @param callBack   回调
     */
    @Override
    public void sendOpenRecord(LockInfo lockInfo, OpenRecord recordBean, ModelCallBack<Void> callBack) {
        // Same version gate as bleOpenRecord: below 6 the call fails at once and nothing is
        // written.
        if (lockInfo.getDevSmallVersion() < 6) {
            callBack.onFail(new ModelException(AsyncBleModel.BLE_DEVICE_NOT_SUPPORT, "固件版本不支持"));
            return;
        }

        /**
         * 锁连接ID 8字节
         * 操作员ID
         * 开门时间
         * 开门类型
         */

        byte[] connectID = connectIdData;
        // Plaintext is connect id, operator id, time and type, in that order, taken from the
        // record's own encoders and packed at running offsets.
        byte[] record = recordBean.getEtID();
        byte[] time = recordBean.getTime();
        byte[] type = recordBean.getType();
        byte[] tmpData = new byte[connectID.length + record.length + time.length + type.length];
        System.arraycopy(connectID, 0, tmpData, 0, connectID.length);
        int pos = connectID.length;
        System.arraycopy(record, 0, tmpData, pos, record.length);
        pos += record.length;
        System.arraycopy(time, 0, tmpData, pos, time.length);
        pos += time.length;
        System.arraycopy(type, 0, tmpData, pos, type.length);

        tmpData = AbstractBleDev.PxDesEncrypt(connectID, tmpData);
        // (byte) -89 is 0xA7, 167 unsigned; the lock's reply to it carries code 168.
        byte[] cmd = bleDev.createCommand(tmpData, (byte) -89);

        //清空数据拼接器
        clear();

        final Runnable run = new Runnable() {
            @Override
            public void run() {
                Runnable read = this;
                //读取数据透传
                tool.read(5000, new ModelCallBack<byte[]>() {
                    @Override
                    public void onResponse(byte[] data) {
                        LogUtil.i("sendOpenRecord read=" + ByteUtil.bytes2HexStringWithSpace(data));

                        //校验识别码
                        if (bleDev.validFrame(data)) {
                            int Cmd = data[2] & 0xff;
                            switch (Cmd) {

                                case 168:
                                    //读取数据加密
                                    byte[] cryptData = AbstractBleDev.getData(data);
                                    //数据解密
                                    byte[] desData = AbstractBleDev.PxDesDecrypt(connectIdData, cryptData);

                                    LogUtil.i("sendOpenRecord 解密=" + ByteUtil.bytes2HexStringWithSpace(desData));
                                    // Only the first decrypted byte is used, as an operation
                                    // result.
                                    byte[] OprCode = new byte[1];
                                    System.arraycopy(desData, 0, OprCode, 0, OprCode.length);

                                    Runnable notifyCall = () -> {
                                        String opcode = new String(OprCode);

                                        // Only "2" succeeds; "3" and any other value report the
                                        // same failure message.
                                        switch (opcode) {
                                            case "2":
                                                tool.getMainHandler().post(() -> callBack.onResponse(null));
                                                break;

                                            case "3":
                                                tool.getMainHandler().post(() -> callBack.onFail(new ModelException("操作失败")));
                                                break;

                                            default:
                                                tool.getMainHandler().post(() -> callBack.onFail(new ModelException("操作失败")));
                                                break;
                                        }
                                    };
                                    //回发确认包
                                    tool.write(new byte[]{(byte) 0xFF}, new ModelCallBack<Void>() {
                                        @Override
                                        public void onResponse(Void data) {
                                            LogUtil.i("sendOpenRecord 回发确认包成功");
                                            notifyCall.run();
                                        }

                                        @Override
                                        public void onFail(ModelException exception) {
                                            LogUtil.i("sendOpenRecord 回发确认包失败");
                                            notifyCall.run();
                                        }
                                    });
                                    break;

                                case 171:
                                    //继续接收数据
                                    read.run();
                                    break;
                                case 172:
                                    LogUtil.e("请求的命令帧格式出错");
                                    tool.getMainHandler().post(() -> callBack.onFail(new ModelException("请求的命令帧格式出错")));
                                    break;
                            }
                        } else {
                            tool.getMainHandler().post(() -> callBack.onFail(new ModelException("数据验证码错误")));
                        }
                    }

                    @Override
                    public void onFail(ModelException exception) {
                        tool.getMainHandler().post(() -> callBack.onFail(exception));
                    }
                });
            }
        };

        //发送数据透传
        tool.write(cmd, new ModelCallBack<Void>() {
            @Override
            public void onResponse(Void data) {
                LogUtil.i("sendOpenRecord write ok");
                run.run();
            }

            @Override
            public void onFail(ModelException exception) {
                LogUtil.i("sendOpenRecord write fail:" + exception.getMessage());
                tool.getMainHandler().post(() -> callBack.onFail(exception));
            }
        });
    }


    @Override
    public void pushServerData(String fileConData, ModelCallBack<Void> callBack) {
        // Refused at once on the caller's thread, without touching the connection.
        callBack.onFail(new ModelException("不支持的操作"));
    }

    /**
     * 上传服务器数据结果
     *
     * @param callBack 回调
     */
    @Override
    public void pushServerResult(ModelCallBack<String> callBack) {
        // Refused at once, like the other unsupported operations.
        callBack.onFail(new ModelException("不支持的操作"));
    }

    /**
     * 通过手机卡号获取真实姓名
     *
     * @param phone    电话
     * @param callBack 回调
     */
    @Override
    public void getRealName(String phone, ModelCallBack<PersonInfo> callBack) {
        // Refused at once; no lookup is made.
        callBack.onFail(new ModelException("不支持的操作"));
    }

    /**
     * 配置开门记录方式
     *
     * @param type     方式
     * @param callBack 回调
     */
    @Override
    public void cfgOpenRecord(int type, ModelCallBack<Void> callBack) {
        // Refused at once; the lock configuration is not changed.
        callBack.onFail(new ModelException("不支持的操作"));
    }

    /**
     * 删除门卡信息
     *
     * @param lockInfo 锁信息
     * @param list     卡号
     * @param callBack 回调
     */
    @Override
    public void delCard(LockInfo lockInfo, List<ECCard> list, ModelCallBack<Void> callBack) {
        /**
         *  单次删卡不超4张门卡信息
         *  锁连接ID  [8字节]
         *  每张卡：卡类型、门卡ID、门卡UUID
         */
        if (list == null || list.size() == 0 || list.size() > 4) {
            // Rejects a null list, an empty list or more than 4 cards before any bytes are built,
            // so the lock is never asked to delete 0 or 5 or more cards.
            callBack.onFail(new ModelException("一次最多只能删除至少1条，最多4条门卡信息"));
            return;
        }
        // As in the other commands, the connect id both starts the payload and serves as the key.
        byte[] connectID = connectIdData;

        List<byte[]> tmpCardList = new ArrayList<>();
        for (ECCard ecCard : list) {
            byte[] cardType = ecCard.getCardType();
            // Despite its name, this local holds the card id text, not a password version.
            byte[] PwdVersion = ecCard.cardId.getBytes();
            byte[] cardUuid = ecCard.uuid.getBytes();
            // Each card entry is card type, card id and card uuid concatenated, with lengths taken
            // from the actual values.
            byte[] cardData = new byte[cardType.length + PwdVersion.length + cardUuid.length];

            int pos = 0;
            System.arraycopy(cardType, 0, cardData, pos, cardType.length);
            pos += cardType.length;
            System.arraycopy(PwdVersion, 0, cardData, pos, PwdVersion.length);
            pos += PwdVersion.length;
            System.arraycopy(cardUuid, 0, cardData, pos, cardUuid.length);
            tmpCardList.add(cardData);
        }

        // A first pass sums the sizes; for example two entries of 20 bytes give 8 + 40 = 48
        // plaintext bytes.
        int len = connectID.length;
        for (byte[] ints : tmpCardList) {
            len += ints.length;
        }

        byte[] tmpData = new byte[len];
        System.arraycopy(connectID, 0, tmpData, 0, connectID.length);
        int pos = connectID.length;
        // Entries are copied in list order right after the connect id.
        for (byte[] tmpCard : tmpCardList) {
            System.arraycopy(tmpCard, 0, tmpData, pos, tmpCard.length);
            pos += tmpCard.length;
        }

        tmpData = AbstractBleDev.PxDesEncrypt(connectID, tmpData);
        // Delete-card command code 41; the lock's answer carries code 48.
        byte[] cmd = bleDev.createCommand(tmpData, (byte) 41);

        //清空数据拼接器
        clear();

        final Runnable run = new Runnable() {
            @Override
            public void run() {
                Runnable read = this;
                //读取数据透传
                tool.read(5000, new ModelCallBack<byte[]>() {
                    @Override
                    public void onResponse(byte[] data) {
                        LogUtil.i("delCard read=" + ByteUtil.bytes2HexStringWithSpace(data));

                        //校验识别码
                        if (bleDev.validFrame(data)) {
                            int Cmd = data[2] & 0xff;
                            switch (Cmd) {

                                case 48:
                                    //读取数据加密
                                    byte[] cryptData = AbstractBleDev.getData(data);
                                    //数据解密
                                    byte[] desData = AbstractBleDev.PxDesDecrypt(connectIdData, cryptData);

                                    LogUtil.i("delCard 解密=" + ByteUtil.bytes2HexStringWithSpace(desData));
                                    byte[] OprCode = new byte[1];
                                    // Only the first decrypted byte is used, as the result code.
                                    System.arraycopy(desData, 0, OprCode, 0, OprCode.length);

                                    Runnable notifyCall = () -> {
                                        String opcode = new String(OprCode);

                                        // Success is the character "2"; every other value is
                                        // reported as the same failure.
                                        switch (opcode) {
                                            case "2":
                                                tool.getMainHandler().post(() -> callBack.onResponse(null));
                                                break;

                                            case "3":
                                                tool.getMainHandler().post(() -> callBack.onFail(new ModelException("操作失败")));
                                                break;

                                            default:
                                                tool.getMainHandler().post(() -> callBack.onFail(new ModelException("操作失败")));
                                                break;
                                        }
                                    };
                                    //回发确认包
                                    tool.write(new byte[]{(byte) 0xFF}, new ModelCallBack<Void>() {
                                        @Override
                                        public void onResponse(Void data) {
                                            LogUtil.i("delCard 回发确认包成功");
                                            notifyCall.run();
                                        }

                                        @Override
                                        public void onFail(ModelException exception) {
                                            LogUtil.i("delCard 回发确认包失败");
                                            notifyCall.run();
                                        }
                                    });
                                    break;

                                case 171:
                                    //继续接收数据
                                    read.run();
                                    break;
                                case 172:
                                    LogUtil.e("请求的命令帧格式出错");
                                    tool.getMainHandler().post(() -> callBack.onFail(new ModelException("请求的命令帧格式出错")));
                                    break;
                            }
                        } else {
                            tool.getMainHandler().post(() -> callBack.onFail(new ModelException("数据验证码错误")));
                        }
                    }

                    @Override
                    public void onFail(ModelException exception) {
                        tool.getMainHandler().post(() -> callBack.onFail(exception));
                    }
                });
            }
        };

        //发送数据透传
        tool.write(cmd, new ModelCallBack<Void>() {
            @Override
            public void onResponse(Void data) {
                LogUtil.i("delCard write ok");
                run.run();
            }

            @Override
            public void onFail(ModelException exception) {
                LogUtil.i("delCard write fail:" + exception.getMessage());
                tool.getMainHandler().post(() -> callBack.onFail(exception));
            }
        });
    }

    /**
     * 删除用户
     *
     * @param userId 用户ID
     * @param OpId   操作ID
     * @param type   类型
     * @param back   回调
     */
    @Override
    public void delUser(int userId, String OpId, int type, ModelCallBack<Void> back) {
        // Refused at once; no command is sent.
        back.onFail(new ModelException("不支持的操作"));
    }

    /**
     * 更新用户信息
     *
     * @param bNewCreat true:新建，false不创建
     * @param dbiD      门锁内数据库ID
     * @param etid      卡号、用户名、密码
     * @param callBack  回调接口
     */
    @Override
    public void updateUser(boolean bNewCreat, int dbiD, int etidLen, String etid, int startTimeLen, ModelCallBack<Void> callBack) {
        // Refused at once, whatever the arguments.
        callBack.onFail(new ModelException("不支持的操作"));
    }

    /**
     * 数据推送
     *
     * @param dstPath  目标地址
     * @param pushCode 业务代码
     * @param fileData 文件数据
     * @param callBack 回调接口
     */
    @Override
    public void pushData(String dstPath, int pushCode, byte[] fileData, ProgressCallBack<PushInfo> callBack) {
        // Refused at once through the progress callback's failure path.
        callBack.onFail(new ModelException("不支持的操作"));
    }

    /**
     * 递归解析开门记录，遇到时间为0的记录时结束
     */
    private void getRecord(String devId, int pos, byte[] desData, List<OpenRecord> openRecordBeans) {
        // Each record takes 19 bytes (10 operator, 8 time, 1 type); parsing stops when fewer than
        // 19 bytes remain. For example, 45 bytes give records at offsets 0 and 19, and offset 38
        // stops because 38 + 19 exceeds 45.
        if (pos + 19 <= desData.length) {
            byte[] operator = new byte[10];
            System.arraycopy(desData, pos, operator, 0, operator.length);
            pos += operator.length;

            byte[] time = new byte[8];
            System.arraycopy(desData, pos, time, 0, time.length);
            pos += time.length;

            byte[] type = new byte[1];
            System.arraycopy(desData, pos, type, 0, type.length);
            pos += type.length;

            OpenRecord recordBean = new OpenRecord();
            recordBean.operator = new String(operator);
            // Time is 8 hex characters parsed as an int; for example "0000003C" gives 60.
            recordBean.time = Integer.parseInt(new String(time), 16);
            recordBean.type = new String(type);
            recordBean.lockId = devId;

            LogUtil.i("开门记录:operator=" + recordBean.operator + ",time=" + recordBean.time + ",type=" + recordBean.type);

            // A record whose time is 0 ends the list and is itself not added; the records after it
            // are ignored.
            if (recordBean.time != 0) {
                openRecordBeans.add(recordBean);
                // Recursion goes one level per record, so its depth equals the number of records
                // in the reply.
                getRecord(devId, pos, desData, openRecordBeans);
            }
        }
    }

    /**
     * 递归解析刷卡开门记录，遇到时间为0的记录时结束
     */
    private void getEcRecord(String devId, int pos, byte[] desData, List<OpenRecord> openRecordBeans) {
        // Card records take 25 bytes each: a 16-byte card number, an 8-character hex time and a
        // 1-byte type.
        if (pos + 25 <= desData.length) {
            byte[] ecNumber = new byte[16];
            System.arraycopy(desData, pos, ecNumber, 0, ecNumber.length);
            pos += ecNumber.length;

            byte[] time = new byte[8];
            System.arraycopy(desData, pos, time, 0, time.length);
            pos += time.length;

            byte[] type = new byte[1];
            System.arraycopy(desData, pos, type, 0, type.length);
            pos += type.length;

            OpenRecord recordBean = new OpenRecord();
            recordBean.operator = new String(ecNumber);
            // The 8 time characters are read as hexadecimal, as for Bluetooth records.
            recordBean.time = Integer.parseInt(new String(time), 16);
            recordBean.type = new String(type);
            recordBean.lockId = devId;

            LogUtil.i("刷卡开门记录:operator=" + recordBean.operator + ",time=" + recordBean.time + ",type=" + recordBean.type);

            // As in getRecord, a zero time marks the end and that record is dropped.
            if (recordBean.time != 0) {
                openRecordBeans.add(recordBean);
                getEcRecord(devId, pos, desData, openRecordBeans);
            }
        }
    }

    /**
     * 清空
     */
    public void clear() {
        // Called before every command write so that leftover fragments from an earlier exchange
        // are not joined onto the new reply; both the splicer and the transport buffer are reset.
        bleDev.clear();
        tool.clear();
    }
}
