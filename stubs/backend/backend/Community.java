// The backend stand-in's part for the community (square): posts, comments, likes, follows, topics, visits.
package backend;

import com.google.gson.reflect.TypeToken;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import okhttp3.mockwebserver.RecordedRequest;

/**
 * The community host's API (paths under /community-app, which Backend's prefix rule keeps): posts with
 * visibility (1 public, 2 private, 3 friends), comments and replies, likes, favourites, user and topic
 * follows, profile visits. Users are named by their numeric id (Account.id); posts and comments by their own.
 */
public final class Community extends Area {
    static final String HOST = "/community-app";
    static final int MAX_CONTENT = 200, MAX_IMAGES = 9;

    static final class Post {
        long id, topicId;
        String owner, content, images, video, location;
        int see;
        long time;
        final Set<String> likes = new HashSet<>(), favorites = new HashSet<>();
    }

    static final class Comment {
        long id, cid, pid, toUserId;
        String owner, content, toUserName;
        long time;
    }

    static final class Topic {
        long id, pid;
        String type, title, describe = "", pic = "";
        int sort, browse;
        final Set<String> followers = new HashSet<>();
    }

    static final class Visit {
        String visitor, target;
        long time;
    }

    private long lastId;
    final List<Post> posts = new ArrayList<>();
    final List<Comment> comments = new ArrayList<>();
    final List<Topic> topics = new ArrayList<>();
    final List<Visit> visits = new ArrayList<>();
    /** Each user's followed users (account userIds). */
    final Map<String, Set<String>> follows = new LinkedHashMap<>();
    /** When each user last read their visitor list. */
    private final Map<String, Long> visitsRead = new LinkedHashMap<>();

    Community(Backend backend) {
        super(backend);
        long life = addTopic(0, "生活", "");
        addTopic(life, "美食", "hot");
        addTopic(life, "旅行", "new");
        addTopic(addTopic(0, "数码", ""), "手机", "");
    }

    /** Adds a topic (pid 0 for a top-level one); its id. */
    public synchronized long addTopic(long pid, String title, String type) {
        Topic t = new Topic();
        t.id = ++lastId;
        t.pid = pid;
        t.title = title;
        t.type = type;
        t.sort = topics.size();
        topics.add(t);
        return t.id;
    }

    /** Publishes a public post as the user (account userId) would, at the given location, with a video URL or ""; its id. */
    public synchronized long publish(String userId, String content, String location, String video) {
        Post p = new Post();
        p.id = ++lastId;
        p.owner = userId;
        p.content = content;
        p.images = "[]";
        p.video = video.isEmpty() ? "" : backend.gson.toJson(List.of(video));
        p.location = location;
        p.see = 1;
        p.time = System.currentTimeMillis();
        posts.add(p);
        return p.id;
    }

    /** Whether the user (account userId) likes the post. */
    public synchronized boolean likes(String userId, long postId) {
        Post p = post(postId);
        return p != null && p.likes.contains(userId);
    }

    /** The contents of the post's comments, oldest first. */
    public synchronized List<String> commentsOn(long postId) {
        List<String> out = new ArrayList<>();
        for (Comment c : comments) {
            if (c.cid == postId) {
                out.add(c.content);
            }
        }
        return out;
    }

