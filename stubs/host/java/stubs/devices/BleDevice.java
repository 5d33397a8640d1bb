// Device stand-in: the part shared by the Bluetooth LE door locks and card readers that the app talks to
// (com.ixtaro.bledev.sync.*): identity, clock, the 5A frames, the handshake and the per-link session.
package stubs.devices;

import com.ixtaro.bledev.common.AbstractBleDev;
import com.ixtaro.encryptlib.PxSelf;

import android.bluetooth.BluetoothDevice;
import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.UUID;

/**
 * A device near the phone once {@link Air#place} has put it there. Frames are
 * {@code 5A | len | cmd | data | checksum} and are built and checked with the app's own
 * {@link AbstractBleDev}; the handshake reply is PxSelf-encrypted with the MAC and every later
 * payload is PxDes-encrypted with the connect id, which also opens each request.
 * <p>
 * Each connection gets its own session ({@link Air.Link}); replies are sent back as notifications
 * on the link's binder thread, where the device also handles the requests.
 */
public abstract class BleDevice {

    /** Frame builder and checker of the app (its abstract scan filter is not used here). */
    static final AbstractBleDev FRAMES = new AbstractBleDev() {
        @Override
        protected boolean filterDev(BluetoothDevice device) {
            return false;
        }
    };

    /** "Frame format error", the reply the app's code knows for a request the device cannot take. */
    static final int FORMAT_ERROR = 0xAC;

    /** A card: its type ("1" ID, "2" IC, "3" ID card), the card number the app binds and its uuid. */
    public static final class Card {
        public final String type;
        public final String cardId;
        public final String uuid;

        public Card(String type, String cardId, String uuid) {
            this.type = type;
            this.cardId = cardId;
            this.uuid = uuid;
        }

        @Override
        public String toString() {
            return "Card{type=" + type + ", cardId=" + cardId + ", uuid=" + uuid + '}';
        }
    }

    final String name;
    final String mac;
    private volatile int rssi = -60;
    private volatile boolean near;
    private long clockOffset;
    private String devVersion = "v01-0010";
    private int timeVersion = 1;
    private Card heldCard;

    BleDevice(String name, String mac) {
        if (name == null || mac == null || !mac.matches("([0-9A-Fa-f]{2}:){5}[0-9A-Fa-f]{2}")) {
            throw new IllegalArgumentException("a device needs a name and a MAC like C4:7F:51:00:00:01");
        }
        this.name = name;
        this.mac = mac.toUpperCase();
    }

    public String name() {
        return name;
    }

    public String mac() {
        return mac;
    }

    public int rssi() {
        return rssi;
    }

    /** Signal strength the phone sees (closer is higher, e.g. -45 near, -90 far). */
    public BleDevice rssi(int rssi) {
        this.rssi = rssi;
        return this;
    }

    private volatile int connectMillis;

    /** How long a connection takes to come up (a real lock takes a good part of a second); 0 by default. */
    public BleDevice connectTime(int millis) {
        this.connectMillis = millis;
        return this;
    }

    int connectTime() {
        return connectMillis;
    }

    public boolean isNear() {
        return near;
    }

    void setNear(boolean near) {
        this.near = near;
    }

    /** Firmware version sent in the handshake: 8 characters, "v01-0010" by default. */
    public synchronized BleDevice devVersion(String version8) {
        this.devVersion = fit(version8, 8);
        return this;
    }

    public synchronized String devVersion() {
        return devVersion;
    }

    /** The device clock in seconds since 1970; it runs with the host's clock from where it was set. */
    public synchronized long clock() {
        return System.currentTimeMillis() / 1000 + clockOffset;
    }

    public synchronized void setClock(long epochSeconds) {
        clockOffset = epochSeconds - System.currentTimeMillis() / 1000;
    }

    /** The app set the clock (0x0B, 0x21): that makes a new time version. */
    synchronized void setClockByApp(long epochSeconds) {
        setClock(epochSeconds);
        timeVersion++;
    }

    /** How many times the clock was set over Bluetooth (the "time version" of the handshake). */
    public synchronized int timeVersion() {
        return timeVersion;
    }

    /** "A card is held to the reader": reads answer with it until {@link #takeCard()}. */
    public synchronized void holdCard(String type, String uuid16) {
        heldCard = new Card(type, null, fit(uuid16, 16));
        cardHeld();
    }

    public synchronized void takeCard() {
        heldCard = null;
    }

    public synchronized Card heldCard() {
        return heldCard;
    }

    /** Called with the device's lock held when a card is put on the reader. */
    void cardHeld() {
    }

    // ---- what each kind does ----

    abstract UUID serviceUuid();

    abstract UUID writeUuid();

    abstract UUID notifyUuid();

    /** The handshake fields, before PxSelf encryption, for a session whose connect id is cid. */
    abstract byte[] handshake(byte[] cid);

    /** Handles one request; payload is the decrypted data after the connect id (zero padded). */
    abstract void handle(Air.Link link, int cmd, byte[] payload);

