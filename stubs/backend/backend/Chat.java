// The backend stand-in's part for chat: messages relayed over the socket, history, receipts, recall and delete, risk info.
package backend;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Chat frames (type 10) get a mid and the server time, are kept per conversation (sid) and relayed
 * to the other side (the peer, or the group's members); the sender gets the echo with its
 * clientMsgId and msgStatus 200, or 4003 (a word of sensitiveWords), 4004 (not a member of the
 * group, or blocked by the peer) or 4006 (to oneself) and nothing is relayed. The conversation rows of getSession follow.
 */
public final class Chat extends Area {
    static final long RECALL_MS = 2 * 60_000L, ADMIN_RECALL_MS = 24 * 3600_000L;

    /** One kept message: the frame as relayed, who deleted it for themselves, who read it. */
    static final class Message {
        final Map<String, Object> frame;
        final Set<String> deletedFor = new HashSet<>();
        final Set<String> readers = new LinkedHashSet<>();

        Message(Map<String, Object> frame) {
            this.frame = frame;
        }

        String mid() {
            return String.valueOf(frame.get("mid"));
        }
    }

    /** Each conversation's messages by sid, oldest first. */
    final Map<String, List<Message>> conversations = new LinkedHashMap<>();
    /** Words the server refuses in text (4003). */
    public final Set<String> sensitiveWords = new HashSet<>();
    /** Sends refused for sensitive words, by sender. */
    private final Map<String, Integer> violations = new LinkedHashMap<>();
    private long lastMid, lastTime;

    Chat(Backend backend) {
        super(backend);
    }

    @Override
    boolean onFrame(String userId, Map<String, Object> frame, String text) {
        int type = Backend.num(frame.get("type")), subType = Backend.num(frame.get("subType"));
        if (type == 10 && (subType == 13 || subType == 14)) {
            keepCall(userId, frame);
            return false; // the calls part relays the signal
        } else if (type == 10) {
            send(userId, frame);
        } else if (type == 4 && subType == 8) {
            singleRead(userId, frame);
        } else if (type == 4 && subType == 5) {
            groupRead(userId, frame);
        } else if (type == 4 && subType == 4) {
            recall(userId, frame);
        } else if (type == 4 && (subType == 9 || subType == 11)) {
            if (subType == 11) {
                backend.chatExtras.burnViewed(userId, frame);
            }
            // typing status and burn-after-reading viewed go to the other side as they are
            backend.pushFrame(Backend.str(frame, "toId"), text);
        } else {
            return false;
        }
        return true;
    }

    /** A user's connection came up or went: the peers of their single chats get 0/1 "在线"/"离线" and their rows' toStatus (offline for a user who hides it). */
    void presence(String userId, boolean online) {
        online = online && backend.friends.shownOnline(userId);
        String json = backend.gson.toJson(Map.of("type", 0, "subType", 1, "scene", 1, "fid", userId, "body", online ? "在线" : "离线"));
        for (Map.Entry<String, List<Map<String, Object>>> rows : backend.sessions.entrySet()) {
            for (Map<String, Object> row : rows.getValue()) {
                if (Backend.num(row.get("scene")) == 1 && userId.equals(row.get("toId"))) {
                    row.put("toStatus", online ? 1 : 5);
                    backend.pushFrame(rows.getKey(), json);
                }
            }
        }
    }

    /** The sid of a single chat: both userIds lowercased, in order, joined by "_" (as the app builds it). */
    static String singleSid(String a, String b) {
        String x = a.toLowerCase(Locale.ROOT), y = b.toLowerCase(Locale.ROOT);
        return x.compareTo(y) > 0 ? y + "_" + x : x + "_" + y;
    }

    /** Everyone in the conversation (sender included), or null when the user is not in it. */
    private List<String> members(String userId, int scene, String sid) {
        List<String> out = new ArrayList<>();
        if (scene == 2) {
            out.addAll(backend.groups.memberIds(sid));
        } else {
            out.addAll(Arrays.asList(sid.split("_")));
            for (int i = 0; i < out.size(); i++) {
                Backend.Account a = backend.byId(out.get(i));
                out.set(i, a == null ? out.get(i) : a.userId);
            }
        }
        return out.contains(userId) || out.contains(userId.toLowerCase(Locale.ROOT)) ? out : null;
    }

    private void send(String userId, Map<String, Object> in) {
        Map<String, Object> m = new LinkedHashMap<>(in);
        int scene = Backend.num(in.get("scene"));
        String toId = Backend.str(in, "toId");
        String sid = scene == 2 ? Backend.str(in, "sid") : singleSid(userId, toId);
        Backend.Account me = backend.byId(userId);
        m.put("sid", sid);
        m.put("fid", userId);
        m.put("fname", me == null ? Backend.str(in, "fname") : me.nickName);
        // A resend of a message already kept (same sender and clientMsgId) gets the kept echo again.
        String clientMsgId = Backend.str(in, "clientMsgId");
        for (Message kept : conversations.getOrDefault(sid, new ArrayList<>())) {
            if (!clientMsgId.isEmpty() && clientMsgId.equals(kept.frame.get("clientMsgId")) && userId.equals(kept.frame.get("fid"))) {
                backend.pushFrame(userId, backend.gson.toJson(kept.frame));
                return;
            }
        }
        List<String> members = members(userId, scene, sid);
        int status = 200;
        String text = in.get("body") instanceof String ? (String) in.get("body") : "";
        if (scene == 1 && userId.equalsIgnoreCase(toId)) {
            status = 4006;
        } else if (members == null || scene == 1 && (backend.byId(toId) == null || backend.friends.blocked.getOrDefault(toId, Map.of()).containsKey(userId))) {
            status = 4004; // not in the group, or the peer blocked the sender
        } else {
            for (String word : sensitiveWords) {
                if (text.contains(word)) {
                    status = 4003;
                }
            }
        }
        if (status != 200) {
            if (status == 4003) {
                violations.merge(userId, 1, Integer::sum);
            }
            m.put("mid", "");
            m.put("msgStatus", status);
            backend.pushFrame(userId, backend.gson.toJson(m));
            backend.log("chat refused " + status + " from " + userId);
            return;
        }
        long now = Math.max(System.currentTimeMillis(), lastTime + 1);
        lastTime = now;
        m.put("mid", String.valueOf(++lastMid));
        m.put("createTime", now);
        m.put("msgStatus", 200);
        m.put("readCount", 0);
        m.put("singleChatRead", 0);
        if (scene == 1) {
            m.putAll(backend.chatExtras.burnFields(userId, toId));
        }
        Message kept = new Message(m);
        conversations.computeIfAbsent(sid, k -> new ArrayList<>()).add(kept);
        if (me != null) {
            backend.profile.settled(me); // the day's growth for the sent message
        }
        String json = backend.gson.toJson(m);
        for (String member : members) {
            backend.pushFrame(member, json);
            Map<String, Object> row = row(member, scene, sid, members);
            row.put("content", preview(m));
            row.put("msgTime", String.valueOf(now));
            row.put("msgTimeStr", String.valueOf(now));
            row.put("mid", m.get("mid"));
            if (!member.equals(userId)) {
                row.put("count", Backend.num(row.get("count")) + 1);
                if (mentions(m, member)) {
                    row.put("hasUnreadAtMe", true);
                }
            }
        }
        backend.log("chat " + m.get("mid") + " from " + userId + " in " + sid);
    }

    /** A call's event is kept as a row of the single chat's history (calls are merged by callId when shown). */
    private void keepCall(String userId, Map<String, Object> frame) {
        String toId = Backend.str(frame, "toId");
        if (backend.byId(toId) == null || Backend.num(frame.get("scene")) != 1) {
            return;
        }
        String sid = singleSid(userId, toId);
        Map<String, Object> m = new LinkedHashMap<>(frame);
        long now = Math.max(System.currentTimeMillis(), lastTime + 1);
        lastTime = now;
        m.put("sid", sid);
        m.put("mid", String.valueOf(++lastMid));
        m.put("createTime", now);
        conversations.computeIfAbsent(sid, k -> new ArrayList<>()).add(new Message(m));
        List<String> members = members(userId, 1, sid);
        for (String member : members) {
            Map<String, Object> row = row(member, 1, sid, members);
            row.put("content", preview(m));
            row.put("msgTime", String.valueOf(now));
            row.put("msgTimeStr", String.valueOf(now));
        }
    }

    /** The member's row of the conversation, made when missing (named after the peer, or the group). */
    private Map<String, Object> row(String member, int scene, String sid, List<String> members) {
        Map<String, Object> row = backend.session(member, sid);
        if (row != null) {
            return row;
        }
        Map<String, Object> fields = new LinkedHashMap<>();
        fields.put("sid", sid);
        fields.put("scene", scene);
        fields.put("uid", member);
        if (scene == 2) {
            fields.put("toId", sid);
            fields.put("title", sid);
            fields.put("toName", sid);
            fields.put("number", members.size());
        } else {
            String peer = members.get(0).equals(member) ? members.get(1) : members.get(0);
            Backend.Account other = backend.byId(peer);
            Map<String, Object> info = backend.userInfo(other);
            fields.put("toId", peer);
            fields.put("toName", info.get("nickName"));
            fields.put("title", info.get("nickName"));
            fields.put("toHeadPic", info.get("avatar"));
            fields.put("isFriend", backend.friends.areFriends(member, peer));
        }
        return backend.seedSession(member, fields);
    }

    private static boolean mentions(Map<String, Object> m, String userId) {
        String atIds = String.valueOf(m.get("atIds"));
        return atIds.equals("ALL") || atIds.equals("SOME") && String.valueOf(m.get("ats")).contains("\"" + userId + "\"");
    }

    /** The conversation list's line for a message. */
    private static String preview(Map<String, Object> m) {
        int subType = Backend.num(m.get("subType"));
        Object body = m.get("body");
        switch (subType) {
            case 1:
                return String.valueOf(body);
            case 7:
                return body instanceof Map ? String.valueOf(((Map<?, ?>) body).get("replyMsg")) : String.valueOf(body);
            default:
                String[] kinds = {"", "", "[图片]", "[文件]", "[聊天记录]", "[视频]", "[文件]", "", "[语音]", "[表情]", "[名片]", "[位置]", "[链接]",
                        "[语音通话]", "[视频通话]"};
                return subType > 0 && subType < kinds.length ? kinds[subType] : "[消息]";
        }
    }

    private Message find(String sid, String mid) {
        for (Message kept : conversations.getOrDefault(sid, new ArrayList<>())) {
            if (kept.mid().equals(mid)) {
                return kept;
            }
        }
        return null;
    }

    /** 4/8: the reader read these messages of the peer; the sender's rows show it, the reader's unread goes. */
    private void singleRead(String userId, Map<String, Object> frame) {
        String sid = Backend.str(frame, "sid");
        Object list = frame.get("singleReadMsidList");
        List<String> read = new ArrayList<>();
        for (Object mid : list instanceof List ? (List<?>) list : List.of(Backend.str(frame, "mid"))) {
            Message kept = find(sid, String.valueOf(mid));
            if (kept != null && !userId.equals(kept.frame.get("fid")) && kept.readers.add(userId)) {
                kept.frame.put("singleChatRead", 1);
                read.add(kept.mid());
            }
        }
        markRead(userId, sid);
        if (!read.isEmpty()) {
            Map<String, Object> out = new LinkedHashMap<>(frame);
            out.put("singleReadMsidList", read);
            backend.pushFrame(Backend.str(frame, "toId"), backend.gson.toJson(out));
        }
    }

    /** 4/5: a group member read a message that named them; its sender gets the new counts. */
    private void groupRead(String userId, Map<String, Object> frame) {
        String sid = Backend.str(frame, "sid");
        Object list = frame.get("readMsgList");
        for (Object item : list instanceof List ? (List<?>) list : List.of()) {
            Message kept = item instanceof Map ? find(sid, String.valueOf(((Map<?, ?>) item).get("mid"))) : null;
            if (kept == null || userId.equals(kept.frame.get("fid")) || !kept.readers.add(userId)) {
                continue;
            }
            kept.frame.put("readCount", kept.readers.size());
            Map<String, Object> entry = new LinkedHashMap<>();
            entry.put("mid", kept.mid());
            entry.put("readCount", kept.readers.size());
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("sid", sid);
            out.put("scene", 2);
            out.put("type", 4);
            out.put("subType", 5);
            out.put("fid", userId);
            out.put("readMsgList", List.of(entry));
            backend.pushFrame(String.valueOf(kept.frame.get("fid")), backend.gson.toJson(out));
        }
        markRead(userId, sid);
    }

    private void markRead(String userId, String sid) {
        Map<String, Object> row = backend.session(userId, sid);
        if (row != null) {
            row.put("count", 0);
            row.put("hasUnreadAtMe", false);
        }
    }

    /**
     * 4/4: the sender within 2 minutes, or within 24 hours the group's owner (its first member), or an
     * admin on a member's message; the message becomes the notice and the others are told.
     */
    private void recall(String userId, Map<String, Object> frame) {
        String sid = Backend.str(frame, "sid");
        int scene = Backend.num(frame.get("scene"));
        Message kept = find(sid, Backend.str(frame, "body"));
        List<String> members = members(userId, scene, sid);
        if (kept == null || members == null || Backend.num(kept.frame.get("type")) != 10) {
            return;
        }
        long age = System.currentTimeMillis() - ((Number) kept.frame.get("createTime")).longValue();
        String sender = String.valueOf(kept.frame.get("fid"));
        boolean owner = scene == 2 && members.get(0).equals(userId);
        boolean admin = scene == 2 && Boolean.TRUE.equals(frame.get("isAdmin")) && !members.get(0).equals(sender);
        if (!(sender.equals(userId) && age <= RECALL_MS || (owner || admin) && age <= ADMIN_RECALL_MS)) {
            backend.log("recall refused for " + userId);
            return;
        }
        Backend.Account me = backend.byId(userId);
        String notice = (me == null ? "" : me.nickName) + "撤回了一条消息";
        kept.frame.put("type", 4);
        kept.frame.put("subType", 4);
        kept.frame.put("body", notice);
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("sid", sid);
        out.put("scene", scene);
        out.put("type", 4);
        out.put("subType", 4);
        out.put("fid", userId);
        out.put("mid", kept.mid());
        out.put("body", notice);
        String json = backend.gson.toJson(out);
        for (String member : members) {
            if (!member.equals(userId)) {
                backend.pushFrame(member, json); // the recaller's app shows its own notice at once
            }
            Map<String, Object> row = backend.session(member, sid);
            if (row != null && kept.mid().equals(row.get("mid"))) {
                row.put("content", notice);
            }
        }
    }

    /** The scene a request names, else the one its conversation's messages have (delMessage sends none). */
    private int sceneOf(String sid, String given) {
        if (!given.isEmpty()) {
            return (int) Double.parseDouble(given);
        }
        List<Message> c = conversations.get(sid);
        return c != null && !c.isEmpty() ? Backend.num(c.get(0).frame.get("scene")) : sid.contains("_") ? 1 : 2;
    }

    /** The user's messages of a conversation they are in, or null. */
    private List<Message> visible(String userId, String sid, int scene) {
        if (members(userId, scene, sid) == null) {
            return null;
        }
        List<Message> out = new ArrayList<>();
        for (Message kept : conversations.getOrDefault(sid, new ArrayList<>())) {
            if (!kept.deletedFor.contains(userId)) {
                out.add(kept);
            }
        }
        return out;
    }

    /** Removes messages for both sides (two-way delete and clear); the others get 4/12 for each. */
    private void removeForAll(String userId, String sid, int scene, List<Message> gone) {
        conversations.getOrDefault(sid, new ArrayList<>()).removeAll(gone);
        for (Message kept : gone) {
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("sid", sid);
            out.put("scene", scene);
            out.put("type", 4);
            out.put("subType", 12);
            out.put("fid", userId);
            out.put("body", kept.mid());
            for (String member : members(userId, scene, sid)) {
                if (!member.equals(userId)) {
                    backend.pushFrame(member, backend.gson.toJson(out));
                }
            }
        }
    }

    @Override
    Map<String, Object> route(String path, Map<String, Object> in, Backend.Account me, okhttp3.mockwebserver.RecordedRequest request) {
        String sid = Backend.str(in, "sid");
        int scene = sceneOf(sid, Backend.str(in, "scene"));
        switch (path) {
            case "/web/message/getHistoryMessage": {
                // pageSize messages before mid (the newest ones when mid is empty), oldest first.
                List<Message> all = visible(me.userId, sid, scene);
                if (all == null) {
                    return Backend.answer(500, "不在该会话中", null);
                }
                int end = all.size();
                for (int i = 0; i < all.size(); i++) {
                    if (all.get(i).mid().equals(Backend.str(in, "mid"))) {
                        end = i;
                    }
                }
                int size = Backend.str(in, "pageSize").isEmpty() ? 20 : (int) Double.parseDouble(Backend.str(in, "pageSize"));
                List<Map<String, Object>> page = new ArrayList<>();
                for (Message kept : all.subList(Math.max(0, end - size), end)) {
                    page.add(kept.frame);
                }
                if (Backend.str(in, "mid").isEmpty()) {
                    markRead(me.userId, sid);
                }
                return Backend.ok(page);
            }
            case "/web/message/delMessage":
            case "/web/message/bidirectionalDelete": {
                List<Message> all = visible(me.userId, sid, scene);
                Object mids = in.get("mids");
                List<String> wanted = mids instanceof List ? ((List<?>) mids).stream().map(String::valueOf).toList()
                        : Arrays.asList(Backend.str(in, "mids").split(","));
                if (all == null) {
                    return Backend.answer(500, "不在该会话中", null);
                }
                List<Message> chosen = new ArrayList<>();
                for (Message kept : all) {
                    if (wanted.contains(kept.mid())) {
                        chosen.add(kept);
                    }
                }
                if (path.endsWith("bidirectionalDelete")) {
                    if (!backend.chatExtras.vip(me.userId)) {
                        return Backend.answer(4030, "该功能仅会员可用", null);
                    }
                    removeForAll(me.userId, sid, scene, chosen);
                } else {
                    chosen.forEach(kept -> kept.deletedFor.add(me.userId));
                }
                return Backend.ok(null);
            }
            case "/web/message/clearMessage":
            case "/web/message/bidirectionalRecall": {
                List<Message> all = visible(me.userId, sid, scene);
                if (all == null) {
                    return Backend.answer(500, "不在该会话中", null);
                }
                if (path.endsWith("bidirectionalRecall")) {
                    if (!backend.chatExtras.vip(me.userId)) {
                        return Backend.answer(4030, "该功能仅会员可用", null);
                    }
                    removeForAll(me.userId, sid, scene, all);
                } else {
                    all.forEach(kept -> kept.deletedFor.add(me.userId));
                }
                Map<String, Object> row = backend.session(me.userId, sid);
                if (row != null) {
                    row.put("content", "");
                }
                return Backend.ok(null);
            }
            case "/web/message/getReadDetail": {
                for (Map.Entry<String, List<Message>> c : conversations.entrySet()) {
                    Message kept = find(c.getKey(), Backend.str(in, "mid"));
                    List<String> members = kept == null ? null : members(me.userId, Backend.num(kept.frame.get("scene")), c.getKey());
                    if (members != null) {
                        List<Object> read = new ArrayList<>(), unread = new ArrayList<>();
                        for (String member : members) {
                            Backend.Account a = backend.byId(member);
                            if (a != null && !member.equals(kept.frame.get("fid"))) {
                                (kept.readers.contains(member) ? read : unread).add(backend.userInfo(a));
                            }
                        }
                        Map<String, Object> data = new LinkedHashMap<>();
                        data.put("readUsers", read);
                        data.put("unreadUsers", unread);
                        return Backend.ok(data);
                    }
                }
                return Backend.answer(500, "消息不存在", null);
            }
            case "/web/session/riskInfo":
                return Backend.ok(risk(Backend.str(in, "toId")));
            default:
                return null;
        }
    }

    /**
     * What the server saw of the peer: texts it refused from them (violations), reports against them, and
     * single chats they opened with people who are not their friends.
     */
    private Map<String, Object> risk(String peerId) {
        List<Map<String, Object>> tags = new ArrayList<>();
        int refused = violations.getOrDefault(peerId, 0);
        if (refused > 0) {
            tags.add(tag("violation", "发送违规内容", refused >= 3 ? 3 : 2, "对方曾发送违规内容" + refused + "次，请谨慎交流"));
        }
        int reports = backend.friends.reportsAgainst(peerId);
        if (reports > 0) {
            tags.add(tag("reported", "被用户举报", reports >= 3 ? 3 : 1, "对方被举报" + reports + "次，请注意甄别"));
        }
        Set<String> strangers = new HashSet<>();
        for (List<Message> c : conversations.values()) {
            Message first = c.isEmpty() ? null : c.get(0);
            if (first != null && Backend.num(first.frame.get("scene")) == 1 && peerId.equals(first.frame.get("fid"))
                    && !backend.friends.areFriends(peerId, String.valueOf(first.frame.get("toId")))) {
                strangers.add(String.valueOf(first.frame.get("toId")));
            }
        }
        if (strangers.size() >= 3) {
            tags.add(tag("stranger", "频繁私信陌生人", 1, "对方近期主动私信" + strangers.size() + "位陌生人，谨防诈骗"));
        }
        int level = 0;
        for (Map<String, Object> t : tags) {
            level = Math.max(level, (int) t.get("riskLevel"));
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("riskFlag", tags.isEmpty() ? 0 : 1);
        data.put("riskLevel", level);
        data.put("riskTags", tags);
        return data;
    }

    private static Map<String, Object> tag(String code, String name, int level, String warn) {
        Map<String, Object> t = new LinkedHashMap<>();
        t.put("typeCode", code);
        t.put("typeName", name);
        t.put("riskLevel", level);
        t.put("warnText", warn);
        t.put("icon", "");
        return t;
    }
}
