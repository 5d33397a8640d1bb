/*
 * Implements the card-reader protocol over BLE. It finds the reader's data, write and read
 * characteristics, reads a connect id and a device version from the reader, and then reads, checks
 * or binds a door card. Each command follows the same pattern: the payload is encrypted and framed
 * by bleDev with an opcode, sent through tool, and answered by one read or several. After the
 * expected reply opcode, a single 0xff byte is written back as an acknowledgement before the
 * result is delivered. All results and failures reach the caller through tool's main handler,
 * except in initPassword.
 */
package com.ixtaro.bledev.reader;

import com.ixtaro.bledev.bean.BleConnectInfo;
import com.ixtaro.bledev.bean.ECCard;
import com.ixtaro.bledev.bean.IxtaRoBleDevice;
import com.ixtaro.bledev.common.AbstractBleDev;
import com.ixtaro.bledev.common.AsyncBleModel;
import com.ixtaro.bledev.tool.ByteUtil;
import com.ixtaro.lib.loglib.LogUtil;
import com.ixtaro.lib.model.ModelCallBack;
import com.ixtaro.lib.model.ModelException;

@Deprecated
public class ECReader implements ICardReader {

    /**
     * The data, write and read characteristic UUIDs are passed to tool.discoverServices in that
     * order, followed by CCCD.
     */
    private static final String UUID_KEY_Data_Key = "5B4C0001-25B2-47F7-AFF5-1B5AF26968B6";
    private static final String UUID_KEY_Write_Key = "5B4C0002-25B2-47F7-AFF5-1B5AF26968B6";
    private static final String UUID_KEY_Read_Key = "5B4C0003-25B2-47F7-AFF5-1B5AF26968B6";
    /**
     * The standard Bluetooth Client Characteristic Configuration descriptor UUID, passed to
     * discoverServices together with the three characteristic UUIDs.
     */
    public static final String CCCD = "00002902-0000-1000-8000-00805f9b34fb";

    /**
     * Carries every write and read, holds the main handler used for callbacks, and is cleared
     * before each command.
     */
    private final AsyncBleModel tool;
    /**
     * Builds command frames, checks reply frames, decrypts the connect-id reply, and is cleared
     * together with tool.
     */
    private final AbstractBleDev bleDev;

    /**
     * Overwritten by readConnectId with the eight connect-id bytes from the decrypted reply; the
     * card methods read device.connectIdData rather than this field.
     */
    private byte[] connectIdData = new byte[8];

    /**
     * setSpliceData hands bleDev to tool at construction, so it is in place before the first
     * exchange.
     */
    public ECReader(AsyncBleModel tool, AbstractBleDev bleDev) {
        this.tool = tool;
        this.bleDev = bleDev;
        tool.setSpliceData(bleDev);
    }

    @Override
    public void discoverServices(ModelCallBack<Void> callBack) {
        tool.discoverServices(UUID_KEY_Data_Key, UUID_KEY_Write_Key, UUID_KEY_Read_Key, CCCD, new ModelCallBack<Void>() {
            @Override
            public void onResponse(Void v) {
                tool.getMainHandler().post(() -> callBack.onResponse(null));
            }

            @Override
            public void onFail(ModelException e) {
                tool.getMainHandler().post(() -> callBack.onFail(e));
            }
        });
    }

