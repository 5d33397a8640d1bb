package com.jalrivik;

import android.provider.MediaStore;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import stubs.devices.Air;
import stubs.devices.Lock;
import stubs.host.Camera;
import stubs.host.Driver;
import stubs.host.Phone;
import stubs.server.Server;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FaceTest {
    Phone phone;

    @After
    public void after() {
        Air.clear();
        if (phone != null) phone.stop();
    }

    static byte[] photo() {
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(320, 240, java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = img.createGraphics();
        g.setColor(new java.awt.Color(0xF0, 0xD0, 0xB0));
        g.fillOval(110, 50, 100, 130);
        g.dispose();
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        try {
            javax.imageio.ImageIO.write(img, "jpg", bytes);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        return bytes.toByteArray();
    }

    @Test
    public void explore() {
        phone = Phone.start(true).signIn(Server.DEMO_PHONE, Server.DEMO_PASSWORD);
        Driver d = phone.driver;
        if (d.dialog() != null) d.tap("知道了");
        Lock lock = (Lock) phone.lock("ED-B1-Face");
        d.install(android.content.Intent.ACTION_PICK, intent -> {
            java.io.File f = new java.io.File(d.app().getCacheDir(), "album.jpg");
            try (java.io.FileOutputStream out = new java.io.FileOutputStream(f)) {
                out.write(photo());
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
            System.out.println("GALLERY answered " + intent + " top=" + d.top());
            return new android.app.Instrumentation.ActivityResult(android.app.Activity.RESULT_OK,
                    new android.content.Intent().setData(android.net.Uri.fromFile(f)));
        });
        d.tap("@btnMember");
        d.tap("人脸开门设置");
        d.waitFor(500);
        System.out.println(d.describe());
        d.png(new java.io.File("/tmp/j9/face1.png"));
        d.tap("开启人脸开门");
        System.out.println(d.describe());
        d.tap("同意开启");
        d.waitFor(500);
        System.out.println(d.describe());
        d.tap("更换照片");
        System.out.println(d.describe());
        d.tap("我知道了");
        System.out.println(d.describe());
        System.out.println("answered " + d.permissions(true));
        System.out.println(d.describe());
        d.tap("从相册选择");
        CardsTest.stack(d);
        d.waitFor(1500);
        System.out.println(d.describe());
        d.png(new java.io.File("/tmp/j9/face2.png"));
        System.out.println("server face " + phone.server.store().faces);
        d.tap("手动开通");
        System.out.println(d.describe());
        d.tap("确定");
        d.waitFor(6000);
        System.out.println(d.describe());
        d.png(new java.io.File("/tmp/j9/face3.png"));
        System.out.println("lock users " + lock.users());
    }
}
