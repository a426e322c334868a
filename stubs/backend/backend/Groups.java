// The backend stand-in's part for groups: groups, members, roles, join requests and notices.
package backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Groups in memory. A group's events reach its members as socket frames {sid, scene 2, type 3,
 * subType, fid, body, groupName}: subType 2 removed from the group, 4 dissolved, 6 renamed, 1 any
 * other notice (joins, leaves, roles, settings); each member's conversation row of the group
 * (sid = groupId, scene 2) is added when they join and shows the latest notice.
 */
public final class Groups extends Area {
    /** Each group's member userIds (owner first). */
    final Map<String, List<String>> members = new LinkedHashMap<>();

    /** The member userIds of a group (the chat relays a group message to them). */
    List<String> memberIds(String groupId) {
        return members.getOrDefault(groupId, new ArrayList<>());
    }

    static final class Group {
        String id, name, owner, intro = "", avatar = "";
        int joinMode = 2, allBanned, newcomerShow, level = 200, enableMemberInvite = 1;
        long createdTime = System.currentTimeMillis();
    }

    static final class Member {
        String zlid, userId, userName, avatar, groupNickName = "";
        int admin;
        long createTime = System.currentTimeMillis();
    }

    static final class Apply {
        int id, status;
        String groupId, userId, userName, avatar, reason;
        long createTime = System.currentTimeMillis();
    }

    static final java.util.Set<String> MANAGE = java.util.Set.of("/web/group/updateIMGroupNameById", "/web/group/updateGroup",
            "/web/group/updateHead", "/web/group/allBanned", "/web/group/updateNewcomerShow", "/web/group/updateJoinMode");

    final Map<String, Group> groups = new LinkedHashMap<>();
    /** Member rows by groupId + ":" + userId. */
    final Map<String, Member> rows = new LinkedHashMap<>();
    final List<Apply> applies = new ArrayList<>();
    private int nextId = 100001;

    Groups(Backend backend) {
        super(backend);
    }

    /** 2 owner, 1 admin, 0 member, -1 not in the group (or no such group). */
    int role(String groupId, String userId) {
        Group g = groups.get(groupId);
        Member m = rows.get(groupId + ":" + userId);
        return g == null || m == null ? -1 : g.owner.equals(userId) ? 2 : m.admin == 1 ? 1 : 0;
    }