    @Override
    public void readConnectId(String address, ModelCallBack<BleConnectInfo> callBack) {

        // Colons are removed before encoding, so "AA:BB:CC:DD:EE:FF" becomes the 12 characters
        // "AABBCCDDEEFF". getBytes turns them into 12 payload bytes, and the same stripped string
        // is the key for bleDev.decrypt.
        final String mac = address.replace(":", "");
        byte[] adv = mac.getBytes();
        Runnable run;

        // 0x01 is the request opcode; the matching reply has opcode 0x02 in v[2].
        byte[] write = bleDev.createCommand(adv, (byte) 0x01);

        // Runs before the command is written, so bleDev and tool begin this exchange from their
        // cleared state.
        clear();

        run = new Runnable() {
            @Override
            public void run() {
                // Inside the nested callback, this would mean the ModelCallBack, so the Runnable
                // is captured here to let an 0xab reply start another read of the same kind.
                Runnable read = this;
                // Each read, including one started again after 0xab, gets its own 5000 timeout; a
                // timeout or read error goes to onFail.
                tool.read(5000, new ModelCallBack<byte[]>() {
                    @Override
                    public void onResponse(byte[] v) {
                        LogUtil.i("readConnectId read=" + ByteUtil.bytes2HexStringWithSpace(v));
                        // The opcode is only inspected once bleDev.validFrame accepts the frame;
                        // if it rejects the frame, the call fails with the check-code error
                        // message.
                        if (bleDev.validFrame(v)) {
                            switch (v[2] & 0xff) {
                                case 0x02:
                                    // At least 9 payload bytes are needed before decryption is
                                    // tried; framePayload returns null for a malformed length
                                    // byte.
                                    byte[] tempBleKey = framePayload(v);
                                    if (tempBleKey == null || tempBleKey.length < 9) {
                                        tool.getMainHandler().post(() -> callBack.onFail(new ModelException("数据长度错误")));
                                        break;
                                    }
                                    // The decrypted block must hold at least 17 bytes: version in
                                    // bytes 0 to 7, flag in byte 8, connect id in bytes 9 to 16.
                                    byte[] bleKey = bleDev.decrypt(mac, tempBleKey);
                                    if (bleKey == null || bleKey.length < 17) {
                                        tool.getMainHandler().post(() -> callBack.onFail(new ModelException("数据长度错误")));
                                        break;
                                    }
                                    LogUtil.i("readConnectId read 解密=" + ByteUtil.bytes2HexStringWithSpace(bleKey));
                                    byte[] temp = new byte[8];
                                    System.arraycopy(bleKey, 0, temp, 0, temp.length);
                                    BleConnectInfo info = new BleConnectInfo();
                                    // Bytes 0 to 7 become the version string in the platform
                                    // default charset.
                                    info.DevVersion = "" + new String(temp);
                                    // isNetwork is true only when byte 8 equals 0x02; every other
                                    // value means false.
                                    info.isNetwork = bleKey[8] == 0x02;

                                    temp = new byte[8];
                                    System.arraycopy(bleKey, 9, temp, 0, temp.length);
                                    // Bytes 9 to 16 become both the connectIdData field and the
                                    // connectId string.
                                    connectIdData = temp;
                                    info.connectId = "" + new String(temp);
                                    LogUtil.i("readConnectId connectId=" + info.connectId);
                                    // The single byte 0xff acknowledges the reply. info is
                                    // delivered whether or not that write succeeds, so a failed
                                    // acknowledgement never turns into a failure.
                                    tool.write(new byte[]{(byte) 0xff}, new ModelCallBack<Void>() {
                                        @Override
                                        public void onResponse(Void v) {
                                            LogUtil.i("readConnectId 回发确认包成功");
                                            tool.getMainHandler().post(() -> callBack.onResponse(info));
                                        }

                                        @Override
                                        public void onFail(ModelException e) {
                                            LogUtil.i("readConnectId 回发确认包失败");
                                            tool.getMainHandler().post(() -> callBack.onResponse(info));
                                        }
                                    });
                                    break;
                                // 0xab does not end the exchange; a further read is issued and its
                                // frame is handled by this same switch.
                                case 0xab:
                                    // read the next frame
                                    read.run();
                                    break;
                                // 0xac means the reader rejected the command frame, and the call
                                // fails with that message.
                                case 0xac:
                                    LogUtil.e("请求的命令帧格式出错");
                                    tool.getMainHandler().post(() -> callBack.onFail(new ModelException("请求的命令帧格式出错")));
                                    break;
                            }
                        } else {
                            tool.getMainHandler().post(() -> callBack.onFail(new ModelException("数据验证码错误")));
                        }
                    }

                    @Override
                    public void onFail(ModelException e) {
                        tool.getMainHandler().post(() -> callBack.onFail(e));
                    }
                });
            }
        };

        // The read loop starts only after the command write succeeds. If the write fails, no read
        // is attempted and the error goes to callBack.
        tool.write(write, new ModelCallBack<Void>() {
            @Override
            public void onResponse(Void v) {
                LogUtil.i("readConnectId write ok");
                run.run();
            }

            @Override
            public void onFail(ModelException e) {
                tool.getMainHandler().post(() -> callBack.onFail(e));
            }
        });
    }

