// Device stand-in: a Bluetooth LE card reader (name EC...) answering the reader protocol of
// com.ixtaro.bledev.sync.reader.SyncECReader: it hands the app the card held to it and binds cards.
package stubs.devices;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Host side: {@code CardReader r = Air.place(new CardReader("EC-Gate", "C4:7F:51:00:01:01"))}, then
 * {@link #holdCard(String, String)} when a card is held to it ({@link #takeCard()} when taken away);
 * a read the app started before that is answered as soon as the card arrives. {@link #boundCards()}
 * shows the cards the app bound (activated) on it.
 */
public class CardReader extends BleDevice {

    static final UUID SERVICE = UUID.fromString("5B4C0001-25B2-47F7-AFF5-1B5AF26968B6");
    static final UUID WRITE = UUID.fromString("5B4C0002-25B2-47F7-AFF5-1B5AF26968B6");
    static final UUID NOTIFY = UUID.fromString("5B4C0003-25B2-47F7-AFF5-1B5AF26968B6");

    private final List<Card> bound = new ArrayList<>();
    private boolean online = true;
    private String password;
    private int resets;
    /** A read (0x03) waiting for a card. */
    private Air.Link waitingRead;

    public CardReader(String name, String mac) {
        super(name, mac);
    }

    /** Whether the reader says it is online (its network state in the handshake). */
    public synchronized CardReader online(boolean online) {
        this.online = online;
        return this;
    }

    public synchronized List<Card> boundCards() {
        return new ArrayList<>(bound);
    }

    /** Password set with 0x0D (8 digits, zero-filled on the left), or null. */
    public synchronized String password() {
        return password;
    }

    public synchronized int resets() {
        return resets;
    }

    @Override
    UUID serviceUuid() {
        return SERVICE;
    }

    @Override
    UUID writeUuid() {
        return WRITE;
    }

    @Override
    UUID notifyUuid() {
        return NOTIFY;
    }

    @Override
    byte[] handshake(byte[] cid) {
        // version (8), network state (2 online), connect id (8)
        return concat(ascii(devVersion()), new byte[]{(byte) (online ? 2 : 1)}, cid);
    }

    @Override
    void cardHeld() {
        Air.Link l = waitingRead;
        waitingRead = null;
        if (l != null) {
            l.post(() -> {
                synchronized (CardReader.this) {
                    if (l.session != null) {
                        sendCard(l, heldCard());
                    }
                }
            });
        }
    }

    @Override
    void disconnected(Air.Link link) {
        synchronized (this) {
            if (waitingRead == link) {
                waitingRead = null;
            }
        }
    }

    @Override
    synchronized void handle(Air.Link link, int cmd, byte[] p) {
        waitingRead = null;
        int n = trimmed(p);
        switch (cmd) {
            case 0x03: { // read the card; answered when one is held
                Card c = heldCard();
                if (c == null) {
                    waitingRead = link;
                } else {
                    sendCard(link, c);
                }
                return;
            }
            case 0x0A: { // check the card just read: uuid (16)
                Card c = heldCard();
                boolean same = c != null && n >= 16 && c.uuid.equals(text(p, 0, 16));
                reply(link, 0x0B, ascii(same ? "2" : "3"));
                return;
            }
            case 0x05: { // bind (activate) the held card: type (1), card number, uuid (16), "00000000"
                Card c = heldCard();
                if (n < 26 || c == null || !c.uuid.equals(text(p, n - 24, n - 8))) {
                    reply(link, 0x06, ascii("3"));
                    return;
                }
                Card card = new Card(text(p, 0, 1), text(p, 1, n - 24), c.uuid);
                bound.removeIf(x -> x.uuid.equals(card.uuid));
                bound.add(card);
                reply(link, 0x06, ascii("2"));
                return;
            }
            case 0x0D: { // password: length field (2), password (8)
                password = text(p, 2, Math.max(2, n));
                reply(link, 0x0F, ascii("0"));
                return;
            }
            case 0x21: { // set and read the clock
                setClockByApp(hexInt(text(p, 0, n), (int) clock()));
                reply(link, 0x22, hex8(clock()));
                return;
            }
            case 0x15: { // reset: the bound cards are wiped; answers how many there were (2 hex)
                String count = String.format("%02x", Math.min(bound.size(), 0xFF));
                bound.clear();
                password = null;
                resets++;
                reply(link, 0x16, ascii(count));
                return;
            }
            default:
                replyPlain(link, FORMAT_ERROR, new byte[0]);
        }
    }

    /** 0x04: type (1 character) and uuid (16). */
    private void sendCard(Air.Link link, Card c) {
        reply(link, 0x04, concat(ascii(fit(c.type, 1)), ascii(c.uuid)));
    }
}
