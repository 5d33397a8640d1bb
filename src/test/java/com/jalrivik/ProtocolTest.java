/*
 * Exercises the lock protocol helpers of AbstractBleDev on a SyncECLocker, with no device
 * attached. A frame is 0x5A, a length equal to the data length plus 2, the command, the data, and
 * a checksum that is the low byte of the sum of all earlier bytes. spliceData buffers 20-byte
 * notifications and returns a frame only once it is complete and valid. calPackageSize and
 * splitPackage cut pushed data into numbered parts that PushInfo addresses as group and number.
 */
package com.jalrivik;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ixtaro.bledev.bean.PushInfo;
import com.ixtaro.bledev.common.AbstractBleDev;
import com.ixtaro.bledev.sync.locker.SyncECLocker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.Random;

/** The lock protocol's frames (0x5A, length, command, data, checksum) and how pushed data is split into parts. */
@RunWith(RobolectricTestRunner.class)
public class ProtocolTest {
    /**
     * JUnit makes a new test instance per method, so notification data buffered by one test never
     * reaches another.
     */
    private final AbstractBleDev frames = new SyncECLocker(RuntimeEnvironment.getApplication());

    @Test
    public void aFrameEndsWithTheSumOfItsBytes() {
        byte[] f = frames.createCommand(new byte[]{1, 2, (byte) 0xF0}, (byte) 0xA3);

        // Worked checksum: 0x5A + 5 + 0xA3 + 1 + 2 + 0xF0 = 501, and the byte cast keeps 501 − 256
        // = 245, that is 0xF5; the length 5 is 3 data bytes plus 2.
        assertArrayEquals(new byte[]{0x5A, 5, (byte) 0xA3, 1, 2, (byte) 0xF0, (byte) (0x5A + 5 + 0xA3 + 1 + 2 + 0xF0)}, f);
        assertTrue(frames.validFrame(f));
        // Flipping the low bit of one data byte breaks the sum, so the frame is rejected.
        f[4] ^= 1;
        assertFalse(frames.validFrame(f));
    }

    @Test
    public void notificationsAreJoinedIntoFramesAndABrokenFrameIsDropped() {
        byte[] data = new byte[40];
        new Random(1).nextBytes(data);
        // 40 data bytes plus header, length, command and checksum make 44 bytes.
        byte[] f = frames.createCommand(data, (byte) 0x42);

        // a 44-byte frame arrives as 20-byte notifications
        assertNull(frames.spliceData("read", Arrays.copyOfRange(f, 0, 20)));
        assertNull(frames.spliceData("read", Arrays.copyOfRange(f, 20, 40)));
        assertArrayEquals(f, frames.spliceData("read", Arrays.copyOfRange(f, 40, 44)));
        // getData strips the four framing bytes and returns the 40 data bytes.
        assertArrayEquals(data, AbstractBleDev.getData(f));

        byte[] broken = f.clone();
        broken[10] ^= 1;
        // A corrupted frame is rejected even when it arrives whole, and the next intact frame
        // still comes through in one piece.
        assertNull(frames.spliceData("read", broken));
        assertArrayEquals(f, frames.spliceData("read", f));
    }

    @Test
    public void pushedDataGoesInTheNumberedPartsTheLockAsksFor() throws Exception {
        byte[] photo = new byte[70001];
        new Random(2).nextBytes(photo);
        int parts = AbstractBleDev.calPackageSize(photo);
        // 70001 bytes need 305 parts, as calPackageSize computes.
        assertEquals(305, parts);

        ByteArrayOutputStream received = new ByteArrayOutputStream();
        for (int n = 0; n < parts; n++) {
            // the lock asks for part n as group n / 256 + 1, number n % 256 in the group
            PushInfo asked = new PushInfo(n / 256 + 1, n % 256);
            received.write(AbstractBleDev.splitPackage(photo, asked.subPackage()));
        }
        assertArrayEquals(photo, received.toByteArray());
    }
}
