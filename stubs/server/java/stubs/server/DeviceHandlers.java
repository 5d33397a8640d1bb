// Stand-in for the app's HTTP server (the real one can't be had), written from the app's Retrofit
// interfaces: door locks and card readers, remote opening, temporary door passwords, access
// records, door cards, face records and the lock data pass-through (data-sync).
package stubs.server;

import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import stubs.server.Server.Req;
import stubs.server.Store.Account;
import stubs.server.Store.Card;
import stubs.server.Store.Device;
import stubs.server.Store.Face;

/** BaseRoomApi (doors, faces, records), BaseDoorCardApi, the face / data-sync parts of BaseMemberApi. */
final class DeviceHandlers {
    private final Store store;
    private final Server server;

    DeviceHandlers(Store store, Server server) {
        this.store = store;
        this.server = server;
    }

    void register() {
        server.route("GET", "rke/app/access-door/listLock", this::listLock);
        server.route("POST", "rke/app/access-door/remoteAccess/{deviceId}", this::remoteOpen);
        server.route("GET", "rke/app/access-door/getAccessPassword", this::tempPassword);
        server.route("GET", "rke/app/access-door/listCardReader", this::cardReaders);
        server.route("GET", "rke/app/access-record/listBelongUser", this::records);
        server.route("POST", "rke/app/access-record/save", this::saveRecords);

        server.route("POST", "rke/app/access-card/add", this::addCard);
        server.route("POST", "rke/app/access-card/delete/{memberId}/{cardId}", this::deleteCard);
        server.route("GET", "rke/app/access-card/list", this::cardsOnLock);
        server.route("GET", "rke/app/access-card/get", this::memberCard);
        server.route("GET", "rke/app/access-card/listActivateStatus", this::cardStates);
        server.route("POST", "rke/app/access-card/activate", this::activateCardOnline);
        server.route("POST", "rke/app/access-card/updateActivateStatusByCardReaderId", this::cardStatusByReader);
        server.route("GET", "rke/app/access-card/listCardReaderByManager", this::syncReaders);
        server.route("POST", "rke/app/access-card/updateActivateStatusByLockId", this::cardsDeletedOnLock);

        server.route("POST", "rke/app/access-face/changeFace", this::changeFace);
        server.route("POST", "rke/app/access-face/activate", this::activateFace);
        server.route("GET", "rke/app/access-face/listActivateStatus", this::faceDevices);
        server.route("GET", "rke/app/access-face/getPhotoStatus", this::photoStatus);
        server.route("POST", "rke/app/access-face/switchAutoActivate", this::autoActivate);
        server.route("GET", "rke/app/access-face/listForBluetoothOperate", this::facesForLock);
        server.route("POST", "rke/app/access-face/updateActivateStatusByLockId", this::faceStatusOnLock);
        server.route("GET", "rke/app/access-face/getMemberFaceFeature", this::faceFeature);
        server.route("POST", "rke/app/access-face/cleanFeature", this::cleanFeature);
        server.route("GET", "rke/app/member-real-name-info/getRealNamePhotoUrl", this::photoUrl);
        server.route("GET", "files/face/{name}", this::photoFile);

        server.route("GET", "rke/app/data-sync/pull", this::pull);
        server.route("POST", "rke/app/data-sync/forwardFromDevice", this::forward);
    }

    // ----------------------------------------------------------------------------- doors

