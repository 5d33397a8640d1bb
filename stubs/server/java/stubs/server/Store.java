// Stand-in for the app's HTTP server (the real one can't be had), written from the app's Retrofit
// interfaces: the in-memory state of that server, its seeding API and the rules shared by the handlers.
package stubs.server;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.security.spec.KeySpec;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

import com.google.gson.Gson;

/**
 * All server state. Every handler call runs while holding this object's monitor (see Server), so
 * the plain collections here need no further locking; the public seeding and query methods are
 * synchronized for the same reason.
 */
public class Store {

    // ----------------------------------------------------------------------------- entities

    public static class Identity {
        public String name;
        public String idNumber;
        public String lastName;
        public String firstName;
        /** 1 mainland ID card, 2 foreign permanent residence, 3 HK/MO/TW. */
        public int domesticType = 1;
        public int certificateType = 1;
        public int sex;
        public String birthDate;
        public String nationality = "156";
        public int ethnic = 1;
        public String address;
        public String startDate;
        public String expireDate;
        public String authority;
        public String frontPhoto;
        public String backPhoto;
        public String realNamePhoto;
    }

    public static class Account {
        public long id;
        public long memberId;
        public long etId;
        public String phone;
        String pwdSalt;
        String pwdHash;
        public String nickName;
        /** Real name, set once the identity is known. */
        public String userName;
        /** -1 none, 0 waiting for review, 1 verified, 2 rejected. */
        public int realNameAuth = -1;
        public int sex;
        public String birthday;
        public String headPortrait;
        public int faceAutoActivate;
        public int advertisingStatus = 1;
        public boolean admin;
        public boolean deleted;
        /** memberId of the household head who added this account; null for a self-registered one. */
        public Long headMemberId;
        /** The member's door card slot; the physical card is bound to it by access-card/add. */
        public String cardId;
        public Identity identity;
        public String ciphertext;
        public final Set<Long> authCommunities = new LinkedHashSet<>();
        Long pendingAuthCommunity;
        public String channelId;
        public long createdAt = System.currentTimeMillis();

        public boolean hasPassword() {
            return pwdHash != null;
        }
    }

    public static class Community {
        public long id;
        public String name;
        public String address;
        public String province;
        public String city;
        public String district;
        public String provinceCode;
        public String cityCode;
        public String districtCode;
        public double lat;
        public double lng;
        /** When set, the first applicant for a room nobody owns becomes its owner at once. */
        public boolean autoApproveVacant = true;
        public int bannerStatus = 1;
        public int closeDoorStatus = 1;
        public boolean deleted;
    }

    public static class Building {
        public long id;
        public long communityId;
        public String name;
        public final List<String> imageUrls = new ArrayList<>();
        /** Residents whose bindings ended (moved out / left). */
        public int movedAway;
    }

    public static class Storey {
        public long id;
        public long buildingId;
        public String name;
    }

    public static class Room {
        public long id;
        public long storeyId;
        public String name;
    }

    public static class Binding {
        public long id;
        public long roomId;
        public long memberId;
        /** 0 waiting for audit, 1 approved, 2 rejected. */
        public int status;
        public boolean owner;
        public String applyUserName;
        public long applyTime = System.currentTimeMillis();
        public long authTime;
        public String refuseReason;
        /** memberId of whoever asked for the binding (the member itself when it applied). */
        public long byMemberId;
    }

    public static class Device {
        public long id;
        public long communityId;
        /** null for a community gate. */
        public Long buildingId;
        public String name;
        public String mac;
        /** ET / ED locks, EC card readers (taken from the name's prefix). */
        public String type;
        public boolean canRemoteAccess = true;
        public boolean face;
        /** The server reaches it over the network (card activation); ET locks, which have no card reader the app can reach over Bluetooth. */
        public boolean online;
        public int unlockDelay = 3;
        public String unlockSensitivity = "1";
        public String lockPassword;
        public int pwdts;
        public String infots;
        public int needCarryAccessRecord = 1;
        public int remoteOpens;
    }

    public static class Card {
        public String id;
        public long memberId;
        public String uuid;
        /** The uuid the card had when it was withdrawn (uuid is then null): locks still holding it delete it by this. */
        public String withdrawnUuid;
        public String cardType;
        /** deviceId -> activate status (0 inactive, 1 activating, 2 active, 3 server-cancelled, 4 device-deleted). */
        public final Map<Long, Integer> states = new LinkedHashMap<>();
        public final Map<Long, String> remarks = new HashMap<>();
    }

    public static class Face {
        public long memberId;
        public byte[] photo;
        public byte[] auditingPhoto;
        public long version;
        /** Unix seconds of the last change to the photo or to what the devices should do with it (updateTimeStamp). */
        public long updateTime;
        /** 1 passed, 2 under review, 3 review failed. */
        public int examineStatus = 1;
        /** 1 normal, 2 waiting for manual opening, 3 unusable photo. */
        public int faceStatus = 1;
        public String reason;
        public boolean featureCleaned;
        /** deviceId -> status: 0 inactive, 1 to be pushed, 2 pushed, 3 to be deleted, 4 deleted. */
        public final Map<Long, Integer> states = new LinkedHashMap<>();

        /** Stamps updateTime (Unix seconds, as the app writes faces to the locks). */
        void changed() {
            updateTime = System.currentTimeMillis() / 1000;
        }
    }

    public static class AccessRecord {
        public long id;
        public long memberId;
        public long deviceId;
        /** 4 Bluetooth, 5 card, 6 password, 7 face, anything else remote. */
        public int type;
        public long time;
    }

    public static class Message {
        public long id;
        public long memberId;
        public String title;
        public String type;
        public String content;
        public long time = System.currentTimeMillis();
        public boolean read;
        public boolean delivered;
    }

