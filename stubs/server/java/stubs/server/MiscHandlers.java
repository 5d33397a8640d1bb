// Stand-in for the app's HTTP server (the real one can't be had), written from the app's Retrofit
// interfaces: messages and push records, push channel binding, device-change acknowledgements,
// advert switches and the announcement.
package stubs.server;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import stubs.server.Server.Req;
import stubs.server.Store.Account;
import stubs.server.Store.Message;

/** BaseMessageApi, MessageApi and both AdvertApi interfaces. */
final class MiscHandlers {
    private final Store store;
    private final Server server;

    MiscHandlers(Store store, Server server) {
        this.store = store;
        this.server = server;
    }

    void register() {
        server.route("GET", "rke/app/user-message/selectAll", this::messages);
        server.route("GET", "rke/app/user-message/updateById", this::markRead);
        server.route("GET", "rke/app/user-message-channel/bindChannelId", this::bindChannel);
        server.route("GET", "rke/app/user-message-push-record/getUnPushMessage", this::unPushed);
        server.route("GET", "rke/app/user-message-push-record/callbackReceived", this::received);
        server.route("GET", "rke/app/change/device/changeLock", r -> deviceChange(r, "lock", "doorId"));
        server.route("GET", "rke/app/change/device/changeCardReader", r -> deviceChange(r, "reader", "cardId"));
        server.route("GET", "rke/app/advertising/userADStatus", this::adStatus);
        server.route("GET", "rke/app/app-announce", this::announcement);
    }

    private List<Message> messagesOf(Account a) {
        List<Message> list = new ArrayList<>();
        for (Message m : store.messages.values()) if (m.memberId == a.memberId) list.add(m);
        list.sort(Comparator.comparingLong((Message m) -> m.time).thenComparingLong(m -> m.id).reversed());
        return list;
    }

    private Object messages(Req r) {
        Account a = r.user();
        List<Map<String, Object>> list = new ArrayList<>();
        for (Message m : messagesOf(a)) {
            Map<String, Object> bean = new LinkedHashMap<>();
            bean.put("id", String.valueOf(m.id));
            bean.put("isRead", m.read ? 1 : 0);
            bean.put("messageName", m.title);
            bean.put("messageType", m.type);
            bean.put("messageContent", m.content);
            bean.put("updateTime", Store.time(m.time));
            list.add(bean);
        }
        return Store.pageResult(list, r.integer("page", 1), r.integer("pageSize", 20));
    }

    private Message own(Req r, String param) {
        Account a = r.user();
        Long id = Store.toLong(r.need(param));
        Message m = id == null ? null : store.messages.get(id);
        if (m == null || m.memberId != a.memberId) throw new ApiError(2600, "消息不存在");
        return m;
    }

    private Object markRead(Req r) {
        own(r, "id").read = true;
        return true;
    }

    private Object bindChannel(Req r) {
        Account a = r.user();
        String channel = r.need("channelId");
        String userId = r.str("userId");
        if (userId != null && !userId.isEmpty() && !userId.equals(String.valueOf(a.id)) && !userId.equals(String.valueOf(a.memberId))) {
            throw new ApiError(2006, "只能为本人绑定推送通道");
        }
        for (Account other : store.accounts.values()) if (other != a && channel.equals(other.channelId)) other.channelId = null;
        a.channelId = channel;
        return true;
    }

    /** Messages the push channel has not confirmed yet (callbackReceived), oldest first. */
    private Object unPushed(Req r) {
        Account a = r.user();
        List<Message> pending = new ArrayList<>();
        for (Message m : messagesOf(a)) if (!m.delivered) pending.add(0, m);
        List<Map<String, Object>> list = new ArrayList<>();
        for (Message m : pending) {
            Map<String, Object> bean = new LinkedHashMap<>();
            bean.put("id", String.valueOf(m.id));
            bean.put("msgTitle", m.title);
            bean.put("msgContent", m.content);
            bean.put("msgType", m.type);
            Map<String, Object> custom = new LinkedHashMap<>();
            custom.put("msgId", String.valueOf(m.id));
            custom.put("type", m.type);
            bean.put("customContent", store.gson.toJson(custom));
            bean.put("pkgContent", null);
            list.add(bean);
        }
        return Store.pageResult(list, r.integer("page", 1), r.integer("pageSize", 20));
    }

    private Object received(Req r) {
        own(r, "msgId").delivered = true;
        return true;
    }

    /** The app confirms it applied a lock / card-reader change it was told about. */
    private Object deviceChange(Req r, String kind, String idParam) {
        r.user();
        String lockId = r.need("lockId");
        store.device(lockId);
        String id = r.str(idParam, "");
        store.deviceChangeAcks.add(kind + ":" + id + ":" + lockId + ":" + r.integer("type", 0));
        return true;
    }

    private Object adStatus(Req r) {
        Account a = r.user();
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("startupStatus", a.advertisingStatus);
        m.put("openDoorStatus", a.advertisingStatus);
        Set<Long> communityIds = new LinkedHashSet<>();
        for (Store.Binding b : store.bindingsOf(a.memberId, null, 0, 1)) communityIds.add(store.communityOfRoom(store.rooms.get(b.roomId)).id);
        List<Map<String, Object>> array = new ArrayList<>();
        for (Long id : communityIds) {
            Store.Community c = store.communities.get(id);
            Map<String, Object> s = new LinkedHashMap<>();
            s.put("communityId", String.valueOf(c.id));
            s.put("bannerStatus", a.advertisingStatus == 1 ? c.bannerStatus : 0);
            s.put("closeDoorStatus", a.advertisingStatus == 1 ? c.closeDoorStatus : 0);
            array.add(s);
        }
        m.put("statusArray", array);
        return m;
    }

    /** The active announcement, or no Data when there is none. */
    private Object announcement(Req r) {
        r.user();
        for (int i = store.announcements.size() - 1; i >= 0; i--) {
            Store.Announcement n = store.announcements.get(i);
            if (!n.active) continue;
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", String.valueOf(n.id));
            m.put("title", n.title);
            m.put("content", n.content);
            m.put("showButton", n.showButton);
            m.put("buttonDesc", n.buttonDesc);
            m.put("jumpAddress", n.jumpAddress);
            return m;
        }
        return null;
    }
}