    @Override
    Map<String, Object> route(String path, Map<String, Object> in, Backend.Account me, RecordedRequest request) throws Exception {
        if (!path.startsWith(HOST + "/")) {
            return null;
        }
        path = path.substring(HOST.length());
        if (path.startsWith("/app/deleteComment/")) {
            return deleteComment(me, Long.parseLong(path.substring(path.lastIndexOf('/') + 1)));
        }
        if (path.startsWith("/app/deleteDynamic/")) {
            Post p = post(Long.parseLong(path.substring(path.lastIndexOf('/') + 1)));
            if (p == null || !p.owner.equals(me.userId)) {
                return Backend.answer(500, "无权删除该动态", null);
            }
            posts.remove(p);
            comments.removeIf(c -> c.cid == p.id);
            return Backend.ok(null);
        }
        switch (path) {
            case "/app/getDynamicList":
                return dynamicList(in, me);
            case "/app/getDynamicDetail": {
                Post p = visiblePost(me, lng(in, "id"));
                if (p == null) {
                    return Backend.answer(500, "动态不存在或不可见", null);
                }
                Map<String, Object> data = dynamic(p, me);
                data.put("commentList", page(commentsOf(p.id), 1, 20, c -> comment(c)).get("records"));
                return Backend.ok(data);
            }
            case "/app/getCommentList": {
                Post p = visiblePost(me, lng(in, "cid"));
                if (p == null) {
                    return Backend.answer(500, "动态不存在或不可见", null);
                }
                return Backend.ok(page(commentsOf(p.id), (int) lng(in, "pageNum"), (int) lng(in, "pageSize"), c -> comment(c)));
            }
            case "/app/addComment":
                return addComment(in, me);
            case "/app/addAndCancelFabulous":
            case "/app/addAndCancelFavorite": {
                Post p = visiblePost(me, lng(in, "cid"));
                if (p == null) {
                    return Backend.answer(500, "动态不存在或不可见", null);
                }
                Set<String> set = path.endsWith("Fabulous") ? p.likes : p.favorites;
                boolean on = set.add(me.userId) || !set.remove(me.userId);
                return Backend.ok(Collections.singletonMap("status", on ? 1 : 0));
            }
            case "/app/addDynamic":
            case "/app/updateDynamic":
                return saveDynamic(in, me, path.equals("/app/updateDynamic"));
            case "/app/getUserHomeInfo":
                return homeInfo(me, lng(in, "userId"));
            case "/app/getRecommendUsers": {
                List<Object> data = new ArrayList<>();
                long limit = in.containsKey("limit") ? lng(in, "limit") : 10;
                for (Backend.Account a : backend.accounts.values()) {
                    if (data.size() < limit && a != me && !following(me.userId, a.userId)) {
                        Map<String, Object> u = user(a, me);
                        u.put("hasDynamic", postsOf(a.userId, me).isEmpty() ? 0 : 1);
                        data.add(u);
                    }
                }
                return Backend.ok(data);
            }
            case "/topic/getLimitNumber": {
                List<Object> data = new ArrayList<>();
                for (Topic t : topics) {
                    if (t.pid > 0 && data.size() < lng(in, "number")) {
                        data.add(topic(t, me));
                    }
                }
                return Backend.ok(data);
            }
            case "/topic/getTopicInfo": {
                Topic t = topic(lng(in, "id"));
                if (t == null) {
                    return Backend.answer(500, "话题不存在", null);
                }
                t.browse++;
                return Backend.ok(topic(t, me));
            }
            case "/topic/dynamics": {
                List<Object> data = new ArrayList<>();
                for (Topic t : topics) {
                    if (t.pid == 0) {
                        Map<String, Object> m = topic(t, me);
                        List<Object> children = new ArrayList<>();
                        for (Topic c : topics) {
                            if (c.pid == t.id) {
                                children.add(topic(c, me));
                            }
                        }
                        m.put("subclass", children);
                        data.add(m);
                    }
                }
                return Backend.ok(data);
            }
            case "/topic/addAndCancelTopic": {
                Topic t = topic(lng(in, "topicId"));
                if (t == null) {
                    return Backend.answer(500, "话题不存在", null);
                }
                boolean on = t.followers.add(me.userId) || !t.followers.remove(me.userId);
                return Backend.ok(Collections.singletonMap("isFollowed", on ? 1 : 0));
            }
            case "/follow/addAndCancel": {
                Backend.Account other = byNumber(lng(in, "fid"));
                if (other == null || other == me) {
                    return Backend.answer(500, other == null ? "用户不存在" : "不能关注自己", null);
                }
                Set<String> mine = follows.computeIfAbsent(me.userId, k -> new HashSet<>());
                boolean on = mine.add(other.userId) || !mine.remove(other.userId);
                return Backend.ok(Collections.singletonMap("isFollowed", on ? 1 : 0));
            }
            case "/follow/list":
                return followList(me, (int) lng(in, "type"), (int) lng(in, "pageNum"), (int) lng(in, "pageSize"));
            case "/records/getTodayYesterday":
                return visitCounts(me);
            case "/records/getMyBrowseList":
                return browseList(me, (int) lng(in, "browseType"));
            default:
                return Backend.answer(404, "接口不存在: " + path, null);
        }
    }

