// Device stand-in: a Bluetooth LE door lock (name ET... or ED.../EO...) answering the lock protocol of
// com.ixtaro.bledev.sync.locker (SyncETLocker, SyncEDReaderLock), with its own clock, password, cards,
// users and faces, real names, open records and server pass-through.
package stubs.devices;

import com.ixtaro.bledev.bean.OpenRecord;
import com.ixtaro.bledev.bean.PersonInfo;
import com.ixtaro.bledev.common.AbstractBleDev;
import com.ixtaro.lib.toolslib.MD5Util;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.UnaryOperator;

/**
 * An ET lock (the app writes its open records back to it) or an ED/EO lock (a lock with a card
 * reader that keeps its own records, users, faces and real names).
 * <p>
 * Host side: {@code Lock lock = Air.place(new Lock(Lock.Kind.ED, "ED-1-101", "C4:7F:51:00:00:01"))},
 * then {@link #password}, {@link #addCard}, {@link #setRealName}, {@link #swipeCard} to set it up or
 * act on it, and {@link #opens}, {@link #records}, {@link #cards}, {@link #deletedCards},
 * {@link #users}, {@link #serverInbox} to read what the app did to it.
 */
public class Lock extends BleDevice {

    public enum Kind {ET, ED}

    static final UUID SERVICE = UUID.fromString("6E400001-B5A3-F393-E0A9-E50E24DCCA9E");
    static final UUID WRITE = UUID.fromString("6E400002-B5A3-F393-E0A9-E50E24DCCA9E");
    static final UUID NOTIFY = UUID.fromString("6E400003-B5A3-F393-E0A9-E50E24DCCA9E");

    /** Largest encrypted data a frame carries (its length byte counts cmd and checksum too). */
    private static final int MAX_DATA = 248;
    private static final int CHUNK = AbstractBleDev.SINGLE_PACKAGE_SIZE;

    /** One opening of the door, as the host sees it. */
    public static final class Open {
        /** Lock clock, seconds since 1970. */
        public final long time;
        /** Who: the user id (ED: the app user's etId) or the card number; null when the lock cannot tell (ET over Bluetooth). */
        public final String user;
        /** "ble" or "card". */
        public final String how;

        Open(long time, String user, String how) {
            this.time = time;
            this.user = user;
            this.how = how;
        }

        @Override
        public String toString() {
            return "Open{time=" + time + ", user=" + user + ", how=" + how + '}';
        }
    }

    /** A user on an ED lock: an archive made from pushed face data (0x3B), deleted by 0x39. */
    public static final class User {
        public final String id;
        public final int type;
        public final int timeVer;
        public final int faceMode;
        /** 1 feature, 2 photo, other: file. */
        public final int dataType;
        public final byte[] face;

        User(String id, int type, int timeVer, int faceMode, int dataType, byte[] face) {
            this.id = id;
            this.type = type;
            this.timeVer = timeVer;
            this.faceMode = faceMode;
            this.dataType = dataType;
            this.face = face;
        }

        @Override
        public String toString() {
            return "User{id=" + id + ", type=" + type + ", timeVer=" + timeVer + ", face=" + (face == null ? 0 : face.length) + " bytes}";
        }
    }

    private final Kind kind;
    private int pwdVersion;
    private String password = "";
    private final List<Card> cards = new ArrayList<>();
    private final List<Card> deletedCards = new ArrayList<>();
    private final Map<String, User> users = new LinkedHashMap<>();
    private final List<User> deletedUsers = new ArrayList<>();
    private final Map<String, PersonInfo> realNames = new LinkedHashMap<>();
    private final Set<Long> blocked = new HashSet<>();
    private final List<Open> opens = new ArrayList<>();
    /** Records the app reads: ED its own opens; ET the Bluetooth records the app wrote back (0xA7). */
    private final List<OpenRecord> records = new ArrayList<>();
    /** ET: card openings, read with 0x25. */
    private final List<OpenRecord> cardRecords = new ArrayList<>();
    private final List<String> serverInbox = new ArrayList<>();
    private final List<String> serverFeedback = new ArrayList<>();
    private UnaryOperator<String> serverHandler = UnaryOperator.identity();
    private int openTime;
    private boolean keepRecords = true;
    private boolean upgradeMode;
    private boolean readerActive;
    private String readerPassword;
    // data being pushed (0x3D/0x3E) and the last whole one
    private Push push;
    private Push pushed;

    private static final class Push {
        final int type;
        final int length;
        final String md5;
        final ByteArrayOutputStream data = new ByteArrayOutputStream();
        int next;