    @Override
    Map<String, Object> route(String path, Map<String, Object> in, Backend.Account me, okhttp3.mockwebserver.RecordedRequest request) {
        String uid = me.userId;
        switch (path) {
            case "/web/group/save": {
                String name = Backend.str(in, "name");
                if (name.length() > 30) {
                    return Backend.answer(500, "群名称最多30个字符", null);
                }
                Group g = new Group();
                g.id = String.valueOf(nextId++);
                g.name = name.isEmpty() ? "群聊" : name;
                g.owner = uid;
                groups.put(g.id, g);
                members.put(g.id, new ArrayList<>());
                join(g, uid, me.nickName, "");
                return Backend.ok(g.id);
            }
            case "/web/member/saveMember":
                return saveMembers(me, in);
            case "/web/group/getGroupMembers": {
                String gid = Backend.str(in, "teamId");
                return role(gid, uid) < 0 ? Backend.answer(500, "你不在该群中", null) : Backend.ok(detail(groups.get(gid), uid));
            }
            case "/web/member/getGroupMemberListByStaffId": {
                List<Object> list = new ArrayList<>();
                for (Group g : groups.values()) {
                    if (role(g.id, uid) >= 0) {
                        Map<String, Object> s = backend.session(uid, g.id);
                        Map<String, Object> t = summary(g);
                        t.put("isOwner", g.owner.equals(uid));
                        t.put("admin", role(g.id, uid) == 1 ? 1 : 0);
                        t.put("top", s == null ? 0 : s.get("top"));
                        list.add(t);
                    }
                }
                return Backend.ok(list);
            }
            case "/web/member/removeMember": {
                Group g = groups.get(Backend.str(in, "teamId"));
                if (g == null || role(g.id, uid) < 0 || !Backend.str(in, "userId").equals(uid)) {
                    return Backend.answer(500, "无权操作", null);
                }
                leave(g, uid);
                backend.sessions.getOrDefault(uid, new ArrayList<>()).removeIf(s -> g.id.equals(s.get("sid")));
                if (g.owner.equals(uid)) {
                    notice(g, 4, "该群已被解散", uid, memberIds(g.id));
                    for (String id : new ArrayList<>(memberIds(g.id))) {
                        leave(g, id);
                    }
                    groups.remove(g.id);
                    members.remove(g.id);
                } else {
                    notice(g, 1, name(g, uid) + "退出了群聊", uid, memberIds(g.id));
                }
                return Backend.ok(null);
            }
            case "/web/member/updateMemberNickName": {
                Member m = rows.get(Backend.str(in, "groupId") + ":" + uid);
                if (m == null) {
                    return Backend.answer(500, "你不在该群中", null);
                }
                m.userName = Backend.str(in, "userName");
                return Backend.ok(null);
            }
            case "/web/group/searchToJoin": {
                String key = Backend.str(in, "name");
                List<Object> list = new ArrayList<>();
                for (Group g : groups.values()) {
                    if (!key.isEmpty() && (g.name.contains(key) || g.id.equals(key))) {
                        Map<String, Object> t = summary(g);
                        t.put("groupId", g.id);
                        t.put("joinMode", g.joinMode);
                        t.put("intro", g.intro);
                        t.put("joined", role(g.id, uid) >= 0);
                        t.put("applied", pending(g.id, uid) != null);
                        list.add(t);
                    }
                }
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("total", list.size());
                data.put("list", list);
                return Backend.ok(data);
            }
            case "/web/group/applyJoin":
                return applyJoin(me, in);
            case "/web/group/getGroupNotice":
            case "/web/group/getMyApplyList": {
                boolean mine = path.endsWith("getMyApplyList");
                List<Object> list = new ArrayList<>();
                for (int i = applies.size() - 1; i >= 0; i--) {
                    Apply a = applies.get(i);
                    if (mine ? a.userId.equals(uid) : role(a.groupId, uid) >= 1) {
                        list.add(applyMap(a));
                    }
                }
                return Backend.ok(list);
            }
            case "/web/group/agreeOrRefuse": {
                Apply a = null;
                for (Apply each : applies) {
                    a = each.id == Backend.num(in.get("applyId")) ? each : a;
                }
                Group g = a == null ? null : groups.get(a.groupId);
                if (g == null || role(g.id, uid) < 1) {
                    return Backend.answer(500, "仅群主或管理员可操作", null);
                }
                if (a.status != 0) {
                    return Backend.answer(500, "该申请已处理", null);
                }
                int status = Backend.num(in.get("status"));
                if (status == 1) {
                    if (memberIds(g.id).size() >= g.level) {
                        return Backend.answer(500, "群成员最多" + g.level + "人", null);
                    }
                    if (role(g.id, a.userId) < 0) {
                        join(g, a.userId, a.userName, a.avatar);
                        notice(g, 1, a.userName + "加入了群聊", uid, memberIds(g.id));
                    }
                } else if (status != 2) {
                    return Backend.answer(500, "状态不正确", null);
                }
                a.status = status;
                return Backend.ok(null);
            }
            default:
                break;
        }
        if (path.equals("/web/member/delGroupUserByIds")) {
            return removeMembers(uid, Backend.str(in, "ids"));
        }
        // The rest change a group: the owner or an admin (some only the owner).
        String gid = in.containsKey("teamId") ? Backend.str(in, "teamId") : Backend.str(in, "groupId");
        Group g = groups.get(gid);
        int role = role(gid, uid);
        boolean ownerOnly = path.equals("/web/member/add/admin") || path.equals("/web/group/transferOwner");
        if (!ownerOnly && !MANAGE.contains(path)) {
            return null;
        }
        if (g == null || role < (ownerOnly ? 2 : 1)) {
            return Backend.answer(500, ownerOnly ? "仅群主可操作" : "仅群主或管理员可操作", null);
        }
        switch (path) {
            case "/web/group/updateIMGroupNameById": {
                String name = Backend.str(in, "name");
                if (name.isEmpty() || name.length() > 30) {
                    return Backend.answer(500, "群名称为1-30个字符", null);
                }
                g.name = name;
                for (String id : memberIds(gid)) {
                    Map<String, Object> s = backend.session(id, gid);
                    if (s != null) {
                        s.put("title", name);
                        s.put("toName", name);
                    }
                }
                notice(g, 6, name(g, uid) + "修改群名为“" + name + "”", uid, memberIds(gid));
                return Backend.ok(null);
            }
            case "/web/group/updateGroup":
                if (Backend.str(in, "intro").length() > 200) {
                    return Backend.answer(500, "群简介不能超过200字", null);
                }
                g.intro = Backend.str(in, "intro");
                return Backend.ok(null);
            case "/web/group/updateHead":
                g.avatar = Backend.str(in, "avatar");
                for (String id : memberIds(gid)) {
                    Map<String, Object> s = backend.session(id, gid);
                    if (s != null) {
                        s.put("head", g.avatar);
                        s.put("toHeadPic", g.avatar);
                    }
                }
                return Backend.ok(null);
            case "/web/group/allBanned":
                g.allBanned = Backend.num(in.get("allBanned")) == 1 ? 1 : 0;
                notice(g, 1, g.allBanned == 1 ? "已开启全员禁言" : "已关闭全员禁言", uid, memberIds(gid));
                return Backend.ok(null);
            case "/web/group/updateNewcomerShow":
                g.newcomerShow = Backend.num(in.get("newcomerShow")) == 1 ? 1 : 0;
                return Backend.ok(null);
            case "/web/group/updateJoinMode": {
                int mode = Backend.num(in.get("joinMode"));
                if (mode < 1 || mode > 4) {
                    return Backend.answer(500, "加群方式不正确", null);
                }
                g.joinMode = mode;
                return Backend.ok(null);
            }
            case "/web/member/add/admin": {
                int admin = Backend.num(in.get("admin")) == 1 ? 1 : 0;
                List<String> names = new ArrayList<>();
                for (Map<String, Object> entry : entries(in)) {
                    Member m = rows.get(gid + ":" + Backend.str(entry, "userId"));
                    if (m != null && !m.userId.equals(g.owner)) {
                        m.admin = admin;
                        names.add(name(g, m.userId));
                    }
                }
                notice(g, 1, String.join("、", names) + (admin == 1 ? "成为了管理员" : "不再是管理员"), uid, memberIds(gid));
                return Backend.ok(null);
            }
            case "/web/group/transferOwner": {
                String to = Backend.str(in, "newOwner");
                if (role(gid, to) < 0 || to.equals(uid)) {
                    return Backend.answer(500, "新群主须是群成员", null);
                }
                g.owner = to;
                rows.get(gid + ":" + to).admin = 0;
                List<String> ids = members.get(gid);
                ids.remove(to);
                ids.add(0, to);
                notice(g, 1, name(g, to) + "已成为新群主", uid, ids);
                return Backend.ok(null);
            }
            default:
                return null;
        }
    }