    // ===================== posts =====================

    private Map<String, Object> dynamicList(Map<String, Object> in, Backend.Account me) {
        long topicId = lng(in, "topicId"), userId = lng(in, "userId");
        String content = Backend.str(in, "content"), city = Backend.str(in, "city");
        boolean followed = "myFollow".equals(Backend.str(in, "mySearch"));
        List<Post> found = new ArrayList<>();
        for (Post p : posts) {
            Backend.Account owner = backend.byId(p.owner);
            if (visible(p, me) && owner != null && (topicId <= 0 || p.topicId == topicId) && (userId <= 0 || number(owner) == userId)
                    && p.content.contains(content) && p.location.contains(city) && (!followed || following(me.userId, p.owner))) {
                found.add(p);
            }
        }
        Comparator<Post> newest = Comparator.comparingLong((Post p) -> p.time).thenComparingLong(p -> p.id).reversed();
        String sort = Backend.str(in, "searchSort");
        if (sort.equals("square") && lng(in, "randSeed") > 0) {
            // One order a seed: the pages of one refresh agree, and a new refresh mixes anew.
            found.sort(Comparator.comparingLong(p -> p.id));
            Collections.shuffle(found, new Random(lng(in, "randSeed")));
        } else if (sort.equals("discover")) {
            found.sort(Comparator.comparingInt((Post p) -> p.likes.size() + commentsOf(p.id).size()).reversed().thenComparing(newest));
        } else {
            found.sort(newest);
        }
        return Backend.ok(page(found, (int) lng(in, "pageNum"), (int) lng(in, "pageSize"), p -> dynamic(p, me)));
    }

    private Map<String, Object> saveDynamic(Map<String, Object> in, Backend.Account me, boolean update) {
        Post p = update ? post(lng(in, "id")) : new Post();
        if (p == null || update && !p.owner.equals(me.userId)) {
            return Backend.answer(500, "动态不存在", null);
        }
        String content = Backend.str(in, "content");
        List<String> images = strings(Backend.str(in, "images")), video = strings(Backend.str(in, "video"));
        int see = (int) lng(in, "see");
        long topicId = lng(in, "topicId");
        String err = content.codePointCount(0, content.length()) > MAX_CONTENT ? "内容不能超过" + MAX_CONTENT + "字"
                : images.size() > MAX_IMAGES ? "最多" + MAX_IMAGES + "张图片"
                : video.size() > 1 || !video.isEmpty() && !images.isEmpty() ? "只能发布一个视频，且不能与图片同时发布"
                : content.isEmpty() && images.isEmpty() && video.isEmpty() ? "内容不能为空"
                : see < 1 || see > 3 ? "可见范围不正确"
                : see == 1 && me.realnameStatus != 1 ? "公开发布需要先完成实名认证"
                : topicId > 0 && topic(topicId) == null ? "话题不存在" : null;
        if (err != null) {
            return Backend.answer(500, err, null);
        }
        p.content = content;
        p.images = backend.gson.toJson(images);
        p.video = video.isEmpty() ? "" : backend.gson.toJson(video);
        p.see = see;
        p.topicId = Math.max(topicId, 0);
        p.location = Backend.str(in, "location");
        if (!update) {
            p.id = ++lastId;
            p.owner = me.userId;
            p.time = System.currentTimeMillis();
            posts.add(p);
        }
        return Backend.ok(null);
    }

