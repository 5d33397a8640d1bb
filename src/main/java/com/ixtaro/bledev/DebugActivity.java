/*
 * Provides a debug screen that scans for BLE devices, lets the user pick one, and runs locker and
 * card-reader actions against it. A scan runs on a worker thread and fills the adapter through
 * runOnUiThread. Tapping a row stores the device in `selected`, shows its name and address, and
 * hides the list. The action buttons go through the connect and connectReader helpers, which check
 * `selected` first and report through a ModelCallBack. The reset button connects the reader,
 * resets it and disconnects in a finally block. debugInfo shows a message that hides itself after
 * 15 seconds, and onPause drops both connections.
 */
package com.ixtaro.bledev;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixtaro.bledev.bean.ECCard;
import com.ixtaro.bledev.bean.LockInfo;
import com.ixtaro.bledev.bean.IxtaRoBleDevice;
import com.ixtaro.bledev.sync.locker.SyncECLocker;
import com.ixtaro.bledev.sync.reader.CardReader;
import com.ixtaro.lib.loglib.LogUtil;
import com.ixtaro.lib.model.ModelCallBack;
import com.ixtaro.lib.model.ModelException;
import com.ixtaro.lib.toolslib.FileUtil;
import com.ixtaro.lib.uilib.AbstractActivity;
import com.ixtaro.lib.uilib.adapter.recyclerview.AbstractItemClick;

import java.util.ArrayList;
import java.util.List;

public class DebugActivity extends AbstractActivity {
    DebugAdapter adapter;

    RecyclerView rcyList;
    TextView tvDebugInfo;
    TextView tvName;

    /**
     * Locker client, used for the scan, the fixed-address connect test, and the disconnects in
     * connect(Runnable) and onPause.
     */
    SyncECLocker syncECLocker;
    /**
     * Card reader client, used by the reset button and connectReader; its connection is dropped in
     * reset's finally block and in onPause.
     */
    CardReader reader;

    /**
     * Device picked from the scan list; it stays null until a row is tapped, and the reset button
     * and both selection-checking helpers refuse to act while it or its dev is null.
     */
    IxtaRoBleDevice selected;

    /**
     * The postDelayed in debugInfo needs this handler on the main looper, so it must be created on
     * the UI thread.
     */
    Handler mainHandler;