    public static class Announcement {
        public long id;
        public String title;
        public String content;
        public boolean showButton;
        public String buttonDesc;
        public String jumpAddress;
        public boolean active = true;
    }

    public static class SmsRecord {
        public String phone;
        public String type;
        public String code;
        public long time;
        public boolean used;
        int wrongTries;
        /** Room transfer codes: the room and the member the room goes to. */
        public Long roomId;
        public Long targetMemberId;
        public Long fromMemberId;
    }

    public static class TempPassword {
        public long deviceId;
        public long memberId;
        public String password;
        public long expiresAt;
    }

    public static class AuthOrder {
        public String orderNo;
        public long memberId;
        public int type;
        public String nonce;
        public String name;
        public String idNumber;
        public boolean ocrDone;
        public boolean faceDone;
        public long time = System.currentTimeMillis();
    }

    public static class RejectReason {
        public long id;
        public int type;
        public int sort;
        public String refusalInfo;
        public String pushInfo;
    }

    public static class AppVersion {
        public String versionNumber;
        public String desc;
        public boolean forced;
        public byte[] apk;
    }

    public static class Region {
        public int id;
        public String name;
        public String url;
        public double lat;
        public double lng;
        public int sort;
    }

    static class Session {
        String token;
        long memberId;
        String clientType;
        boolean superseded;
    }

    static class Captcha {
        String key;
        String code;
        long expiresAt;
    }

    // ----------------------------------------------------------------------------- state

    final AtomicLong ids = new AtomicLong(10000);
    final AtomicLong etIds = new AtomicLong(10000000);
    final SecureRandom random = new SecureRandom();
    final Gson gson = new Gson();
    private final byte[] cipherKey = new byte[16];

    public final Map<Long, Account> accounts = new LinkedHashMap<>();
    public final Map<Long, Community> communities = new LinkedHashMap<>();
    public final Map<Long, Building> buildings = new LinkedHashMap<>();
    public final Map<Long, Storey> storeys = new LinkedHashMap<>();
    public final Map<Long, Room> rooms = new LinkedHashMap<>();
    public final Map<Long, Binding> bindings = new LinkedHashMap<>();
    public final Map<Long, Device> devices = new LinkedHashMap<>();
    public final Map<String, Card> cards = new LinkedHashMap<>();
    public final Map<Long, Face> faces = new LinkedHashMap<>();
    public final List<AccessRecord> accessRecords = new ArrayList<>();
    public final Map<Long, Message> messages = new LinkedHashMap<>();
    public final List<Announcement> announcements = new ArrayList<>();
    public final List<SmsRecord> smsLog = new ArrayList<>();
    public final List<TempPassword> tempPasswords = new ArrayList<>();
    public final Map<String, AuthOrder> authOrders = new HashMap<>();
    public final List<RejectReason> rejectReasons = new ArrayList<>();
    public final List<Region> regions = new ArrayList<>();
    /** Data the app passed through from locks (data-sync/forwardFromDevice), oldest first. */
    public final List<String> forwardedData = new ArrayList<>();
    /** Device-change pushes the app acknowledged: "lock:doorId:lockId:type" / "reader:cardId:lockId:type". */
    public final List<String> deviceChangeAcks = new ArrayList<>();
    final Map<String, Session> sessions = new HashMap<>();
    final Map<String, Captcha> captchas = new HashMap<>();
    String lastCaptchaKey;
    public AppVersion latestVersion;
    public String servicePhone = "400-000-0000";
    public String serviceWechat = "demo-service";
    public String servicePicture = "";
    /**
     * The ID-card OCR cloud, which this server asks for the card read for an order: orderNo ->
     * {name, ID number}, or null when no card was read. The host connects it to the OCR SDK's cloud.
     */
    public java.util.function.Function<String, String[]> ocrCloud = orderNo -> null;
    /** Seconds a phone must wait between two codes of the same type. */
    public int smsIntervalSeconds = 60;
    /** Base URL of the running server, used in links it hands out (photos, apk, region list). */
    String baseUrl = "http://127.0.0.1/";

    public Store() {
        random.nextBytes(cipherKey);
        seedRejectReasons();
    }

    long nextId() {
        return ids.incrementAndGet();
    }

    // ----------------------------------------------------------------------------- seeding API

    /**
     * The default data used by Server.main: "Demo community" with two buildings (1号楼, 2号楼)
     * of three storeys (1层..3层) of four rooms (101..104, 201..204, 301..304), a gate lock
     * (ET-Gate) and per building an ET lock, an ED face lock and an EC card reader, and the demo
     * account that owns room 101 of 1号楼 (see Server for the phone and password).
     */
    public synchronized void seedDefault() {
        Community c = seedCommunity("Demo community", 39.9087, 116.3975, "北京市", "北京市", "东城区");
        c.address = "北京市东城区示例路1号";
        seedLock(c.id, null, "ET-Gate", "C0:11:22:33:44:01");
        for (int b = 1; b <= 2; b++) {
            Building building = seedBuilding(c.id, b + "号楼");
            for (int s = 1; s <= 3; s++) {
                Storey storey = seedStorey(building.id, s + "层");
                for (int r = 1; r <= 4; r++) {
                    seedRoom(storey.id, String.valueOf(s * 100 + r));
                }
            }
            seedLock(c.id, building.id, "ET-B" + b + "-Door", String.format("C0:11:22:33:4%d:10", b));
            // ED-B2-Face answers at the address the Bluetooth debug screen's 对时 connects to (that
            // connect takes ET/ED/EO devices only)
            seedLock(c.id, building.id, "ED-B" + b + "-Face", b == 2 ? "00:11:22:33:AA:BB" : String.format("C0:11:22:33:4%d:20", b));
            seedLock(c.id, building.id, "EC-B" + b + "-Reader", String.format("C0:11:22:33:4%d:30", b));
        }
        Account demo = seedUser(Server.DEMO_PHONE, Server.DEMO_PASSWORD, "Demo", null);
        seedRealName(demo.phone, "张三", "110101199003070019");
        Room room101 = findRoom(c.id, "1号楼", "101");
        seedResident(demo.phone, room101.id, true);
        seedAnnouncement("欢迎使用", "Demo community 的门禁已开通，可在首页开门。");
        seedMessage(demo.phone, "系统通知", "欢迎加入 Demo community");
        if (regions.isEmpty()) seedRegion("本地服务器", null, 39.9087, 116.3975);
    }