    private List<String> strings(String json) {
        List<String> list = json.isEmpty() ? null : backend.gson.fromJson(json, new TypeToken<List<String>>() {}.getType());
        return list == null ? new ArrayList<>() : list;
    }

    private boolean visible(Post p, Backend.Account me) {
        return p.see == 1 || p.owner.equals(me.userId) || p.see == 3 && backend.friends.areFriends(p.owner, me.userId);
    }

    private Post post(long id) {
        for (Post p : posts) {
            if (p.id == id) {
                return p;
            }
        }
        return null;
    }

    private Post visiblePost(Backend.Account me, long id) {
        Post p = post(id);
        return p != null && visible(p, me) ? p : null;
    }

    private List<Post> postsOf(String userId, Backend.Account reader) {
        List<Post> out = new ArrayList<>();
        for (Post p : posts) {
            if (p.owner.equals(userId) && visible(p, reader)) {
                out.add(p);
            }
        }
        return out;
    }

    private Map<String, Object> dynamic(Post p, Backend.Account me) {
        Backend.Account owner = backend.byId(p.owner);
        Map<String, Object> m = user(owner, me);
        m.put("id", p.id);
        m.put("uuid", owner.userId);
        Topic t = topic(p.topicId);
        m.put("topicId", p.topicId);
        m.put("topicName", t == null ? "" : t.title);
        m.put("content", p.content);
        m.put("images", p.images);
        m.put("video", p.video);
        m.put("location", p.location);
        m.put("see", p.see);
        m.put("createTime", time(p.time));
        m.put("commentNum", commentsOf(p.id).size());
        m.put("isFabulous", p.likes.contains(me.userId) ? 1 : 0);
        m.put("fabulousNum", p.likes.size());
        m.put("isFavorite", p.favorites.contains(me.userId) ? 1 : 0);
        m.put("favoriteNum", p.favorites.size());
        m.put("isUserFollow", following(me.userId, owner.userId) ? 1 : 0);
        return m;
    }

    // ===================== comments =====================

    private List<Comment> commentsOf(long postId) {
        List<Comment> out = new ArrayList<>();
        for (Comment c : comments) {
            if (c.cid == postId) {
                out.add(c);
            }
        }
        return out;
    }

    private Map<String, Object> addComment(Map<String, Object> in, Backend.Account me) {
        Post p = visiblePost(me, lng(in, "cid"));
        String content = Backend.str(in, "content");
        long pid = lng(in, "pid");
        Comment parent = null;
        for (Comment c : comments) {
            parent = c.id == pid ? c : parent;
        }
        if (p == null || content.isEmpty() || pid > 0 && (parent == null || parent.cid != p.id)) {
            return Backend.answer(500, p == null ? "动态不存在或不可见" : content.isEmpty() ? "评论内容不能为空" : "回复的评论不存在", null);
        }
        Comment c = new Comment();
        c.id = ++lastId;
        c.cid = p.id;
        c.pid = Math.max(pid, 0);
        c.owner = me.userId;
        c.content = content;
        c.toUserId = pid > 0 ? lng(in, "toUserId") : 0;
        c.toUserName = pid > 0 ? Backend.str(in, "toUserName") : "";
        c.time = System.currentTimeMillis();
        comments.add(c);
        return Backend.ok(comment(c));
    }

    private Map<String, Object> deleteComment(Backend.Account me, long id) {
        for (Comment c : comments) {
            if (c.id == id) {
                Post p = post(c.cid);
                if (!c.owner.equals(me.userId) && (p == null || !p.owner.equals(me.userId))) {
                    return Backend.answer(500, "无权删除该评论", null);
                }
                comments.removeIf(x -> x.id == id || x.pid == id);
                return Backend.ok(null);
            }
        }
        return Backend.answer(500, "评论不存在", null);
    }

