// Stand-in for the app's HTTP server (the real one can't be had), written from the app's Retrofit
// interfaces: household members (added with an SMS code), their rooms (bind, cancel, unbind) and
// taking a room over from another account of the same person with an SMS code.
package stubs.server;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import stubs.server.Server.Req;
import stubs.server.Store.Account;
import stubs.server.Store.Binding;
import stubs.server.Store.Community;
import stubs.server.Store.Room;

/** MemberApi, the member parts of RoomApi and the room-transfer SMS calls of BaseUserApi. */
final class MemberHandlers {
    private final Store store;
    private final Server server;

    MemberHandlers(Store store, Server server) {
        this.store = store;
        this.server = server;
    }

    void register() {
        server.route("GET", "rke/app/user-member/memberList", this::memberList);
        server.route("POST", "rke/app/user-member/checkVerifyCode", this::addMember);
        server.route("DELETE", "rke/app/user-member/delete", this::deleteMember);
        server.route("GET", "rke/app/room/member/list/{memberId}", this::memberRooms);
        server.route("GET", "rke/app/room/member/notBoundRooms", this::notBoundRooms);
        server.route("POST", "rke/app/room/memberAddRooms", r -> bind(r, true));
        server.route("POST", "rke/app/room/memberAddRoomsNew", r -> bind(r, false));
        server.route("PUT", "rke/app/room/member/unbindRoom", this::unbind);
        server.route("PUT", "rke/app/auth/room/apply/memberCancelApplyRoom", this::cancelMemberApply);
        server.route("POST", "rke/app/room/sendTransferMemberRoomVerifyCode", this::transferCode);
        server.route("PUT", "rke/app/room/transferMemberRoomBySmsVerifyCode", this::transferBySms);
    }

    /** Whether caller may add the phone to its household (used before sending the ADD_MEMBER code too). */
    static void checkCanAdd(Store store, Account caller, String phone) {
        if (caller.realNameAuth != 1) throw new ApiError(2105, "请先完成实名认证");
        if (phone.equals(caller.phone)) throw new ApiError(2102, "不能添加自己为成员");
        Account m = store.accountByPhone(phone);
        if (m != null && Objects.equals(m.headMemberId, caller.memberId)) throw new ApiError(2103, "该成员已添加");
        if (m != null && m.headMemberId != null) throw new ApiError(2104, "该手机号已是其他家庭的成员");
    }

    private Object memberList(Req r) {
        Account a = r.user();
        Community c = store.liveCommunity(r.need("communityId"));
        List<Map<String, Object>> list = new ArrayList<>();
        for (Account m : store.household(a)) {
            Map<String, Object> bean = new java.util.LinkedHashMap<>();
            bean.put("memberId", String.valueOf(m.memberId));
            bean.put("memberName", m.userName);
            bean.put("nickName", m.nickName);
            bean.put("phone", m.phone);
            bean.put("authStatus", m.realNameAuth);
            bean.put("faceAutoActivate", m.faceAutoActivate);
            bean.put("bindingTheDoorCard", store.cardOf(m.memberId) != null);
            bean.put("cardId", m.cardId);
            List<Map<String, Object>> rooms = new ArrayList<>();
            for (Binding b : store.bindingsOf(m.memberId, c.id, 0, 1, 2)) rooms.add(CommunityHandlers.roomBean(store, b, a));
            bean.put("rooms", rooms);
            list.add(bean);
        }
        return Store.pageResult(list, r.integer("page", 1), r.integer("pageSize", 20));
    }

    /** Checks the ADD_MEMBER code sent to the phone and adds that account (created when new). */
    private Object addMember(Req r) {
        Account a = r.user();
        String phone = UserHandlers.checkPhone(r.str("phoneNumber"));
        checkCanAdd(store, a, phone);
        store.checkSms(phone, "ADD_MEMBER", r.str("verifyCode"));
        Account m = store.accountByPhone(phone);
        if (m == null) m = store.createAccount(phone);
        m.headMemberId = a.memberId;
        String nick = r.str("nickName");
        if (nick != null && !nick.trim().isEmpty() && (m.nickName == null || m.nickName.isEmpty())) m.nickName = nick.trim();
        store.addMessage(m.memberId, "MEMBER", "家庭成员", store.displayName(a) + " 已将您添加为家庭成员");
        return m.memberId;
    }

