// Stand-in for the app's HTTP server (the real one can't be had), written from the app's Retrofit
// interfaces: communities, buildings, storeys, rooms, room applications and audits, residents,
// moving out and moving a room to another account of the same person.
package stubs.server;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TreeMap;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

import stubs.server.Server.Req;
import stubs.server.Store.Account;
import stubs.server.Store.Binding;
import stubs.server.Store.Building;
import stubs.server.Store.Community;
import stubs.server.Store.Room;
import stubs.server.Store.Storey;

/** BaseCommunityApi, CommunityApi, BaseBuildingApi and the room parts of RoomApi / BaseRoomApi. */
final class CommunityHandlers {
    private final Store store;
    private final Server server;

    CommunityHandlers(Store store, Server server) {
        this.store = store;
        this.server = server;
    }

    void register() {
        server.route("GET", "rke/app/distance", this::communityList);
        server.route("GET", "rke/app/distance/lock/qr/code", this::communityByMac);
        server.route("GET", "rke/app/distance/province/city/district", r -> cityTree());
        server.route("GET", "rke/app/room/building/by/community", r -> buildingItems(r, false));
        server.route("GET", "rke/app/manager-user-building/listBuilding", r -> buildingItems(r, true));
        server.route("GET", "rke/app/access-door/listBuilding", r -> buildingItems(r, false));
        server.route("GET", "rke/app/verification/listBuilding", r -> buildingItems(r, false));
        server.route("GET", "rke/app/building/getRecentBuilding", this::recentBuildings);
        server.route("GET", "rke/app/building/getBuildingDevice", this::buildingDevices);
        server.route("GET", "rke/app/building/getBuildingRealInfo", this::buildingRealNames);
        server.route("GET", "rke/app/manager-user-refusal-info/selectByType", this::rejectReasons);
        server.route("GET", "rke/app/manager-user-building/listStoreyRoom", this::storeyRooms);
        server.route("GET", "rke/app/room/storey/by/building", this::storeyList);
        server.route("GET", "rke/app/room/list/by/story", this::roomsOfStorey);

        server.route("GET", "rke/app/room/list", this::myRooms);
        server.route("GET", "rke/app/room/getCurrentUserRoomList", this::currentUserRooms);
        server.route("POST", "rke/app/auth/room/apply", this::apply);
        server.route("PUT", "rke/app/auth/room/apply", this::audit);
        server.route("GET", "rke/app/auth/room/apply", this::applications);
        server.route("PUT", "rke/app/auth/room/apply/cancel", this::cancelApply);
        server.route("GET", "rke/app/room/check/in/user", this::residents);
        server.route("POST", "rke/app/room/leave", this::leave);
        server.route("PUT", "rke/app/room/cancelReadyRoom", this::cancelReady);
        server.route("GET", "rke/app/room/getResidentRoomUserInfo/{roomId}", this::roomPower);
        server.route("PUT", "rke/app/room/transferMemberRoom", this::roomPowerMove);
    }

    // ----------------------------------------------------------------------------- beans

    /** RoomBean of a binding as `viewer` sees it. */
    static Map<String, Object> roomBean(Store store, Binding b, Account viewer) {
        Room room = store.rooms.get(b.roomId);
        Map<String, Object> m = plainRoom(store, room);
        m.put("memberId", String.valueOf(b.memberId));
        m.put("loginUserId", viewer != null ? String.valueOf(viewer.id) : null);
        m.put("roomCheckStatus", b.status);
        m.put("bindingStatus", b.status);
        m.put("isMember", b.owner ? 0 : 1);
        Binding owner = store.ownerBinding(room.id);
        Account ownerAccount = owner != null ? store.accountByMemberId(owner.memberId) : null;
        m.put("phone", ownerAccount != null ? ownerAccount.phone : null);
        Account holder = store.accountByMemberId(b.memberId);
        boolean movable = holder != null && sameHolderElsewhere(store, room.id, holder) != null;
        m.put("transferStatus", movable ? 1 : 0);
        m.put("canTransferred", movable);
        m.put("status", movable ? 2 : 0);
        if (b.status == 2) m.put("prompt", b.refuseReason);
        return m;
    }