        Push(int type, int length, String md5) {
            this.type = type;
            this.length = length;
            this.md5 = md5;
        }

        byte[] bytes() {
            return data.toByteArray();
        }
    }

    public Lock(Kind kind, String name, String mac) {
        super(name, mac);
        this.kind = kind;
    }

    public Kind kind() {
        return kind;
    }

    // ---- host: set up ----

    /** The open password and its version (the app pushes a newer one with 0x0D before opening). */
    public synchronized Lock password(int version, String password) {
        this.pwdVersion = version;
        this.password = password == null ? "" : password;
        return this;
    }

    public synchronized int pwdVersion() {
        return pwdVersion;
    }

    public synchronized String password() {
        return password;
    }

    /** A card this lock opens for (type "1" ID, "2" IC, "3" ID card; uuid as the reader reads it). */
    public synchronized Lock addCard(String type, String cardId, String uuid16) {
        cards.add(new Card(type, cardId, fit(uuid16, 16)));
        return this;
    }

    /** The real name the lock holds for a user id (read by the app with 0x44). */
    public synchronized Lock setRealName(String userId, String name, String phone) {
        PersonInfo p = new PersonInfo();
        p.userId = userId;
        p.name = name;
        p.phone = phone;
        realNames.put(userId, p);
        return this;
    }

    /** The user's E.T card is locked: opens by that etId are refused. */
    public synchronized Lock block(long etId) {
        blocked.add(etId);
        return this;
    }

    /** What the lock answers for server data passed through it (0x41); by default it echoes it. */
    public synchronized Lock serverHandler(UnaryOperator<String> handler) {
        this.serverHandler = handler;
        return this;
    }

    /** A card is swiped at the lock: the door opens (and the opening is recorded) if the card is stored. */
    public synchronized boolean swipeCard(String uuid16) {
        String uuid = fit(uuid16, 16);
        for (Card c : cards) {
            if (c.uuid.equals(uuid)) {
                long now = clock();
                String who = c.cardId != null ? c.cardId : c.uuid;
                opens.add(new Open(now, who, "card"));
                OpenRecord r = record(now, "5", who);
                if (kind == Kind.ET) {
                    cardRecords.add(r);
                } else if (keepRecords) {
                    records.add(r);
                }
                return true;
            }
        }
        return false;
    }

    // ---- host: read ----

    public synchronized List<Open> opens() {
        return new ArrayList<>(opens);
    }

    /** Records the lock still holds for the app to read (ED: Bluetooth and card opens; ET: written back by the app). */
    public synchronized List<OpenRecord> records() {
        List<OpenRecord> all = new ArrayList<>(records);
        all.addAll(cardRecords);
        return all;
    }

    public synchronized List<Card> cards() {
        return new ArrayList<>(cards);
    }

    /** Cards the app told the lock to delete (0x29), stored or not. */
    public synchronized List<Card> deletedCards() {
        return new ArrayList<>(deletedCards);
    }

    /** Users with faces (ED). */
    public synchronized List<User> users() {
        return new ArrayList<>(users.values());
    }

    public synchronized List<User> deletedUsers() {
        return new ArrayList<>(deletedUsers);
    }

    public synchronized Map<String, PersonInfo> realNames() {
        return new LinkedHashMap<>(realNames);
    }

    /** Server data the app passed through to the lock (0x41). */
    public synchronized List<String> serverInbox() {
        return new ArrayList<>(serverInbox);
    }

    /** Open duration set with 0x46 (ED). */
    public synchronized int openTime() {
        return openTime;
    }

    public synchronized boolean keepsRecords() {
        return keepRecords;
    }

    public synchronized boolean inUpgradeMode() {
        return upgradeMode;
    }

    /** ED reader side: activated (0x40) and with which password. */
    public synchronized boolean readerActive() {
        return readerActive;
    }

    public synchronized String readerPassword() {
        return readerPassword;
    }