    List<ECCard> bindCard = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.debug_activity);

        // The no-argument Handler binds to the calling thread's looper, and onCreate runs on the
        // main thread.
        mainHandler = new Handler();
        syncECLocker = new SyncECLocker(this);
        reader = new CardReader(this);

        adapter = new DebugAdapter(this);

        rcyList = findViewById(R.id.rcyList);
        tvName = findViewById(R.id.tvName);
        tvDebugInfo = findViewById(R.id.tvDebugInfo);

        rcyList.setAdapter(adapter);
        rcyList.setLayoutManager(new LinearLayoutManager(this));
        adapter.setOnItemClickListener(new AbstractItemClick() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder viewHolder, int position) {
                super.onItemClick(view, viewHolder, position);
                // position indexes the adapter's current list, which each scan replaces through
                // replaceAll.
                selected = adapter.getDatas().get(position);
                tvName.setText(String.format("%s|%s", selected.dev.getName(), selected.dev.getAddress()));

                // The list is hidden once a device is chosen; the next successful scan makes it
                // visible again.
                rcyList.setVisibility(View.GONE);
            }
        });

        findViewById(R.id.btnScan).setOnClickListener(v -> {
            // scanAll returns its list directly and takes 2000 as its argument, so it runs off the
            // UI thread; views are touched only inside runOnUiThread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        List<IxtaRoBleDevice> result = syncECLocker.scanAll(2000);

                        runOnUiThread(() -> {
                            adapter.replaceAll(result);
                            rcyList.setVisibility(View.VISIBLE);
                        });
                    } catch (ModelException e) {
                        e.printStackTrace();
                        // debugInfo changes views, so the error message is posted back to the UI
                        // thread.
                        runOnUiThread(() -> debugInfo(e.getMessage()));
                    }
                }
            }).start();
        });

        findViewById(R.id.btnReadConnectId).setOnClickListener(v -> {
        });


        findViewById(R.id.btnCompareTime).setOnClickListener(v -> {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The address is fixed here rather than taken from `selected`, so this
                        // button works without a prior scan or selection.
                        BluetoothDevice ecDevice = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:AA:BB");

                        // The 21 passed here is the first IxtaRoBleDevice constructor argument
                        // and is kept as given.
                        IxtaRoBleDevice ecBle = new IxtaRoBleDevice(21, ecDevice);
                        // The 5 * 1000 argument gives 5000, and the boolean result alone decides
                        // both the log text and the toast.
                        boolean isConnect = syncECLocker.connect(ecBle, 5 * 1000);
                        LogUtil.i("cjk " + (isConnect ? "连接成功" : "连接失败"));
                        toast(!isConnect ? "连接失败" : "连接成功");
                    } catch (ModelException e) {
                        LogUtil.e("cjk" + e.getMessage());
                        toast(e.getMessage());
                    }
                }
            }).start();
        });

        findViewById(R.id.btnPushPerson).setOnClickListener(v -> {
            // connect(Runnable) runs this action only from its callback's onResponse, never
            // directly.
            connect(() -> {
                toast("未实现");
            });
        });

        findViewById(R.id.btnOpenRecord).setOnClickListener(v -> {
            connect(new Runnable() {
                @Override
                public void run() {

                    LockInfo lockInfo = new LockInfo();
                    toast("未实现");
                }
            });
        });

        findViewById(R.id.btnOpen).setOnClickListener(v -> {

            connect(new Runnable() {
                @Override
                public void run() {

                    LockInfo lockInfo = new LockInfo();
                    toast("未实现");
                }
            });
        });


        findViewById(R.id.btnReadCard).setOnClickListener(v -> {
            connectReader(new Runnable() {
                @Override
                public void run() {
                }
            });

        });

        findViewById(R.id.btnBindCard).setOnClickListener(v -> {
            connectReader(new Runnable() {
                @Override
                public void run() {
                    toast("未实现");
                }
            });
        });

        findViewById(R.id.btnDelCard).setOnClickListener(v -> {
            connect(new Runnable() {
                @Override
                public void run() {
                    toast("未实现");
                }
            });
        });


        findViewById(R.id.btnDelPerson).setOnClickListener(v -> {

            connect(new Runnable() {
                @Override
                public void run() {
                    toast("未实现");
                }
            });

        });

        findViewById(R.id.btnSyncPerson).setOnClickListener(v -> {
            connect(new Runnable() {
                @Override
                public void run() {
                    toast("未实现");
                }
            });
        });

        findViewById(R.id.btnPwdOpen).setOnClickListener(v -> {

            connect(new Runnable() {
                @Override
                public void run() {

                    LockInfo lockInfo = new LockInfo();
                    toast("未实现");
                }
            });
        });

        findViewById(R.id.btnCfg).setOnClickListener(v -> {
            connect(new Runnable() {
                @Override
                public void run() {

                    connect(new Runnable() {
                        @Override
                        public void run() {
                            toast("未实现");
                        }
                    });

                }
            });
        });

        findViewById(R.id.btnPushImg).setOnClickListener(v -> {

            connect(new Runnable() {
                @Override
                public void run() {
                    long begin = System.currentTimeMillis();
                    // A null result means the image file could not be read; the handler reports
                    // that through debugInfo and stops.
                    byte[] img=FileUtil.readFileToByteArray("/sdcard/download/1.jpg");
                    if(img==null){
                        debugInfo("未获取到照片");
                        return;
                    }
                    // Integer division gives whole kilobytes, rounded down: 1500 bytes logs as 1
                    // and 1023 bytes logs as 0.
                    LogUtil.i(String.format("照片大小=%skb",img.length/1024));
                    long begin1 = SystemClock.elapsedRealtime();
                    toast("未实现");
                }
            });
        });

        findViewById(R.id.btnReset).setOnClickListener(v -> {
            // This check runs on the UI thread, before any worker thread is started.
            if (selected == null || selected.dev == null) {
                toast("请先搜索设备，并选择");
                return;
            }
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        boolean isReset = false;
                        // A non-null result from connect (5000) counts as connected; reset (7000)
                        // is attempted only then, so isReset stays false when the connection
                        // fails.
                        isReset = reader.connect(selected, 5 * 1000) != null;
                        if (isReset) {
                            isReset = reader.getDevice().reset(7 * 1000);
                        }
                        toast(isReset ? "重置成功" : "重置失败");
                    } catch (ModelException e) {
                        e.printStackTrace();
                        toast(e.getMessage());
                    } finally {
                        // The finally block disconnects the reader on every path: reset success,
                        // reset failure, or a ModelException.
                        reader.disConnect();
                    }
                }
            }).start();
        });
    }

    /**
     * Selection precondition: with no device chosen, or a device without dev, it calls c.onFail
     * with a ModelException and returns.
     */
    void connect(ModelCallBack<String> c) {
        if (selected == null || selected.dev == null) {
            c.onFail(new ModelException("请先搜索设备，并选择"));
            return;
        }
    }

    /**
     * Adapts a Runnable to the callback form: onResponse runs the action, and onFail disconnects
     * the locker.
     */
    void connect(Runnable run) {
        connect(new ModelCallBack<String>() {
            @Override
            public void onResponse(String obj) {
                run.run();
            }

            @Override
            public void onFail(ModelException e) {
                syncECLocker.disConnect();
            }
        });
    }

    /**
     * The same adapter as connect(Runnable), except that a failure disconnects the card reader
     * instead of the locker.
     */
    void connectReader(Runnable run) {
        connectReader(new ModelCallBack<String>() {
            @Override
            public void onResponse(String obj) {
                run.run();
            }

            @Override
            public void onFail(ModelException e) {
                reader.disConnect();
            }
        });
    }

    /**
     * After the selection check it starts the reader's callback-based connect; a connection error
     * is shown through debugInfo.
     */
    void connectReader(ModelCallBack<String> c) {
        if (selected == null || selected.dev == null) {
            c.onFail(new ModelException("请先搜索设备，并选择"));
            return;
        }

        reader.connect(selected, new ModelCallBack<Void>() {
            @Override
            public void onResponse(Void obj) {
                toast("未实现");
            }

            @Override
            public void onFail(ModelException e) {
                debugInfo(e.getMessage());
            }
        });
    }

    /**
     * It writes to tvDebugInfo, so it must be called on the UI thread; the worker threads reach it
     * only through runOnUiThread.
     */
    void debugInfo(String content) {
        tvDebugInfo.setVisibility(View.VISIBLE);
        tvDebugInfo.setText(content);

        // Clearing pending callbacks restarts the timer, so each new message stays visible for a
        // full 15 * 1000 = 15000 ms and an older hide task cannot cut it short.
        mainHandler.removeCallbacksAndMessages(null);
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                tvDebugInfo.setVisibility(View.GONE);
            }
        }, 15 * 1000);

        LogUtil.i(content);
    }

    /**
     * Both connections are dropped whenever the screen leaves the foreground, so a connection is
     * not kept open in the background.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (syncECLocker != null)
            syncECLocker.disConnect();
        if (reader != null)
            reader.disConnect();
        syncECLocker.disConnect();
    }

    /**
     * Returns true only for a non-empty string other than the literal "null": "" gives false,
     * "null" gives false, "abc" gives true.
     */
    private boolean isNotEmptyAndNull(String s) {
        return !TextUtils.isEmpty(s) && !"null".equals(s);
    }
}