    /** Room fields without a binding; managerAudit 1 when joining needs the owner's approval. */
    static Map<String, Object> plainRoom(Store store, Room room) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("roomId", String.valueOf(room.id));
        m.put("roomName", room.name);
        m.put("storeyName", store.storeyOfRoom(room).name);
        m.put("buildingName", store.buildingOfRoom(room).name);
        m.put("communityName", store.communityOfRoom(room).name);
        m.put("managerAudit", store.ownerBinding(room.id) != null ? 1 : 0);
        return m;
    }

    /**
     * An approved binding in the room held by another account of the same person (same ID
     * number) as `a`, or null: the room can move to `a` after a face photo or an SMS code.
     */
    static Binding sameHolderElsewhere(Store store, long roomId, Account a) {
        if (a.identity == null || a.identity.idNumber == null) return null;
        for (Binding b : store.approvedIn(roomId)) {
            if (b.memberId == a.memberId) continue;
            Account other = store.accountByMemberId(b.memberId);
            if (other != null && other.identity != null && a.identity.idNumber.equals(other.identity.idNumber)) return b;
        }
        return null;
    }

    /** The held binding moves to `to`: same status and owner flag; the old account loses the room. */
    static void moveBinding(Store store, Binding from, Account to) {
        Binding mine = store.bindingOf(to.memberId, from.roomId);
        if (mine != null) store.bindings.remove(mine.id);
        Account old = store.accountByMemberId(from.memberId);
        from.memberId = to.memberId;
        from.byMemberId = to.memberId;
        from.applyUserName = store.displayName(to);
        from.authTime = System.currentTimeMillis();
        Room room = store.rooms.get(from.roomId);
        String place = store.buildingOfRoom(room).name + room.name;
        store.addMessage(to.memberId, "ROOM_TRANSFER", "房屋权限转移", place + " 的房屋权限已转移到本账号");
        if (old != null) {
            store.addMessage(old.memberId, "ROOM_TRANSFER", "房屋权限转移", place + " 的房屋权限已转移到 " + Store.maskPhone(to.phone));
            store.dropLostAccess(old);
        }
    }

    private Map<String, Object> selectBuildItem(Building b) {
        int rooms = 0, empty = 0, verified = 0, unverified = 0;
        for (Room r : store.rooms.values()) {
            if (store.buildingOfRoom(r) != b) continue;
            rooms++;
            List<Binding> in = store.approvedIn(r.id);
            if (in.isEmpty()) empty++;
            for (Binding x : in) {
                Account a = store.accountByMemberId(x.memberId);
                if (a != null && a.realNameAuth == 1) verified++;
                else unverified++;
            }
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("buildingId", String.valueOf(b.id));
        m.put("buildingName", b.name);
        m.put("communityId", String.valueOf(b.communityId));
        m.put("roomCount", rooms);
        m.put("realNameCount", verified);
        m.put("verifiedCount", verified);
        m.put("noRealNameDetermineRoomCount", unverified);
        m.put("noRealNameNotSureRoomCount", empty);
        m.put("realNameMoveAwayCount", b.movedAway);
        return m;
    }

    private void requireAdmin(Account a) {
        if (!a.admin) throw new ApiError(2009, "无管理权限");
    }

    // ----------------------------------------------------------------------------- places

    private Object communityList(Req r) {
        Account a = r.user();
        String possess = r.str("isPossess", "2");
        double lat = r.number("lat", 0), lng = r.number("lng", 0);
        Set<Long> mine = store.bindingsOf(a.memberId, null, 0, 1).stream()
                .map(b -> store.communityOfRoom(store.rooms.get(b.roomId)).id).collect(Collectors.toSet());
        List<Map<String, Object>> list = new ArrayList<>();
        for (Community c : store.communities.values()) {
            if (c.deleted) continue;
            if ("1".equals(possess) && !mine.contains(c.id)) continue;
            if ("0".equals(possess) && mine.contains(c.id)) continue;
            if (!matches(c.province, r.str("provinceName")) || !matches(c.city, r.str("cityName"))
                    || !matches(c.district, r.str("districtName")) || !matches(c.name, r.str("communityName"))) continue;
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("communityId", String.valueOf(c.id));
            m.put("communityName", c.name);
            m.put("communityAddress", c.address);
            m.put("lat", c.lat);
            m.put("lng", c.lng);
            m.put("distance", Store.distance(lat, lng, c.lat, c.lng));
            list.add(m);
        }
        list.sort(Comparator.comparingDouble(m -> (Double) m.get("distance")));
        if (r.str("page") == null || r.str("pageSize") == null) return Store.pageResult(list, 1, Math.max(1, list.size()));
        return Store.pageResult(list, r.integer("page", 1), r.integer("pageSize", 20));
    }

    private static boolean matches(String value, String filter) {
        return filter == null || filter.isEmpty() || (value != null && value.contains(filter));
    }

    private Object communityByMac(Req r) {
        r.user();
        Set<String> wanted = r.list("macCodeList").stream().map(Store::normMac).collect(Collectors.toSet());
        List<Map<String, Object>> list = new ArrayList<>();
        for (Store.Device d : store.devices.values()) {
            if (d.buildingId == null || !wanted.contains(Store.normMac(d.mac))) continue;
            Community c = store.communities.get(d.communityId);
            if (c.deleted) continue;
            Building b = store.buildings.get(d.buildingId);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("communityId", String.valueOf(c.id));
            m.put("communityName", c.name);
            m.put("buildingId", String.valueOf(b.id));
            m.put("buildingName", b.name);
            m.put("doorId", String.valueOf(d.id));
            m.put("macCode", d.mac);
            m.put("buildingImageUrl", new ArrayList<>(b.imageUrls));
            m.put("distance", 0);
            list.add(m);
        }
        return list;
    }

    /** Province -> city -> district, from the communities' locations. */
    private Object cityTree() {
        Map<String, Map<String, Object>> provinces = new TreeMap<>();
        for (Community c : store.communities.values()) {
            if (c.deleted) continue;
            Map<String, Object> p = provinces.computeIfAbsent(c.provinceCode, k -> city(1, c.provinceCode, c.province));
            Map<String, Object> ct = child(p, c.cityCode, () -> city(2, c.cityCode, c.city));
            child(ct, c.districtCode, () -> city(3, c.districtCode, c.district));
        }
        return new ArrayList<>(provinces.values());
    }

    private static Map<String, Object> city(int level, String code, String name) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("level", level);
        m.put("districtCode", code);
        m.put("district", name);
        m.put("shortName", name.replaceAll("(省|市|区|县|自治区|特别行政区)$", ""));
        m.put("nextDtoList", new ArrayList<Map<String, Object>>());
        return m;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> child(Map<String, Object> parent, String code, java.util.function.Supplier<Map<String, Object>> make) {
        List<Map<String, Object>> kids = (List<Map<String, Object>>) parent.get("nextDtoList");
        for (Map<String, Object> k : kids) if (code.equals(k.get("districtCode"))) return k;
        Map<String, Object> k = make.get();
        kids.add(k);
        return k;
    }

    /** Buildings of a community; the manager list needs an administrator. */
    private Object buildingItems(Req r, boolean manager) {
        Account a = r.user();
        if (manager) requireAdmin(a);
        Community c = store.liveCommunity(r.need("communityId"));
        String like = r.str("buildingNameLike", r.str("buildingName"));
        List<Map<String, Object>> list = new ArrayList<>();
        for (Building b : store.buildings.values()) {
            if (b.communityId == c.id && matches(b.name, like)) list.add(selectBuildItem(b));
        }
        return Store.pageResult(list, r.integer("page", 1), r.integer("pageSize", 20));
    }

    /** Buildings the caller lives in (all for an administrator), nearest first. */
    private Object recentBuildings(Req r) {
        Account a = r.user();
        double lat = r.number("lat", 0), lng = r.number("lng", 0);
        Set<Long> mine = store.bindingsOf(a.memberId, null, 1).stream()
                .map(b -> store.buildingOfRoom(store.rooms.get(b.roomId)).id).collect(Collectors.toSet());
        List<Map<String, Object>> list = new ArrayList<>();
        for (Building b : store.buildings.values()) {
            Community c = store.communities.get(b.communityId);
            if (c.deleted || !(a.admin || mine.contains(b.id)) || !matches(b.name, r.str("buildingName"))) continue;
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("buildingId", String.valueOf(b.id));
            m.put("buildingName", b.name);
            m.put("communityId", String.valueOf(c.id));
            m.put("communityName", c.name);
            m.put("communityAddress", c.address);
            m.put("lat", c.lat);
            m.put("lng", c.lng);
            m.put("distance", Store.distance(lat, lng, c.lat, c.lng));
            list.add(m);
        }
        list.sort(Comparator.comparingDouble(m -> (Double) m.get("distance")));
        return Store.pageResult(list, r.integer("page", 1), r.integer("pageSize", 20));
    }

    private Building building(Req r) {
        Long id = Store.toLong(r.need("buildingId"));
        Building b = id == null ? null : store.buildings.get(id);
        if (b == null) throw new ApiError(2100, "楼栋不存在");
        return b;
    }

    /** Face capture devices of a building. */
    private Object buildingDevices(Req r) {
        r.user();
        Building b = building(r);
        List<Map<String, Object>> list = new ArrayList<>();
        for (Store.Device d : store.devices.values()) {
            if (!Objects.equals(d.buildingId, b.id) || !d.face || !matches(d.name, r.str("deviceName"))) continue;
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("communityId", String.valueOf(d.communityId));
            m.put("lockName", d.name);
            m.put("lockMac", d.mac);
            list.add(m);
        }
        return list;
    }

    /** Verified residents of a building (administrators only). */
    private Object buildingRealNames(Req r) {
        requireAdmin(r.user());
        Building b = building(r);
        List<Map<String, Object>> list = new ArrayList<>();
        Set<Long> seen = new java.util.HashSet<>();
        for (Binding x : store.bindings.values()) {
            if (x.status != 1 || store.buildingOfRoom(store.rooms.get(x.roomId)) != b || !seen.add(x.memberId)) continue;
            Account a = store.accountByMemberId(x.memberId);
            if (a == null || a.realNameAuth != 1) continue;
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("memberId", String.valueOf(a.memberId));
            m.put("userName", a.userName);
            m.put("userPhone", a.phone);
            list.add(m);
        }
        return Store.pageResult(list, r.integer("page", 1), r.integer("pageSize", 200));
    }

    private Object rejectReasons(Req r) {
        r.user();
        int type = r.integer("type", 1);
        List<Map<String, Object>> list = new ArrayList<>();
        for (Store.RejectReason x : store.rejectReasons) {
            if (x.type != type) continue;
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", String.valueOf(x.id));
            m.put("type", x.type);
            m.put("sort", x.sort);
            m.put("refusalInfo", x.refusalInfo);
            m.put("pushInfo", x.pushInfo);
            list.add(m);
        }
        return Store.pageResult(list, r.integer("page", 1), r.integer("pageSize", 20));
    }

    /** Storeys with their rooms and resident counts (administrators only). */
    private Object storeyRooms(Req r) {
        requireAdmin(r.user());
        Building b = building(r);
        List<Map<String, Object>> list = new ArrayList<>();
        long dayStart = System.currentTimeMillis() - System.currentTimeMillis() % 86_400_000L;
        for (Storey s : store.storeys.values()) {
            if (s.buildingId != b.id) continue;
            List<Map<String, Object>> items = new ArrayList<>();
            for (Room room : store.rooms.values()) {
                if (room.storeyId != s.id) continue;
                List<Binding> in = store.approvedIn(room.id);
                long lastAuth = in.stream().mapToLong(x -> x.authTime).max().orElse(0);
                long lastOpen = 0;
                int today = 0;
                for (Store.AccessRecord ar : store.accessRecords) {
                    if (in.stream().anyMatch(x -> x.memberId == ar.memberId)) {
                        lastOpen = Math.max(lastOpen, ar.time);
                        if (ar.time >= dayStart) today++;
                    }
                }
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("roomId", String.valueOf(room.id));
                m.put("roomName", room.name);
                m.put("storeyName", s.name);
                m.put("residentCount", in.size());
                m.put("authTime", lastAuth > 0 ? Store.time(lastAuth) : null);
                boolean waiting = store.bindings.values().stream().anyMatch(x -> x.roomId == room.id && x.status == 0);
                m.put("managerAudit", waiting ? (store.ownerBinding(room.id) == null ? 1 : 2) : 0);
                m.put("recentOpenDay", lastOpen > 0 ? (int) ((System.currentTimeMillis() - lastOpen) / 86_400_000L) : null);
                m.put("analyOutCount", today);
                items.add(m);
            }
            Map<String, Object> sr = new LinkedHashMap<>();
            sr.put("storeyName", s.name);
            sr.put("roomList", items);
            list.add(sr);
        }
        return list;
    }

    private Object storeyList(Req r) {
        r.user();
        Building b = building(r);
        List<Map<String, Object>> list = new ArrayList<>();
        for (Storey s : store.storeys.values()) {
            if (s.buildingId != b.id) continue;
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("storeyId", String.valueOf(s.id));
            m.put("storeyName", s.name);
            list.add(m);
        }
        return Store.pageResult(list, r.integer("page", 1), r.integer("pageSize", 20));
    }

    private Object roomsOfStorey(Req r) {
        r.user();
        Long id = Store.toLong(r.need("storeyId"));
        Storey s = id == null ? null : store.storeys.get(id);
        if (s == null) throw new ApiError(2100, "楼层不存在");
        List<Map<String, Object>> list = new ArrayList<>();
        for (Room room : store.rooms.values()) if (room.storeyId == s.id) list.add(plainRoom(store, room));
        return Store.pageResult(list, r.integer("page", 1), r.integer("pageSize", 20));
    }

    // ----------------------------------------------------------------------------- my rooms

    private List<Map<String, Object>> roomBeans(Account a, long communityId, int... statuses) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Binding b : store.bindingsOf(a.memberId, communityId, statuses)) list.add(roomBean(store, b, a));
        return list;
    }

    /** The caller's rooms in the community: approved, waiting and rejected. */
    private Object myRooms(Req r) {
        Account a = r.user();
        Community c = store.liveCommunity(r.need("communityId"));
        return Store.pageResult(roomBeans(a, c.id, 0, 1, 2), r.integer("page", 1), r.integer("pageSize", 20));
    }

    private Object currentUserRooms(Req r) {
        Account t = UserHandlers.target(store, r, "memberId");
        Community c = store.liveCommunity(r.need("communityId"));
        return roomBeans(t, c.id, 1);
    }

    private Object apply(Req r) {
        Account a = r.user();
        Community c = store.liveCommunity(r.need("communityId"));
        Room room = store.room(r.need("roomId"));
        if (store.communityOfRoom(room) != c) throw new ApiError(2100, "房间不属于该小区");
        if (a.realNameAuth != 1) throw new ApiError(2105, "请先完成实名认证");
        Binding existing = store.bindingOf(a.memberId, room.id);
        if (existing != null && existing.status == 0) throw new ApiError(2101, "已提交申请，请等待审核");
        if (existing != null && existing.status == 1) throw new ApiError(2101, "您已是该房间的住户");
        if (existing != null) store.bindings.remove(existing.id);
        Binding b = new Binding();
        b.id = store.nextId();
        b.roomId = room.id;
        b.memberId = a.memberId;
        b.byMemberId = a.memberId;
        b.status = 0;
        b.applyUserName = r.str("applyUserName", store.displayName(a));
        store.bindings.put(b.id, b);
        a.authCommunities.add(c.id);
        Binding owner = store.ownerBinding(room.id);
        if (owner != null) {
            store.addMessage(owner.memberId, "ROOM_APPLY", "入住申请",
                    b.applyUserName + " 申请加入 " + store.buildingOfRoom(room).name + room.name + "，请及时审核");
        } else if (c.autoApproveVacant) {
            store.decide(b, true, null);
        }
        return Store.pageResult(roomBeans(a, c.id, 0, 1, 2), 1, 9999);
    }

    private Object audit(Req r) {
        Account a = r.user();
        Long id = Store.toLong(r.need("authRoomApplyId"));
        Binding b = id == null ? null : store.bindings.get(id);
        if (b == null || b.status != 0) throw new ApiError(2108, "申请不存在或已处理");
        Binding owner = store.ownerBinding(b.roomId);
        if (owner == null || owner.memberId != a.memberId) throw new ApiError(2109, "只有房东可以审核");
        int status = r.integer("checkStatus", 0);
        if (status == 1) {
            store.decide(b, true, null);
        } else if (status == 2) {
            Store.RejectReason reason = store.rejectReason(r.str("refuseId"));
            store.decide(b, false, reason != null ? reason.refusalInfo : null);
        } else {
            throw new ApiError(1002, "审核状态错误");
        }
        return true;
    }

    /** Applications for the rooms the caller owns in the community. */
    private Object applications(Req r) {
        Account a = r.user();
        Community c = store.liveCommunity(r.need("communityId"));
        int status = r.integer("checkStatus", 0);
        List<Map<String, Object>> list = new ArrayList<>();
        for (Binding b : store.bindings.values()) {
            Room room = store.rooms.get(b.roomId);
            Binding owner = store.ownerBinding(room.id);
            if (b.status != status || owner == null || owner.memberId != a.memberId || b == owner) continue;
            if (store.communityOfRoom(room) != c) continue;
            Account applicant = store.accountByMemberId(b.memberId);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("authRoomApplyId", String.valueOf(b.id));
            m.put("roomId", String.valueOf(room.id));
            m.put("roomName", room.name);
            m.put("buildingName", store.buildingOfRoom(room).name);
            m.put("communityId", String.valueOf(c.id));
            m.put("checkStatus", b.status);
            m.put("memberId", String.valueOf(b.memberId));
            m.put("applyUserName", b.applyUserName);
            m.put("applyUserPhone", applicant != null ? applicant.phone : null);
            m.put("realName", applicant != null ? applicant.userName : null);
            m.put("headPortrait", applicant != null ? applicant.headPortrait : null);
            list.add(m);
        }
        return Store.pageResult(list, r.integer("page", 1), r.integer("pageSize", 20));
    }

    /** "roomId" may carry the application id or the room id of the caller's own application. */
    private Object cancelApply(Req r) {
        Account a = r.user();
        Long id = Store.toLong(r.need("roomId"));
        Binding b = id == null ? null : store.bindings.get(id);
        if (b == null || b.memberId != a.memberId) b = id == null ? null : store.bindingOf(a.memberId, id);
        if (b == null || b.status == 1) throw new ApiError(2108, "没有待审核的申请");
        store.bindings.remove(b.id);
        return true;
    }

    private Object residents(Req r) {
        Account a = r.user();
        Room room = store.room(r.need("roomId"));
        Binding mine = store.bindingOf(a.memberId, room.id);
        if ((mine == null || mine.status != 1) && !a.admin) throw new ApiError(2109, "您不是该房间的住户");
        List<Binding> in = store.approvedIn(room.id);
        Set<Long> inRoom = in.stream().map(x -> x.memberId).collect(Collectors.toSet());
        List<Map<String, Object>> list = new ArrayList<>();
        for (Binding b : in) {
            Account x = store.accountByMemberId(b.memberId);
            if (x == null || (x.headMemberId != null && inRoom.contains(x.headMemberId))) continue;
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("userId", String.valueOf(x.id));
            m.put("memberId", String.valueOf(x.memberId));
            m.put("userName", x.userName);
            m.put("nickName", x.nickName);
            m.put("userPhone", x.phone);
            m.put("headPortrait", x.headPortrait);
            m.put("isRoomManage", b.owner);
            m.put("applyTime", Store.time(b.applyTime));
            List<Map<String, Object>> family = new ArrayList<>();
            for (Binding f : in) {
                Account y = store.accountByMemberId(f.memberId);
                if (y == null || !Objects.equals(y.headMemberId, x.memberId)) continue;
                Map<String, Object> fm = new LinkedHashMap<>();
                fm.put("memberId", String.valueOf(y.memberId));
                fm.put("memberName", y.userName);
                fm.put("nickName", y.nickName);
                fm.put("headPortrait", y.headPortrait);
                fm.put("memberCreateTime", Store.time(f.authTime > 0 ? f.authTime : f.applyTime));
                family.add(fm);
            }
            m.put("memberBaseInfoDtoList", family);
            list.add(m);
        }
        return list;
    }

    /** A resident leaves (userId = the caller) or is moved out by the owner. */
    private Object leave(Req r) {
        Account a = r.user();
        Room room = store.room(r.need("roomId"));
        Account who = store.person(r.need("userId"));
        if (who == null) throw new ApiError(2005, "住户不存在");
        Binding b = store.bindingOf(who.memberId, room.id);
        if (b == null) throw new ApiError(2108, "该住户不在此房间");
        if (who != a) {
            Binding owner = store.ownerBinding(room.id);
            boolean mayRemove = (owner != null && owner.memberId == a.memberId) || store.manages(a, who);
            if (!mayRemove) throw new ApiError(2109, "只有房东可以移除住户");
            Store.RejectReason reason = store.rejectReason(r.str("refuseId"));
            store.addMessage(who.memberId, "ROOM_LEAVE", "搬离通知", "您已被移出 " + store.buildingOfRoom(room).name + room.name
                    + (reason != null ? "，原因：" + reason.refusalInfo : ""));
        }
        store.endBinding(b);
        return true;
    }

    /** Withdraws a waiting check-in of the account with this phone. */
    private Object cancelReady(Req r) {
        Account a = r.user();
        Room room = store.room(r.need("roomId"));
        Account who = store.accountByPhone(r.need("phone"));
        Binding b = who == null ? null : store.bindingOf(who.memberId, room.id);
        if (b == null || b.status != 0) throw new ApiError(2108, "没有待入住的记录");
        Binding owner = store.ownerBinding(room.id);
        if (who != a && !store.manages(a, who) && (owner == null || owner.memberId != a.memberId)) {
            throw new ApiError(2109, "无权取消该入住");
        }
        store.bindings.remove(b.id);
        return true;
    }

    /** The caller's other account (same person) whose binding of the room roomPowerMove would move. */
    private Object roomPower(Req r) {
        Account caller = r.user();
        Room room = store.room(r.need("roomId"));
        Binding held = sameHolderElsewhere(store, room.id, caller);
        if (held == null) throw new ApiError(2110, "身份信息不一致，无法转移该房间");
        Account o = store.accountByMemberId(held.memberId);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("roomId", String.valueOf(room.id));
        m.put("roomName", room.name);
        m.put("memberId", String.valueOf(o.memberId));
        m.put("userId", String.valueOf(o.id));
        m.put("userName", o.userName);
        m.put("nickName", o.nickName);
        m.put("userPhone", o.phone);
        return m;
    }

    /** The room held by another account of the same person moves to the caller (or its member). */
    private Object roomPowerMove(Req r) {
        Account to = UserHandlers.target(store, r, "memberId");
        Room room = store.room(r.need("roomId"));
        byte[] photo = r.files.get("validationPhoto");
        if (photo == null || photo.length == 0) throw new ApiError(1001, "请上传验证照片");
        if (!isImage(photo)) throw new ApiError(2304, "照片无法识别，请重新拍摄");
        if (to.realNameAuth != 1) throw new ApiError(2105, "请先完成实名认证");
        Binding from = sameHolderElsewhere(store, room.id, to);
        if (from == null) throw new ApiError(2110, "身份信息不一致，无法转移该房间");
        moveBinding(store, from, to);
        return true;
    }

    static boolean isImage(byte[] bytes) {
        try {
            return ImageIO.read(new ByteArrayInputStream(bytes)) != null;
        } catch (Exception e) {
            return false;
        }
    }
}