    private Map<String, Object> comment(Comment c) {
        Backend.Account owner = backend.byId(c.owner);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", c.id);
        m.put("cid", c.cid);
        m.put("pid", c.pid);
        m.put("uuid", c.owner);
        m.put("userId", owner == null ? 0 : number(owner));
        Map<String, Object> info = owner == null ? new LinkedHashMap<>() : backend.userInfo(owner);
        m.put("avatar", info.getOrDefault("avatar", ""));
        m.put("createBy", info.getOrDefault("nickName", ""));
        m.put("content", c.content);
        m.put("createTime", time(c.time));
        m.put("toUserId", c.toUserId);
        m.put("toUserName", c.toUserName);
        return m;
    }

    // ===================== users, follows, visits =====================

    /** The user's id as the community names users: the account's userId, which is digits. */
    static long number(Backend.Account a) {
        return Long.parseLong(a.userId);
    }

    private Backend.Account byNumber(long id) {
        for (Backend.Account a : backend.accounts.values()) {
            if (number(a) == id) {
                return a;
            }
        }
        return null;
    }

    private boolean following(String userId, String otherId) {
        return follows.getOrDefault(userId, new HashSet<>()).contains(otherId);
    }

    private Map<String, Object> user(Backend.Account a, Backend.Account me) {
        Map<String, Object> info = backend.userInfo(a);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("userId", number(a));
        m.put("uuid", a.userId);
        m.put("avatar", info.get("avatar"));
        m.put("nickName", a.nickName);
        m.put("userName", a.account);
        m.put("sex", Integer.parseInt(a.sex));
        m.put("isFollowed", following(me.userId, a.userId) ? 1 : 0);
        return m;
    }

    private Map<String, Object> homeInfo(Backend.Account me, long userId) {
        Backend.Account a = userId > 0 ? byNumber(userId) : me;
        if (a == null) {
            return Backend.answer(500, "用户不存在", null);
        }
        if (a != me) {
            Visit v = new Visit();
            v.visitor = me.userId;
            v.target = a.userId;
            v.time = System.currentTimeMillis();
            visits.add(v);
        }
        Map<String, Object> m = user(a, me);
        int fans = 0, likes = 0;
        for (Set<String> set : follows.values()) {
            fans += set.contains(a.userId) ? 1 : 0;
        }
        for (Post p : posts) {
            likes += p.owner.equals(a.userId) ? p.likes.size() : 0;
        }
        m.put("autograph", backend.userInfo(a).getOrDefault("autograph", ""));
        m.put("niceNumber", backend.profile.niceNumberOf(a.userId)); // the number exchanged in the mall
        m.put("followNum", follows.getOrDefault(a.userId, new HashSet<>()).size());
        m.put("fansNum", fans);
        m.put("dynamicNum", postsOf(a.userId, me).size());
        m.put("fabulousNum", likes);
        m.put("realnameStatus", a.realnameStatus);
        return Backend.ok(m);
    }

    private Map<String, Object> followList(Backend.Account me, int type, int pageNum, int pageSize) {
        List<Map<String, Object>> rows = new ArrayList<>();
        if (type == 2) {
            for (Topic t : topics) {
                if (t.followers.contains(me.userId)) {
                    rows.add(topic(t, me));
                }
            }
        } else {
            for (Backend.Account a : backend.accounts.values()) {
                if (type == 3 ? following(a.userId, me.userId) : following(me.userId, a.userId)) {
                    Map<String, Object> u = user(a, me);
                    u.put("hasDynamic", postsOf(a.userId, me).isEmpty() ? 0 : 1);
                    rows.add(u);
                }
            }
        }
        return Backend.ok(page(rows, pageNum, pageSize, r -> r));
    }

