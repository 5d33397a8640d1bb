// Stand-in for the IMG image editor library (not served by the registry): only the members this app calls.
package me.minetsh.imaging.core.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/** Small file helpers: files under the app's private files folder, text read and written as UTF-8. */
public final class FileUtils {
    private FileUtils() {
    }

    /** The file {@code name} in the folder {@code dir} (empty for none) of the app's files folder; the folder is created. */
    public static File getFile(Context context, String dir, String name) {
        File folder = dir == null || dir.isEmpty() ? context.getFilesDir() : new File(context.getFilesDir(), dir);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        return new File(folder, name);
    }

    /** Writes {@code text} as the whole content of the file at {@code path}; false on failure. */
    public static boolean saveStringToFile(String text, String path) {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (OutputStream out = new FileOutputStream(file)) {
            out.write((text == null ? "" : text).getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** The whole content of the file as text; null when it is missing or unreadable. */
    public static String getStringToFile(File file) {
        if (file == null || !file.isFile()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }
}
