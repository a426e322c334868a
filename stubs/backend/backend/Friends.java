// The backend stand-in's part for friends: search, relations, requests, blacklist, reports, profiles.
package backend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import okhttp3.mockwebserver.RecordedRequest;

public final class Friends extends Area {
    /** Each user's friends' userIds. */
    final Map<String, Set<String>> friendsOf = new HashMap<>();
    /** Friend requests, oldest first: {userId (sender), toId, message, createTime, status 0 pending, 1 accepted, 2 rejected, 3 blocked, 4 deleted}. */
    final List<Map<String, Object>> requests = new ArrayList<>();
    /** Whom each user blocked, with the time: userId -> (toId -> blockTime). */
    final Map<String, Map<String, String>> blocked = new HashMap<>();
    /** Each user's friend_add_mode: 0 temporary chats allowed, 1 (default) verification, 2 nobody may add. */
    final Map<String, Integer> addMode = new HashMap<>();
    /** Feedback and reports as saved (feedbackType "2" is a report of toUserId), oldest first. */
    final List<Map<String, Object>> reports = new ArrayList<>();
    /** The report types feedback/reportTypes lists: {label, value}. */
    final List<Map<String, Object>> reportTypes = new ArrayList<>();

    boolean areFriends(String userId, String otherId) {
        return friendsOf.getOrDefault(userId, new HashSet<>()).contains(otherId);
    }

    Friends(Backend backend) {
        super(backend);
        String[][] types = {{"用户违规", "ILLEGAL"}, {"骚扰辱骂", "HARASSMENT"}, {"欺诈骗钱", "FRAUD"}, {"色情低俗", "PORNOGRAPHY"},
                {"冒充他人", "IMPERSONATION"}, {"其他", "OTHER"}};
        for (String[] t : types) {
            Map<String, Object> type = new LinkedHashMap<>();
            type.put("label", t[0]);
            type.put("value", t[1]);
            reportTypes.add(type);
        }
    }

    /** Sets a user's friend_add_mode (the privacy setting): 0, 1 or 2. */
    public synchronized void setFriendAddMode(String userId, int mode) {
        addMode.put(userId, mode);
    }