    private Map<String, Object> visitCounts(Backend.Account me) {
        long dayStart = startOfToday();
        Set<String> today = new HashSet<>(), yesterday = new HashSet<>(), all = new HashSet<>();
        int total = 0, unread = 0;
        for (Visit v : visits) {
            if (v.target.equals(me.userId)) {
                total++;
                all.add(v.visitor);
                (v.time >= dayStart ? today : v.time >= dayStart - 86_400_000L ? yesterday : new HashSet<String>()).add(v.visitor);
                unread += v.time > visitsRead.getOrDefault(me.userId, 0L) ? 1 : 0;
            }
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("todayNumber", today.size());
        m.put("yesterdayNumber", yesterday.size());
        m.put("allNumber", all.size());
        m.put("totalVisitCount", total);
        m.put("unreadNumber", unread);
        return Backend.ok(m);
    }

    /** browseType 2: who visited me; 1: whom I visited. One row a person, latest visit first. */
    private Map<String, Object> browseList(Backend.Account me, int browseType) {
        Map<String, Map<String, Object>> rows = new LinkedHashMap<>();
        for (int i = visits.size() - 1; i >= 0; i--) {
            Visit v = visits.get(i);
            String other = browseType == 1 ? v.target : v.visitor;
            Backend.Account a = backend.byId(other);
            if ((browseType == 1 ? v.visitor : v.target).equals(me.userId) && a != null) {
                Map<String, Object> row = rows.computeIfAbsent(other, k -> {
                    Map<String, Object> r = new LinkedHashMap<>();
                    r.put("toUserId", number(a));
                    r.put("toUuid", a.userId);
                    r.put("toSex", Integer.parseInt(a.sex));
                    r.put("toAvatar", backend.userInfo(a).get("avatar"));
                    r.put("toUserName", a.nickName);
                    r.put("createTime", time(v.time));
                    r.put("numberOfVisits", 0);
                    return r;
                });
                row.put("numberOfVisits", (int) row.get("numberOfVisits") + 1);
            }
        }
        if (browseType == 2) {
            visitsRead.put(me.userId, System.currentTimeMillis());
        }
        return Backend.ok(new ArrayList<>(rows.values()));
    }

    // ===================== topics and helpers =====================

    private Topic topic(long id) {
        for (Topic t : topics) {
            if (t.id == id) {
                return t;
            }
        }
        return null;
    }

    private Map<String, Object> topic(Topic t, Backend.Account me) {
        int count = 0;
        for (Post p : posts) {
            count += p.topicId == t.id && visible(p, me) ? 1 : 0;
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", t.id);
        m.put("pid", t.pid);
        m.put("type", t.type);
        m.put("title", t.title);
        m.put("describe", t.describe);
        m.put("pic", t.pic);
        m.put("browseNumber", t.browse);
        m.put("followNumber", t.followers.size());
        m.put("topicNumber", count);
        m.put("sort", t.sort);
        m.put("isFollowed", t.followers.contains(me.userId) ? 1 : 0);
        m.put("status", 0);
        return m;
    }

    private static <T> Map<String, Object> page(List<T> all, int pageNum, int pageSize, java.util.function.Function<T, Map<String, Object>> row) {
        int size = pageSize > 0 ? pageSize : 10, from = Math.max(pageNum, 1) * size - size;
        List<Object> records = new ArrayList<>();
        for (int i = from; i < Math.min(all.size(), from + size); i++) {
            records.add(row.apply(all.get(i)));
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("records", records);
        m.put("total", all.size());
        m.put("current", Math.max(pageNum, 1));
        m.put("size", size);
        return m;
    }

    /** A number from the query (text) or the JSON body (a double); 0 when absent or not a number. */
    private static long lng(Map<String, Object> in, String key) {
        Object v = in.get(key);
        try {
            return v instanceof Number ? ((Number) v).longValue() : v == null ? 0 : (long) Double.parseDouble(v.toString());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String time(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(millis));
    }

    private static long startOfToday() {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.set(java.util.Calendar.HOUR_OF_DAY, 0);
        c.set(java.util.Calendar.MINUTE, 0);
        c.set(java.util.Calendar.SECOND, 0);
        c.set(java.util.Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }
}