    private Map<String, Object> saveMembers(Backend.Account me, Map<String, Object> in) {
        List<Map<String, Object>> entries = entries(in);
        String gid = entries.isEmpty() ? "" : Backend.str(entries.get(0), "groupId");
        Group g = groups.get(gid);
        int role = role(gid, me.userId);
        boolean invite = Backend.str(in, "type").equals("add");
        if (g != null && role < 0 && invite && entries.size() == 1 && Backend.str(entries.get(0), "userId").equals(me.userId)) {
            // a user who adds only themselves (a group card's 加入群聊) joins as the group's join mode lets them
            Map<String, Object> joined = applyJoin(me, Map.of("groupId", gid));
            return Backend.num(joined.get("data")) == 2 ? Backend.answer(500, "已申请加入，等待群主或管理员审核", null) : joined;
        }
        if (g == null || role < 0 || !invite && role < 2 || invite && g.enableMemberInvite == 0 && role < 1) {
            return Backend.answer(500, "无权添加群成员", null);
        }
        List<Map<String, Object>> fresh = new ArrayList<>();
        for (Map<String, Object> e : entries) {
            String id = Backend.str(e, "userId");
            if (role(gid, id) < 0 && backend.byId(id) != null && fresh.stream().noneMatch(f -> Backend.str(f, "userId").equals(id))) {
                fresh.add(e);
            }
        }
        int total = memberIds(gid).size() + fresh.size();
        if (total > g.level) {
            return Backend.answer(500, "群成员最多" + g.level + "人", null);
        }
        if (!invite && total < 3) {
            return Backend.answer(500, "群成员不能少于3个人", null);
        }
        List<String> names = new ArrayList<>();
        for (Map<String, Object> e : fresh) {
            String id = Backend.str(e, "userId");
            String name = Backend.str(e, "userName").isEmpty() ? backend.byId(id).nickName : Backend.str(e, "userName");
            join(g, id, name, Backend.str(e, "avatar"));
            names.add(name);
        }
        if (!names.isEmpty()) {
            notice(g, 1, name(g, me.userId) + "邀请" + String.join("、", names) + "加入了群聊", me.userId, memberIds(gid));
        }
        return Backend.ok(null);
    }

