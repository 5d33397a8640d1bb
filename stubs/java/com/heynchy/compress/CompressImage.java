// Stand-in for the heynchy image compress library (not served by the registry): only the members this app calls.
package com.heynchy.compress;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.heynchy.compress.compressinterface.CompressMassListener;
import com.heynchy.compress.compressinterface.CompressPixListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * JPEG compression. The work runs on the calling thread and the listener is called before the
 * method returns. The output path may equal the input path.
 */
public class CompressImage {
    private static final CompressImage INSTANCE = new CompressImage();
    private static final int PIX_QUALITY = 90;

    private CompressImage() {
    }

    public static CompressImage getInstance() {
        return INSTANCE;
    }

    /**
     * Scales the image down (keeping its proportions) to fit within maxWidth x maxHeight, and
     * writes it as a JPEG to outPath. An image that already fits is written at its own size.
     */
    public void imagePixCompress(String inPath, String outPath, float maxWidth, float maxHeight, CompressPixListener listener) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(inPath, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            listener.onCompressPixFailed(inPath, "not a readable image");
            return;
        }
        // Decode at the largest power-of-two reduction that still covers the target, then scale exactly.
        float scale = Math.min(1f, Math.min(maxWidth / bounds.outWidth, maxHeight / bounds.outHeight));
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        while (bounds.outWidth / (options.inSampleSize * 2) >= bounds.outWidth * scale
                && bounds.outHeight / (options.inSampleSize * 2) >= bounds.outHeight * scale) {
            options.inSampleSize *= 2;
        }
        Bitmap decoded = BitmapFactory.decodeFile(inPath, options);
        if (decoded == null) {
            listener.onCompressPixFailed(inPath, "cannot decode the image");
            return;
        }
        int width = Math.max(1, Math.round(bounds.outWidth * scale));
        int height = Math.max(1, Math.round(bounds.outHeight * scale));
        Bitmap result = decoded;
        if (decoded.getWidth() != width || decoded.getHeight() != height) {
            result = Bitmap.createScaledBitmap(decoded, width, height, true);
            if (result != decoded) {
                decoded.recycle();
            }
        }
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        if (!result.compress(Bitmap.CompressFormat.JPEG, PIX_QUALITY, jpeg)) {
            listener.onCompressPixFailed(inPath, "cannot encode the image");
            return;
        }
        String error = write(outPath, jpeg.toByteArray());
        if (error != null) {
            listener.onCompressPixFailed(inPath, error);
            return;
        }
        listener.onCompressPixSuccessed(outPath, result);
    }

    /**
     * Re-encodes the image as a JPEG at falling quality until it is at most maxSizeKb kilobytes
     * (or the lowest quality is reached), and writes it to outPath.
     */
    public void imageMassCompress(String inPath, String outPath, int maxSizeKb, CompressMassListener listener) {
        Bitmap bitmap = BitmapFactory.decodeFile(inPath);
        if (bitmap == null) {
            listener.onCompressMassFailed(inPath, "cannot decode the image");
            return;
        }
        long limit = maxSizeKb * 1024L;
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        int quality = 100;
        while (true) {
            jpeg.reset();
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, quality, jpeg)) {
                bitmap.recycle();
                listener.onCompressMassFailed(inPath, "cannot encode the image");
                return;
            }
            if (jpeg.size() <= limit || quality <= 10) {
                break;
            }
            quality -= 10;
        }
        bitmap.recycle();
        String error = write(outPath, jpeg.toByteArray());
        if (error != null) {
            listener.onCompressMassFailed(inPath, error);
            return;
        }
        listener.onCompressMassSuccessed(outPath);
    }

    /** Writes the bytes to the path; returns null, or what went wrong. */
    private static String write(String path, byte[] bytes) {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
            return null;
        } catch (IOException e) {
            return "cannot write " + path + ": " + e.getMessage();
        }
    }
}