    /** A friend request as the relation endpoint stores it, with a given time (yyyy-MM-dd HH:mm:ss); for a history. */
    public synchronized void addRequest(String fromId, String toId, String message, int status, String createTime) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("userId", fromId);
        r.put("toId", toId);
        r.put("message", message);
        r.put("createTime", createTime);
        r.put("status", status);
        requests.add(r);
        if (status == 1) {
            befriend(fromId, toId);
        }
    }

    /** The reports saved against a user. */
    synchronized int reportsAgainst(String userId) {
        int n = 0;
        for (Map<String, Object> r : reports) {
            n += "2".equals(r.get("feedbackType")) && userId.equals(r.get("toUserId")) ? 1 : 0;
        }
        return n;
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }

    private void befriend(String a, String b) {
        friendsOf.computeIfAbsent(a, k -> new LinkedHashSet<>()).add(b);
        friendsOf.computeIfAbsent(b, k -> new LinkedHashSet<>()).add(a);
    }

    private void unfriend(String a, String b) {
        friendsOf.getOrDefault(a, new HashSet<>()).remove(b);
        friendsOf.getOrDefault(b, new HashSet<>()).remove(a);
    }

    private boolean blocks(String userId, String otherId) {
        return blocked.getOrDefault(userId, new HashMap<>()).containsKey(otherId);
    }

    /** The latest request from one user to another, or null. */
    private Map<String, Object> latestRequest(String fromId, String toId) {
        for (int i = requests.size() - 1; i >= 0; i--) {
            Map<String, Object> r = requests.get(i);
            if (r.get("userId").equals(fromId) && r.get("toId").equals(toId)) {
                return r;
            }
        }
        return null;
    }

    private boolean pending(String fromId, String toId) {
        Map<String, Object> r = latestRequest(fromId, toId);
        return r != null && Backend.num(r.get("status")) == 0;
    }

    /** Whether a privacy switch the My area keeps for the user is on (any value but 0); unset, the default. */
    private boolean privacyOn(String userId, String key, boolean byDefault) {
        Object value = backend.profile.privacyOf(userId, key);
        return value instanceof Number ? ((Number) value).intValue() != 0 : byDefault;
    }

    /** Online as others see it: connected, unless the user hides it (hideOnline). */
    boolean shownOnline(String userId) {
        return backend.online(userId) && !privacyOn(userId, "hideOnline", false);
    }

    private String nameOf(String userId) {
        Backend.Account a = backend.byId(userId);
        return a == null ? "" : a.nickName;
    }

    private String avatarOf(String userId) {
        Backend.Account a = backend.byId(userId);
        return a == null ? "" : String.valueOf(backend.userInfo(a).get("avatar"));
    }

    /** A getMyFriend row: the relation from userId to toId with both sides' names and avatars. */
    private Map<String, Object> row(String userId, String toId, String message, String createTime, int status) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("userId", userId);
        m.put("toId", toId);
        m.put("userName", nameOf(userId));
        m.put("toUserName", nameOf(toId));
        m.put("avatar", avatarOf(userId));
        m.put("toAvatar", avatarOf(toId));
        m.put("message", message);
        m.put("createTime", createTime);
        m.put("status", status);
        m.put("onlineStatus", shownOnline(toId) ? "1" : "5");
        return m;
    }

    @Override
    Map<String, Object> route(String path, Map<String, Object> in, Backend.Account me, RecordedRequest request) {
        switch (path) {
            case "/web/friend/getMyFriend":
                return Backend.ok(myFriends(me.userId, (int) Double.parseDouble(Backend.str(in, "status").isEmpty() ? "1" : Backend.str(in, "status"))));
            case "/web/friend/relation":
                return relation(me, Backend.str(in, "toId"), Backend.str(in, "operation"), Backend.str(in, "message"));
            case "/web/friend/relationStatus": {
                String toId = Backend.str(in, "toId");
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("isFriend", areFriends(me.userId, toId));
                data.put("isBlockedByMe", blocks(me.userId, toId));
                data.put("hasBlockedMe", blocks(toId, me.userId));
                data.put("friendAddMode", addMode.getOrDefault(toId, 1));
                data.put("incomingPending", pending(toId, me.userId));
                data.put("remark", backend.chatExtras.remarks.getOrDefault(me.userId, Map.of()).getOrDefault(Chat.singleSid(me.userId, toId), ""));
                return Backend.ok(data);
            }
            case "/web/friend/getBlackList": {
                List<Object> data = new ArrayList<>();
                for (Map.Entry<String, String> e : blocked.getOrDefault(me.userId, new LinkedHashMap<>()).entrySet()) {
                    Map<String, Object> m = new LinkedHashMap<>();
                    m.put("toId", e.getKey());
                    m.put("userName", nameOf(e.getKey()));
                    m.put("avatar", avatarOf(e.getKey()));
                    m.put("blockTime", e.getValue());
                    data.add(m);
                }
                return Backend.ok(data);
            }
            case "/base/user/getUserInfo": {
                Backend.Account a = backend.byId(Backend.str(in, "userId"));
                return a == null ? Backend.answer(500, "用户不存在", null) : Backend.ok(List.of(backend.userInfo(a)));
            }
            case "/growth/user": {
                // Another user's level on the profile, from the growth the My area keeps.
                Backend.Account a = backend.byId(Backend.str(in, "userId"));
                if (a == null) {
                    return Backend.answer(500, "用户不存在", null);
                }
                int level = Profile.level(backend.profile.settled(a).growthValue);
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("userId", a.userId);
                data.put("level", level);
                data.put("icons", Profile.icons(level));
                return Backend.ok(data);
            }
            case "/base/searchFriendsDatiled":
                return search(me, in);
            case "/web/feedback/reportTypes":
                return Backend.ok(reportTypes);
            case "/web/feedback/save":
                return saveFeedback(me, in);
            case "/web/feedback/mySecurityStatus": {
                Set<String> tags = new LinkedHashSet<>();
                for (Map<String, Object> r : reports) {
                    if ("2".equals(r.get("feedbackType")) && me.userId.equals(r.get("toUserId"))) {
                        tags.add(typeLabel(String.valueOf(r.get("contType"))));
                    }
                }
                List<Object> riskTags = new ArrayList<>();
                for (String tag : tags) {
                    riskTags.add(Map.of("typeName", tag));
                }
                Map<String, Object> data = new LinkedHashMap<>();
                // As the chat's risk info rates reports: one or two a medium risk (1), three or more a high one (3).
                data.put("riskLevel", reportsAgainst(me.userId) >= 3 ? 3 : Math.min(reportsAgainst(me.userId), 1));
                data.put("reportCount", reportsAgainst(me.userId));
                data.put("riskTags", riskTags);
                return Backend.ok(data);
            }
            default:
                return null;
        }
    }

    /** status 1: my friends; 0: the requests I sent or got; -1: the requests waiting for me. */
    private List<Object> myFriends(String me, int status) {
        List<Object> data = new ArrayList<>();
        if (status == 1) {
            for (String f : friendsOf.getOrDefault(me, new HashSet<>())) {
                Map<String, Object> r = latestRequest(me, f) != null ? latestRequest(me, f) : latestRequest(f, me);
                data.add(row(me, f, "", r == null ? "" : String.valueOf(r.get("createTime")), 1));
            }
            return data;
        }
        for (Map<String, Object> r : requests) {
            boolean toMe = r.get("toId").equals(me), fromMe = r.get("userId").equals(me);
            if (status == 0 ? toMe || fromMe : status == -1 && toMe && Backend.num(r.get("status")) == 0) {
                data.add(row(String.valueOf(r.get("userId")), String.valueOf(r.get("toId")), String.valueOf(r.get("message")),
                        String.valueOf(r.get("createTime")), Backend.num(r.get("status"))));
            }
        }
        return data;
    }

    private Map<String, Object> relation(Backend.Account me, String toId, String operation, String message) {
        if (backend.byId(toId) == null || toId.equals(me.userId)) {
            return Backend.answer(500, "用户不存在", null);
        }
        switch (operation) {
            case "add": {
                if (areFriends(me.userId, toId)) {
                    return Backend.answer(500, "对方已是你的好友", null);
                }
                if (blocks(me.userId, toId)) {
                    return Backend.answer(500, "你已屏蔽对方，请先取消屏蔽", null);
                }
                if (blocks(toId, me.userId)) {
                    return Backend.answer(500, "对方已屏蔽你，无法加好友", null);
                }
                if (pending(toId, me.userId)) {
                    latestRequest(toId, me.userId).put("status", 1);
                    befriend(me.userId, toId);
                    return Backend.answer(200, "已接受对方的好友申请，添加成功", null);
                }
                if (addMode.getOrDefault(toId, 1) == 2) {
                    return Backend.answer(500, "对方已关闭加好友", null);
                }
                Map<String, Object> old = latestRequest(me.userId, toId);
                if (old != null && Backend.num(old.get("status")) == 0) {
                    requests.remove(old);
                }
                addRequest(me.userId, toId, message, 0, now());
                return Backend.answer(200, "好友申请已发送", null);
            }
            case "accept":
            case "reject": {
                Map<String, Object> r = latestRequest(toId, me.userId);
                if (r == null || Backend.num(r.get("status")) != 0) {
                    return Backend.answer(500, "好友申请不存在或已处理", null);
                }
                r.put("status", operation.equals("accept") ? 1 : 2);
                if (operation.equals("accept")) {
                    befriend(me.userId, toId);
                } else if (!message.isEmpty()) {
                    r.put("reason", message);
                }
                return Backend.ok(null);
            }
            case "block":
                blocked.computeIfAbsent(me.userId, k -> new LinkedHashMap<>()).put(toId, now());
                unfriend(me.userId, toId);
                return Backend.ok(null);
            case "unblock":
                blocked.getOrDefault(me.userId, new HashMap<>()).remove(toId);
                return Backend.ok(null);
            case "delete": {
                if (!areFriends(me.userId, toId)) {
                    return Backend.answer(500, "对方不是你的好友", null);
                }
                unfriend(me.userId, toId);
                Map<String, Object> r = latestRequest(me.userId, toId) != null ? latestRequest(me.userId, toId) : latestRequest(toId, me.userId);
                if (r != null) {
                    r.put("status", 4);
                }
                return Backend.ok(null);
            }
            default:
                return Backend.answer(500, "未知操作: " + operation, null);
        }
    }

    /** Users other than me matching the keyword (by searchType: 0 any, 1 ID, 2 name, 3 phone; each as the user allows) and the filters, a page at a time. */
    private Map<String, Object> search(Backend.Account me, Map<String, Object> in) {
        String keyword = Backend.str(in, "userName");
        int searchType = (int) Double.parseDouble(Backend.str(in, "searchType").isEmpty() ? "0" : Backend.str(in, "searchType"));
        String sex = Backend.str(in, "sex"), online = Backend.str(in, "online");
        int age = (int) Double.parseDouble(Backend.str(in, "age").isEmpty() ? "0" : Backend.str(in, "age"));
        int[][] ages = {{0, 999}, {0, 17}, {18, 25}, {25, 40}, {41, 999}};
        List<Object> found = new ArrayList<>();
        for (Backend.Account a : backend.accounts.values()) {
            Map<String, Object> u = backend.userInfo(a);
            int userAge = ((Number) u.get("age")).intValue();
            boolean byId = privacyOn(a.userId, "allowSearchId", true) && (a.userId.equals(keyword) || String.valueOf(u.get("id")).equals(keyword));
            // An account name that is the phone number is found as the phone.
            boolean byName = privacyOn(a.userId, "allowSearchName", true) && (a.nickName.contains(keyword) || a.account.equals(keyword) && !keyword.equals(a.phone));
            boolean byPhone = privacyOn(a.userId, "allowSearchPhone", true) && !a.phone.isEmpty() && a.phone.equals(keyword);
            boolean match = keyword.isEmpty() || (searchType == 1 ? byId : searchType == 2 ? byName : searchType == 3 ? byPhone : byId || byName || byPhone);
            if (a == me || !privacyOn(a.userId, "allowSearch", true) || !match || (!sex.isEmpty() && !sex.equals("2") && !sex.equals(String.valueOf(u.get("sex"))))
                    || (!online.isEmpty() && online.equals("1") != shownOnline(a.userId))
                    || (age > 0 && age < ages.length && (userAge < ages[age][0] || userAge > ages[age][1]))) {
                continue;
            }
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("userId", a.userId);
            m.put("id", u.get("id"));
            m.put("nickName", a.nickName);
            m.put("avatar", u.get("avatar"));
            m.put("sex", u.get("sex"));
            m.put("age", userAge);
            m.put("autograph", u.get("autograph"));
            m.put("niceNumber", backend.profile.niceNumberOf(a.userId));
            m.put("vipActive", u.get("vipActive"));
            m.put("realnameStatus", a.realnameStatus);
            found.add(m);
        }
        int pageNum = Math.max(1, (int) Double.parseDouble(Backend.str(in, "pageNum").isEmpty() ? "1" : Backend.str(in, "pageNum")));
        int pageSize = Math.max(1, (int) Double.parseDouble(Backend.str(in, "pageSize").isEmpty() ? "20" : Backend.str(in, "pageSize")));
        int from = Math.min(found.size(), (pageNum - 1) * pageSize);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("total", found.size());
        data.put("list", new ArrayList<>(found.subList(from, Math.min(found.size(), from + pageSize))));
        return Backend.ok(data);
    }

    String typeLabel(String value) {
        for (Map<String, Object> t : reportTypes) {
            if (t.get("value").equals(value)) {
                return String.valueOf(t.get("label"));
            }
        }
        return value;
    }

    /** Keeps a feedback; a report (feedbackType "2") names its target by toUserId or, typed in, by remark. */
    private Map<String, Object> saveFeedback(Backend.Account me, Map<String, Object> in) {
        String toUserId = Backend.str(in, "toUserId");
        if (Backend.str(in, "content").isEmpty()) {
            return Backend.answer(500, "请填写举报内容", null);
        }
        if ("2".equals(Backend.str(in, "feedbackType"))) {
            if (toUserId.isEmpty() && Backend.str(in, "remark").isEmpty()) {
                return Backend.answer(500, "举报对象不能为空", null);
            }
            if (!toUserId.isEmpty() && backend.byId(toUserId) == null) {
                return Backend.answer(500, "举报对象不存在", null);
            }
        }
        Map<String, Object> r = new LinkedHashMap<>(in);
        r.put("id", reports.size() + 1);
        r.put("userId", me.userId);
        r.put("createTime", now());
        r.put("status", 0);
        reports.add(r);
        backend.log("feedback " + r.get("id") + " from " + me.userId + " about " + toUserId);
        return Backend.ok(null);
    }
}