    public synchronized Community seedCommunity(String name, double lat, double lng, String province, String city, String district) {
        Community c = new Community();
        c.id = nextId();
        c.name = name;
        c.lat = lat;
        c.lng = lng;
        c.province = province;
        c.city = city;
        c.district = district;
        c.address = province + city + district;
        // Stable six-digit codes per name: PP0000 province, PPCC00 city, PPCCDD district.
        c.provinceCode = String.format("%02d", Math.abs(province.hashCode()) % 60 + 11) + "0000";
        c.cityCode = c.provinceCode.substring(0, 2) + String.format("%02d", Math.abs((province + city).hashCode()) % 90 + 1) + "00";
        c.districtCode = c.cityCode.substring(0, 4) + String.format("%02d", Math.abs((city + district).hashCode()) % 90 + 1);
        communities.put(c.id, c);
        return c;
    }

    public synchronized Building seedBuilding(long communityId, String name) {
        require(communities.containsKey(communityId), "no community " + communityId);
        Building b = new Building();
        b.id = nextId();
        b.communityId = communityId;
        b.name = name;
        buildings.put(b.id, b);
        return b;
    }

    public synchronized Storey seedStorey(long buildingId, String name) {
        require(buildings.containsKey(buildingId), "no building " + buildingId);
        Storey s = new Storey();
        s.id = nextId();
        s.buildingId = buildingId;
        s.name = name;
        storeys.put(s.id, s);
        return s;
    }

    public synchronized Room seedRoom(long storeyId, String name) {
        require(storeys.containsKey(storeyId), "no storey " + storeyId);
        Room r = new Room();
        r.id = nextId();
        r.storeyId = storeyId;
        r.name = name;
        rooms.put(r.id, r);
        return r;
    }

    /**
     * A door device. The type comes from the name's first two letters (ET, ED or EC); ED devices
     * also take faces, ET locks are online. buildingId null makes it a community gate.
     */
    public synchronized Device seedLock(long communityId, Long buildingId, String name, String mac) {
        require(communities.containsKey(communityId), "no community " + communityId);
        Device d = new Device();
        d.id = nextId();
        d.communityId = communityId;
        d.buildingId = buildingId;
        d.name = name;
        d.mac = mac.toUpperCase();
        String prefix = name.length() >= 2 ? name.substring(0, 2).toUpperCase() : "ET";
        d.type = prefix.equals("ED") || prefix.equals("EC") ? prefix : "ET";
        d.face = d.type.equals("ED");
        d.canRemoteAccess = !d.type.equals("EC");
        d.online = d.type.equals("ET");
        d.lockPassword = randomDigits(8);
        d.pwdts = (int) (System.currentTimeMillis() / 1000);
        d.infots = String.valueOf(d.pwdts);
        devices.put(d.id, d);
        return d;
    }

    /** A fresh account; password null leaves it without one (needPassword on login). */
    public synchronized Account seedUser(String phone, String password) {
        return seedUser(phone, password, null, null);
    }

    /** realName non-null also marks the account as verified under that name. */
    public synchronized Account seedUser(String phone, String password, String nickName, String realName) {
        Account a = accountByPhone(phone);
        if (a == null) a = createAccount(phone);
        if (password != null) setPassword(a, password);
        if (nickName != null) a.nickName = nickName;
        if (realName != null) seedRealName(phone, realName, null);
        return a;
    }

    /** Marks the account verified with this identity (idNumber null: a valid one is made up). */
    public synchronized Account seedRealName(String phone, String name, String idNumber) {
        Account a = accountByPhone(phone);
        require(a != null, "no account " + phone);
        Identity id = new Identity();
        id.name = name;
        id.idNumber = idNumber != null ? idNumber : makeIdNumber();
        fillFromIdNumber(id);
        completeRealName(a, id);
        return a;
    }

    /** An approved binding of the account to the room (owner or plain resident). */
    public synchronized Binding seedResident(String phone, long roomId, boolean owner) {
        Account a = accountByPhone(phone);
        require(a != null, "no account " + phone);
        require(rooms.containsKey(roomId), "no room " + roomId);
        Binding b = bindingOf(a.memberId, roomId);
        if (b == null) {
            b = new Binding();
            b.id = nextId();
            b.roomId = roomId;
            b.memberId = a.memberId;
            b.byMemberId = a.memberId;
            bindings.put(b.id, b);
        }
        if (owner) {
            Binding current = ownerBinding(roomId);
            if (current != null && current != b) current.owner = false;
        }
        b.status = 1;
        b.owner = owner;
        b.authTime = System.currentTimeMillis();
        b.applyUserName = displayName(a);
        if (a.realNameAuth == 1) a.authCommunities.add(communityOfRoom(rooms.get(roomId)).id);
        return b;
    }

