package com.ixtaro.lib.toolslib;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * File helpers that report failure through their return value instead of exceptions.
 */
public class FileUtil {

    /**
     * Whole file content, or null when the path is empty, the file is missing or cannot be read.
     */
    public static byte[] readFileToByteArray(String path) {
        if (path == null || path.length() == 0) {
            return null;
        }
        File file = new File(path);
        if (!file.isFile()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            // Sizing the buffer from the file length avoids regrowing it while copying. An empty
            // file still gets 32 bytes.
            ByteArrayOutputStream out = new ByteArrayOutputStream((int) Math.max(32, file.length()));
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