    private Map<String, Object> applyJoin(Backend.Account me, Map<String, Object> in) {
        Group g = groups.get(Backend.str(in, "groupId"));
        if (g == null) {
            return Backend.answer(500, "群聊不存在", null);
        }
        if (role(g.id, me.userId) >= 0) {
            return Backend.answer(200, "你已在群中", 1);
        }
        if (g.joinMode == 4) {
            return Backend.answer(500, "该群不允许任何人加入", null);
        }
        if (memberIds(g.id).size() >= g.level) {
            return Backend.answer(500, "群成员已满", null);
        }
        String name = me.nickName;
        if (g.joinMode == 1) {
            join(g, me.userId, name, "");
            notice(g, 1, name + "加入了群聊", me.userId, memberIds(g.id));
            return Backend.answer(200, "已加入群聊", 1);
        }
        Apply a = pending(g.id, me.userId);
        if (a == null) {
            a = new Apply();
            a.id = applies.size() + 1;
            a.groupId = g.id;
            a.userId = me.userId;
            a.userName = name;
            a.avatar = "";
            applies.add(a);
        }
        a.reason = Backend.str(in, "reason");
        return Backend.answer(200, "申请已发送", 2);
    }

    /** delGroupUserByIds: member rows by zlid; the owner removes anyone but himself, an admin only plain members; 3 stay. */
    private Map<String, Object> removeMembers(String uid, String ids) {
        List<Member> picked = new ArrayList<>();
        for (String zlid : ids.split(",")) {
            for (Member m : rows.values()) {
                if (m.zlid.equals(zlid.trim())) {
                    picked.add(m);
                }
            }
        }
        String gid = picked.isEmpty() ? "" : rows.entrySet().stream().filter(e -> e.getValue() == picked.get(0)).findFirst().get().getKey().split(":")[0];
        Group g = groups.get(gid);
        int role = role(gid, uid);
        if (g == null || role < 1) {
            return Backend.answer(500, "仅群主或管理员可操作", null);
        }
        for (Member m : picked) {
            if (rows.get(gid + ":" + m.userId) != m || role(gid, m.userId) >= role) {
                return Backend.answer(500, "不能移除群主或管理员", null);
            }
        }
        if (memberIds(gid).size() - picked.size() < 3) {
            return Backend.answer(500, "群成员必须至少保留3个人", null);
        }
        List<String> names = new ArrayList<>(), gone = new ArrayList<>();
        for (Member m : picked) {
            names.add(name(g, m.userId));
            gone.add(m.userId);
            leave(g, m.userId);
        }
        notice(g, 2, "你已被移出群聊", uid, gone);
        notice(g, 1, String.join("、", names) + "被移出了群聊", uid, memberIds(gid));
        return Backend.ok(null);
    }

    private void join(Group g, String userId, String name, String avatar) {
        Member m = new Member();
        m.zlid = String.valueOf(nextId++);
        m.userId = userId;
        m.userName = name;
        m.avatar = avatar;
        rows.put(g.id + ":" + userId, m);
        members.get(g.id).add(userId);
        if (backend.session(userId, g.id) == null) {
            Map<String, Object> s = new LinkedHashMap<>();
            s.put("sid", g.id);
            s.put("scene", 2);
            s.put("toId", g.id);
            s.put("title", g.name);
            s.put("toName", g.name);
            s.put("head", g.avatar);
            s.put("toHeadPic", g.avatar);
            backend.seedSession(userId, s);
        }
    }

