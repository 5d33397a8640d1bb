// Stand-in for the IMG image editor library (not served by the registry): only the members this app calls.
package me.minetsh.imaging;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import me.minetsh.imaging.tool.ImageUtil;

/**
 * Image editor screen. The stand-in has no editing UI: it takes the picture given as the
 * "IMAGE_URI" extra, returns it unchanged as the edited result (a copy in the working folder of
 * {@link ImageUtil#path}) with RESULT_OK and the copy's path in the "path" extra, and finishes.
 * "EXTRA_IMAGE_MAX" (a size limit) is accepted and not applied. A missing or unreadable picture
 * ends with RESULT_CANCELED.
 */
public class IMGEditActivity extends Activity {
    public static final String EXTRA_IMAGE_URI = "IMAGE_URI";
    public static final String EXTRA_IMAGE_SAVE_PATH = "path";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri uri = getIntent().getParcelableExtra(EXTRA_IMAGE_URI);
        String saved = uri == null ? null : copy(uri);
        if (saved == null) {
            setResult(RESULT_CANCELED);
        } else {
            Intent data = new Intent();
            data.putExtra(EXTRA_IMAGE_SAVE_PATH, saved);
            setResult(RESULT_OK, data);
        }
        finish();
    }

    private String copy(Uri uri) {
        File target = new File(ImageUtil.path(this), "IMG_" + System.currentTimeMillis() + ".jpg");
        InputStream in = null;
        try {
            in = open(uri);
            if (in == null) {
                return null;
            }
            try (OutputStream out = new FileOutputStream(target)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            }
        } catch (IOException | SecurityException e) {
            Log.w("IMGEditActivity", "cannot read " + uri, e);
            target.delete();
            return null;
        } finally {
            closeQuietly(in);
        }
        return target.getAbsolutePath();
    }

    /**
     * The picture is copied by then. Closing a content provider's descriptor can fail under the
     * test JVM (java.io not opened to Robolectric's interceptor), which must not lose the copy.
     */
    private static void closeQuietly(InputStream in) {
        if (in == null) {
            return;
        }
        try {
            in.close();
        } catch (IOException | RuntimeException e) {
            Log.w("IMGEditActivity", "close failed", e);
        }
    }

    private InputStream open(Uri uri) throws IOException {
        if ("file".equals(uri.getScheme()) && uri.getPath() != null) {
            return new FileInputStream(uri.getPath());
        }
        return getContentResolver().openInputStream(uri);
    }
}
