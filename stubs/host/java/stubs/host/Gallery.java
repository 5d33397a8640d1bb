// Stand-in for the phone's photo album app: answers Intent.ACTION_PICK by handing back one picture
// (a file in the app's cache folder), as an album app does when the user picks a photo.
// Install it with driver.install(Intent.ACTION_PICK, new Gallery()); AppHost installs it.
package stubs.host;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.net.Uri;

import org.robolectric.RuntimeEnvironment;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

public class Gallery implements Driver.OtherApp {
    private final byte[] photo;

    /** An album whose picture is a plain 320x240 JPEG portrait. */
    public Gallery() {
        this(portrait());
    }

    /** An album whose picture is these bytes. */
    public Gallery(byte[] photo) {
        this.photo = photo;
    }

    @Override
    public Instrumentation.ActivityResult answer(Intent intent) {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "album_" + System.nanoTime() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(photo);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return new Instrumentation.ActivityResult(Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    /** A face-like oval on a plain background. */
    public static byte[] portrait() {
        BufferedImage img = new BufferedImage(320, 240, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(0xDD, 0xE6, 0xEE));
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