    /** The link is up (after the app connected), or down. */
    void connected(Air.Link link) {
    }

    void disconnected(Air.Link link) {
    }

    // ---- frames ----

    /** One whole frame written by the app. */
    final void receive(Air.Link link, byte[] frame) {
        if (!FRAMES.validFrame(frame) || frame.length < 4 || (frame[1] & 0xff) != frame.length - 2) {
            replyPlain(link, FORMAT_ERROR, new byte[0]);
            return;
        }
        int cmd = frame[2] & 0xff;
        byte[] data = AbstractBleDev.getData(frame);
        if (cmd == 0x01) {
            String asked = new String(data, StandardCharsets.US_ASCII);
            if (!asked.equalsIgnoreCase(mac.replace(":", ""))) {
                replyPlain(link, FORMAT_ERROR, new byte[0]);
                return;
            }
            byte[] cid;
            synchronized (this) {
                cid = hex8(clock());
            }
            link.session = cid;
            link.pendingAck = null;
            byte[] plain;
            synchronized (this) {
                plain = handshake(cid);
            }
            String key = mac.replace(":", "");
            byte[] enc;
            synchronized (PxSelf.class) {
                PxSelf.PxSelf(key, key.length());
                enc = PxSelf.EncryptSelf(plain.clone(), plain.length);
            }
            replyPlain(link, 0x02, enc);
            return;
        }
        if (cmd == 0xFF) {
            // A confirmation sent as a frame (its data is the command it confirms).
            ack(link, data);
            return;
        }
        byte[] cid = link.session;
        if (cid == null || data.length < 8 || data.length % 8 != 0) {
            replyPlain(link, FORMAT_ERROR, new byte[0]);
            return;
        }
        byte[] plain = AbstractBleDev.PxDesDecrypt(cid, data);
        if (!Arrays.equals(Arrays.copyOf(plain, 8), cid)) {
            replyPlain(link, FORMAT_ERROR, new byte[0]);
            return;
        }
        if (cmd == 0xB3) {
            // The app says goodbye before it drops the link.
            link.session = null;
            link.pendingAck = null;
            return;
        }
        try {
            handle(link, cmd, Arrays.copyOfRange(plain, 8, plain.length));
        } catch (RuntimeException e) {
            // a request shorter than its command needs
            Log.w("BleDevice", name + ": bad request 0x" + Integer.toHexString(cmd), e);
            replyPlain(link, FORMAT_ERROR, new byte[0]);
        }
    }

    /** A confirmation from the app: a bare 0xFF write or a 0xFF frame. */
    final void ack(Air.Link link, byte[] data) {
        Runnable r = link.pendingAck;
        link.pendingAck = null;
        if (r != null) {
            r.run();
        }
    }

    /** Replies with payload encrypted with the session's connect id. */
    final void reply(Air.Link link, int cmd, byte[] payload) {
        replyPlain(link, cmd, AbstractBleDev.PxDesEncrypt(link.session, payload));
    }

    final void replyPlain(Air.Link link, int cmd, byte[] data) {
        link.send(FRAMES.createCommand(data, (byte) cmd));
    }

    // ---- small byte helpers ----

    /** 8 lower-case hex digits, zero-filled. */
    static byte[] hex8(long value) {
        return AbstractBleDev.int2hex(value & 0xFFFFFFFFL, 8);
    }

    static byte[] ascii(String s) {
        return s.getBytes(StandardCharsets.US_ASCII);
    }

    static String text(byte[] b, int from, int to) {
        return new String(b, from, Math.max(0, to - from), StandardCharsets.UTF_8);
    }

    /** Length of b without the zero bytes at its end (the DES zero padding). */
    static int trimmed(byte[] b) {
        int n = b.length;
        while (n > 0 && b[n - 1] == 0) {
            n--;
        }
        return n;
    }

    /** s cut or right-filled with '0' to n characters. */
    static String fit(String s, int n) {
        StringBuilder sb = new StringBuilder(s == null ? "" : s);
        while (sb.length() < n) {
            sb.append('0');
        }
        return sb.substring(0, n);
    }

    /** s cut to its last n characters or left-filled with '0' to n (the app strips leading zeros). */
    static String leftFill(String s, int n) {
        return AbstractBleDev.FillStringNum(s == null ? "" : s, n);
    }

    /** bytes of s cut or zero-filled to n. */
    static byte[] field(String s, int n) {
        return Arrays.copyOf(s == null ? new byte[0] : s.getBytes(StandardCharsets.UTF_8), n);
    }

    static byte[] concat(byte[]... parts) {
        int n = 0;
        for (byte[] p : parts) {
            n += p.length;
        }
        byte[] out = new byte[n];
        int i = 0;
        for (byte[] p : parts) {
            System.arraycopy(p, 0, out, i, p.length);
            i += p.length;
        }
        return out;
    }

    static int hexInt(String s, int otherwise) {
        try {
            return (int) Long.parseLong(s.trim(), 16);
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{" + name + ", " + mac + '}';
    }
}