    /** Removes the member from the household and from the rooms the caller lives in. */
    private Object deleteMember(Req r) {
        Account a = r.user();
        Account m = store.person(r.need("memberId"));
        if (m == null) throw new ApiError(2005, "成员不存在");
        if (m == a) throw new ApiError(2106, "不能删除自己");
        if (!store.manages(a, m)) throw new ApiError(2006, "无权操作该成员");
        Set<Long> myRooms = new LinkedHashSet<>();
        for (Binding b : store.bindingsOf(a.memberId, null, 1)) myRooms.add(b.roomId);
        for (Binding b : new ArrayList<>(store.bindings.values())) {
            if (b.memberId == m.memberId && myRooms.contains(b.roomId)) store.endBinding(b);
        }
        m.headMemberId = null;
        store.addMessage(m.memberId, "MEMBER", "家庭成员", store.displayName(a) + " 已将您移出家庭成员");
        return true;
    }

    private Object memberRooms(Req r) {
        Account a = r.user();
        Account m = UserHandlers.target(store, r, "memberId");
        Community c = store.liveCommunity(r.need("communityId"));
        List<Map<String, Object>> list = new ArrayList<>();
        for (Binding b : store.bindingsOf(m.memberId, c.id, 0, 1, 2)) list.add(CommunityHandlers.roomBean(store, b, a));
        return list;
    }

    /** The caller's rooms in the community the member is not in yet, with whether each can be added. */
    private Object notBoundRooms(Req r) {
        Account a = r.user();
        Account m = UserHandlers.target(store, r, "memberId");
        Community c = store.liveCommunity(r.need("communityId"));
        List<Map<String, Object>> list = new ArrayList<>();
        for (Binding mine : store.bindingsOf(a.memberId, c.id, 1)) {
            Room room = store.rooms.get(mine.roomId);
            Binding theirs = store.bindingOf(m.memberId, room.id);
            if (theirs != null && theirs.status != 2) continue;
            Map<String, Object> bean = new java.util.LinkedHashMap<>();
            bean.put("roomId", String.valueOf(room.id));
            bean.put("roomName", store.buildingOfRoom(room).name + room.name);
            bean.put("memberId", String.valueOf(m.memberId));
            Binding held = CommunityHandlers.sameHolderElsewhere(store, room.id, m);
            if (held != null) {
                Account holder = store.accountByMemberId(held.memberId);
                String name = store.displayName(holder);
                bean.put("status", 2);
                bean.put("canTransferred", true);
                bean.put("highlight", name);
                bean.put("prompt", "该房间已被 " + Store.maskPhone(holder.phone) + "（" + name + "）绑定，验证后可转移到该成员");
                bean.put("desensitizationPhone", Store.maskPhone(holder.phone));
            } else {
                bean.put("status", 0);
                bean.put("canTransferred", false);
                bean.put("managerAudit", mine.owner ? 0 : 1);
            }
            list.add(bean);
        }
        return list;
    }

