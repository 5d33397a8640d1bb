/*
 * Finds, connects to and drives card readers whose advertised name starts with EC, ED or EO,
 * through one shared async BLE helper. Scan results come back from the helper, are narrowed to one
 * device by MAC or by nearness, and are posted to the main thread. A successful connect picks a
 * reader implementation from the device name and stores it in the device field. Each card
 * operation then delegates to that reader, and fails with a "scan first" error while the field is
 * null. disConnect clears the field and then tears down the link.
 */
package com.ixtaro.bledev.reader;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.ixtaro.bledev.Locker.EDReaderLock;
import com.ixtaro.bledev.bean.BleConnectInfo;
import com.ixtaro.bledev.bean.ECCard;
import com.ixtaro.bledev.bean.IxtaRoBleDevice;
import com.ixtaro.bledev.common.AbstractBleDev;
import com.ixtaro.bledev.common.AsyncBleModel;
import com.ixtaro.lib.loglib.LogUtil;
import com.ixtaro.lib.model.ModelCallBack;
import com.ixtaro.lib.model.ModelException;

import java.util.List;

@Deprecated
public class ECCardReader extends AbstractBleDev {
    /**
     * Built from the application context, not the context passed in, and shared by every reader
     * that createReader makes.
     */
    final AsyncBleModel tool;
    /**
     * Set only by connect and cleared by disConnect; every card operation checks it first.
     */
    private ICardReader device;//当前连接中的读卡器对象
    public ECCardReader(Context context) {
        tool = new AsyncBleModel(context.getApplicationContext());
    }

    @Override
    protected boolean filterDev(BluetoothDevice dev) {
        String name = dev.getName();
        if (!TextUtils.isEmpty(name)) {
            name=name.toUpperCase();
            if (name.startsWith("EC")||name.startsWith("ED")||name.startsWith("EO")) {
                return true;
            }
        }
        return false;
    }
    public ICardReader createReader(String name){
        // Returns null if name is null; the device name from the platform can be null for an
        // unnamed device.
        if (name==null){
            return null;
        }
        name=name.toUpperCase();
        // EC gives ECReader and ED or EO gives EDReaderLock. Any other name returns null, so
        // connect can succeed yet leave device null, and later calls then report the scan-first
        // error.
        if (name.startsWith("EC")){
            return new ECReader(tool,this);
        }
        if (name.startsWith("ED")||name.startsWith("EO")){
            return new EDReaderLock(tool,this);
        }
        return null;
    }
    /**
     * @param mac      读卡器的mac地址
     */
    public void scan(int times, final String mac, ModelCallBack<IxtaRoBleDevice> callBack) {
        tool.scan(null, times, new ModelCallBack<List<IxtaRoBleDevice>>() {
            @Override
            public void onResponse(List<IxtaRoBleDevice> data) {
                IxtaRoBleDevice obj = null;
                for (IxtaRoBleDevice dev : data) {
                    // Colons are stripped from both sides and compared ignoring case, so
                    // "AA:bb:01" matches "aabb01". The first match in the list wins.
                    if (mac.replace(":", "").equalsIgnoreCase(dev.dev.getAddress().replace(":", ""))) {
                        obj = dev;
                        break;
                    }
                }
                if (obj != null) {
                    final IxtaRoBleDevice res = obj;
                    // Results are posted to the main handler, so the caller always hears back on
                    // the main thread, whatever thread the scan reported on.
                    tool.getMainHandler().post(() -> callBack.onResponse(res));
                } else {
                    tool.getMainHandler().post(() -> callBack.onFail(new ModelException(1002, "附近没有符合要求的刷卡器")));
                }
            }

            @Override
            public void onFail(ModelException e) {
                tool.getMainHandler().post(() -> callBack.onFail(e));
            }
        });
    }

    public void scan(int times, ModelCallBack<IxtaRoBleDevice> callBack) {
        tool.scan(null, times, new ModelCallBack<List<IxtaRoBleDevice>>() {
            @Override
            public void onResponse(List<IxtaRoBleDevice> data) {
                // The choice of device rests on findNearest; a null result becomes the same 1002
                // "no reader nearby" failure as a MAC miss.
                IxtaRoBleDevice t = findNearest(data);
                if (t != null) {
                    final IxtaRoBleDevice res = t;
                    tool.getMainHandler().post(() -> callBack.onResponse(res));
                } else {
                    tool.getMainHandler().post(() -> callBack.onFail(new ModelException(1002, "附近没有符合要求的刷卡器")));
                }
            }

            @Override
            public void onFail(ModelException e) {
                tool.getMainHandler().post(() -> callBack.onFail(e));
            }
        });
    }