    // ---- protocol ----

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
        byte[] versions = concat(hex8(pwdVersion), hex8(timeVersion()), ascii(devVersion()));
        // ET has 8 more bytes after the connect id (its clock), which the app skips.
        return kind == Kind.ET ? concat(cid, hex8(clock()), versions) : concat(cid, versions);
    }

    @Override
    synchronized void handle(Air.Link link, int cmd, byte[] p) {
        boolean ed = kind == Kind.ED;
        switch (cmd) {
            case 0x0B: { // set and read the clock
                setClockByApp(hexInt(text(p, 0, trimmed(p)), (int) clock()));
                reply(link, 0x0C, hex8(clock()));
                return;
            }
            case 0x0D: { // new password: version, (ET) the password twice / (ED) zeros then the password
                int n = trimmed(p);
                int len = (n - 8) / 2;
                if (n < 8 || len < 0) {
                    error(link);
                    return;
                }
                pwdVersion = hexInt(text(p, 0, 8), pwdVersion);
                password = text(p, n - len, n);
                reply(link, 0x0F, ok(ed));
                return;
            }
            case 0xA1: // ET open: password, delay (2 hex), type (1)
            case 0xA3: { // ED open: etId (10 digits), password, delay, type
                int n = trimmed(p);
                int from = cmd == 0xA3 ? 10 : 0;
                if (n < from + 3) {
                    error(link);
                    return;
                }
                String et = cmd == 0xA3 ? text(p, 0, 10) : null;
                String pwd = text(p, from, n - 3);
                long now = clock();
                int code;
                if (!password.equals(pwd)) {
                    code = 3;
                } else if (et != null && blocked.contains(parseLong(et))) {
                    code = 4;
                } else {
                    code = 2;
                    String user = et == null ? null : et.replaceFirst("^0*", "");
                    opens.add(new Open(now, user, "ble"));
                    if (ed && keepRecords) {
                        records.add(record(now, "4", user));
                    }
                }
                byte[] status = ed ? new byte[]{(byte) code} : ascii(String.valueOf(code));
                reply(link, cmd + 1, concat(status, hex8(now)));
                return;
            }
            case 0xA5: { // open records
                if (ed) {
                    sendEdRecords(link);
                } else {
                    sendEtRecords(link, records, 0xA6, 10);
                }
                return;
            }
            case 0x25: { // ET: card open records
                if (ed) {
                    error(link);
                } else {
                    sendEtRecords(link, cardRecords, 0x26, 16);
                }
                return;
            }
            case 0xA7: { // ET: an open record written back by the app: etId (10), time (hex), type (1)
                int n = trimmed(p);
                if (ed || n < 12) {
                    error(link);
                    return;
                }
                OpenRecord r = record(hexInt(text(p, 10, n - 1), 0), text(p, n - 1, n), text(p, 0, 10).replaceFirst("^0*", ""));
                records.add(r);
                reply(link, 0xA8, ascii("2"));
                return;
            }
            case 0x29: { // delete up to 4 cards: type, card number, uuid (16) each
                deleteCards(Arrays.copyOf(p, trimmed(p)), ed);
                reply(link, 0x30, ok(ed));
                return;
            }
            default:
                if (ed) {
                    handleEd(link, cmd, p);
                } else {
                    error(link);
                }
        }
    }

    /** The commands only the ED/EO locks (with their card reader) know. */
    private void handleEd(Air.Link link, int cmd, byte[] p) {
        switch (cmd) {
            case 0x03: { // read the card on the reader: type (raw byte) + uuid, type 0 when none
                Card c = heldCard();
                reply(link, 0x04, c == null ? new byte[17] : concat(new byte[]{(byte) typeNumber(c.type)}, ascii(c.uuid)));
                return;
            }
            case 0x0A: { // check a card: uuid
                Card c = heldCard();
                boolean same = c != null && c.uuid.equals(text(p, 0, Math.min(16, trimmed(p))));
                reply(link, 0x0B, new byte[]{(byte) (same ? 2 : 3)});
                return;
            }
            case 0x05: { // bind the held card to this lock: type (raw), card number, uuid (16)
                int n = trimmed(p);
                Card c = heldCard();
                if (n < 18 || c == null || !c.uuid.equals(text(p, n - 16, n))) {
                    reply(link, 0x06, new byte[]{3});
                    return;
                }
                Card bound = new Card(String.valueOf(p[0]), text(p, 1, n - 16), c.uuid);
                cards.removeIf(x -> x.uuid.equals(bound.uuid));
                cards.add(bound);
                reply(link, 0x06, new byte[]{2});
                return;
            }
            case 0x39: { // delete a user: time version (8, hex then zeros), type (raw), user id
                int n = trimmed(p);
                if (n < 10) {
                    error(link);
                    return;
                }
                int ver = hexInt(text(p, 0, trimmed(Arrays.copyOf(p, 8))), 0);
                String id = text(p, 9, n);
                User u = users.get(id);
                if (u != null && u.timeVer > ver) {
                    reply(link, 0x3A, new byte[]{6});
                    return;
                }
                if (u != null) {
                    users.remove(id);
                    deletedUsers.add(u);
                } else {
                    deletedUsers.add(new User(id, p[8], ver, 0, 0, null));
                }
                reply(link, 0x3A, new byte[]{2});
                return;
            }
            case 0x3B: { // make a user from the pushed data: version (8), replace (1), face mode (1), type (1), id
                int n = trimmed(p);
                if (n < 12) {
                    error(link);
                    return;
                }
                int ver = hexInt(text(p, 0, trimmed(Arrays.copyOf(p, 8))), 0);
                boolean replace = p[8] == 1;
                String id = text(p, 11, n);
                User old = users.get(id);
                int code;
                if (old != null && old.timeVer > ver) {
                    code = 6;
                } else if (pushed == null) {
                    code = 4;
                } else if (pushed.length == 0) {
                    code = 5;
                } else if (old != null && !replace) {
                    code = 2; // kept as it was
                } else {
                    users.put(id, new User(id, p[10], ver, p[9], pushed.type, pushed.bytes()));
                    pushed = null;
                    code = 2;
                }
                reply(link, 0x3C, new byte[]{(byte) code});
                return;
            }
            case 0x3D: { // push start: type (1), length (4), md5 (32)
                int type = p[0] & 0xff;
                int length = ((p[1] & 0xff) << 24) | ((p[2] & 0xff) << 16) | ((p[3] & 0xff) << 8) | (p[4] & 0xff);
                String md5 = text(p, 5, Math.min(37, trimmed(p)));
                if (pushed != null && pushed.md5.equalsIgnoreCase(md5) && pushed.type == type) {
                    push = null;
                    reply(link, 0x3F, new byte[]{(byte) 0xFF, 0});
                    return;
                }
                push = new Push(type, length, md5);
                sendPushState(link);
                return;
            }
            case 0x3E: { // one part: number (1), length (1), data
                Push cur = push;
                int len = p[1] & 0xff;
                if (cur == null || (p[0] & 0xff) != (cur.next & 0xff) || 2 + len > p.length) {
                    push = null;
                    reply(link, 0x3F, new byte[]{0, 0});
                    return;
                }
                cur.data.write(p, 2, len);
                cur.next++;
                sendPushState(link);
                return;
            }
            case 0x41: { // server data passed through: length (1), data
                int len = p[0] & 0xff;
                String data = text(p, 1, Math.min(p.length, 1 + len));
                serverInbox.add(data);
                String answer = serverHandler.apply(data);
                if (answer != null && !answer.isEmpty()) {
                    serverFeedback.add(answer);
                }
                replyPlain(link, 0xFF, new byte[]{0x41});
                return;
            }
            case 0x42: { // the lock's answer for the server: size (1), data
                byte[] fb = serverFeedback.isEmpty() ? new byte[0] : serverFeedback.get(0).getBytes(StandardCharsets.UTF_8);
                fb = Arrays.copyOf(fb, Math.min(fb.length, MAX_DATA - 8));
                if (fb.length > 0) {
                    link.pendingAck = () -> {
                        synchronized (Lock.this) {
                            if (!serverFeedback.isEmpty()) {
                                serverFeedback.remove(0);
                            }
                        }
                    };
                }
                reply(link, 0x42, concat(new byte[]{(byte) fb.length}, fb));
                return;
            }
            case 0x44: { // real name of a user id (32): id (32), name (32), phone (16); zeros when unknown
                String id = text(p, 0, trimmed(Arrays.copyOf(p, 32)));
                PersonInfo who = realNames.get(id);
                reply(link, 0x44, who == null ? new byte[80]
                        : concat(field(who.userId, 32), field(who.name, 32), field(who.phone, 16)));
                return;
            }
            case 0x40: { // activate (1) the reader with a password (8)
                readerActive = p[0] == 1;
                readerPassword = text(p, 1, 1 + trimmed(Arrays.copyOfRange(p, 1, Math.min(p.length, 9))));
                reply(link, 0x40, new byte[]{2});
                return;
            }
            case 0x45: // keep open records or not
                keepRecords = p[0] != 0;
                reply(link, 0x45, new byte[]{2});
                return;
            case 0x46: // open duration, high byte first
                openTime = ((p[0] & 0xff) << 8) | (p[1] & 0xff);
                reply(link, 0x46, new byte[]{2});
                return;
            case 0x47:
                upgradeMode = true;
                reply(link, 0x47, new byte[]{2});
                return;
            case 0x48: // reset: cards, users, faces, names and password are wiped
                cards.clear();
                users.clear();
                realNames.clear();
                password = "";
                pwdVersion = 0;
                readerActive = false;
                reply(link, 0x48, new byte[]{2});
                return;
            default:
                error(link);
        }
    }

    /** Asks for the next part, or says the data is whole (0xFF) or broken (0: start again). */
    private void sendPushState(Air.Link link) {
        Push cur = push;
        int parts = (cur.length + CHUNK - 1) / CHUNK;
        if (cur.next >= parts || cur.data.size() >= cur.length) {
            push = null;
            byte[] all = cur.bytes();
            if (all.length == cur.length && cur.md5.equalsIgnoreCase(MD5Util.md5(all))) {
                pushed = cur;
                reply(link, 0x3F, new byte[]{(byte) 0xFF, 0});
            } else {
                reply(link, 0x3F, new byte[]{0, 0});
            }
            return;
        }
        // group (from 1) and number in the group of the part wanted next
        reply(link, 0x3F, new byte[]{(byte) (cur.next / 256 + 1), (byte) (cur.next % 256)});
    }

    /** ED 0xAF: record count (2), then [length, type, time (8 hex), user] each; dropped once confirmed. */
    private void sendEdRecords(Air.Link link) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(records.size() >> 8);
        out.write(records.size());
        List<OpenRecord> sent = new ArrayList<>();
        for (OpenRecord r : records) {
            byte[] user = ascii(r.operator);
            if (out.size() + 10 + user.length > MAX_DATA) {
                break;
            }
            out.write(1 + 8 + user.length);
            out.write(Integer.parseInt(r.type));
            out.write(hex8(r.time), 0, 8);
            out.write(user, 0, user.length);
            sent.add(r);
        }
        link.pendingAck = () -> {
            synchronized (Lock.this) {
                records.removeAll(sent);
            }
        };
        reply(link, 0xAF, out.toByteArray());
    }

    /** ET 0xA6 / 0x26: [user (idLen), time (8 hex), type (1)] each; dropped once confirmed. */
    private void sendEtRecords(Air.Link link, List<OpenRecord> from, int cmd, int idLen) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        List<OpenRecord> sent = new ArrayList<>();
        for (OpenRecord r : from) {
            if (out.size() + idLen + 9 > MAX_DATA) {
                break;
            }
            byte[] user = ascii(leftFill(r.operator, idLen));
            out.write(user, 0, user.length);
            out.write(hex8(r.time), 0, 8);
            // 0x26: "0" is read as type 6, anything else as 5
            out.write(idLen == 16 ? '1' : r.type.charAt(0));
            sent.add(r);
        }
        link.pendingAck = () -> {
            synchronized (Lock.this) {
                from.removeAll(sent);
            }
        };
        reply(link, cmd, out.toByteArray());
    }

    /**
     * Entries of [type, card number, uuid (16)]; card numbers have no fixed length, so stored cards
     * are matched first and the rest is split into equal entries.
     */
    private void deleteCards(byte[] b, boolean edTypes) {
        int i = 0;
        outer:
        while (i < b.length) {
            for (Card c : cards) {
                byte[] body = ascii((c.cardId == null ? "" : c.cardId) + c.uuid);
                if (i + 1 + body.length <= b.length && Arrays.equals(Arrays.copyOfRange(b, i + 1, i + 1 + body.length), body)) {
                    cards.remove(c);
                    deletedCards.add(c);
                    i += 1 + body.length;
                    continue outer;
                }
            }
            break;
        }
        int rest = b.length - i;
        for (int k = 4; k >= 1; k--) {
            if (rest % k != 0 || rest / k < 18) {
                continue;
            }
            int size = rest / k;
            boolean fits = true;
            for (int e = 0; e < k && fits; e++) {
                int t = edTypes ? b[i + e * size] : b[i + e * size] - '0';
                fits = t >= 1 && t <= 3;
            }
            if (fits) {
                for (int e = 0; e < k; e++) {
                    int at = i + e * size;
                    String type = edTypes ? String.valueOf(b[at]) : text(b, at, at + 1);
                    Card c = new Card(type, text(b, at + 1, at + size - 16), text(b, at + size - 16, at + size));
                    cards.removeIf(x -> x.uuid.equals(c.uuid));
                    deletedCards.add(c);
                }
                return;
            }
        }
    }

    private OpenRecord record(long time, String type, String user) {
        OpenRecord r = new OpenRecord();
        r.time = (int) time;
        r.type = type;
        r.operator = user == null ? "" : user;
        return r;
    }

    private static byte[] ok(boolean ed) {
        return ed ? new byte[]{2} : ascii("2");
    }

    private static int typeNumber(String type) {
        try {
            return Integer.parseInt(type.trim());
        } catch (RuntimeException e) {
            return 2;
        }
    }

    private static long parseLong(String digits) {
        try {
            return Long.parseLong(digits.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private void error(Air.Link link) {
        replyPlain(link, FORMAT_ERROR, new byte[0]);
    }
}