    /** A waiting application of the account for the room, as RoomApi.applyRoom leaves it. */
    public synchronized Binding seedApplication(String phone, long roomId) {
        Account a = accountByPhone(phone);
        require(a != null, "no account " + phone);
        require(rooms.containsKey(roomId), "no room " + roomId);
        Binding b = new Binding();
        b.id = nextId();
        b.roomId = roomId;
        b.memberId = a.memberId;
        b.byMemberId = a.memberId;
        b.status = 0;
        b.applyUserName = displayName(a);
        bindings.put(b.id, b);
        return b;
    }

    /** Makes the account (created when unknown, without password) a property administrator. */
    public synchronized Account seedAdmin(String phone) {
        Account a = accountByPhone(phone);
        if (a == null) a = createAccount(phone);
        a.admin = true;
        return a;
    }

    /** Adds memberPhone (created when unknown) to headPhone's household. */
    public synchronized Account seedMember(String headPhone, String memberPhone, String nickName) {
        Account head = accountByPhone(headPhone);
        require(head != null, "no account " + headPhone);
        Account m = accountByPhone(memberPhone);
        if (m == null) m = createAccount(memberPhone);
        m.headMemberId = head.memberId;
        if (nickName != null) m.nickName = nickName;
        return m;
    }

    public synchronized Message seedMessage(String phone, String title, String content) {
        Account a = accountByPhone(phone);
        require(a != null, "no account " + phone);
        return addMessage(a.memberId, "SYSTEM", title, content);
    }

    /** An opening of the named device by the account at the given time (type as in AccessRecord). */
    public synchronized AccessRecord seedRecord(String phone, String deviceName, int type, long time) {
        Account a = accountByPhone(phone);
        Device d = deviceByName(deviceName);
        require(a != null && d != null, "no account " + phone + " or device " + deviceName);
        AccessRecord ar = new AccessRecord();
        ar.id = nextId();
        ar.memberId = a.memberId;
        ar.deviceId = d.id;
        ar.type = type;
        ar.time = time;
        accessRecords.add(ar);
        return ar;
    }

    public synchronized Announcement seedAnnouncement(String title, String content) {
        for (Announcement old : announcements) old.active = false;
        Announcement n = new Announcement();
        n.id = nextId();
        n.title = title;
        n.content = content;
        n.showButton = true;
        n.buttonDesc = "知道了";
        announcements.add(n);
        return n;
    }

    /** url null: this server's own URL. */
    public synchronized Region seedRegion(String name, String url, double lat, double lng) {
        Region r = new Region();
        r.id = regions.size() + 1;
        r.name = name;
        r.url = url;
        r.lat = lat;
        r.lng = lng;
        r.sort = r.id;
        regions.add(r);
        return r;
    }

    public synchronized void publishVersion(String versionNumber, String desc, boolean forced, byte[] apk) {
        AppVersion v = new AppVersion();
        v.versionNumber = versionNumber;
        v.desc = desc;
        v.forced = forced;
        v.apk = apk;
        latestVersion = v;
    }

    /** Property management's decision on a room application (e.g. for a room nobody owns). */
    public synchronized void managerAudit(long applyId, boolean approve, String reason) {
        Binding b = bindings.get(applyId);
        require(b != null && b.status == 0, "no pending application " + applyId);
        decide(b, approve, reason);
    }

    /** Review of a manual / foreign-certificate real-name request. */
    public synchronized void reviewRealName(String phone, boolean approve) {
        Account a = accountByPhone(phone);
        require(a != null && a.realNameAuth == 0, "nothing to review for " + phone);
        if (approve) {
            Identity id = a.identity != null ? a.identity : new Identity();
            if (id.name == null) id.name = a.userName != null ? a.userName : a.nickName;
            if (id.idNumber == null) {
                id.idNumber = makeIdNumber();
                fillFromIdNumber(id);
            }
            completeRealName(a, id);
        } else {
            a.realNameAuth = 2;
        }
        addMessage(a.memberId, "REAL_NAME", "实名认证", approve ? "您的实名认证已通过" : "您的实名认证未通过");
    }

    /** Review of a face photo sent to manual review. */
    public synchronized void reviewFace(String phone, boolean approve, String reason) {
        Account a = accountByPhone(phone);
        require(a != null, "no account " + phone);
        Face f = faces.get(a.memberId);
        require(f != null && f.auditingPhoto != null, "no face under review for " + phone);
        if (approve) {
            f.photo = f.auditingPhoto;
            f.auditingPhoto = null;
            f.examineStatus = 1;
            f.faceStatus = 1;
            f.version++;
            f.reason = null;
            repushFace(a, f);
        } else {
            f.auditingPhoto = null;
            f.examineStatus = 3;
            f.reason = reason != null ? reason : "照片不合格";
        }
    }

    // ----------------------------------------------------------------------------- test helpers

    /** The code most recently sent to this phone (any type), or null. */
    public synchronized String lastSmsCode(String phone) {
        for (int i = smsLog.size() - 1; i >= 0; i--) {
            if (smsLog.get(i).phone.equals(phone)) return smsLog.get(i).code;
        }
        return null;
    }

    /** The code drawn in the captcha image with this key, or null when unknown / used. */
    public synchronized String captchaCode(String key) {
        Captcha c = captchas.get(key);
        return c == null ? null : c.code;
    }

    public synchronized String lastCaptchaKey() {
        return lastCaptchaKey;
    }

    public synchronized Account accountByPhone(String phone) {
        if (phone == null) return null;
        for (Account a : accounts.values()) {
            if (!a.deleted && phone.equals(a.phone)) return a;
        }
        return null;
    }

    public synchronized Community communityByName(String name) {
        for (Community c : communities.values()) if (!c.deleted && c.name.equals(name)) return c;
        return null;
    }