    /**
     * 查询特征UUID
     */
    public void discoverServices(ModelCallBack<Void> callBack){
        if (device!=null){
            device.discoverServices(callBack);
        }else{
            // Unlike scan and connect, this failure is delivered at once on the calling thread,
            // not posted to the main handler.
            callBack.onFail(new ModelException("需先执行scan，查找刷卡器"));
        }
    }

    /**
     * 获取 connectId
     */
    public void readConnectId(final IxtaRoBleDevice dev, final ModelCallBack<Void> callBack) {
        if (device != null) {
            device.readConnectId(dev.dev.getAddress(), new ModelCallBack<BleConnectInfo>() {
                @Override
                public void onResponse(BleConnectInfo data) {
                    // Copies the connect id as bytes in the platform default charset, along with
                    // the network flag and version, onto dev. Success is then reported with null.
                    dev.connectIdData = data.connectId.getBytes();
                    dev.isNetwork=data.isNetwork;
                    dev.DevVersion=data.DevVersion;
                    callBack.onResponse(null);
                }

                @Override
                public void onFail(ModelException e) {
                    callBack.onFail(e);
                }
            });
        } else {
            callBack.onFail(new ModelException("需先执行scan，查找刷卡器"));
        }
    }

    /**
     * 刷卡（读取卡片信息），未读到有效卡片时在超时前重复读取
     */
    public void readCardInfo(int timeout,final IxtaRoBleDevice dev, final ModelCallBack<ECCard> callBack) {
        if (this.device != null) {
            // Taken once, so the timeout bounds all retries together, not each read. With timeout
            // 3000, empty reads ending at 1000 and 2500 ms retry, but one ending at 3100 ms fails.
            final long start=SystemClock.elapsedRealtime();
            final ModelCallBack<ECCard>that=new ModelCallBack<ECCard>() {
                @Override
                public void onResponse(ECCard data) {
                    // A card counts as read only when cardType is non-empty and not "0"; a null
                    // card also triggers a retry.
                    if (data!=null&&!TextUtils.isEmpty(data.cardType)&&!data.cardType.equals("0")){
                        callBack.onResponse(data);
                    }else{
                        // Retry only while time remains and a reader is connected; with timeout
                        // zero or negative the first empty read fails at once with no retry.
                        final ICardReader current=device;
                        if (current!=null&&(start+timeout)-SystemClock.elapsedRealtime()>0){
                            // Passing this wrapper again keeps the original start time and the
                            // caller's callback for the next result.
                            current.readCardInfo(dev,this);
                        }else {
                            callBack.onFail(new ModelException("读卡失败，请重试"));
                        }
                    }
                }

                @Override
                public void onFail(ModelException e) {
                    callBack.onFail(e);
                }
            };
            // The first read goes to the field directly; retries reread the field, so a disConnect
            // in between stops the loop.
            device.readCardInfo(dev,that);
        } else {
            callBack.onFail(new ModelException("需先执行scan，查找刷卡器"));
        }
    }

    /**
     * 查询卡片当前状态
     */
    public void checkCard(IxtaRoBleDevice dev, ECCard card, ModelCallBack<Void> callBack) {
        if (this.device != null) {
            this.device.checkCard(dev,card, callBack);
        } else {
            callBack.onFail(new ModelException("需先执行scan，查找刷卡器"));
        }
    }

    /**
     * 绑定卡操作
     */
    public void bindCard(IxtaRoBleDevice dev,ECCard card, ModelCallBack<Void> callBack) {
        if (this.device != null) {
            this.device.bindCard(dev,card, callBack);
        } else {
            callBack.onFail(new ModelException("需先执行scan，查找刷卡器"));
        }
    }

    /**
     * 初始化卡密码操作
     */
    public void initPassword(boolean isEC, String oldPassword, ModelCallBack<Void> callBack) {
        if (this.device != null) {
            LogUtil.i("initPassword");
            this.device.initPassword(isEC,oldPassword, callBack);
        } else {
            // This failure carries code 1006, while the other scan-first failures carry no code.
            callBack.onFail(new ModelException(1006, "需先执行scan，查找刷卡器"));
        }
    }

    /**
     * 连接刷卡器
     */
    public void connect(final IxtaRoBleDevice dev, final ModelCallBack<Void> callBack) {
        tool.connect(dev, new ModelCallBack<Void>() {
            @Override
            public void onResponse(Void data) {
                // The reader object is created only after the link is up, and from the name of the
                // device just connected.
                device = createReader(dev.dev.getName());
                tool.getMainHandler().post(() -> callBack.onResponse(null));
            }

            @Override
            public void onFail(ModelException e) {
                tool.getMainHandler().post(() -> callBack.onFail(e));
            }
        });
    }

    public void disConnect() {
        // Cleared before disconnecting, so a readCardInfo retry still in flight finds no reader
        // and fails instead of issuing another read.
        device = null;
        tool.disconnect();
    }
}
