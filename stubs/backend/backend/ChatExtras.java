// The backend stand-in's part for chat extras: chat settings, burn-after-reading, search, favourites, forwarding, emoji store.
package backend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import okhttp3.mockwebserver.RecordedRequest;

public final class ChatExtras extends Area {
    /** Burn-after-reading per owner and peer ("owner|peer"): {burnEnabled, burnSeconds}. */
    final Map<String, Map<String, Object>> burn = new HashMap<>();
    /** Remarks each user gave a conversation: userId -> (sid -> remark). */
    final Map<String, Map<String, String>> remarks = new HashMap<>();
    /** Favourites, oldest first: {id, userId, mid, type, subType, body, source, fid, fname, createTime}. */
    final List<Map<String, Object>> enshrines = new ArrayList<>();
    /** Emoji packages by id: {id, name, coverUrl, desc, updateTime, packageType (1 free, 2 VIP)}, and their items. */
    final Map<Long, Map<String, Object>> packages = new LinkedHashMap<>();
    final Map<Long, List<Map<String, Object>>> packageItems = new HashMap<>();
    /** The packages each user added, in order. */
    final Map<String, Set<Long>> userPackages = new HashMap<>();
    /** Each user's order of a package's items ("userId|packageId"): item ids, first first. */
    final Map<String, List<?>> itemOrders = new HashMap<>();
    /** Users whose VIP membership is active. */
    public final Set<String> vipIds = new java.util.HashSet<>();
    /** The mids each user may open through a merged forward sent to them. */
    final Map<String, Set<String>> sharedMids = new HashMap<>();
    private long lastId;

    ChatExtras(Backend backend) {
        super(backend);
    }

