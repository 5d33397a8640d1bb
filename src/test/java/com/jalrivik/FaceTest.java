/*
 * Tests the face-record screens for the demo user. faceSettings signs in, opens the member page
 * and switches face opening on; changePhoto then feeds a chosen picture through the album picker.
 * One test uploads a portrait and pushes it to the ED-B1-Face lock the phone sees over Bluetooth,
 * polling the server until the face's state for that device becomes 2. The other sends bytes that
 * are not an image, expects a refusal with nothing stored, then retries with a default gallery
 * picture and expects it held for manual review.
 */
package com.jalrivik;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.devices.Air;
import stubs.devices.Lock;
import stubs.host.Driver;
import stubs.host.Gallery;
import stubs.host.Phone;
import stubs.server.Server;
import stubs.server.Store;

/** Face record: upload or change the photo, push it to a lock over Bluetooth. */
@RunWith(RobolectricTestRunner.class)
public class FaceTest {
    private Phone phone;
    private Driver d;

    @After
    public void after() {
        Air.clear();
        if (phone != null) phone.stop();
    }

    private Store store() {
        return phone.server.store();
    }

    /** The demo user's face settings, with face opening switched on. */
    private Store.Account faceSettings() {
        phone.signIn(Server.DEMO_PHONE, Server.DEMO_PASSWORD);
        if (d.texts().contains("知道了")) d.tap("知道了");
        d.tap("@btnMember");
        d.tap("人脸开门设置");
        d.tap("开启人脸开门");
        // Switching face opening on needs this consent; the account's faceAutoActivate is checked
        // right after.
        d.tap("同意开启");
        return store().accountByPhone(Server.DEMO_PHONE);
    }

    /** Change photo: the guide, the camera and album permission, then a picture from the album. */
    private void changePhoto(byte[] picture) {
        // The album intent is answered with the given bytes, so the test chooses what the app
        // uploads.
        d.install(Intent.ACTION_PICK, new Gallery(picture));
        d.tap("更换照片");
        d.tap("我知道了");
        // Grants the camera and storage prompt shown after the guide.
        d.permissions(true);
        d.tap("从相册选择");
        d.waitFor(500);
    }

    @Test
    public void aPhotoIsUploadedAndPushedToALockNearby() {
        phone = Phone.start(true);
        d = phone.driver;
        Lock lock = (Lock) phone.lock("ED-B1-Face");
        Store.Account demo = faceSettings();
        assertEquals(1, demo.faceAutoActivate);

        byte[] picture = Gallery.portrait();
        changePhoto(picture);
        // Faces on the server are keyed by memberId, so the upload shows up under the demo user's
        // member.
        Store.Face face = store().faces.get(demo.memberId);
        assertArrayEquals(picture, face.photo);

        d.tap("手动开通");
        d.tap("确定"); // standing in front of ED-B1-Face
        long deviceId = store().deviceByName("ED-B1-Face").id;
        // The push runs in the background; this polls every 250 ms for up to 10 s until the state
        // for ED-B1-Face is 2.
        for (int i = 0; i < 40 && !Integer.valueOf(2).equals(face.states.get(deviceId)); i++) d.waitFor(250);

        assertEquals(String.valueOf(demo.memberId), lock.users().get(0).id);
        assertEquals(Integer.valueOf(2), face.states.get(deviceId));
    }

    @Test
    public void anUnreadablePhotoIsRefusedAndTheOneTakenAfterGoesToReview() {
        phone = Phone.start(true);
        d = phone.driver;
        Store.Account demo = faceSettings();

        // Bytes that are not an image go through the same upload path to test the refusal message.
        changePhoto("not a picture".getBytes());
        assertTrue(d.describe(), d.texts().contains("您拍摄的照片和身份不一致，请重新拍摄"));
        assertNull(store().faces.get(demo.memberId));

        // A Gallery made without bytes serves its default picture for the retry.
        d.install(Intent.ACTION_PICK, new Gallery());
        d.tap("重新拍摄");
        d.tap("我知道了");
        d.tap("从相册选择");
        d.waitFor(500);
        assertTrue(d.describe(), d.texts().contains("人脸照片已提交人工审核，请耐心等待"));
        Store.Face face = store().faces.get(demo.memberId);
        assertNotNull(face.auditingPhoto);
        // A photo under review sits in auditingPhoto; photo stays null until it is approved.
        assertNull(face.photo);
    }
}
