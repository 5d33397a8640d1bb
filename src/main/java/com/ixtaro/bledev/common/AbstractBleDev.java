/*
 * Base for BLE lock drivers. It frames outgoing commands, reassembles incoming chunks into checked
 * frames, splits large payloads into packages, and wraps the cipher and hex-text helpers. A frame
 * is 0x5A, a length byte, the command tag, the data, and then a checksum byte equal to the sum of
 * all earlier bytes mod 256; the length byte counts tag, data and checksum. Subclasses supply
 * filterDev, and findNearest uses it to pick the closest qualifying device not excluded through
 * setNoTarget.
 */
package com.ixtaro.bledev.common;

import android.bluetooth.BluetoothDevice;
import android.util.Log;

import com.ixtaro.bledev.bean.IxtaRoBleDevice;
import com.ixtaro.bledev.tool.ByteUtil;
import com.ixtaro.encryptlib.PxDes;
import com.ixtaro.encryptlib.PxSelf;
import com.ixtaro.lib.loglib.LogUtil;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractBleDev implements AsyncBleModel.DataSpliceCallable {

    /**
     * Bytes received but not yet consumed as a frame; spliceData locks on this list, and clear
     * empties it.
     */
    private final List<Byte> receiveData = new ArrayList<>();
    /**
     * Maximum payload bytes per package, used by calPackageSize and splitPackage.
     */
    public static final int SINGLE_PACKAGE_SIZE = 230;
    protected abstract boolean filterDev(BluetoothDevice device);

    /**
     * MAC addresses that findNearest skips; setNoTarget appends without checking for duplicates.
     */
    private final List<String> noTarget = new ArrayList<>();
    public void setNoTarget(String mac) {
        noTarget.add(mac);
    }
    public List<String> getNoTarget() {
        return noTarget;
    }

    /**
     * Returns the qualifying device with the smallest distance, or null when the list is empty or
     * none qualifies. On ties the earlier entry is kept, e.g. distances 3.2, 1.5, 1.5 pick the
     * first 1.5.
     */
    protected <T extends IxtaRoBleDevice> T findNearest(List<T> devList) {

        if (devList.size() > 0) {
            T target = null;
            for (T e : devList) {
                if (filterDev(e.dev) && !noTarget.contains(e.dev.getAddress())) {
                    if (target == null) {
                        target = e;
                    } else if (target.distance > e.distance) {
                        target = e;
                    }
                }
            }
            if (target != null) {
                return target;
            }
        }
        return null;
    }

    /**
     * 缓存收到的数据，按帧头0x5A和长度字节取出一整帧，不足一帧时返回null
     */
    @Override
    public byte[] spliceData(String commandType, byte[] data) {
        // Appending and frame removal happen under one lock, so calls from different threads do
        // not interleave.
        synchronized (receiveData) {
            for (byte b : data) {
                receiveData.add(b);
            }
            // Needs the header and length byte first; if the first buffered byte is not 0x5A,
            // nothing is consumed and null is returned.
            if (receiveData.size() > 1 && (receiveData.get(0) & 0xff) == 0x5A) {
                // The length byte counts every byte after itself, so a frame is len + 2 bytes,
                // e.g. 5A 04 needs 6 bytes in the buffer.
                int len = receiveData.get(1) & 0xff;
                if (receiveData.size() >= len + 2) {
                    byte[] dataByte = new byte[len + 2];
                    for (int i = 0; i < dataByte.length; i++) {
                        // Removes the frame from the head, so any extra bytes stay buffered for a
                        // later call.
                        dataByte[i] = receiveData.remove(0);
                    }

                    // A frame with a bad checksum has already been removed, so it is dropped, and
                    // the remaining bytes are only logged.
                    if (!validFrame(dataByte)) {
                        Byte[] rem = new Byte[receiveData.size()];
                        receiveData.toArray(rem);
                        LogUtil.e("检验码错误：出错数据="+ByteUtil.bytes2HexStringWithSpace(dataByte) +
                                "receiveData 余=" + ByteUtil.bytes2HexStringWithSpace(rem));
                        return null;
                    }
                    return dataByte;
                }
            }
            return null;
        }
    }



    /**
     * Wraps data in a frame, e.g. 2 data bytes give a 6-byte frame with length byte 4. The length
     * byte only fits data of 253 bytes or fewer.
     */
    public byte[] createCommand(byte[] data, byte commandTag) {
        byte[] c = new byte[data.length + 4];
        c[0] = 0x5A;
        c[1] = (byte) ((data.length + 2) & 0xff);
        c[2] = commandTag;
        System.arraycopy(data, 0, c, 3, data.length);
        // The checksum goes in last because checkCode sums every byte except the final slot.
        c[c.length - 1] = checkCode(c);
        return c;
    }

    /**
     * Adds signed bytes, so the running remainder can be negative, but the byte cast keeps the
     * same low 8 bits as an unsigned sum, e.g. 5A 02 10 gives 0x6C.
     */
    public static byte checkCode(byte[] data) {
        int sum = 0;
        for (int i = 0; i < data.length - 1; i++) {
            sum = (sum + data[i]) % 256;
        }
        return (byte) sum;
    }

    public boolean validFrame(byte[] dataByte) {
        // Requires a 0x5A header and a final byte equal to checkCode of the bytes before it.
        return dataByte != null && dataByte.length > 0 && dataByte[0] == 0x5A && checkCode(dataByte) == dataByte[dataByte.length - 1];
    }

    /**
     * Extracts the data between tag and checksum, sized as the length byte minus those two, e.g.
     * length 5 yields 3 bytes starting at index 3.
     */
    public static byte[] getData(byte[] dataByte) {
        byte[] data = new byte[(dataByte[1] & 0xff) - 2];
        System.arraycopy(dataByte, 3, data, 0, data.length);
        return data;
    }

    /**
     * Rounds up, e.g. 500 bytes give 3 packages and 460 give 2; empty data gives 0.
     */
    public static int calPackageSize(byte[] data) {
        int n = 0;
        if (data.length % SINGLE_PACKAGE_SIZE == 0) {
            n = data.length / SINGLE_PACKAGE_SIZE;
        } else {
            n = data.length / SINGLE_PACKAGE_SIZE + 1;
        }
        return n;
    }

    public static byte[] splitPackage(byte[] source, int currentNumber) {
        if ((currentNumber * SINGLE_PACKAGE_SIZE) > source.length) {
            int len = source.length - (currentNumber - 1) * SINGLE_PACKAGE_SIZE;
            if (len > 0) {
                byte[] target = new byte[len];
                System.arraycopy(source, (currentNumber - 1) * SINGLE_PACKAGE_SIZE, target, 0, target.length);
                return target;
            } else {
                // Reached when the requested number lies wholly past the end, e.g. number 4 on a
                // 500-byte source.
                return null;
            }
        } else {
            byte[] target = new byte[SINGLE_PACKAGE_SIZE];
            // Shortens the copy when fewer than a full package remain after the offset.
            if (source.length - (SINGLE_PACKAGE_SIZE * currentNumber) < SINGLE_PACKAGE_SIZE) {
                target = new byte[source.length - (SINGLE_PACKAGE_SIZE * currentNumber)];
            }
            System.arraycopy(source, SINGLE_PACKAGE_SIZE * currentNumber, target, 0, target.length);
            return target;
        }
    }

    /**
     * Initialises PxDes with source before decrypting content, and logs the elapsed milliseconds.
     */
    public static byte[] PxDesDecrypt(byte[] source, byte[] content) {
        long stime = System.currentTimeMillis();
        PxDes.PxDes(source);
        byte[] timeBytes = PxDes.Decrypt(content, content.length);
        Log.v("AbstractBleDev", "解密时间=" + (System.currentTimeMillis() - stime));
        return timeBytes;
    }

    public static byte[] PxDesEncrypt(byte[] source, byte[] content) {
        PxDes.PxDes(source);
        return PxDes.Encrypt(content, content.length);
    }

    /**
     * Initialises PxSelf with the key string and its length, then decrypts content.
     */
    public byte[] decrypt(String keyPx, byte[] content) {
        PxSelf.PxSelf(keyPx, keyPx.length());
        return PxSelf.DecryptSelf(content, content.length);
    }

    /**
     * Pads the lowercase hex form with leading zeros to maxlen characters; longer values are not
     * cut, e.g. 26 at width 2 gives "1a" and 300 gives "12c".
     */
    public static byte[] int2hex(long data, int maxlen) {
        StringBuilder number = new StringBuilder();
        String data2Hex = Long.toHexString(data);
        for (int i = 0; i < maxlen - data2Hex.length(); i++) {
            number.append("0");
        }
        number.append(data2Hex);
        return number.toString().getBytes();
    }

    /**
     * Same padding for the decimal form, e.g. 7 at width 3 gives "007".
     */
    public static byte[] int2Str(long data, int maxlen) {
        StringBuilder number = new StringBuilder();
        String data2Hex = String.valueOf(data);
        for (int i = 0; i < maxlen - data2Hex.length(); i++) {
            number.append("0");
        }
        number.append(data2Hex);
        return number.toString().getBytes();
    }

    /**
     * Left-pads with zeros or keeps only the last sum characters, e.g. "12345" with 3 gives "345"
     * and "7" with 3 gives "007".
     */
    public static String FillStringNum(String source, int sum) {
        String num = source;
        int len = num.length();
        if (len == sum) {
            return num;
        }
        if (sum < len) {
            return num.substring(len - sum, len);
        }
        for (int i = 0; i < sum - len; i++) {
            num = "0" + num;
        }
        return num;
    }
    /**
     * Discards all buffered bytes, including any partly received frame.
     */
    public void clear() {
        receiveData.clear();
    }
}