    /**
     * RoomBindPam{communityId, memberId, roomIds}: with `exact` the member's rooms among the
     * caller's become exactly roomIds (empty unbinds all), otherwise roomIds are added. A room
     * the caller owns is bound at once; others wait for the owner's audit.
     */
    private Object bind(Req r, boolean exact) {
        Account a = r.user();
        Account m = UserHandlers.target(store, r, "memberId");
        Community c = store.liveCommunity(r.need("communityId"));
        Set<Long> wanted = new LinkedHashSet<>();
        for (String id : r.list("roomIds")) {
            Long n = Store.toLong(id);
            if (n == null) throw new ApiError(1002, "房间编号错误：" + id);
            wanted.add(n);
        }
        if (!exact && wanted.isEmpty()) throw new ApiError(1001, "请先选择待绑定的房间");
        Map<Long, Binding> mine = new java.util.LinkedHashMap<>();
        for (Binding b : store.bindingsOf(a.memberId, c.id, 1)) mine.put(b.roomId, b);
        for (Long id : wanted) {
            if (!mine.containsKey(id)) throw new ApiError(2107, "无权绑定该房间");
        }
        if (exact) {
            for (Binding b : new ArrayList<>(store.bindings.values())) {
                if (b.memberId == m.memberId && mine.containsKey(b.roomId) && !wanted.contains(b.roomId) && m != a) store.endBinding(b);
            }
        }
        for (Long id : wanted) {
            Binding b = store.bindingOf(m.memberId, id);
            if (b != null && b.status != 2) continue;
            if (b != null) store.bindings.remove(b.id);
            if (CommunityHandlers.sameHolderElsewhere(store, id, m) != null) throw new ApiError(2112, "该房间已被该成员的其他账号绑定，请先验证转移");
            b = new Binding();
            b.id = store.nextId();
            b.roomId = id;
            b.memberId = m.memberId;
            b.byMemberId = a.memberId;
            b.applyUserName = store.displayName(m);
            store.bindings.put(b.id, b);
            if (mine.get(id).owner) {
                store.decide(b, true, null);
            } else {
                Binding owner = store.ownerBinding(id);
                Room room = store.rooms.get(id);
                if (owner != null) store.addMessage(owner.memberId, "ROOM_APPLY", "入住申请",
                        b.applyUserName + " 申请加入 " + store.buildingOfRoom(room).name + room.name + "，请及时审核");
            }
        }
        return true;
    }

    private Object unbind(Req r) {
        Account a = r.user();
        Account m = store.person(r.need("memberId"));
        if (m == null) throw new ApiError(2005, "成员不存在");
        Room room = store.room(r.need("roomId"));
        Binding owner = store.ownerBinding(room.id);
        if (!store.manages(a, m) && (owner == null || owner.memberId != a.memberId)) throw new ApiError(2006, "无权操作该成员");
        Binding b = store.bindingOf(m.memberId, room.id);
        if (b == null || b.status != 1) throw new ApiError(2108, "该成员未绑定此房间");
        store.endBinding(b);
        return true;
    }

    private Object cancelMemberApply(Req r) {
        Account m = UserHandlers.target(store, r, "memberId");
        Room room = store.room(r.need("roomId"));
        Binding b = store.bindingOf(m.memberId, room.id);
        if (b == null || b.status == 1) throw new ApiError(2108, "没有待审核的申请");
        store.bindings.remove(b.id);
        return true;
    }

    /** Sends a TRANSFER_ROOM code to the other account of the same person that holds the room. */
    private Object transferCode(Req r) {
        Account to = UserHandlers.target(store, r, "memberId");
        Room room = store.room(r.need("roomId"));
        Binding held = CommunityHandlers.sameHolderElsewhere(store, room.id, to);
        if (held == null) throw new ApiError(2110, "身份信息不一致，无法转移该房间");
        store.checkCaptcha(r.str("imageVerifyKey"), r.str("imageVerifyCode"));
        Account holder = store.accountByMemberId(held.memberId);
        Store.SmsRecord sms = store.sendSms(holder.phone, "TRANSFER_ROOM");
        sms.roomId = room.id;
        sms.targetMemberId = to.memberId;
        sms.fromMemberId = holder.memberId;
        return true;
    }

    private Object transferBySms(Req r) {
        Account to = UserHandlers.target(store, r, "memberId");
        Room room = store.room(r.need("roomId"));
        Binding held = CommunityHandlers.sameHolderElsewhere(store, room.id, to);
        if (held == null) throw new ApiError(2110, "身份信息不一致，无法转移该房间");
        Account holder = store.accountByMemberId(held.memberId);
        Store.SmsRecord sms = store.checkSms(holder.phone, "TRANSFER_ROOM", r.str("verifyCode"));
        if (!Objects.equals(sms.roomId, room.id) || !Objects.equals(sms.targetMemberId, to.memberId)) {
            sms.used = false;
            throw new ApiError(2012, "验证码与该房间不匹配");
        }
        CommunityHandlers.moveBinding(store, held, to);
        return true;
    }
}
