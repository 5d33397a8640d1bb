/*
 * Routes log calls to a pluggable CustomLogger or to android.util.Log, tagging each one with the
 * caller's class, method, line and thread, while per-level allow flags can silence them. Most
 * non-debug calls also pass the line to point when isSaveLog holds and enable has set LOG_PATH.
 * point timestamps the line and pushes it onto a shared blocking deque. A lazily created single
 * instance owns a Timer whose task drains that deque into a per-day file under LOG_PATH, then
 * tears itself down once the deque is empty, so the next saved line starts it again. clearLog
 * stops the task and deletes log files older than a week.
 */
package com.ixtaro.lib.loglib;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.BlockingDeque;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.TimeUnit;

public class LogUtil {

    /**
     * Receives messages in place of android.util.Log whenever customLogger is non-null; its
     * methods mirror Log's overloads, and large_d bypasses it.
     */
    public interface CustomLogger {
        void d(String tag, String content);

        void d(String tag, String content, Throwable tr);

        void e(String tag, String content);

        void e(String tag, String content, Throwable tr);

        void i(String tag, String content);

        void i(String tag, String content, Throwable tr);

        void v(String tag, String content);

        void v(String tag, String content, Throwable tr);

        void w(String tag, String content);

        void w(String tag, String content, Throwable tr);

        void w(String tag, Throwable tr);

        void wtf(String tag, String content);

        void wtf(String tag, String content, Throwable tr);

        void wtf(String tag, Throwable tr);

    }

    /**
     * Needed only to hold the timer and task state; point creates it on first use.
     */
    private static LogUtil instance;
    public static CustomLogger customLogger;
    /**
     * When non-empty, generateTag puts this value and a colon in front of every tag.
     */
    public static String customTagPrefix = "";
    /**
     * Gates file persistence; lines are still dropped in point while LOG_PATH is empty.
     */
    public static boolean isSaveLog = true;
    /**
     * point only checks level >= VERBOSE, so any of these constants is accepted and none of them
     * is written into the saved line.
     */
    public final static int VERBOSE = 0;
    public final static int DEBUG = 1;
    public final static int INFO = 2;
    public final static int WARN = 3;
    public final static int ERROR = 4;
    /**
     * Shared by all threads, so point formats under a lock on this object because SimpleDateFormat
     * keeps mutable state.
     */
    private static final DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss SSS", Locale.SIMPLIFIED_CHINESE);

    /**
     * Producers on any thread add entries through point; the timer task is the only consumer.
     */
    static BlockingDeque<String> logObjBlockingDeque = new LinkedBlockingDeque<>();

    /**
     * Null until enable runs, and until then nothing is saved; it ends with a separator so file
     * names can be appended directly.
     */
    private static String LOG_PATH;
    /**
     * Stays empty until setPkgName runs, in which case file names are only the date plus ".log".
     */
    private static String pkgName = "";
    /**
     * Null means no task is scheduled; the running task compares itself with this field by
     * identity before tearing down.
     */
    private volatile TimerTask writeTask;
    public static boolean allowD = true;//是否允许打印debug级别的log
    public static boolean allowE = true;//是否允许打印error级别的log
    public static boolean allowI = true;//是否允许打印info级别的log
    public static boolean allowV = true;//是否允许打印verbose级别的log
    public static boolean allowW = true;//是否允许打印warn级别的log
    public static boolean allowWtf = true;//是否允许打印wtf级别的log
    /**
     * Read and replaced only under the instance monitor, either in the synchronized methods or in
     * the task's synchronized block.
     */
    private Timer timer;

    public static void enable(Context context) {
        // Uses the app's external files directory "log"; call this before logging, or no lines are
        // written to disk.
        LOG_PATH = context.getExternalFilesDir("log").getAbsolutePath()+File.separatorChar;
    }
    public static String getLogPath() {
        return LOG_PATH;
    }