    @Override
    public void readCardInfo(IxtaRoBleDevice device, ModelCallBack<ECCard> callBack) {

        // keyData is a byte copy of device.connectIdData, so here the connect id is encrypted with
        // itself as the data.
        byte[] keyData = new byte[device.connectIdData.length];
        System.arraycopy(device.connectIdData, 0, keyData, 0, device.connectIdData.length);

        // The encrypted connect id is the whole payload of the 0x03 command.
        byte[] tempSourceDate = AbstractBleDev.PxDesEncrypt(device.connectIdData, keyData);

        byte[] write = bleDev.createCommand(tempSourceDate, (byte) 0x03);
        LogUtil.i("readCardInfo write=" + ByteUtil.bytes2HexStringWithSpace(write));

        clear();

        Runnable run;
        run = new Runnable() {
            @Override
            public void run() {
                Runnable read = this;
                tool.read(5000, new ModelCallBack<byte[]>() {
                    @Override
                    public void onResponse(byte[] v) {
                        LogUtil.i("readCardInfo read=" + ByteUtil.bytes2HexStringWithSpace(v));
                        if (!bleDev.validFrame(v)) {
                            tool.getMainHandler().post(() -> callBack.onFail(new ModelException("数据验证码错误")));
                        } else {
                            switch (v[2] & 0xff) {
                                // Payload bytes start at index 3. An unreadable length byte fails
                                // with the length error before decryption.
                                case 0x04:
                                    byte[] temp = framePayload(v);
                                    if (temp == null) {
                                        tool.getMainHandler().post(() -> callBack.onFail(new ModelException("数据长度错误")));
                                        break;
                                    }
                                    // At least 17 decrypted bytes are needed: 1 for the card type
                                    // and 16 for the uuid.
                                    byte[] readBack = AbstractBleDev.PxDesDecrypt(device.connectIdData, temp);
                                    if (readBack == null || readBack.length < 17) {
                                        tool.getMainHandler().post(() -> callBack.onFail(new ModelException("数据长度错误")));
                                        break;
                                    }
                                    LogUtil.i("readCardInfo read 解密=" + ByteUtil.bytes2HexStringWithSpace(readBack));

                                    ECCard card = new ECCard();
                                    // Byte 0 becomes a one-character card type string; for
                                    // example, the byte 0x31 gives "1" in an ASCII-compatible
                                    // charset.
                                    card.setCardType(new String(new byte[]{readBack[0]}));
                                    byte[] uuid = new byte[16];
                                    // Bytes 1 to 16 are copied into the uuid; any bytes beyond 17
                                    // are ignored.
                                    System.arraycopy(readBack, 1, uuid, 0, 16);
                                    card.setUuid(uuid);
                                    LogUtil.e(String.format("已读取卡信息 uuid=%s, cardType=%s=%s", card.getUuid(), card.cardType, card.getCardTypeStr()));

                                    // After the 0xff acknowledgement, the card is delivered
                                    // whether that write succeeds or fails.
                                    tool.write(new byte[]{(byte) 0xff}, new ModelCallBack<Void>() {
                                        @Override
                                        public void onResponse(Void v) {
                                            LogUtil.i("readCardInfo 回发确认包成功");
                                            tool.getMainHandler().post(() -> callBack.onResponse(card));
                                        }

                                        @Override
                                        public void onFail(ModelException e) {
                                            LogUtil.i("readCardInfo 回发确认包失败");
                                            tool.getMainHandler().post(() -> callBack.onResponse(card));
                                        }
                                    });
                                    break;
                                case 0xab:
                                    read.run();
                                    break;
                                case 0xac:
                                    LogUtil.e("请求的命令帧格式出错");
                                    tool.getMainHandler().post(() -> callBack.onFail(new ModelException("请求的命令帧格式出错")));
                                    break;
                            }
                        }
                    }

                    @Override
                    public void onFail(ModelException e) {
                        tool.getMainHandler().post(() -> callBack.onFail(e));
                    }
                });
            }
        };
        tool.write(write, new ModelCallBack<Void>() {
            @Override
            public void onResponse(Void v) {
                LogUtil.i("readCardInfo write ok=" + ByteUtil.bytes2HexStringWithSpace(write));
                run.run();
            }

            @Override
            public void onFail(ModelException e) {
                tool.getMainHandler().post(() -> callBack.onFail(e));
            }
        });
    }