    private void leave(Group g, String userId) {
        rows.remove(g.id + ":" + userId);
        members.get(g.id).remove(userId);
    }

    /** Shows the notice in each user's row of the group and sends them the frame. */
    private void notice(Group g, int subType, String body, String actor, List<String> to) {
        long now = System.currentTimeMillis();
        Map<String, Object> frame = new LinkedHashMap<>();
        frame.put("sid", g.id);
        frame.put("scene", 2);
        frame.put("type", 3);
        frame.put("subType", subType);
        frame.put("fid", actor);
        frame.put("toId", g.id);
        frame.put("mid", "n" + nextId++);
        frame.put("body", body);
        frame.put("groupName", g.name);
        frame.put("msgTime", now);
        String text = backend.gson.toJson(frame);
        for (String id : new ArrayList<>(to)) {
            Map<String, Object> s = backend.session(id, g.id);
            if (s != null) {
                s.put("content", body);
                s.put("msgTime", String.valueOf(now));
                s.put("msgTimeStr", String.valueOf(now));
            }
            backend.pushFrame(id, text);
        }
        backend.log("group " + g.id + " notice " + subType + ": " + body);
    }

    private String name(Group g, String userId) {
        Member m = rows.get(g.id + ":" + userId);
        Backend.Account a = backend.byId(userId);
        return m != null ? m.userName : a != null ? a.nickName : userId;
    }

    private Apply pending(String groupId, String userId) {
        for (Apply a : applies) {
            if (a.groupId.equals(groupId) && a.userId.equals(userId) && a.status == 0) {
                return a;
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> entries(Map<String, Object> in) {
        Object list = in.get("groupMembers");
        return list instanceof List ? (List<Map<String, Object>>) list : new ArrayList<>();
    }

    private Map<String, Object> summary(Group g) {
        Map<String, Object> t = new LinkedHashMap<>();
        t.put("teamId", g.id);
        t.put("name", g.name);
        t.put("avatar", g.avatar);
        t.put("memberNum", memberIds(g.id).size());
        return t;
    }

    private Map<String, Object> detail(Group g, String uid) {
        Map<String, Object> d = summary(g);
        List<Object> list = new ArrayList<>(), admins = new ArrayList<>();
        for (String id : memberIds(g.id)) {
            Member m = rows.get(g.id + ":" + id);
            Map<String, Object> r = new LinkedHashMap<>();
            r.put("zlid", m.zlid);
            r.put("userId", m.userId);
            r.put("userName", m.userName);
            r.put("groupId", g.id);
            r.put("groupNickName", m.groupNickName);
            r.put("avatar", m.avatar);
            r.put("admin", m.admin);
            r.put("banned", 0);
            r.put("createTime", String.valueOf(m.createTime));
            list.add(r);
            if (m.admin == 1) {
                admins.add(r);
            }
        }
        Map<String, Object> s = backend.session(uid, g.id);
        d.put("type", 1);
        d.put("joinMode", g.joinMode);
        d.put("owner", g.owner);
        d.put("level", g.level);
        d.put("createdTime", String.valueOf(g.createdTime));
        d.put("enableMemberInvite", g.enableMemberInvite);
        d.put("intro", g.intro);
        d.put("allBanned", g.allBanned);
        d.put("newcomerShow", g.newcomerShow);
        d.put("admin", role(g.id, uid) == 1 ? 1 : 0);
        d.put("isOwner", g.owner.equals(uid));
        d.put("top", s == null ? 0 : s.get("top"));
        d.put("disturb", s == null ? 0 : s.get("disturb"));
        d.put("groupMemberList", list);
        d.put("adminList", admins);
        return d;
    }

    private Map<String, Object> applyMap(Apply a) {
        Group g = groups.get(a.groupId);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("applyId", a.id);
        m.put("groupId", a.groupId);
        m.put("groupName", g == null ? "" : g.name);
        m.put("groupHead", g == null ? "" : g.avatar);
        m.put("applyUid", a.userId);
        m.put("applyUname", a.userName);
        m.put("applyAvatar", a.avatar);
        m.put("applyReason", a.reason);
        m.put("status", a.status);
        m.put("createTime", String.valueOf(a.createTime));
        return m;
    }
}