    /** Room by community, building name and room name; null when absent. */
    public synchronized Room findRoom(long communityId, String buildingName, String roomName) {
        for (Room r : rooms.values()) {
            Building b = buildingOfRoom(r);
            if (b.communityId == communityId && b.name.equals(buildingName) && r.name.equals(roomName)) return r;
        }
        return null;
    }

    public synchronized Device deviceByName(String name) {
        for (Device d : devices.values()) if (d.name.equals(name)) return d;
        return null;
    }

    /** Cards on the device as this server knows it: active there (2), or withdrawn and not yet deleted from it (3; uuid or withdrawnUuid). */
    public synchronized List<Card> cardsOn(Device d) {
        List<Card> list = new ArrayList<>();
        for (Card c : cards.values()) {
            Integer s = c.states.get(d.id);
            if (s != null && (s == 2 && c.uuid != null || s == 3 && (c.uuid != null || c.withdrawnUuid != null))) list.add(c);
        }
        return list;
    }

    /** Verified residents of the building (approved bindings), each once. */
    public synchronized List<Account> verifiedResidents(long buildingId) {
        List<Account> list = new ArrayList<>();
        for (Binding b : bindings.values()) {
            if (b.status != 1 || buildingOfRoom(rooms.get(b.roomId)).id != buildingId) continue;
            Account a = accountByMemberId(b.memberId);
            if (a != null && !a.deleted && a.realNameAuth == 1 && !list.contains(a)) list.add(a);
        }
        return list;
    }

    public synchronized List<Binding> bindingsOf(String phone) {
        Account a = accountByPhone(phone);
        List<Binding> list = new ArrayList<>();
        if (a == null) return list;
        for (Binding b : bindings.values()) if (b.memberId == a.memberId) list.add(b);
        return list;
    }

    // ----------------------------------------------------------------------------- accounts

    Account createAccount(String phone) {
        Account a = new Account();
        a.id = nextId();
        a.memberId = nextId();
        a.etId = etIds.incrementAndGet();
        a.phone = phone;
        a.cardId = String.valueOf(nextId());
        accounts.put(a.id, a);
        return a;
    }

    Account accountByMemberId(long memberId) {
        for (Account a : accounts.values()) if (a.memberId == memberId) return a;
        return null;
    }

    /** A live account whose memberId or user id is the given number. */
    Account person(String idText) {
        Long n = toLong(idText);
        if (n == null) return null;
        for (Account a : accounts.values()) {
            if (!a.deleted && (a.memberId == n || a.id == n)) return a;
        }
        return null;
    }

    Account accountByEtId(long etId) {
        for (Account a : accounts.values()) if (a.etId == etId) return a;
        return null;
    }

    void setPassword(Account a, String password) {
        byte[] salt = new byte[16];
        random.nextBytes(salt);
        a.pwdSalt = Base64.getEncoder().encodeToString(salt);
        a.pwdHash = hash(password, salt);
    }

    public boolean checkPassword(Account a, String password) {
        if (a.pwdHash == null || password == null) return false;
        return MessageDigest.isEqual(a.pwdHash.getBytes(StandardCharsets.US_ASCII),
                hash(password, Base64.getDecoder().decode(a.pwdSalt)).getBytes(StandardCharsets.US_ASCII));
    }

