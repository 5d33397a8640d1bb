package com.ixtaro.lib.loglib;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * File access for the log files.
 */
public class FileUtil {

    /**
     * Names (not paths) of the files directly in dir whose extension is ext, e.g. ("/x/log/", "log")
     * gives ["app2024-01-05.log", ...], sorted by name. Empty when dir is missing; null dir gives
     * an empty list too.
     */
    public static List<String> getFileNameList(String dir, String ext) {
        List<String> names = new ArrayList<>();
        if (dir == null) {
            return names;
        }
        // listFiles gives null when dir is missing, is not a directory or cannot be read.
        File[] files = new File(dir).listFiles();
        if (files == null) {
            return names;
        }
        // A null or empty ext gives an empty suffix, which every name ends with, so all files are
        // listed.
        String suffix = ext == null || ext.length() == 0 ? "" : "." + ext;
        for (File file : files) {
            if (file.isFile() && file.getName().endsWith(suffix)) {
                names.add(file.getName());
            }
        }
        // Plain string order. Names sharing a prefix followed by the date, such as
        // "app2024-01-05.log", come out oldest day first.
        String[] sorted = names.toArray(new String[0]);
        Arrays.sort(sorted);
        return new ArrayList<>(Arrays.asList(sorted));
    }

    /**
     * The whole file as UTF-8 text; an empty string when it is missing or unreadable.
     */
    public static String readFileString(String path) {
        if (path == null) {
            return "";
        }
        File file = new File(path);
        if (!file.isFile()) {
            return "";
        }
        try (InputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            // A failed read gives the same empty string as an empty file.
            e.printStackTrace();
            return "";
        }
    }
}