    private Map<String, Object> lockBean(Device d) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", String.valueOf(d.id));
        m.put("buildingName", store.deviceBuildingName(d));
        m.put("deviceName", d.name);
        m.put("mac", d.mac);
        m.put("unlockDelay", d.unlockDelay);
        m.put("unlockSensitivity", d.unlockSensitivity);
        m.put("lockPassword", d.lockPassword);
        m.put("pwdts", d.pwdts);
        m.put("infots", d.infots);
        m.put("canRemoteAccess", d.canRemoteAccess ? 1 : 0);
        m.put("communityId", String.valueOf(d.communityId));
        m.put("needCarryAccessRecord", d.needCarryAccessRecord);
        return m;
    }

    /** The ET/ED locks the caller may open, optionally narrowed to a community or building. */
    private Object listLock(Req r) {
        Account a = r.user();
        String communityId = r.str("communityId");
        if (communityId != null && !communityId.isEmpty()) store.liveCommunity(communityId);
        Long buildingId = Store.toLong(r.str("buildingId"));
        List<Map<String, Object>> list = new ArrayList<>();
        for (Device d : store.accessibleDevices(a)) {
            if (d.type.equals("EC")) continue;
            if (communityId != null && !communityId.isEmpty() && !String.valueOf(d.communityId).equals(communityId)) continue;
            if (buildingId != null && !Objects.equals(d.buildingId, buildingId)) continue;
            list.add(lockBean(d));
        }
        return list;
    }

    private Object remoteOpen(Req r) {
        Account a = r.user();
        Device d = store.device(r.need("deviceId"));
        if (!store.canOpen(a, d)) throw new ApiError(2201, "您没有该门禁的开门权限");
        if (!d.canRemoteAccess) throw new ApiError(2202, "该门禁不支持远程开门");
        d.remoteOpens++;
        addRecord(a.memberId, d.id, 3, System.currentTimeMillis());
        System.out.println("Door " + d.name + " (" + d.mac + ") opened remotely by " + a.phone);
        return true;
    }

    private void addRecord(long memberId, long deviceId, int type, long time) {
        Store.AccessRecord ar = new Store.AccessRecord();
        ar.id = store.nextId();
        ar.memberId = memberId;
        ar.deviceId = deviceId;
        ar.type = type;
        ar.time = time;
        store.accessRecords.add(ar);
    }

    /** A 6-digit password for the reader, valid 24 hours; the same one while it is still valid. */
    private Object tempPassword(Req r) {
        Account a = r.user();
        Device d = store.device(r.need("cardReaderId"));
        if (!store.canOpen(a, d)) throw new ApiError(2201, "您没有该门禁的开门权限");
        long now = System.currentTimeMillis();
        store.tempPasswords.removeIf(p -> p.expiresAt < now);
        Store.TempPassword pwd = null;
        for (Store.TempPassword p : store.tempPasswords) if (p.deviceId == d.id && p.memberId == a.memberId) pwd = p;
        if (pwd == null) {
            pwd = new Store.TempPassword();
            pwd.deviceId = d.id;
            pwd.memberId = a.memberId;
            pwd.password = store.randomDigits(6);
            pwd.expiresAt = now + 24 * 3_600_000L;
            store.tempPasswords.add(pwd);
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("password", pwd.password);
        m.put("effectTime", Store.time(pwd.expiresAt));
        return m;
    }

    private Object cardReaders(Req r) {
        Account a = r.user();
        String communityId = r.need("communityId");
        store.liveCommunity(communityId);
        Long buildingId = Store.toLong(r.str("buildingId"));
        List<Map<String, Object>> list = new ArrayList<>();
        for (Device d : store.accessibleDevices(a)) {
            if (!String.valueOf(d.communityId).equals(communityId)) continue;
            if (buildingId != null && !Objects.equals(d.buildingId, buildingId)) continue;
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", String.valueOf(d.id));
            m.put("deviceName", d.name);
            m.put("buildingId", d.buildingId == null ? null : String.valueOf(d.buildingId));
            m.put("buildingName", store.deviceBuildingName(d));
            m.put("mac", d.mac);
            list.add(m);
        }
        return list;
    }

    /** Openings by the caller and its household members in the community, newest first. */
    private Object records(Req r) {
        Account a = r.user();
        long communityId = store.liveCommunity(r.need("communityId")).id;
        long from = Store.parseTime(r.str("startTime"), Long.MIN_VALUE);
        long to = Store.parseTime(r.str("endTime"), Long.MAX_VALUE);
        List<Long> people = new ArrayList<>();
        for (Account m : store.household(a)) people.add(m.memberId);
        List<Store.AccessRecord> found = new ArrayList<>();
        for (Store.AccessRecord ar : store.accessRecords) {
            Device d = store.devices.get(ar.deviceId);
            if (d != null && d.communityId == communityId && people.contains(ar.memberId) && ar.time >= from && ar.time <= to) found.add(ar);
        }
        found.sort(Comparator.comparingLong((Store.AccessRecord x) -> x.time).reversed());
        List<Map<String, Object>> list = new ArrayList<>();
        for (Store.AccessRecord ar : found) {
            Device d = store.devices.get(ar.deviceId);
            Account m = store.accountByMemberId(ar.memberId);
            Map<String, Object> bean = new LinkedHashMap<>();
            bean.put("buildingName", store.deviceBuildingName(d));
            bean.put("roomName", d.name);
            bean.put("memberId", String.valueOf(ar.memberId));
            bean.put("memberName", m != null ? m.userName : null);
            bean.put("nickName", m != null ? m.nickName : null);
            bean.put("accessTime", Store.time(ar.time));
            bean.put("accessType", ar.type);
            list.add(bean);
        }
        return Store.pageResult(list, r.integer("page", 1), r.integer("pageSize", 20));
    }

    /** Bluetooth openings the app carried from the locks; operator is the opener's etId. */
    private Object saveRecords(Req r) {
        r.user();
        if (r.json == null || !r.json.isJsonArray()) throw new ApiError(1001, "缺少开门记录");
        int saved = 0;
        for (JsonElement e : r.json.getAsJsonArray()) {
            JsonObject o = e.getAsJsonObject();
            Long lockId = Store.toLong(text(o, "lockId"));
            Long etId = Store.toLong(text(o, "operator"));
            Device d = lockId == null ? null : store.devices.get(lockId);
            Account who = etId == null ? null : store.accountByEtId(etId);
            if (d == null || who == null) continue;
            Long type = Store.toLong(text(o, "accessType"));
            long time = Store.parseTime(text(o, "accessTime"), System.currentTimeMillis());
            boolean duplicate = store.accessRecords.stream().anyMatch(x -> x.deviceId == d.id && x.memberId == who.memberId && x.time == time);
            if (!duplicate) {
                addRecord(who.memberId, d.id, type == null ? 4 : type.intValue(), time);
                saved++;
            }
        }
        return saved;
    }

    private static String text(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    // ----------------------------------------------------------------------------- cards

    /** Binds the physical card (uuid) to the member's card slot (id), unactivated; returns the card id. */
    private Object addCard(Req r) {
        Account m = UserHandlers.target(store, r, "memberId");
        String uuid = r.need("uuid");
        String cardType = r.str("cardType", "2");
        String id = r.str("id", m.cardId);
        for (Card c : store.cards.values()) {
            if (uuid.equals(c.uuid) && c.memberId != m.memberId) throw new ApiError(2203, "该卡已被其他成员绑定");
        }
        Card old = store.cardOf(m.memberId);
        if (old != null && old.id.equals(id) && !uuid.equals(old.uuid)) {
            // 更换 keeps the card id for the new card: the old one is withdrawn under an id of its own
            store.cards.remove(id);
            old.id = String.valueOf(store.nextId());
            store.cards.put(old.id, old);
        }
        if (old != null && !old.id.equals(id)) store.cancelCard(old);
        Card c = store.cards.get(id);
        if (c == null) {
            c = new Card();
            c.id = id;
            store.cards.put(id, c);
        } else if (c.memberId != m.memberId) {
            throw new ApiError(2203, "卡号已被占用");
        }
        c.memberId = m.memberId;
        c.uuid = uuid;
        c.cardType = cardType;
        for (Device d : store.accessibleDevices(m)) c.states.putIfAbsent(d.id, 0);
        m.cardId = id;
        return id;
    }

    private Object deleteCard(Req r) {
        Account m = UserHandlers.target(store, r, "memberId");
        Card c = store.cards.get(r.need("cardId"));
        if (c == null || c.memberId != m.memberId || c.uuid == null) throw new ApiError(2204, "门卡不存在");
        store.cancelCard(c);
        m.cardId = String.valueOf(store.nextId());
        return true;
    }

    private static Map<String, Object> cardBean(Card c) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", c.id);
        m.put("cardType", c.cardType);
        m.put("memberId", String.valueOf(c.memberId));
        m.put("uuid", c.uuid != null ? c.uuid : c.withdrawnUuid);
        return m;
    }

    /** Cards with the given status on a lock (3: to be deleted from it). */
    private Object cardsOnLock(Req r) {
        r.user();
        Device d = store.device(r.need("lockId"));
        Integer status = r.str("activateStatus") == null ? null : r.integer("activateStatus", 0);
        List<Map<String, Object>> list = new ArrayList<>();
        for (Card c : store.cards.values()) {
            Integer s = c.states.get(d.id);
            if (s != null && (status == null || s.equals(status))) list.add(cardBean(c));
        }
        return list;
    }

    private Object memberCard(Req r) {
        Account m = UserHandlers.target(store, r, "memberId");
        Card c = store.cardOf(m.memberId);
        return c == null ? null : cardBean(c);
    }

    /** The member's card state on each reader it may open in the community. */
    private Object cardStates(Req r) {
        Account m = UserHandlers.target(store, r, "memberId");
        String communityId = r.need("communityId");
        store.liveCommunity(communityId);
        String like = r.str("likeName");
        Card c = store.cardOf(m.memberId);
        List<Map<String, Object>> list = new ArrayList<>();
        for (Device d : store.accessibleDevices(m)) {
            if (!String.valueOf(d.communityId).equals(communityId)) continue;
            if (like != null && !like.isEmpty() && !like.matches("\\d+")
                    && !d.name.contains(like) && !store.deviceBuildingName(d).contains(like)) continue;
            Map<String, Object> s = new LinkedHashMap<>();
            s.put("cardReaderId", String.valueOf(d.id));
            s.put("activateStatus", c == null ? 0 : c.states.getOrDefault(d.id, 0));
            s.put("mac", d.mac);
            s.put("memberId", String.valueOf(m.memberId));
            s.put("buildingName", store.deviceBuildingName(d));
            s.put("deviceName", d.name);
            s.put("remark", c == null ? null : c.remarks.get(d.id));
            list.add(s);
        }
        return Store.pageResult(list, r.integer("page", 1), r.integer("pageSize", 20));
    }

    private Card memberCardFor(Req r, Account m) {
        String id = r.str("cardId", r.str("id"));
        Card c = id == null ? null : store.cards.get(id);
        if (c == null || c.memberId != m.memberId || c.uuid == null) throw new ApiError(2204, "门卡不存在");
        return c;
    }

    /**
     * Activation through the network reaches only an online reader; an offline one is refused
     * (2206), and the app then offers activation over Bluetooth next to it.
     */
    private Object activateCardOnline(Req r) {
        Account m = UserHandlers.target(store, r, "memberId");
        Card c = memberCardFor(r, m);
        Device d = store.device(r.need("cardReaderId"));
        if (!store.canOpen(m, d)) throw new ApiError(2201, "该成员没有此门禁的权限");
        if (!d.online) throw new ApiError(2206, d.name + " 不在线，无法远程激活");
        c.states.put(d.id, 2);
        return true;
    }

    /** The app reports what it did to the card on a reader over Bluetooth. */
    private Object cardStatusByReader(Req r) {
        Account m = UserHandlers.target(store, r, "memberId");
        Card c = memberCardFor(r, m);
        Device d = store.device(r.need("cardReaderId"));
        int status = r.integer("activateStatus", 2);
        if (status < 0 || status > 4) throw new ApiError(1002, "激活状态错误");
        if ((status == 1 || status == 2) && !store.canOpen(m, d)) throw new ApiError(2201, "该成员没有此门禁的权限");
        if (status == 4) c.states.remove(d.id);
        else c.states.put(d.id, status);
        String remark = r.str("remark");
        if (remark != null) c.remarks.put(d.id, remark);
        return true;
    }

    /** Per lock: cards / faces still to push (1) and to delete (3); administrators only. */
    private Object syncReaders(Req r) {
        Account a = r.user();
        if (!a.admin) throw new ApiError(2009, "无管理权限");
        String communityId = r.str("communityId");
        Long buildingId = Store.toLong(r.str("buildingId"));
        List<Map<String, Object>> list = new ArrayList<>();
        for (Device d : store.devices.values()) {
            if (d.type.equals("EC")) continue; // the app clears only ET/ED/EO locks (SyncECLocker)
            if (communityId != null && !communityId.isEmpty() && !String.valueOf(d.communityId).equals(communityId)) continue;
            if (buildingId != null && !Objects.equals(d.buildingId, buildingId)) continue;
            int cardsTo = 0, cardsDel = 0, facesTo = 0, facesDel = 0;
            for (Card c : store.cards.values()) {
                Integer s = c.states.get(d.id);
                if (s != null && s == 1) cardsTo++;
                if (s != null && s == 3) cardsDel++;
            }
            for (Face f : store.faces.values()) {
                Integer s = f.states.get(d.id);
                if (s != null && s == 1) facesTo++;
                if (s != null && s == 3) facesDel++;
            }
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("cardReaderId", String.valueOf(d.id));
            m.put("lockId", String.valueOf(d.id));
            m.put("buildingName", store.deviceBuildingName(d));
            m.put("deviceName", d.name);
            m.put("lockMac", d.mac);
            m.put("unActivateCardCount", cardsTo);
            m.put("serverCancelCardCount", cardsDel);
            m.put("unActivateFaceCount", facesTo);
            m.put("serverCancelFaceCount", facesDel);
            list.add(m);
        }
        return Store.pageResult(list, r.integer("page", 1), r.integer("pageSize", 20));
    }

    /** {lockId, activateStatus: 4, cardIdList}: the cards were deleted from the lock. */
    private Object cardsDeletedOnLock(Req r) {
        r.user();
        Device d = store.device(r.need("lockId"));
        int status = r.integer("activateStatus", 4);
        for (String id : r.list("cardIdList")) {
            Card c = store.cards.get(id);
            if (c == null) continue;
            if (status == 4) c.states.remove(d.id);
            else c.states.put(d.id, status);
        }
        return true;
    }

    // ----------------------------------------------------------------------------- faces

    private Face face(Account m) {
        return store.faces.computeIfAbsent(m.memberId, k -> {
            Face f = new Face();
            f.memberId = k;
            return f;
        });
    }

    /**
     * New face photo (base64). An unreadable image is refused (2304); a photo sent again after a
     * failed try (failCount > 0) goes to manual review (2320); otherwise it is taken at once and,
     * with automatic activation on, pushed to the member's face devices.
     */
    private Object changeFace(Req r) {
        Account m = UserHandlers.target(store, r, "memberId");
        String b64 = r.need("realNamePhotoBase64");
        byte[] photo;
        try {
            photo = Base64.getMimeDecoder().decode(b64.replaceFirst("^data:[^,]*,", ""));
        } catch (IllegalArgumentException e) {
            throw new ApiError(2304, "照片无法识别，请重新拍摄");
        }
        if (!CommunityHandlers.isImage(photo)) throw new ApiError(2304, "照片无法识别，请重新拍摄");
        Face f = face(m);
        if (r.integer("failCount", 0) > 0) {
            f.auditingPhoto = photo;
            f.faceStatus = 2;
            throw new ApiError(2320, "人脸照片已提交人工审核，请耐心等待");
        }
        f.photo = photo;
        f.auditingPhoto = null;
        f.examineStatus = 1;
        f.faceStatus = 1;
        f.reason = null;
        f.featureCleaned = false;
        f.version++;
        f.changed();
        for (Map.Entry<Long, Integer> e : f.states.entrySet()) if (e.getValue() == 2) e.setValue(1);
        if (m.faceAutoActivate == 1) store.repushFace(m, f);
        return true;
    }

    /** ActFacePam: operateType 1 activates on the devices (to push), 2 withdraws (to delete). */
    private Object activateFace(Req r) {
        Account m = UserHandlers.target(store, r, "memberId");
        Face f = store.faces.get(m.memberId);
        int op = r.integer("operateType", 1);
        if (op == 1 && (f == null || f.photo == null)) throw new ApiError(2305, "请先上传人脸照片");
        if (op == 1 && f.examineStatus != 1) throw new ApiError(2306, "人脸照片审核未通过");
        List<String> ids = r.list("deviceIdList");
        List<Device> targets = new ArrayList<>();
        if (ids.isEmpty()) {
            for (Device d : store.accessibleDevices(m)) if (d.face) targets.add(d);
        } else {
            for (String id : ids) targets.add(store.device(id));
        }
        Face face = face(m);
        for (Device d : targets) {
            if (!d.face) throw new ApiError(2205, d.name + " 不支持人脸");
            Integer s = face.states.getOrDefault(d.id, 0);
            if (op == 1) {
                if (!store.canOpen(m, d)) throw new ApiError(2201, "该成员没有 " + d.name + " 的权限");
                if (s != 2) face.states.put(d.id, d.online ? 2 : 1);
            } else {
                face.states.put(d.id, s == 2 || s == 1 ? 3 : 0);
            }
        }
        face.changed();
        return true;
    }

    /** FaceDev list; the app may send memberId and communityId swapped, so either order works. */
    private Object faceDevices(Req r) {
        r.user();
        String x = r.str("memberId"), y = r.str("communityId");
        Long cx = Store.toLong(x);
        boolean swapped = cx != null && store.communities.containsKey(cx);
        String memberId = swapped ? y : x;
        String communityId = swapped ? x : y;
        Account m = store.person(memberId);
        if (m == null) throw new ApiError(2005, "成员不存在");
        if (!store.manages(r.user(), m)) throw new ApiError(2006, "无权操作该成员");
        Store.Community c = store.liveCommunity(communityId);
        String like = r.str("likeName");
        Face f = store.faces.get(m.memberId);
        List<Map<String, Object>> list = new ArrayList<>();
        for (Device d : store.accessibleDevices(m)) {
            if (!d.face || d.communityId != c.id) continue;
            if (like != null && !like.isEmpty() && !d.name.contains(like) && !store.deviceBuildingName(d).contains(like)) continue;
            Map<String, Object> bean = new LinkedHashMap<>();
            bean.put("deviceId", String.valueOf(d.id));
            bean.put("lockId", String.valueOf(d.id));
            bean.put("lockMac", d.mac);
            bean.put("deviceName", d.name);
            bean.put("buildingName", store.deviceBuildingName(d));
            bean.put("communityName", c.name);
            bean.put("activateStatus", f == null ? 0 : f.states.getOrDefault(d.id, 0));
            list.add(bean);
        }
        return Store.pageResult(list, r.integer("page", 1), r.integer("pageSize", 20));
    }

    private Object photoStatus(Req r) {
        Account m = UserHandlers.target(store, r, "memberId");
        Face f = store.faces.get(m.memberId);
        Map<String, Object> bean = new LinkedHashMap<>();
        bean.put("memberFaceUrl", f != null && f.photo != null ? photoUrl(m, f) : null);
        bean.put("auditingFace", f != null && f.auditingPhoto != null ? store.baseUrl + "files/face/" + m.memberId + "-auditing.jpg" : null);
        bean.put("faceExamineStatus", f == null ? 1 : f.examineStatus);
        bean.put("faceStatus", f == null ? 1 : f.faceStatus);
        bean.put("reason", f == null ? null : f.reason);
        return bean;
    }

    private String photoUrl(Account m, Face f) {
        return store.baseUrl + "files/face/" + m.memberId + ".jpg?v=" + f.version;
    }

    private Object autoActivate(Req r) {
        Account m = UserHandlers.target(store, r, "memberId");
        m.faceAutoActivate = r.integer("faceAutoActivate", 0) != 0 ? 1 : 0;
        Face f = store.faces.get(m.memberId);
        if (m.faceAutoActivate == 1 && f != null && f.photo != null && f.examineStatus == 1) store.repushFace(m, f);
        return true;
    }

    /** Faces to push to (1) or delete from (3) the lock, for the app to carry over Bluetooth. */
    private Object facesForLock(Req r) {
        r.user();
        Device d = store.device(r.need("lockId"));
        int status = r.integer("activateStatus", 1);
        List<Map<String, Object>> list = new ArrayList<>();
        for (Face f : store.faces.values()) {
            Integer s = f.states.get(d.id);
            if (s == null || s != status) continue;
            Map<String, Object> bean = new LinkedHashMap<>();
            bean.put("personId", String.valueOf(f.memberId));
            bean.put("personType", 1);
            bean.put("faceFeature", status == 1 ? store.faceFeature(f) : null);
            bean.put("faceFeatureId", f.memberId + "-" + f.version);
            bean.put("cover", 0);
            bean.put("updateTimeStamp", f.updateTime);
            bean.put("currentTimeStamp", System.currentTimeMillis() / 1000);
            list.add(bean);
        }
        return Store.page(list, r.integer("page", 1), r.integer("size", 20));
    }

    /** FaceStatusPam: 2 pushed to the lock, 4 deleted from it. */
    private Object faceStatusOnLock(Req r) {
        r.user();
        Device d = store.device(r.need("lockId"));
        Account m = store.person(r.need("memberId"));
        if (m == null) throw new ApiError(2005, "成员不存在");
        int status = r.integer("activateStatus", 2);
        Face f = face(m);
        if (status == 4) f.states.remove(d.id);
        else f.states.put(d.id, status);
        return true;
    }

    private Object faceFeature(Req r) {
        r.user();
        Account m = store.person(r.need("memberId"));
        if (m == null) throw new ApiError(2005, "成员不存在");
        Face f = store.faces.get(m.memberId);
        String feature = store.faceFeature(f);
        if (feature == null) throw new ApiError(2305, "该成员没有人脸特征值");
        String deviceId = r.str("deviceId");
        Long dev = Store.toLong(deviceId);
        if (dev != null && store.devices.containsKey(dev) && f.states.getOrDefault(dev, 0) == 0) f.states.put(dev, 1);
        return feature;
    }

    private Object cleanFeature(Req r) {
        Account m = UserHandlers.target(store, r, "memberId");
        Face f = store.faces.get(m.memberId);
        if (f != null) {
            f.featureCleaned = true;
            f.states.replaceAll((k, v) -> v == 1 || v == 2 ? 3 : v);
            f.changed();
        }
        return true;
    }

    private Object photoUrl(Req r) {
        Account m = UserHandlers.target(store, r, "memberId");
        Face f = store.faces.get(m.memberId);
        if (f == null || f.photo == null) return null;
        return photoUrl(m, f);
    }

    private Object photoFile(Req r) {
        String name = r.need("name");
        boolean auditing = name.contains("-auditing");
        Long memberId = Store.toLong(name.replace("-auditing", "").replace(".jpg", ""));
        Face f = memberId == null ? null : store.faces.get(memberId);
        byte[] bytes = f == null ? null : auditing ? f.auditingPhoto : f.photo;
        if (bytes == null) return new Server.Raw(404, "text/plain", "Not Found".getBytes());
        return new Server.Raw(200, bytes.length > 3 && bytes[1] == 'P' ? "image/png" : "image/jpeg", bytes);
    }

    // ----------------------------------------------------------------------------- data-sync

    /** What a lock needs offline: its password version and the etIds and card uuids it admits. */
    private Object pull(Req r) {
        r.user();
        Device d = store.device(r.need("lockId"));
        JsonObject o = new JsonObject();
        o.addProperty("lockId", String.valueOf(d.id));
        o.addProperty("mac", d.mac);
        o.addProperty("pwdts", d.pwdts);
        o.addProperty("time", System.currentTimeMillis() / 1000);
        JsonArray etIds = new JsonArray();
        for (Account a : store.accounts.values()) if (!a.deleted && store.canOpen(a, d)) etIds.add(a.etId);
        o.add("etIds", etIds);
        JsonArray cards = new JsonArray();
        for (Card c : store.cards.values()) if (c.uuid != null && c.states.getOrDefault(d.id, 0) == 2) cards.add(c.uuid);
        o.add("cards", cards);
        return o.toString();
    }

    private Object forward(Req r) {
        r.user();
        String data = r.need("data");
        store.forwardedData.add(data);
        return true;
    }
}