    private static String hash(String password, byte[] salt) {
        try {
            KeySpec spec = new PBEKeySpec(password.toCharArray(), salt, 20000, 256);
            byte[] h = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256").generateSecret(spec).getEncoded();
            return Base64.getEncoder().encodeToString(h);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    String displayName(Account a) {
        if (a.userName != null && !a.userName.isEmpty()) return a.userName;
        if (a.nickName != null && !a.nickName.isEmpty()) return a.nickName;
        return maskPhone(a.phone);
    }

    static String maskPhone(String phone) {
        if (phone == null || phone.length() < 11) return phone;
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }

    /** The household head and everyone in the head's household (the head first). */
    List<Account> household(Account head) {
        List<Account> list = new ArrayList<>();
        list.add(head);
        for (Account a : accounts.values()) {
            if (!a.deleted && a != head && Objects.equals(a.headMemberId, head.memberId)) list.add(a);
        }
        return list;
    }

    /** Whether caller may manage member: itself, its household head, or (for rooms) the owner. */
    boolean manages(Account caller, Account member) {
        return caller.memberId == member.memberId || Objects.equals(member.headMemberId, caller.memberId);
    }

    void deleteAccount(Account a) {
        a.deleted = true;
        bindings.values().removeIf(b -> {
            if (b.memberId != a.memberId) return false;
            if (b.status == 1) buildingOfRoom(rooms.get(b.roomId)).movedAway++;
            return true;
        });
        for (Account m : accounts.values()) if (Objects.equals(m.headMemberId, a.memberId)) m.headMemberId = null;
        sessions.values().removeIf(s -> s.memberId == a.memberId);
        Face f = faces.get(a.memberId);
        if (f != null) {
            f.states.replaceAll((k, v) -> v == 2 || v == 1 ? 3 : v);
            f.changed();
        }
        for (Card c : cards.values()) if (c.memberId == a.memberId) cancelCard(c);
    }

    // ----------------------------------------------------------------------------- sessions

    public String newSession(Account a, String clientType) {
        for (Session s : sessions.values()) {
            if (s.memberId == a.memberId && Objects.equals(s.clientType, clientType)) s.superseded = true;
        }
        Session s = new Session();
        s.token = randomToken();
        s.memberId = a.memberId;
        s.clientType = clientType;
        sessions.put(s.token, s);
        return s.token;
    }

    /** The account behind the token, or an ApiError with 2003 (unknown) / 2004 (logged in elsewhere). */
    Account authenticate(String token) {
        if (token == null || token.isEmpty()) throw new ApiError(2003, "未登录或登录已失效，请重新登录");
        Session s = sessions.get(token);
        if (s == null) throw new ApiError(2003, "登录已失效，请重新登录");
        if (s.superseded) throw new ApiError(2004, "您的账户在别处登录");
        Account a = accountByMemberId(s.memberId);
        if (a == null || a.deleted) throw new ApiError(2003, "账号不存在，请重新登录");
        return a;
    }

    public synchronized boolean hasSession(String token) {
        return sessions.containsKey(token);
    }

    void endSession(String token) {
        sessions.remove(token);
    }

    // ----------------------------------------------------------------------------- captcha & SMS

    Captcha newCaptcha() {
        Captcha c = new Captcha();
        c.key = randomToken();
        StringBuilder sb = new StringBuilder();
        String alphabet = CaptchaImage.ALPHABET;
        for (int i = 0; i < 4; i++) sb.append(alphabet.charAt(random.nextInt(alphabet.length())));
        c.code = sb.toString();
        c.expiresAt = System.currentTimeMillis() + 5 * 60_000;
        captchas.put(c.key, c);
        lastCaptchaKey = c.key;
        return c;
    }

    /** Checks and consumes the captcha (one try per image). */
    void checkCaptcha(String key, String code) {
        if (key == null || key.isEmpty() || code == null || code.isEmpty()) throw new ApiError(2011, "请输入图片验证码");
        Captcha c = captchas.remove(key);
        if (c == null || c.expiresAt < System.currentTimeMillis()) throw new ApiError(2011, "图片验证码已过期，请刷新");
        if (!c.code.equalsIgnoreCase(code.trim())) throw new ApiError(2011, "图片验证码错误");
    }

    SmsRecord sendSms(String phone, String type) {
        long now = System.currentTimeMillis();
        for (int i = smsLog.size() - 1; i >= 0; i--) {
            SmsRecord r = smsLog.get(i);
            if (r.phone.equals(phone) && r.type.equals(type) && now - r.time < smsIntervalSeconds * 1000L) {
                throw new ApiError(2010, "验证码发送太频繁，请稍后再试");
            }
        }
        SmsRecord r = new SmsRecord();
        r.phone = phone;
        r.type = type;
        r.code = randomDigits(6);
        r.time = now;
        smsLog.add(r);
        System.out.println("SMS to " + phone + ": code " + r.code + " (" + type + ")");
        System.out.flush();
        return r;
    }

    /** Checks and consumes the newest unused code of this type for the phone (valid 5 minutes). */
    SmsRecord checkSms(String phone, String type, String code) {
        if (code == null || code.trim().isEmpty()) throw new ApiError(2012, "请输入验证码");
        long now = System.currentTimeMillis();
        for (int i = smsLog.size() - 1; i >= 0; i--) {
            SmsRecord r = smsLog.get(i);
            if (r.phone.equals(phone) && r.type.equals(type) && !r.used) {
                if (now - r.time > 5 * 60_000) break;
                if (!r.code.equals(code.trim())) {
                    // Five wrong tries use the code up.
                    if (++r.wrongTries >= 5) r.used = true;
                    throw new ApiError(2012, "验证码错误");
                }
                r.used = true;
                return r;
            }
        }
        throw new ApiError(2012, "验证码已失效，请重新获取");
    }

    // ----------------------------------------------------------------------------- places

    Storey storeyOfRoom(Room r) {
        return storeys.get(r.storeyId);
    }

    Building buildingOfRoom(Room r) {
        return buildings.get(storeyOfRoom(r).buildingId);
    }

    Community communityOfRoom(Room r) {
        return communities.get(buildingOfRoom(r).communityId);
    }

    Community liveCommunity(String idText) {
        Long id = toLong(idText);
        Community c = id == null ? null : communities.get(id);
        if (c == null || c.deleted) throw new ApiError(2007, "小区不存在或已停用");
        return c;
    }

    Room room(String idText) {
        Long id = toLong(idText);
        Room r = id == null ? null : rooms.get(id);
        if (r == null) throw new ApiError(2100, "房间不存在");
        return r;
    }

    Device device(String idText) {
        Long id = toLong(idText);
        Device d = id == null ? null : devices.get(id);
        if (d == null) throw new ApiError(2200, "设备不存在");
        return d;
    }

    Binding bindingOf(long memberId, long roomId) {
        for (Binding b : bindings.values()) if (b.memberId == memberId && b.roomId == roomId) return b;
        return null;
    }

    Binding ownerBinding(long roomId) {
        for (Binding b : bindings.values()) if (b.roomId == roomId && b.owner && b.status == 1) return b;
        return null;
    }

    List<Binding> approvedIn(long roomId) {
        List<Binding> list = new ArrayList<>();
        for (Binding b : bindings.values()) if (b.roomId == roomId && b.status == 1) list.add(b);
        return list;
    }

    /** Bindings of the member with one of the statuses, in the community (any when null). */
    List<Binding> bindingsOf(long memberId, Long communityId, int... statuses) {
        List<Binding> list = new ArrayList<>();
        for (Binding b : bindings.values()) {
            if (b.memberId != memberId) continue;
            boolean match = statuses.length == 0;
            for (int s : statuses) match |= b.status == s;
            if (!match) continue;
            if (communityId != null && communityOfRoom(rooms.get(b.roomId)).id != communityId) continue;
            list.add(b);
        }
        return list;
    }

    /** Devices the member may open: its buildings' devices and its communities' gates. */
    List<Device> accessibleDevices(Account a) {
        Set<Long> buildingIds = new LinkedHashSet<>();
        Set<Long> communityIds = new LinkedHashSet<>();
        for (Binding b : bindingsOf(a.memberId, null, 1)) {
            Room r = rooms.get(b.roomId);
            buildingIds.add(buildingOfRoom(r).id);
            communityIds.add(communityOfRoom(r).id);
        }
        List<Device> list = new ArrayList<>();
        for (Device d : devices.values()) {
            if (communities.get(d.communityId).deleted) continue;
            if (d.buildingId == null ? communityIds.contains(d.communityId) : buildingIds.contains(d.buildingId)) list.add(d);
        }
        return list;
    }

    boolean canOpen(Account a, Device d) {
        return accessibleDevices(a).contains(d);
    }

    String deviceBuildingName(Device d) {
        return d.buildingId == null ? communities.get(d.communityId).name : buildings.get(d.buildingId).name;
    }

    /** Approve (the first resident of a room nobody owns becomes owner) or reject a binding. */
    void decide(Binding b, boolean approve, String reason) {
        Room r = rooms.get(b.roomId);
        Account a = accountByMemberId(b.memberId);
        String place = buildingOfRoom(r).name + r.name;
        if (approve) {
            b.status = 1;
            b.authTime = System.currentTimeMillis();
            b.refuseReason = null;
            if (ownerBinding(r.id) == null) b.owner = true;
            if (a != null) {
                if (a.realNameAuth == 1) a.authCommunities.add(communityOfRoom(r).id);
                addMessage(a.memberId, "ROOM_AUDIT", "房屋审核通过", "您申请的 " + place + " 已审核通过");
                Face f = faces.get(a.memberId);
                if (f != null && a.faceAutoActivate == 1 && f.examineStatus == 1) repushFace(a, f);
            }
        } else {
            b.status = 2;
            b.refuseReason = reason == null || reason.isEmpty() ? "房东拒绝了您的申请" : reason;
            if (a != null) addMessage(a.memberId, "ROOM_AUDIT", "房屋审核未通过", "您申请的 " + place + " 未通过审核，原因：" + b.refuseReason);
        }
    }

    /** Ends a binding; an owner's room passes to the longest-standing remaining resident. */
    void endBinding(Binding b) {
        bindings.remove(b.id);
        if (b.status != 1) return;
        Room r = rooms.get(b.roomId);
        buildingOfRoom(r).movedAway++;
        if (b.owner) {
            Binding next = null;
            for (Binding o : approvedIn(r.id)) if (next == null || o.authTime < next.authTime) next = o;
            if (next != null) next.owner = true;
        }
        Account a = accountByMemberId(b.memberId);
        if (a != null) dropLostAccess(a);
    }

    /** Card and face grants on devices the member can no longer open become server-cancelled. */
    void dropLostAccess(Account a) {
        List<Device> still = accessibleDevices(a);
        Face f = faces.get(a.memberId);
        if (f != null) {
            for (Map.Entry<Long, Integer> e : f.states.entrySet()) {
                if (!still.contains(devices.get(e.getKey())) && (e.getValue() == 1 || e.getValue() == 2)) e.setValue(e.getValue() == 2 ? 3 : 0);
            }
            f.changed();
        }
        for (Card c : cards.values()) {
            if (c.memberId != a.memberId) continue;
            for (Map.Entry<Long, Integer> e : c.states.entrySet()) {
                if (!still.contains(devices.get(e.getKey())) && (e.getValue() == 1 || e.getValue() == 2)) e.setValue(e.getValue() == 2 ? 3 : 0);
            }
        }
    }

    // ----------------------------------------------------------------------------- cards & faces

    Card cardOf(long memberId) {
        for (Card c : cards.values()) if (c.memberId == memberId && c.uuid != null) return c;
        return null;
    }

    void cancelCard(Card c) {
        c.states.replaceAll((k, v) -> v == 1 || v == 2 ? 3 : v);
        c.states.values().removeIf(v -> v == 0);
        if (c.uuid != null) c.withdrawnUuid = c.uuid;
        c.uuid = null;
    }

    /** Face goes (again) to every face device the member can open, when its photo passed. */
    void repushFace(Account a, Face f) {
        for (Device d : accessibleDevices(a)) {
            if (!d.face) continue;
            Integer s = f.states.get(d.id);
            if (s == null || s == 0 || s == 2 || s == 3 || s == 4) f.states.put(d.id, 1);
        }
        f.changed();
    }

    /** A face feature derived from the photo bytes (what a lock compares against). */
    String faceFeature(Face f) {
        if (f == null || f.photo == null || f.featureCleaned) return null;
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-512");
            md.update(f.photo);
            byte[] a = md.digest();
            md.update(a);
            byte[] b = md.digest();
            byte[] feature = new byte[a.length + b.length];
            System.arraycopy(a, 0, feature, 0, a.length);
            System.arraycopy(b, 0, feature, a.length, b.length);
            return Base64.getEncoder().encodeToString(feature);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ----------------------------------------------------------------------------- real name

    void completeRealName(Account a, Identity id) {
        a.identity = id;
        a.userName = id.name != null ? id.name : a.userName;
        a.realNameAuth = 1;
        if (id.sex != 0) a.sex = id.sex;
        if (id.birthDate != null) a.birthday = id.birthDate;
        a.ciphertext = encrypt(gson.toJson(id));
        for (Binding b : bindingsOf(a.memberId, null)) a.authCommunities.add(communityOfRoom(rooms.get(b.roomId)).id);
        if (a.pendingAuthCommunity != null) a.authCommunities.add(a.pendingAuthCommunity);
    }

    String encrypt(String plain) {
        try {
            byte[] iv = new byte[12];
            random.nextBytes(iv);
            Cipher c = Cipher.getInstance("AES/GCM/NoPadding");
            c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(cipherKey, "AES"), new GCMParameterSpec(128, iv));
            byte[] body = c.doFinal(plain.getBytes(StandardCharsets.UTF_8));
            byte[] out = new byte[iv.length + body.length];
            System.arraycopy(iv, 0, out, 0, iv.length);
            System.arraycopy(body, 0, out, iv.length, body.length);
            return Base64.getEncoder().encodeToString(out);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** null when the text is not one of this server's ciphertexts. */
    String decrypt(String text) {
        try {
            byte[] in = Base64.getDecoder().decode(text);
            Cipher c = Cipher.getInstance("AES/GCM/NoPadding");
            c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(cipherKey, "AES"), new GCMParameterSpec(128, in, 0, 12));
            return new String(c.doFinal(in, 12, in.length - 12), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    /** A mainland ID number with a valid check digit, born 1970-2000. */
    String makeIdNumber() {
        String area = "110101";
        int year = 1970 + random.nextInt(31);
        int month = 1 + random.nextInt(12);
        int day = 1 + random.nextInt(28);
        String body = area + String.format("%04d%02d%02d", year, month, day) + String.format("%03d", random.nextInt(1000));
        return body + idCheckDigit(body);
    }

    static char idCheckDigit(String first17) {
        int[] w = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        String map = "10X98765432";
        int sum = 0;
        for (int i = 0; i < 17; i++) sum += (first17.charAt(i) - '0') * w[i];
        return map.charAt(sum % 11);
    }

    static boolean validIdNumber(String id) {
        if (id == null || !id.matches("\\d{17}[\\dXx]")) return false;
        return Character.toUpperCase(id.charAt(17)) == idCheckDigit(id.substring(0, 17));
    }

    /** Birth date and sex read from an 18-digit ID number. */
    static void fillFromIdNumber(Identity id) {
        if (id.idNumber != null && id.idNumber.length() == 18) {
            String d = id.idNumber.substring(6, 14);
            id.birthDate = d.substring(0, 4) + "-" + d.substring(4, 6) + "-" + d.substring(6, 8);
            id.sex = (id.idNumber.charAt(16) - '0') % 2 == 1 ? 1 : 2;
        }
    }

    // ----------------------------------------------------------------------------- messages

    Message addMessage(long memberId, String type, String title, String content) {
        Message m = new Message();
        m.id = nextId();
        m.memberId = memberId;
        m.type = type;
        m.title = title;
        m.content = content;
        messages.put(m.id, m);
        return m;
    }

    // ----------------------------------------------------------------------------- reject reasons

    private void seedRejectReasons() {
        String[][] rows = {
                {"1", "信息填写有误"}, {"1", "非本小区住户"}, {"1", "其他原因"},
                {"2", "非本房屋住户"}, {"2", "身份信息不符"}, {"2", "房屋已满员"}, {"2", "其他原因"},
                {"5", "人脸照片不清晰"}, {"5", "照片与本人不符"}, {"5", "存在多余人脸"}};
        int sort = 0;
        for (String[] row : rows) {
            RejectReason r = new RejectReason();
            r.id = nextId();
            r.type = Integer.parseInt(row[0]);
            r.sort = ++sort;
            r.refusalInfo = row[1];
            r.pushInfo = "审核未通过：" + row[1];
            rejectReasons.add(r);
        }
    }

    RejectReason rejectReason(String idText) {
        Long id = toLong(idText);
        for (RejectReason r : rejectReasons) if (id != null && r.id == id) return r;
        return null;
    }

    // ----------------------------------------------------------------------------- small tools

    String randomDigits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) sb.append((char) ('0' + random.nextInt(10)));
        return sb.toString();
    }

    String randomToken() {
        byte[] b = new byte[24];
        random.nextBytes(b);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(b);
    }

    static Long toLong(String s) {
        if (s == null) return null;
        try {
            return Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    static String time(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
    }

    static long parseTime(String text, long fallback) {
        if (text == null || text.trim().isEmpty()) return fallback;
        String t = text.trim();
        for (String p : new String[]{"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"}) {
            try {
                SimpleDateFormat f = new SimpleDateFormat(p);
                f.setLenient(false);
                return f.parse(t).getTime();
            } catch (Exception ignore) {
                // next pattern
            }
        }
        Long n = toLong(t);
        if (n != null) return n < 100_000_000_000L ? n * 1000 : n;
        throw new ApiError(1001, "时间格式错误：" + text);
    }

    /** Great-circle distance in metres. */
    static double distance(double lat1, double lng1, double lat2, double lng2) {
        double r = 6371000;
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return Math.round(2 * r * Math.asin(Math.sqrt(a)));
    }

    static String normMac(String mac) {
        return mac == null ? "" : mac.replace(":", "").replace("-", "").trim().toUpperCase();
    }

    private static void require(boolean ok, String what) {
        if (!ok) throw new IllegalArgumentException(what);
    }

    static <T> List<T> page(List<T> all, int page, int pageSize) {
        if (page < 1) page = 1;
        if (pageSize < 1) return new ArrayList<>(all);
        long from = (long) (page - 1) * pageSize;
        if (from >= all.size()) return new ArrayList<>();
        return new ArrayList<>(all.subList((int) from, (int) Math.min(all.size(), from + pageSize)));
    }

    /** ServerListResult{pageSize, current, totalSize, totalPage, records}. */
    static Map<String, Object> pageResult(List<?> all, int page, int pageSize) {
        if (page < 1) page = 1;
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("pageSize", pageSize);
        m.put("current", page);
        m.put("totalSize", all.size());
        m.put("totalPage", pageSize < 1 ? 1 : (all.size() + (long) pageSize - 1) / pageSize);
        m.put("records", page(all, page, pageSize));
        return m;
    }

    static List<String> sortedCopy(Set<String> s) {
        List<String> l = new ArrayList<>(s);
        Collections.sort(l);
        return l;
    }
}