    @Override
    public void checkCard(IxtaRoBleDevice device, ECCard card, ModelCallBack<Void> callBack) {
        LogUtil.e("start checkCard");
        byte[] cardUUID = card.getUuidData();

        // The plaintext is the connect id bytes followed by the uuid bytes. An 8-byte connect id
        // and a 16-byte uuid give 24 bytes, with the uuid starting at offset 8.
        byte[] cardInfo = new byte[device.connectIdData.length + cardUUID.length];
        System.arraycopy(device.connectIdData, 0, cardInfo, 0, device.connectIdData.length);
        System.arraycopy(cardUUID, 0, cardInfo, device.connectIdData.length, cardUUID.length);

        byte[] sourceData = AbstractBleDev.PxDesEncrypt(device.connectIdData, cardInfo);

        // 0xa is the request opcode; the matching reply opcode is 0x0b.
        final byte[] write = bleDev.createCommand(sourceData, (byte) 0xa);
        clear();
        LogUtil.i("checkCard write=" + ByteUtil.bytes2HexStringWithSpace(write));

        Runnable run;

        run = new Runnable() {
            @Override
            public void run() {
                Runnable read = this;
                tool.read(5000, new ModelCallBack<byte[]>() {
                    @Override
                    public void onResponse(byte[] v) {
                        LogUtil.i("checkCard read=" + ByteUtil.bytes2HexStringWithSpace(v));
                        if (!bleDev.validFrame(v)) {
                            tool.getMainHandler().post(() -> callBack.onFail(new ModelException("数据验证码错误")));
                        } else {
                            switch (v[2] & 0xff) {
                                case 0x0b:
                                    byte[] temp = framePayload(v);
                                    if (temp == null) {
                                        tool.getMainHandler().post(() -> callBack.onFail(new ModelException("数据长度错误")));
                                        break;
                                    }
                                    byte[] readBack = AbstractBleDev.PxDesDecrypt(device.connectIdData, temp);
                                    LogUtil.i("checkCard read 解密=" + ByteUtil.bytes2HexStringWithSpace(readBack));
                                    Runnable onCallBack = () -> {
                                        // The whole decrypted reply must decode to exactly the
                                        // string "2"; any other content, including "2" with
                                        // trailing bytes, fails the call.
                                        if (new String(readBack).equals("2")) {
                                            tool.getMainHandler().post(() -> callBack.onResponse(null));
                                        } else {
                                            tool.getMainHandler().post(() -> callBack.onFail(new ModelException("写入门卡信息失败")));
                                        }
                                    };
                                    // The verdict is computed only after the acknowledgement write
                                    // finishes, and it is the same on either path.
                                    tool.write(new byte[]{(byte) 0xff}, new ModelCallBack<Void>() {
                                        @Override
                                        public void onResponse(Void v) {
                                            LogUtil.i("checkCard 回发确认包成功");
                                            onCallBack.run();
                                        }

                                        @Override
                                        public void onFail(ModelException e) {
                                            LogUtil.i("checkCard 回发确认包失败");
                                            onCallBack.run();
                                        }
                                    });
                                    break;
                                case 0xab:
                                    read.run();
                                    break;
                                case 0xac:
                                    LogUtil.e("请求的命令帧格式出错");
                                    tool.getMainHandler().post(() -> callBack.onFail(new ModelException("请求的命令帧格式出错")));
                                    break;
                                // Unlike readConnectId and readCardInfo, any unexpected opcode
                                // here ends the call with a failure instead of being ignored.
                                default:
                                    tool.getMainHandler().post(() -> callBack.onFail(new ModelException("连接超时，解析指令失败")));
                                    break;
                            }
                        }
                    }

                    @Override
                    public void onFail(ModelException e) {
                        tool.getMainHandler().post(() -> callBack.onFail(e));
                    }
                });
            }
        };

        tool.write(write, new ModelCallBack<Void>() {
            @Override
            public void onResponse(Void v) {
                LogUtil.i("checkCard write ok");
                run.run();
            }

            @Override
            public void onFail(ModelException e) {
                tool.getMainHandler().post(() -> callBack.onFail(e));
            }
        });
    }

