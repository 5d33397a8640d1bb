// Stand-in for the phone's camera app: answers MediaStore.ACTION_IMAGE_CAPTURE by writing a photo
// to the EXTRA_OUTPUT uri the app handed over, as a camera app does when the user takes a picture.
// Install it with driver.install(MediaStore.ACTION_IMAGE_CAPTURE, new Camera()); Camera.album() answers
// Intent.ACTION_PICK (choosing a picture from the album) the same way.
package stubs.host;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import org.robolectric.RuntimeEnvironment;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;

import javax.imageio.ImageIO;

public class Camera implements Driver.OtherApp {
    private final byte[] photo;

    /** A camera taking a plain 320x240 JPEG picture. */
    public Camera() {
        this(picture());
    }

    /** A camera whose picture is these bytes. */
    public Camera(byte[] photo) {
        this.photo = photo;
    }

    @Override
    public Instrumentation.ActivityResult answer(Intent intent) {
        Uri out = intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Without EXTRA_OUTPUT this camera cancels, unlike a real camera app, which returns a
        // small Bitmap in the result's "data" extra.
        if (out == null) return new Instrumentation.ActivityResult(Activity.RESULT_CANCELED, null);
        File file = fileOf(out);
        try (OutputStream os = file != null ? new FileOutputStream(file)
                : RuntimeEnvironment.getApplication().getContentResolver().openOutputStream(out)) {
            os.write(photo);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return new Instrumentation.ActivityResult(Activity.RESULT_OK, null);
    }

    /**
     * The file behind a FileProvider uri the app made (FileProvider keeps its path mapping per
     * authority once used), or null. Writing the file itself spares the provider's file
     * descriptors, which the test JVM cannot close without opening java.io to Robolectric.
     */
    private static File fileOf(Uri uri) {
        try {
            Field cache = FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            Object strategy = ((Map<?, ?>) cache.get(null)).get(uri.getAuthority());
            if (strategy == null) return null;
            Method m = strategy.getClass().getDeclaredMethod("getFileForUri", Uri.class);
            m.setAccessible(true);
            return (File) m.invoke(strategy, uri);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    /** The phone's photo album: answers Intent.ACTION_PICK with a file uri of a plain picture. */
    public static Driver.OtherApp album() {
        return new Gallery(picture());
    }

    private static byte[] picture() {
        BufferedImage img = new BufferedImage(320, 240, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(0x88, 0xAA, 0xCC));
        g.fillRect(0, 0, 320, 240);
        g.setColor(new Color(0xF0, 0xD0, 0xB0));
        g.fillOval(110, 50, 100, 130);
        g.dispose();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "jpg", bytes);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return bytes.toByteArray();
    }
}