    /**
     * 启动定时任务
     */
    private synchronized void startIdleTask() {
        // Without a directory there is nowhere to write, so no timer is created and entries stay
        // queued.
        if (TextUtils.isEmpty(LOG_PATH)) {
            return;
        }
        if (timer == null) {
            timer = new Timer();
        }
        if (writeTask == null) {
            // Created only when no task exists, so repeated point calls reuse one running drain.
            writeTask = new TimerTask() {
                @Override
                public void run() {
                    if (TextUtils.isEmpty(LOG_PATH)) {
                        return;
                    }
                    // Each entry is appended by opening the file in append mode and closing it
                    // again. Each poll waits up to 5 seconds for the next entry, so a burst is
                    // written in one run. Any exception ends this run's drain, and the remaining
                    // entries wait for the next tick.
                    try {
                        String logObj;
                        // 在该时间内，无法在获取到日志数据，则推出
                        while ((logObj = logObjBlockingDeque.pollFirst(5, TimeUnit.SECONDS)) != null) {
                            File dir=new File(LOG_PATH);
                            if (!dir.exists()){
                                dir.mkdirs();
                            }

                            // The name is computed per entry, so entries written after midnight
                            // land in the new day's file.
                            final String fileName = LOG_PATH + logFileName();
                            File f = new File(fileName);
                            if (!f.exists()) {
                                f.createNewFile();
                            }
                            FileWriter fw = new FileWriter(fileName, true);
                            fw.write(logObj);
                            fw.close();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The identity check stops a task that was replaced after stopIdleTask and a
                    // restart from cancelling the newer timer. The isEmpty check keeps the timer
                    // alive if point queued an entry after the drain ended. If an entry arrives
                    // after teardown, point's startIdleTask builds a fresh timer.
                    synchronized (LogUtil.this) {
                        if (writeTask == this && logObjBlockingDeque.isEmpty()) {
                            timer.cancel();
                            timer = null;
                            writeTask = null;
                        }
                    }
                }
            };
            // The first run starts immediately and later runs repeat every 10 seconds; a Timer
            // uses one thread, so runs never overlap.
            timer.schedule(writeTask, 0, 10 * 1000);
        }
    }
    /**
     * 终止定时任务
     */
    private synchronized void stopIdleTask() {
        // Entries already queued stay in the deque until the next point call restarts the task.
        if (timer != null) {
            timer.cancel();
            timer = null;
            writeTask = null;
        }
    }

    /**
     * Double-checked creation under the class lock, so concurrent first calls build one instance.
     */
    public static LogUtil get() {
        if (instance == null) {
            synchronized (LogUtil.class) {
                if (instance == null) {
                    instance = new LogUtil();
                }
            }
        }
        return instance;
    }

    /**
     * Keeps only the last dot-separated segment of the package name, e.g. "a.b.demo" becomes
     * "demo", which then prefixes each log file name.
     */
    public static void setPkgName(Context context) {
        pkgName = context.getPackageName();
        String[] split = pkgName.split("\\.");
        if (split != null && split.length > 0) {
            pkgName = split[split.length - 1];
        }
    }

    private LogUtil() {
        Log.i("logutil", "创建实例");
    }

    /**
     * Stops writing first so the task does not append while files are being deleted; pending
     * entries remain queued.
     */
    public void clearLog() {
        stopIdleTask();
        List<String> fileList = com.ixtaro.lib.loglib.FileUtil.getFileNameList(LOG_PATH, "log");
        if (fileList != null && fileList.size() > 0) {
            for (String f : fileList) {
                final String fileName = LOG_PATH + f;
                File ff = new File(fileName);
                // The limit is 7*24*3600*1000 = 604,800,000 ms, and the L suffix makes the product
                // a long.
                if (System.currentTimeMillis() - ff.lastModified() > 7 * 24 * 3600 * 1000L) {
                    //只保存一周的日志
                    ff.delete();
                }
            }
        }
    }

    /**
     * Builds a new formatter per call, so it shares no state with the timestamp formatter.
     */
    private String logFileName() {
        //获取当前时间并设置时间格式
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.SIMPLIFIED_CHINESE);
        //格式化
        String nowTime = pkgName + sdf.format(new Date());
        return nowTime + ".log";
    }

    private static String generateTag(StackTraceElement caller) {
        String className = caller.getClassName();
        String callerClazzName = className.substring(className.lastIndexOf(".") + 1);
        String tag = String.format(Locale.CHINA, "%s.%s(Line:%d)", callerClazzName, caller.getMethodName(), caller.getLineNumber());
        tag = TextUtils.isEmpty(customTagPrefix) ? tag : customTagPrefix + ":" + tag;
        tag += "线程=" + Thread.currentThread().getName();
        return tag;
    }

    /**
     * Prints only when level is VERBOSE or DEBUG (0 or 1). It ignores allowD and never saves to
     * file.
     */
    public static void d(int level, String msg) {
        if (level > DEBUG) {
            return;
        }
        String tag = "";
        try {
            tag = generateTag(getCallerStackTraceElement());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (customLogger != null) {
            customLogger.d(tag, msg);
        } else {
            Log.d(tag, msg);
        }
    }

    /**
     * These overloads join tag and msg with a space; the generated tag then names this wrapper,
     * because it is the frame found at stack index 4.
     */
    public static void v(String tag, String msg) {
        v(tag + " " + msg);
    }

    public static void d(String tag, String msg) {
        d(tag + " " + msg);
    }

    public static void w(String tag, String msg) {
        w(tag + " " + msg);

    }

    public static void i(String tag, String msg) {
        i(tag + " " + msg);
    }

    public static void e(String tag, String msg) {
        e(tag + " " + msg);
    }

    /**
     * Debug output goes only to the console or customLogger and is never passed to point.
     */
    public static void d(String msg) {
        if (!allowD) return;
        String tag = "";
        try {
            tag = generateTag(getCallerStackTraceElement());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (customLogger != null) {
            customLogger.d(tag, msg);
        } else {
            Log.d(tag, msg);
        }
    }

    public static void d(String msg, Throwable tr) {
        if (!allowD) return;
        String tag = "";
        try {
            tag = generateTag(getCallerStackTraceElement());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (customLogger != null) {
            customLogger.d(tag, msg, tr);
        } else {
            Log.d(tag, msg, tr);
        }
    }

    /**
     * Saves to file only when alert is true, so callers can keep an error out of the file.
     */
    public static void e(String msg, boolean alert) {
        if (!allowE) return;
        String tag = "";
        try {
            tag = generateTag(getCallerStackTraceElement());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (customLogger != null) {
            customLogger.e(tag, msg);
        } else {
            Log.e(tag, msg);
        }
        if (alert && isSaveLog) {
            point(ERROR, tag, msg);
        }
    }

    public static void e(String msg) {
        if (!allowE) return;
        String tag = "";
        try {
            tag = generateTag(getCallerStackTraceElement());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (customLogger != null) {
            customLogger.e(tag, msg);
        } else {
            Log.e(tag, msg);
        }
        if (isSaveLog) {
            point(ERROR, tag, msg);
        }
    }

    /**
     * The custom logger receives the fixed text "error", while Log and the file get
     * thr.getMessage(); a null message is saved as the text "null" through string concatenation.
     */
    public static void e(Throwable thr) {
        if (!allowE) return;
        String tag = "";
        try {
            tag = generateTag(getCallerStackTraceElement());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (customLogger != null) {
            customLogger.e(tag, "error",thr);
        } else {
            Log.e(tag, thr.getMessage(), thr);
        }
        if (isSaveLog) {
            point(ERROR, tag, thr.getMessage());
        }
    }

    /**
     * The console gets msg, but the saved line holds the throwable's message.
     */
    public static void e(String msg, Throwable thr) {
        if (!allowE) return;
        String tag = "";
        try {
            tag = generateTag(getCallerStackTraceElement());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (customLogger != null) {
            customLogger.e(tag, msg, thr);
        } else {
            Log.e(tag, msg, thr);
        }
        if (isSaveLog) {
            point(ERROR, tag, thr.getMessage());
        }
    }

    /**
     * Splits msg into 3072-character chunks so each fits one console entry. For a 7000-character
     * message the chunks are 0–3072, 3072–6144 and 6144–7000, with len shortened to 856 on the
     * last pass, which ends the loop. Unknown levels fall through to Log.e.
     */
    private static void _large(String tag, String msg, int level) {
        final int style = 1024 * 3;
        int len = style;
        int cnt = 0;
        while (cnt * style < msg.length()) {
            try {
                if ((cnt + 1) * style >= msg.length()) {
                    len = msg.length() - cnt * style;
                }
                String bthLog = msg.substring(cnt * style, cnt * style + len);
                if (level == DEBUG) {
                    Log.d(tag, bthLog);
                } else if (level == INFO) {
                    Log.i(tag, bthLog);
                } else if (level == WARN) {
                    Log.w(tag, bthLog);
                } else {
                    Log.e(tag, bthLog);
                }
                cnt++;
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
                break;
            }
        }
    }

    /**
     * Writes straight to android.util.Log in chunks and never saves to file; it returns early on
     * an empty tag or message.
     */
    public static void large_d(String msg) {
        if (!allowI) return;
        String tag = "";
        try {
            tag = generateTag(getCallerStackTraceElement());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (tag == null || tag.length() == 0) return;
        if (msg == null || msg.length() == 0) return;
        _large(tag, msg, DEBUG);
    }

    public static void i(String msg) {
        if (!allowI) return;
        String tag = "";
        try {
            tag = generateTag(getCallerStackTraceElement());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (customLogger != null) {
            customLogger.i(tag, msg);
        } else {
            Log.i(tag, msg);
        }
        if (isSaveLog) {
            point(INFO, tag, msg);
        }
    }

    public static void i(String msg, Throwable tr) {
        if (!allowI) return;
        String tag = "";
        try {
            tag = generateTag(getCallerStackTraceElement());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (customLogger != null) {
            customLogger.i(tag, msg, tr);
        } else {
            Log.i(tag, msg, tr);
        }
        if (isSaveLog) {
            point(INFO, tag, msg);
        }
    }

    public static void v(String msg) {
        if (!allowV)return;
        String tag = "";
        try {
            tag = generateTag(getCallerStackTraceElement());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (customLogger != null) {
            customLogger.v(tag, msg);
        } else {
            Log.v(tag, msg);
        }
        if (isSaveLog) {
            point(VERBOSE, tag, msg);
        }
    }

    /**
     * Uses the caller's tag as given instead of a generated one, and silently drops a null msg.
     */
    public static void log(String tag, String msg) {
        if (msg==null)return;
        if (!allowV)return;
        if (customLogger != null) {
            customLogger.v(tag, msg);
        } else {
            Log.v(tag, msg);
        }
        if (isSaveLog) {
            point(VERBOSE, tag, msg);
        }
    }

    public static void v(String msg, Throwable tr) {
        if (!allowV)return;
        String tag = "";
        try {
            tag = generateTag(getCallerStackTraceElement());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (customLogger != null) {
            customLogger.v(tag, msg, tr);
        } else {
            Log.v(tag, msg, tr);
        }
        if (isSaveLog) {
            point(VERBOSE, tag, msg);
        }
    }

    public static void w(String msg) {
        if (!allowW) return;
        String tag = "";
        try {
            tag = generateTag(getCallerStackTraceElement());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (customLogger != null) {
            customLogger.w(tag, msg);
        } else {
            Log.w(tag, msg);
        }
        if (isSaveLog) {
            point(WARN, tag, msg);
        }
    }

    public static void w(String msg, Throwable tr) {
        if (!allowW) return;
        String tag = "";
        try {
            tag = generateTag(getCallerStackTraceElement());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (customLogger != null) {
            customLogger.w(tag, msg, tr);
        } else {
            Log.w(tag, msg, tr);
        }
        if (isSaveLog) {
            point(WARN, tag, msg);
        }
    }

    /**
     * The saved line uses tr.toString(), which holds the class name and message.
     */
    public static void w(Throwable tr) {
        if (!allowW) return;
        String tag = "";
        try {
            tag = generateTag(getCallerStackTraceElement());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (customLogger != null) {
            customLogger.w(tag, tr);
        } else {
            Log.w(tag, tr);
        }
        if (isSaveLog) {
            point(WARN, tag, tr.toString());
        }
    }

    /**
     * The file entry is queued with the WARN level, and point writes no level into the text.
     */
    public static void wtf(String msg) {
        if (!allowWtf) return;
        String tag = "";
        try {
            tag = generateTag(getCallerStackTraceElement());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (customLogger != null) {
            customLogger.wtf(tag, msg);
        } else {
            Log.wtf(tag, msg);
        }
        if (isSaveLog) {
            point(WARN, tag, msg);
        }
    }

    public static void wtf(String msg, Throwable tr) {
        if (!allowWtf) return;
        String tag = "";
        try {
            tag = generateTag(getCallerStackTraceElement());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (customLogger != null) {
            customLogger.wtf(tag, msg, tr);
        } else {
            Log.wtf(tag, msg, tr);
        }
        if (isSaveLog) {
            point(WARN, tag, msg);
        }
    }

    public static void wtf(Throwable tr) {
        if (!allowWtf) return;
        String tag = "";
        try {
            tag = generateTag(getCallerStackTraceElement());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (customLogger != null) {
            customLogger.wtf(tag, tr);
        } else {
            Log.wtf(tag, tr);
        }
        if (isSaveLog) {
            point(WARN, tag, tr.toString());
        }
    }

    /**
     * Index 4 skips the stack frames above and including the public logging method, so it points
     * at that method's caller. Calling this from one frame deeper shifts the result.
     */
    private static StackTraceElement getCallerStackTraceElement() {
        return Thread.currentThread().getStackTrace()[4];
    }

    /**
     * Each saved line looks like "yyyy-MM-dd HH:mm:ss SSS tag msg" and ends in "\r\n".
     */
    public static void point(int level, String tag, String msg) {
        if (TextUtils.isEmpty(LOG_PATH)) {
            return;
        }
        if (level >= VERBOSE) {
            // startIdleTask is an instance method, so the singleton must exist before the entry
            // can be drained.
            if (LogUtil.instance == null) {
                LogUtil.get();
            }
            String log;
            synchronized (formatter) {
                log = formatter.format(new Date())+" "+tag+" " + msg + "\r\n";
            }
            logObjBlockingDeque.offer(log);
            LogUtil.instance.startIdleTask();
        }
    }

}