    /** Puts a package of n emojis in the store (packageType 1 free, 2 VIP only); its id. */
    public synchronized long addEmojiPackage(String name, int packageType, int n) {
        long id = ++lastId;
        Map<String, Object> p = new LinkedHashMap<>();
        p.put("id", id);
        p.put("name", name);
        p.put("coverUrl", backend.httpBase() + "/oss/emoji/" + id + "/cover.png");
        p.put("desc", name + "，共" + n + "个表情");
        p.put("updateTime", new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(new Date()));
        p.put("packageType", packageType);
        packages.put(id, p);
        List<Map<String, Object>> items = new ArrayList<>();
        for (int i = 1; i <= n; i++) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("id", id * 1000 + i);
            item.put("packageId", id);
            item.put("imgUrl", backend.httpBase() + "/oss/emoji/" + id + "/" + i + ".gif");
            item.put("name", name + i);
            items.add(item);
        }
        packageItems.put(id, items);
        return id;
    }

    /** Whether the user's VIP membership is active. */
    boolean vip(String userId) {
        return vipIds.contains(userId);
    }

    @Override
    Map<String, Object> route(String path, Map<String, Object> in, Backend.Account me, RecordedRequest request) {
        switch (path) {
            case "/web/session/updaetUserRemark": {
                if (backend.session(me.userId, Backend.str(in, "sid")) == null) {
                    return Backend.answer(500, "会话不存在", null);
                }
                remarks.computeIfAbsent(me.userId, k -> new HashMap<>()).put(Backend.str(in, "sid"), Backend.str(in, "content"));
                return Backend.ok(null);
            }
            case "/web/burn/setting": {
                Map<String, Object> data = new LinkedHashMap<>(burnOf(me.userId, Backend.str(in, "peerId")));
                data.put("ownerId", me.userId);
                data.put("peerId", Backend.str(in, "peerId"));
                return Backend.ok(data);
            }
            case "/web/burn/save": {
                boolean enabled = Boolean.TRUE.equals(in.get("burnEnabled"));
                int seconds = in.get("burnSeconds") instanceof Number ? ((Number) in.get("burnSeconds")).intValue() : 30;
                if (enabled && !vip(me.userId)) {
                    return Backend.answer(4030, "阅后即焚仅会员可用", null);
                }
                if (seconds < 1) {
                    return Backend.answer(500, "销毁时间不正确", null);
                }
                saveBurn(me.userId, Backend.str(in, "peerId"), enabled, seconds);
                return Backend.ok(null);
            }
            case "/web/enshrine/save": {
                String mid = Backend.str(in, "mid");
                for (Map<String, Object> e : enshrines) {
                    if (e.get("userId").equals(me.userId) && e.get("mid").equals(mid) && !mid.isEmpty()) {
                        return Backend.answer(500, "已收藏过该消息", null);
                    }
                }
                Map<String, Object> e = new LinkedHashMap<>();
                e.put("id", ++lastId);
                e.put("userId", me.userId);
                e.put("mid", mid);
                e.put("type", in.get("type") instanceof Number ? ((Number) in.get("type")).intValue() : 10);
                e.put("subType", in.get("subType") instanceof Number ? ((Number) in.get("subType")).intValue() : 1);
                e.put("body", Backend.str(in, "body"));
                e.put("source", Backend.str(in, "fname"));
                e.put("fid", Backend.str(in, "fid"));
                e.put("fname", Backend.str(in, "fname"));
                e.put("createTime", System.currentTimeMillis());
                enshrines.add(e);
                return Backend.ok(null);
            }
            case "/web/enshrine/search": {
                List<Object> data = new ArrayList<>();
                String keyword = Backend.str(in, "keyword");
                Object types = in.get("subTypeList");
                for (int i = enshrines.size() - 1; i >= 0; i--) {
                    Map<String, Object> e = enshrines.get(i);
                    boolean typeOk = !(types instanceof List) || ((List<?>) types).stream().anyMatch(t -> Backend.num(t) == Backend.num(e.get("subType")));
                    if (e.get("userId").equals(me.userId) && typeOk && String.valueOf(e.get("body")).contains(keyword)) {
                        data.add(e);
                    }
                }
                return Backend.ok(data);
            }
            case "/web/enshrine/delete":
            case "/web/enshrine/batchDelete": {
                List<?> ids = in.get("_list") instanceof List ? (List<?>) in.get("_list") : List.of(Backend.str(in, "id"));
                Set<Long> gone = new LinkedHashSet<>();
                for (Object id : ids) {
                    gone.add((long) Double.parseDouble(String.valueOf(id)));
                }
                if (!enshrines.removeIf(e -> e.get("userId").equals(me.userId) && gone.contains((Long) e.get("id")))) {
                    return Backend.answer(500, "收藏不存在", null);
                }
                return Backend.ok(null);
            }
            case "/imEmoticonMag/client/package/list": {
                List<Object> data = new ArrayList<>();
                for (Map<String, Object> p : packages.values()) {
                    if (Backend.str(in, "packageType").isEmpty() || Backend.str(in, "packageType").equals(String.valueOf(p.get("packageType")))) {
                        data.add(p);
                    }
                }
                return Backend.ok(data);
            }
            case "/imEmoticonMag/client/user/package/list": {
                List<Object> data = new ArrayList<>();
                for (long id : userPackages.getOrDefault(me.userId, new LinkedHashSet<>())) {
                    Map<String, Object> p = new LinkedHashMap<>(packages.get(id));
                    // a VIP package stays the user's but is not usable once the membership ends
                    p.put("usable", Backend.num(p.get("packageType")) != 2 || vip(me.userId));
                    data.add(p);
                }
                return Backend.ok(data);
            }
            case "/imEmoticonMag/client/item/list": {
                List<Map<String, Object>> items = packageItems.get((long) Double.parseDouble("0" + Backend.str(in, "packageId")));
                List<?> order = itemOrders.getOrDefault(me.userId + "|" + (long) Double.parseDouble("0" + Backend.str(in, "packageId")), List.of());
                List<Map<String, Object>> sorted = new ArrayList<>(items == null ? List.of() : items);
                sorted.sort(java.util.Comparator.comparingInt(i -> { // the user's order, then the items it leaves out
                    int at = order.indexOf(((Number) i.get("id")).doubleValue());
                    return at < 0 ? order.size() : at;
                }));
                return items == null ? Backend.answer(500, "表情包不存在", null) : Backend.ok(sorted);
            }
            case "/imEmoticonMag/client/user/package/item/sort": {
                long id = (long) Double.parseDouble("0" + Backend.str(in, "packageId"));
                if (!packageItems.containsKey(id)) {
                    return Backend.answer(500, "表情包不存在", null);
                }
                itemOrders.put(me.userId + "|" + id, (List<?>) in.getOrDefault("_list", List.of()));
                return Backend.ok(null);
            }
            case "/imEmoticonMag/client/user/package/add":
            case "/imEmoticonMag/client/user/package/remove": {
                long id = (long) Double.parseDouble("0" + Backend.str(in, "packageId"));
                Map<String, Object> p = packages.get(id);
                Set<Long> mine = userPackages.computeIfAbsent(me.userId, k -> new LinkedHashSet<>());
                if (p == null) {
                    return Backend.answer(500, "表情包不存在", null);
                }
                if (path.endsWith("/remove")) {
                    return mine.remove(id) ? Backend.ok(null) : Backend.answer(500, "未添加该表情包", null);
                }
                if (Backend.num(p.get("packageType")) == 2 && !vip(me.userId)) {
                    return Backend.answer(4031, "会员专属表情包，开通会员后可添加", null);
                }
                return mine.add(id) ? Backend.ok(null) : Backend.answer(500, "已添加该表情包", null);
            }
            case "/web/message/searchMsg":
                return searchMsg(me, in);
            case "/web/message/searchAll":
                return searchAll(me, Backend.str(in, "keyword"));
            case "/web/group/search/session": {
                List<Object> data = new ArrayList<>();
                for (Map<String, Object> s : backend.sessionsOf(me.userId, "2")) {
                    if (String.valueOf(s.get("title")).contains(Backend.str(in, "userName"))) {
                        Map<String, Object> g = new LinkedHashMap<>();
                        g.put("sid", s.get("sid"));
                        g.put("scene", 2);
                        g.put("title", s.get("title"));
                        g.put("head", s.get("head"));
                        g.put("memberNum", backend.groups.memberIds(String.valueOf(s.get("sid"))).size());
                        data.add(g);
                    }
                }
                return Backend.ok(data);
            }
            case "/web/message/getByMids": {
                List<Object> data = new ArrayList<>();
                for (Object mid : list(in.get("_list"))) {
                    Map<String, Object> m = message(me.userId, String.valueOf(mid));
                    if (m != null) {
                        data.add(m);
                    }
                }
                return Backend.ok(data);
            }
            case "/web/message/transpond":
                return transpond(me, in);
            default:
                return null;
        }
    }

    static List<?> list(Object value) {
        return value instanceof List ? (List<?>) value : new ArrayList<>();
    }

    /** Whether the user is in the conversation (a single chat's sid holds both userIds). */
    boolean member(String userId, String sid) {
        return backend.groups.memberIds(sid).contains(userId) || java.util.Arrays.asList(sid.split("_")).contains(userId.toLowerCase(Locale.ROOT));
    }

    /** The messages of a conversation that the user still sees, oldest first. */
    List<Map<String, Object>> visible(String userId, String sid) {
        List<Map<String, Object>> out = new ArrayList<>();
        if (member(userId, sid)) {
            for (Chat.Message m : backend.chat.conversations.getOrDefault(sid, new ArrayList<>())) {
                if (!m.deletedFor.contains(userId) && Backend.num(m.frame.get("type")) == 10) {
                    out.add(m.frame);
                }
            }
        }
        return out;
    }

    /** A message the user may read: in one of the user's conversations, or forwarded to the user merged; else null. */
    Map<String, Object> message(String userId, String mid) {
        for (Map.Entry<String, List<Chat.Message>> c : backend.chat.conversations.entrySet()) {
            for (Chat.Message m : c.getValue()) {
                if (m.mid().equals(mid) && (member(userId, c.getKey()) && !m.deletedFor.contains(userId)
                        || sharedMids.getOrDefault(userId, new LinkedHashSet<>()).contains(mid))) {
                    return m.frame;
                }
            }
        }
        return null;
    }

    /** The text a search reads in a message: its text, a quote's reply, a file's name. */
    static String searchText(Map<String, Object> m) {
        Object body = m.get("body");
        if (body instanceof Map) {
            Map<?, ?> b = (Map<?, ?>) body;
            return String.valueOf(b.get(b.containsKey("replyMsg") ? "replyMsg" : b.containsKey("filename") ? "filename" : "name"));
        }
        return String.valueOf(body);
    }

    /** Hits of one chat, newest first, a page at a time: keyword, type tab (68 audio, 12 links), date range (yyyy-MM-dd). */
    private Map<String, Object> searchMsg(Backend.Account me, Map<String, Object> in) {
        String sid = Backend.str(in, "sid"), keyword = Backend.str(in, "keyword"), type = Backend.str(in, "subType").replace(".0", "");
        int page = Math.max(1, Backend.num(in.get("pageNum"))), size = Math.max(1, Backend.num(in.get("pageSize")));
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT);
        List<Map<String, Object>> hits = new ArrayList<>();
        for (Map<String, Object> m : visible(me.userId, sid)) {
            int subType = Backend.num(m.get("subType"));
            String text = searchText(m), date = day.format(new Date(((Number) m.get("createTime")).longValue()));
            boolean typeOk = type.isEmpty() ? subType != 13 && subType != 14 : type.equals("68") ? subType == 6 || subType == 8
                    : type.equals("12") ? subType == 1 && text.matches("(?s).*https?://.*") : type.equals(String.valueOf(subType));
            boolean textOk = keyword.isEmpty() || (subType == 1 || subType == 3 || subType == 6 || subType == 7) && text.contains(keyword);
            if (typeOk && textOk && (Backend.str(in, "startDate").isEmpty() || date.compareTo(Backend.str(in, "startDate")) >= 0)
                    && (Backend.str(in, "endDate").isEmpty() || date.compareTo(Backend.str(in, "endDate")) <= 0)) {
                hits.add(0, hit(me.userId, m));
            }
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("total", hits.size());
        data.put("list", hits.subList(Math.min(hits.size(), (page - 1) * size), Math.min(hits.size(), page * size)));
        return Backend.ok(data);
    }

    /** A message as search results show it (a JSON body as its text). */
    private Map<String, Object> hit(String userId, Map<String, Object> m) {
        Map<String, Object> h = new LinkedHashMap<>();
        Map<String, Object> session = backend.session(userId, String.valueOf(m.get("sid")));
        Backend.Account from = backend.byId(String.valueOf(m.get("fid")));
        h.put("mid", m.get("mid"));
        h.put("fid", m.get("fid"));
        h.put("subType", m.get("subType"));
        h.put("body", m.get("body") instanceof String ? m.get("body") : backend.gson.toJson(m.get("body")));
        h.put("fname", m.get("fname"));
        h.put("sname", m.get("fname"));
        h.put("avatar", from == null ? "" : backend.userInfo(from).get("avatar"));
        h.put("createTime", m.get("createTime"));
        h.put("groupName", Backend.num(m.get("scene")) == 2 && session != null ? session.get("title") : "");
        h.put("sessionName", session == null ? "" : session.get("title"));
        return h;
    }

    /** The user's conversations with messages that hold the keyword: the newest hit, the count, the hits. */
    private Map<String, Object> searchAll(Backend.Account me, String keyword) {
        List<Object> data = new ArrayList<>();
        for (Map<String, Object> s : backend.sessionsOf(me.userId, "")) {
            List<Object> hits = new ArrayList<>();
            for (Map<String, Object> m : visible(me.userId, String.valueOf(s.get("sid")))) {
                int subType = Backend.num(m.get("subType"));
                if (!keyword.isEmpty() && (subType == 1 || subType == 7) && searchText(m).contains(keyword)) {
                    hits.add(0, hit(me.userId, m));
                }
            }
            if (!hits.isEmpty()) {
                Map<String, Object> entry = new LinkedHashMap<>((Map<String, Object>) hits.get(0));
                entry.put("sid", s.get("sid"));
                entry.put("scene", s.get("scene"));
                entry.put("title", s.get("title"));
                entry.put("headPic", Backend.num(s.get("scene")) == 2 ? s.get("head") : s.get("toHeadPic"));
                entry.put("matchCount", hits.size());
                entry.put("msgList", hits);
                data.add(entry);
            }
        }
        return Backend.ok(data);
    }

    /** Forwards messages to up to 10 conversations, one by one or merged into one, then the leave-message; each goes out as a chat message of the sender. */
    private Map<String, Object> transpond(Backend.Account me, Map<String, Object> in) {
        List<Map<String, Object>> originals = new ArrayList<>();
        for (Object mid : list(in.get("forwardIdList"))) {
            Map<String, Object> m = message(me.userId, String.valueOf(mid));
            Map<String, Object> saved = m != null ? m : favourite(me.userId, String.valueOf(mid));
            if (saved == null) {
                return Backend.answer(500, "消息不存在或已删除", null);
            }
            originals.add(saved);
        }
        List<?> targets = list(in.get("msgTranspondList"));
        boolean merged = Backend.num(in.get("sendType")) == 2;
        if (originals.isEmpty() || targets.isEmpty()) {
            return Backend.answer(500, "请选择要转发的消息和会话", null);
        }
        if (targets.size() > 10) {
            return Backend.answer(500, "一次最多只能转发给10个会话", null);
        }
        if (merged && originals.stream().anyMatch(m -> Backend.num(m.get("subType")) == 4)) {
            return Backend.answer(500, "包含合并消息，仅支持逐条转发", null);
        }
        for (Object t : targets) {
            Map<String, Object> target = (Map<String, Object>) t;
            int scene = Backend.num(target.get("scene"));
            String toId = Backend.str(target, "toId");
            if (merged) {
                List<Object> contents = new ArrayList<>();
                List<String> mids = new ArrayList<>();
                for (Map<String, Object> m : originals) {
                    mids.add(String.valueOf(m.get("mid")));
                    if (contents.size() < 4) {
                        contents.add(Map.of("text", m.get("fname") + ": " + searchText(m)));
                    }
                }
                Map<String, Object> body = new LinkedHashMap<>();
                body.put("title", Backend.str(in, "mergeTitle").isEmpty() ? "聊天记录" : Backend.str(in, "mergeTitle"));
                body.put("forwardId", String.join(",", mids));
                body.put("contents", contents);
                for (String userId : scene == 2 ? backend.groups.memberIds(toId) : List.of(me.userId, toId)) {
                    sharedMids.computeIfAbsent(userId, k -> new LinkedHashSet<>()).addAll(mids);
                }
                relay(me, scene, toId, 4, body);
            } else {
                for (Map<String, Object> m : originals) {
                    relay(me, scene, toId, Backend.num(m.get("subType")), m.get("body"));
                }
            }
            if (!Backend.str(in, "leaveMsg").isEmpty()) {
                relay(me, scene, toId, 1, Backend.str(in, "leaveMsg"));
            }
        }
        return Backend.ok(null);
    }

    /** Sends a chat message of the user, as the chat socket takes it. */
    private void relay(Backend.Account me, int scene, String toId, int subType, Object body) {
        Map<String, Object> frame = new LinkedHashMap<>();
        frame.put("type", 10);
        frame.put("subType", subType);
        frame.put("scene", scene);
        frame.put("toId", toId);
        frame.put("sid", scene == 2 ? toId : "");
        frame.put("fid", me.userId);
        frame.put("clientMsgId", java.util.UUID.randomUUID().toString().replace("-", ""));
        frame.put("body", body);
        backend.chat.onFrame(me.userId, frame, backend.gson.toJson(frame));
    }

    /** The user's favourite of a message as a message, or null. */
    private Map<String, Object> favourite(String userId, String mid) {
        for (Map<String, Object> e : enshrines) {
            if (e.get("userId").equals(userId) && e.get("mid").equals(mid)) {
                Map<String, Object> m = new LinkedHashMap<>(e);
                Object body = e.get("body");
                try {
                    body = backend.gson.fromJson(String.valueOf(body), Map.class);
                } catch (RuntimeException notJson) {
                    // a text body
                }
                m.put("body", body == null ? e.get("body") : body);
                return m;
            }
        }
        return null;
    }

    /** Keeps the owner's burn-after-reading setting toward a peer (what burn/save does). */
    public synchronized void saveBurn(String ownerId, String peerId, boolean enabled, int seconds) {
        Map<String, Object> setting = new LinkedHashMap<>();
        setting.put("burnEnabled", enabled);
        setting.put("burnSeconds", seconds);
        burn.put(ownerId + "|" + peerId, setting);
    }

    /** The fields a single-chat message of the sender carries: burnFlag and burnSeconds while the sender's setting is on. */
    Map<String, Object> burnFields(String senderId, String toId) {
        Map<String, Object> fields = new LinkedHashMap<>();
        if (Boolean.TRUE.equals(burnOf(senderId, toId).get("burnEnabled"))) {
            fields.put("burnFlag", 1);
            fields.put("burnSeconds", burnOf(senderId, toId).get("burnSeconds"));
            fields.put("burnStatus", 0);
        }
        return fields;
    }

    /** The viewer opened a burn-after-reading message (a 4/11 frame, body = mid): it is marked viewed, and burnt for the viewer. */
    void burnViewed(String viewerId, Map<String, Object> frame) {
        for (Chat.Message m : backend.chat.conversations.getOrDefault(Backend.str(frame, "sid"), new ArrayList<>())) {
            if (m.mid().equals(Backend.str(frame, "body")) && Backend.num(m.frame.get("burnFlag")) == 1 && member(viewerId, Backend.str(frame, "sid"))) {
                m.frame.put("burnStatus", 1);
                m.deletedFor.add(viewerId);
            }
        }
    }

    /** The owner's burn-after-reading setting toward a peer: off, 30 s, when never saved. */
    Map<String, Object> burnOf(String ownerId, String peerId) {
        Map<String, Object> setting = burn.get(ownerId + "|" + peerId);
        if (setting == null) {
            setting = new LinkedHashMap<>();
            setting.put("burnEnabled", false);
            setting.put("burnSeconds", 30);
        }
        return setting;
    }
}
