/*
 * Reports locale and build information and picks a storage root, creating it if missing. imei_path
 * is computed when the class loads, so the first use of any member calls getCachePath and may
 * create a directory. savaValueToSD writes files after checkDir ensures imei_path exists.
 */
package com.jalrivik.util;

import android.os.Build;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;

public class SystemUtil {

    /**
     * The hidden ".AndroidXS/data/" directory under the root that getCachePath chooses.
     */
    private static String imei_path = getCachePath() + File.separator
            + ".AndroidXS" + File.separator + "data" + File.separator;

    public static String headType = "$/";

    /**
     * 获取系统当前语言
     */
    public static String getSystemLanguage() {
        return Locale.getDefault().getLanguage();
    }

    /**
     * 获取系统所支持的语言
     */
    public static Locale[] getSystemLanguageList() {
        return Locale.getAvailableLocales();
    }

    /**
     * 获取安卓系统版本号
     */
    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * 获取手机型号
     */
    public static String getSystemModel() {
        return Build.MODEL;
    }

    /**
     * 获取手机品牌
     */
    public static String getDeviceBrand() {
        return Build.BRAND;
    }


    /**
     * Replaces the file's content with the value's bytes in the platform default charset and marks
     * the file for deletion when the VM exits; errors are printed, not rethrown.
     */
    private static void savaValueToSD(String value, File file) {
        StringBuffer sb = new StringBuffer().append(value);
        checkDir(imei_path);
        FileOutputStream fos = null;
        try {
            file.deleteOnExit();
            fos = new FileOutputStream(file);
            fos.write(sb.toString().getBytes());
            fos.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (fos != null)
                    fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 判断SDCard是否存在 [当没有外挂SD卡时，内置ROM也被识别为存在sd卡]
     */
    public static boolean isExistSDCard() {
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
    }

    /**
     * 获取SD卡根目录
     */
    public static String getCachePath() {
        String rootPath = "";
        if (isExistSDCard()) {
            // 获取根目录
            rootPath = Environment.getExternalStorageDirectory()
                    .getAbsolutePath();
        } else {
            // Without mounted external storage, the data directory path is prefixed with "/data".
            rootPath = "/data" + Environment.getDataDirectory().getAbsolutePath();
        }
        checkDir(rootPath);
        return rootPath;
    }

    /**
     * 在SD卡上创建文件夹
     *
     * @param dir 文件目录
     */
    private static void checkDir(String dir) {
        // mkdirs also creates missing parent directories.
        final File file = new File(dir);
        if (!file.exists()) {// 如果文件夹不存在,则创建新的的文件夹
            file.mkdirs();
        }
    }

}