    @Override
    public void bindCard(IxtaRoBleDevice device, ECCard card, ModelCallBack<Void> callBack) {
        LogUtil.i("start bindCard");

        LogUtil.i(String.format("connectId=%s, cardId=%s, uuid=%s, cardType=%s", device.getConnectId(), card.cardId, card.getUuid(), card.getCardTypeStr()));

        byte[] connectIdData = device.connectIdData;
        byte[] cardIdData = card.getCardIdData();
        byte[] cardUUID = card.getUuidData();
        byte[] cardType = card.getCardType();
        // The trailer is eight ASCII '0' characters, not eight zero bytes.
        byte[] end = "00000000".getBytes();
        // Fields are laid out back to back in order, and index advances by each length. For
        // example, with 8 bytes of connect id, 1 of type, 8 of card id and 16 of uuid, the offsets
        // are 0, 8, 9 and 17, the trailer starts at 33, and the total is 41 bytes.
        byte[] tempSourceDate = new byte[connectIdData.length + cardType.length + cardIdData.length + cardUUID.length + end.length];
        int index = 0;
        System.arraycopy(connectIdData, 0, tempSourceDate, index, connectIdData.length);
        index += connectIdData.length;
        System.arraycopy(cardType, 0, tempSourceDate, index, cardType.length);
        index += cardType.length;
        System.arraycopy(cardIdData, 0, tempSourceDate, index, cardIdData.length);
        index += cardIdData.length;
        System.arraycopy(cardUUID, 0, tempSourceDate, index, cardUUID.length);
        index += cardUUID.length;
        System.arraycopy(end, 0, tempSourceDate, index, end.length);

        byte[] sourceDate = AbstractBleDev.PxDesEncrypt(device.connectIdData, tempSourceDate);
        // 0x05 is the request opcode; the matching reply opcode is 0x06.
        final byte[] write = bleDev.createCommand(sourceDate, (byte) 0x05);
        clear();
        LogUtil.i("bindCard write=" + ByteUtil.bytes2HexStringWithSpace(write));
        Runnable run;

        run = new Runnable() {
            @Override
            public void run() {
                Runnable read = this;
                tool.read(5000, new ModelCallBack<byte[]>() {
                    @Override
                    public void onResponse(byte[] v) {
                        LogUtil.i("bindCard read=" + ByteUtil.bytes2HexStringWithSpace(v));
                        if (!bleDev.validFrame(v)) {
                            tool.getMainHandler().post(() -> callBack.onFail(new ModelException("数据验证码错误")));
                        } else {
                            switch (v[2] & 0xff) {
                                // Decryption uses the same device.connectIdData key that encrypted
                                // the request.
                                case 0x06:
                                    byte[] temp = framePayload(v);
                                    if (temp == null) {
                                        tool.getMainHandler().post(() -> callBack.onFail(new ModelException("数据长度错误")));
                                        break;
                                    }
                                    byte[] readBack = AbstractBleDev.PxDesDecrypt(device.connectIdData, temp);
                                    LogUtil.i("bindCard read 解密=" + ByteUtil.bytes2HexStringWithSpace(readBack));
                                    // As in checkCard, success requires the decrypted text to be
                                    // exactly "2"; the check runs only after the acknowledgement
                                    // write has finished.
                                    Runnable onCallBack = () -> {
                                        if (new String(readBack).equals("2")) {
                                            tool.getMainHandler().post(() -> callBack.onResponse(null));
                                        } else {
                                            tool.getMainHandler().post(() -> callBack.onFail(new ModelException("写入门卡信息失败")));
                                        }
                                    };
                                    tool.write(new byte[]{(byte) 0xff}, new ModelCallBack<Void>() {
                                        @Override
                                        public void onResponse(Void v) {
                                            LogUtil.i("bindCard 回发确认包成功");
                                            onCallBack.run();
                                        }

                                        @Override
                                        public void onFail(ModelException e) {
                                            LogUtil.i("bindCard 回发确认包失败");
                                            onCallBack.run();
                                        }
                                    });

                                    break;
                                case 0xab:
                                    read.run();
                                    break;
                                case 0xac:
                                    LogUtil.e("请求的命令帧格式出错");
                                    tool.getMainHandler().post(() -> callBack.onFail(new ModelException("请求的命令帧格式出错")));
                                    break;
                                // Any reply opcode other than 0x06, 0xab or 0xac ends the bind
                                // with a failure.
                                default:
                                    tool.getMainHandler().post(() -> callBack.onFail(new ModelException("连接超时，解析指令失败")));
                                    break;
                            }
                        }
                    }

                    @Override
                    public void onFail(ModelException e) {
                        tool.getMainHandler().post(() -> callBack.onFail(e));
                    }
                });
            }
        };
        tool.write(write, new ModelCallBack<Void>() {
            @Override
            public void onResponse(Void v) {
                LogUtil.i("bindCard write ok");
                run.run();
            }

            @Override
            public void onFail(ModelException e) {
                tool.getMainHandler().post(() -> callBack.onFail(e));
            }
        });
    }

    @Override
    public void initPassword(boolean initPassword, String password, ModelCallBack<Void> back) {
        back.onFail(new ModelException("不支持的操作"));
    }

    /**
     * Returns the bytes that follow the three header bytes, with their count taken from v[1] minus
     * 2. It returns null for a missing or short frame, or for a count that is negative or runs
     * past the array.
     */
    private static byte[] framePayload(byte[] v) {
        if (v == null || v.length < 3) {
            return null;
        }
        // Example: for a 10-byte frame with v[1] equal to 5, len is 3 and bytes 3 to 5 are
        // returned. With v[1] equal to 12, len is 10, which is more than the 7 bytes available, so
        // null is returned.
        int len = v[1] - 2;
        if (len < 0 || len > v.length - 3) {
            return null;
        }
        byte[] payload = new byte[len];
        System.arraycopy(v, 3, payload, 0, len);
        return payload;
    }

    /**
     * Clears both bleDev and tool. Each command method calls it before sending, and since it is
     * public, callers can also reset both outside an exchange.
     */
    public void clear() {
        bleDev.clear();
        tool.clear();
    }
}
