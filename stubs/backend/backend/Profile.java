// The backend stand-in's part for the My pages: profile, privacy, themes, album, growth, red beans, nice numbers, VIP, reports, help.
package backend;

import com.google.gson.reflect.TypeToken;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

public final class Profile extends Area {
    static final List<String> MODULES = List.of("chat", "home", "my");
    /** Growth needed to reach each level (index = level - 1). */
    static final int[] LEVELS = {0, 50, 150, 300, 500, 800, 1200, 1700, 2300, 3000};
    static final int SIGN_GROWTH = 5, SIGN_BEANS = 2, NICE_GROWTH = 1;
    /** The red beans a once task adds besides its growth (GrowthActivity promises them). */
    static final Map<String, Integer> ONCE_BEANS = Map.of("bind_mobile", 10, "realname", 100);
    /** The growth rules: what each task adds (ruleType 1 daily, within dailyCap; 2 once; 3 per red bean spent). */
    static final List<Map<String, Object>> RULES = List.of(rule("daily_sign", "每日签到", 1, SIGN_GROWTH, 1), rule("daily_login", "每日登录", 1, 1, 1),
            rule("daily_message", "发送消息", 1, 1, 10), rule("bind_mobile", "绑定手机", 2, 30, 0),
            rule("realname", "实名认证", 2, 100, 0), rule("invite_friend", "邀请好友", 2, 20, 0),
            rule("nice_number", "兑换靓号", 3, NICE_GROWTH, 0));

    /** The release the check-update endpoint offers: {versionCode, version, url, content, tag}. */
    public final Map<String, Object> latestRelease = new LinkedHashMap<>();
    /** Themes anyone may pick: {id, themeName, themeCode, previewUrl, isDefault, updateTime, themeJson}. */
    public final List<Map<String, Object>> themes = new ArrayList<>();
    final Map<String, Map<String, Object>> privacy = new HashMap<>(), settings = new HashMap<>();
    final Map<String, Long> themeOf = new HashMap<>();
    /** Each user's saved theme overrides, by module (chat, home, my). */
    final Map<String, Map<String, Map<String, Object>>> overrides = new HashMap<>();
    final Map<String, Growth> growth = new HashMap<>();
    final Map<String, List<Map<String, Object>>> photos = new HashMap<>();
    final Map<String, byte[]> files = new HashMap<>();
    /** Nice numbers on sale: {id, number, category, tag, price, status (1 taken), owner}. */
    final List<Map<String, Object>> niceNumbers = new ArrayList<>();
    /** The help centre's pages: {title, content}. */
    public final List<Map<String, Object>> helpPages = new ArrayList<>();
    private long nextId = 1;

    static final class Growth {
        int growthValue, redBeans, streak, gainedToday;
        LocalDate lastSign, gainedOn;
        final List<Map<String, Object>> records = new ArrayList<>();
        /** The day of each login. */
        final List<LocalDate> logins = new ArrayList<>();
        /** How often each rule's growth was added: by ruleCode (once) or ruleCode and day (daily). */
        final Map<String, Integer> rewarded = new LinkedHashMap<>();

        void gain(int value) {
            gainedToday = LocalDate.now().equals(gainedOn) ? gainedToday + value : value;
            gainedOn = LocalDate.now();
            growthValue += value;
        }
    }

    Profile(Backend backend) {
        super(backend);
        latestRelease.put("versionCode", 0); // nothing newer than the installed build
        latestRelease.put("version", "");
        latestRelease.put("url", "");
        latestRelease.put("content", "");
        latestRelease.put("tag", "");
        String[][] numbers = {{"888", "digit3", "500", "豹子号"}, {"666", "digit3", "300", "豹子号"}, {"1314", "digit4", "200", "爱情号"},
                {"5200", "digit4", "120", "爱情号"}, {"12345", "digit5", "80", "顺子号"}, {"668866", "digit6", "30", "对称号"}};
        for (String[] n : numbers) {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("id", (long) niceNumbers.size() + 1);
            row.put("number", n[0]);
            row.put("category", n[1]);
            row.put("tag", n[3]);
            row.put("price", Integer.parseInt(n[2]));
            row.put("status", 0);
            row.put("owner", "");
            niceNumbers.add(row);
        }
        helpPages.add(Map.of("title", "如何修改个人资料", "content", "<p>在「我的」页点击资料卡，即可修改昵称、头像等。</p>"));
        helpPages.add(Map.of("title", "积分有什么用", "content", "<p>积分可以兑换靓号，每日签到可获得积分。</p>"));
        themes.add(theme(1, "默认", "default", "#2F7CF6", true));
        themes.add(theme(2, "薄荷", "mint", "#00B2C2", false));
    }

    private Map<String, Object> theme(long id, String name, String code, String primary, boolean isDefault) {
        Map<String, Object> t = new LinkedHashMap<>();
        t.put("id", id);
        t.put("themeName", name);
        t.put("themeCode", code);
        t.put("previewUrl", "");
        t.put("isDefault", isDefault);
        t.put("updateTime", "2024-01-0" + id + " 00:00:00");
        Map<String, Object> colors = Map.of("primary", Map.of("value", primary), "bubbleMine", Map.of("value", primary));
        t.put("themeJson", Map.of("theme", Map.of(code, merge(baseTheme(), Map.of("tokens", Map.of("color", colors))))));
        return t;
    }

    /** The app's bundled default theme (its asset), on which the stand-in's themes are built. */
    private Map<String, Object> baseTheme() {
        try {
            String json = new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get("src/main/assets/theme_chat.json")), java.nio.charset.StandardCharsets.UTF_8);
            Map<String, Map<String, Map<String, Object>>> all = backend.gson.fromJson(json, new TypeToken<Map<String, Map<String, Map<String, Object>>>>() {}.getType());
            return all.get("theme").get("default");
        } catch (Exception e) {
            return Map.of();
        }
    }

    Growth growthOf(String userId) {
        return growth.computeIfAbsent(userId, k -> new Growth());
    }

    /** Adds growth and red beans to a user, with a record line; the level follows the growth. */
    public synchronized void reward(String userId, String title, int growthValue, int beans) {
        Growth g = growthOf(userId);
        g.gain(growthValue);
        g.redBeans += beans;
        Map<String, Object> record = new LinkedHashMap<>();
        record.put("recordId", g.records.size() + 1);
        record.put("type", beans >= 0 ? 1 : 2);
        record.put("number", Math.abs(beans));
        record.put("name", title);
        record.put("details", "成长值 +" + growthValue);
        record.put("createTime", java.time.LocalDateTime.now().withNano(0).toString().replace('T', ' '));
        g.records.add(0, record);
    }

    /** A login, as the login endpoint tells it; the day's growth is settled with it. */
    synchronized void loggedIn(String userId) {
        growthOf(userId).logins.add(LocalDate.now());
        settled(backend.byId(userId));
    }

    /** The messages the user sent today, as the chat part keeps them. */
    private int messagesToday(String userId) {
        long dayStart = LocalDate.now().atStartOfDay(java.time.ZoneId.systemDefault()).toInstant().toEpochMilli();
        int n = 0;
        for (List<Chat.Message> messages : backend.chat.conversations.values()) {
            for (Chat.Message m : messages) {
                boolean sent = userId.equals(m.frame.get("fid")) && Backend.num(m.frame.get("msgStatus")) == 200;
                n += sent && ((Number) m.frame.get("createTime")).longValue() >= dayStart ? 1 : 0;
            }
        }
        return n;
    }

    /** The user's growth, with what the rules promise for what they did and have not had it for added: within each daily count, or once (with its red beans and a record). */
    Growth settled(Backend.Account me) {
        Growth g = growthOf(me.userId);
        LocalDate today = LocalDate.now();
        Map<String, Integer> done = Map.of("daily_login", java.util.Collections.frequency(g.logins, today), "daily_message", messagesToday(me.userId),
                "bind_mobile", me.phone.isEmpty() ? 0 : 1, "realname", me.realnameStatus == 1 ? 1 : 0);
        for (Map<String, Object> rule : RULES) {
            boolean daily = (int) rule.get("ruleType") == 1;
            String key = daily ? rule.get("ruleCode") + " " + today : (String) rule.get("ruleCode");
            int due = Math.min(done.getOrDefault(rule.get("ruleCode"), 0), daily ? (int) rule.get("dailyCap") : 1) - g.rewarded.getOrDefault(key, 0);
            if (due > 0) {
                g.rewarded.merge(key, due, Integer::sum);
                if (ONCE_BEANS.containsKey(rule.get("ruleCode"))) {
                    reward(me.userId, (String) rule.get("ruleName"), (int) rule.get("rewardValue"), ONCE_BEANS.get(rule.get("ruleCode")));
                } else {
                    g.gain(due * (int) rule.get("rewardValue"));
                }
            }
        }
        return g;
    }

    public synchronized int redBeans(String userId) {
        return growthOf(userId).redBeans;
    }

    public synchronized Map<String, Object> userInfoOf(String userId) {
        return backend.userInfo(backend.byId(userId));
    }

    public synchronized Object settingOf(String userId, String key) {
        return settings.getOrDefault(userId, Map.of()).get(key);
    }

    public synchronized Object privacyOf(String userId, String key) {
        return privacy.getOrDefault(userId, Map.of()).get(key);
    }

    /** The user's album photo ids, in the album's order. */
    public synchronized List<Long> photoIds(String userId) {
        List<Long> out = new ArrayList<>();
        photos.getOrDefault(userId, List.of()).forEach(p -> out.add(((Number) p.get("id")).longValue()));
        return out;
    }

    public synchronized void addPhoto(String userId, String url, String createTime) {
        Map<String, Object> photo = new LinkedHashMap<>();
        photo.put("id", nextId++);
        photo.put("url", url);
        photo.put("createTime", createTime);
        photos.computeIfAbsent(userId, k -> new ArrayList<>()).add(photo);
    }

    /** Stores a module's theme override as the save endpoint does. */
    public synchronized void saveOverride(String userId, String module, String json) {
        overrides.computeIfAbsent(userId, k -> new LinkedHashMap<>()).put(module, backend.gson.fromJson(json, new TypeToken<Map<String, Object>>() {}.getType()));
    }

    /** The value at a dotted path of a user's saved override of one module, or null. */
    public synchronized Object overrideValue(String userId, String module, String path) {
        Object at = overrides.getOrDefault(userId, Map.of()).get(module);
        for (String part : path.split("\\.")) {
            at = at instanceof Map ? ((Map<?, ?>) at).get(part) : null;
        }
        return at;
    }

    static int level(int growthValue) {
        int level = 1;
        while (level < LEVELS.length && growthValue >= LEVELS[level]) {
            level++;
        }
        return level;
    }

    /** Level icons: a crown per 64 levels, a sun per 16, a moon per 4, a star per 1. */
    static List<String> icons(int level) {
        List<String> out = new ArrayList<>();
        String[] names = {"crown", "sun", "moon", "star"};
        int[] sizes = {64, 16, 4, 1};
        for (int i = 0; i < names.length; i++) {
            for (int n = level / sizes[i]; n > 0; n--) {
                out.add(names[i]);
            }
            level %= sizes[i];
        }
        return out;
    }

    @Override
    MockResponse serve(RecordedRequest request, String path) throws Exception {
        if (path.startsWith("/album-files/") && files.containsKey(path)) {
            return new MockResponse().setHeader("Content-Type", "image/jpeg").setBody(new okio.Buffer().write(files.get(path)));
        }
        if (path.equals("/vip")) {
            // The membership page: plans are shown, but there is no payment service here (billing answers unpaid).
            return new MockResponse().setHeader("Content-Type", "text/html; charset=utf-8")
                    .setBody("<html><body><h3>开通会员</h3><p>VIP 月卡 ¥28 · SVIP 月卡 ¥50</p><p id=\"pay\">暂不支持在线支付，请联系客服开通</p></body></html>");
        }
        if (!path.equals("/file/clouddisk/album/upload")) {
            return null;
        }
        Backend.Account me = backend.authenticated(request);
        Map<String, Object> reply;
        if (me == null) {
            reply = Backend.answer(401, "登录已失效，请重新登录", null);
        } else {
            Map<String, String> fields = new HashMap<>();
            byte[] file = null;
            okhttp3.MediaType form = okhttp3.MediaType.parse(String.valueOf(request.getHeader("Content-Type")));
            try (okhttp3.MultipartReader reader = new okhttp3.MultipartReader(request.getBody(), form.parameter("boundary"))) {
                for (okhttp3.MultipartReader.Part part; (part = reader.nextPart()) != null; ) {
                    Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(String.valueOf(part.headers().get("Content-Disposition")));
                    if (!name.find()) {
                        continue;
                    }
                    if (name.group(1).equals("file")) {
                        file = part.body().readByteArray();
                    } else {
                        fields.put(name.group(1), part.body().readUtf8());
                    }
                }
            }
            if (file == null || file.length == 0 || !String.valueOf(albumId(me.userId)).equals(fields.get("albumId"))) {
                reply = Backend.answer(500, "上传失败", null);
            } else {
                String key = "/album-files/" + me.userId + "/" + nextId + ".jpg";
                files.put(key, file);
                addPhoto(me.userId, backend.httpBase() + key, LocalDate.now().toString());
                backend.log("album photo " + key);
                reply = Backend.ok(Map.of("url", backend.httpBase() + key));
            }
        }
        return new MockResponse().setHeader("Content-Type", "application/json").setBody(backend.gson.toJson(reply));
    }

    long albumId(String userId) {
        return 1000 + new ArrayList<>(backend.accounts.values()).indexOf(backend.byId(userId));
    }

    @Override
    Map<String, Object> route(String path, Map<String, Object> in, Backend.Account me, RecordedRequest request) throws Exception {
        boolean post = request.getMethod().equals("POST");
        switch (path) {
            case "/web/user/editUser": {
                String nick = Backend.str(in, "nickName"), email = Backend.str(in, "email");
                int age = in.get("age") instanceof Number ? ((Number) in.get("age")).intValue() : 0;
                if (nick.isEmpty() || nick.length() > 30) {
                    return Backend.answer(500, "昵称长度为1-30个字符", null);
                }
                if (!email.isEmpty() && !Backend.EMAIL.matcher(email).matches()) {
                    return Backend.answer(500, "邮箱格式不正确", null);
                }
                if (age < 0 || age > 120) {
                    return Backend.answer(500, "年龄不正确", null);
                }
                me.nickName = nick;
                me.email = email;
                me.age = age;
                me.sex = Backend.str(in, "sex").equals("1") ? "1" : "0";
                me.autograph = Backend.str(in, "autograph");
                return Backend.ok(null);
            }
            case "/web/user/updateAvatarByUrl":
                if (Backend.str(in, "avatar").isEmpty()) {
                    return Backend.answer(500, "头像地址为空", null);
                }
                me.avatar = Backend.str(in, "avatar");
                return Backend.ok(null);
            case "/web/user/privacySetting":
                return keyed(privacy, me.userId, post, in, List.of("allowSearch", "allowSearchName", "allowSearchPhone", "allowSearchId", "hideOnline"));
            case "/web/setting/list":
                return keyed(settings, me.userId, false, in, List.of());
            case "/web/setting/save": {
                Map<String, Object> reply = keyed(settings, me.userId, true, in, List.of("friend_add_mode", "read_receipt_enabled", "phone_visible"));
                if (Backend.num(reply.get("code")) == 200 && in.get("friend_add_mode") instanceof Number) {
                    backend.friends.setFriendAddMode(me.userId, ((Number) in.get("friend_add_mode")).intValue());
                }
                return reply;
            }
            case "/web/app/checkUpdate":
                return Backend.ok(new LinkedHashMap<>(latestRelease));
            default:
                break;
        }
        if (path.startsWith("/niceNumber/")) {
            return niceNumber(path.substring("/niceNumber/".length()), in, me);
        }
        if (path.startsWith("/web/feedback/my")) {
            return reports(path.substring("/web/feedback/".length()), in, me);
        }
        if (path.equals("/base/help/list")) {
            return Backend.ok(new ArrayList<>(helpPages));
        }
        if (path.equals("/vip/benefits")) {
            return Backend.ok(Map.of("VIP", List.of(benefit(1, "vip_badge", "专属身份标识"), benefit(2, "vip_call", "高音质通话")),
                    "SVIP", List.of(benefit(1, "vip_badge", "专属身份标识"), benefit(2, "vip_call", "高音质不限时通话"), benefit(3, "vip_emoji", "会员表情"))));
        }
        if (path.startsWith("/web/theme/")) {
            return theme(path.substring("/web/theme/".length()), in, me);
        }
        if (path.startsWith("/file/clouddisk/album/")) {
            return album(path.substring("/file/clouddisk/album/".length()), in, me);
        }
        if (path.startsWith("/growth/") || path.startsWith("/sign/") || path.startsWith("/redBean/")) {
            return growth(path.substring(1), me);
        }
        return null;
    }

    /** A user's settings under these keys (0/1/2 values): read, or written from the request. */
    private Map<String, Object> keyed(Map<String, Map<String, Object>> store, String userId, boolean write, Map<String, Object> in, List<String> keys) {
        Map<String, Object> mine = store.computeIfAbsent(userId, k -> new LinkedHashMap<>());
        if (write) {
            for (String key : keys) {
                if (in.containsKey(key)) {
                    if (!(in.get(key) instanceof Number) || ((Number) in.get(key)).intValue() < 0 || ((Number) in.get(key)).intValue() > 2) {
                        return Backend.answer(500, "参数错误: " + key, null);
                    }
                    mine.put(key, ((Number) in.get(key)).intValue());
                }
            }
            return Backend.ok(null);
        }
        return Backend.ok(new LinkedHashMap<>(mine));
    }

    private Map<String, Object> themeById(long id) {
        for (Map<String, Object> t : themes) {
            if (((Number) t.get("id")).longValue() == id) {
                return t;
            }
        }
        return null;
    }

    private Map<String, Object> theme(String action, Map<String, Object> in, Backend.Account me) {
        Map<String, Map<String, Object>> mine = overrides.computeIfAbsent(me.userId, k -> new LinkedHashMap<>());
        switch (action) {
            case "current": {
                Map<String, Object> t = themeById(themeOf.getOrDefault(me.userId, 1L));
                Map<String, Object> merged = new LinkedHashMap<>();
                for (String module : MODULES) {
                    merged = merge(merged, mine.getOrDefault(module, Map.of()));
                }
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("templateId", t.get("id"));
                data.put("themeCode", t.get("themeCode"));
                data.put("themeJson", t.get("themeJson"));
                data.put("overrideJson", merged);
                return Backend.ok(data);
            }
            case "list": {
                List<Object> list = new ArrayList<>();
                for (Map<String, Object> t : themes) {
                    Map<String, Object> row = new LinkedHashMap<>(t);
                    row.remove("themeJson");
                    list.add(row);
                }
                return Backend.ok(list);
            }
            case "change": {
                long id = (long) Double.parseDouble(Backend.str(in, "id").isEmpty() ? "0" : Backend.str(in, "id"));
                if (themeById(id) == null) {
                    return Backend.answer(500, "主题不存在", null);
                }
                themeOf.put(me.userId, id);
                return Backend.ok(null);
            }
            case "delete":
                themeOf.remove(me.userId);
                mine.clear();
                return Backend.ok(null);
            case "resetModule":
                if (!MODULES.contains(Backend.str(in, "module"))) {
                    return Backend.answer(500, "模块不存在", null);
                }
                mine.remove(Backend.str(in, "module"));
                return Backend.ok(null);
            case "save": {
                String module = Backend.str(in, "module");
                Map<String, Object> json;
                try {
                    json = backend.gson.fromJson(Backend.str(in, "overrideJson"), new TypeToken<Map<String, Object>>() {}.getType());
                } catch (RuntimeException e) {
                    json = null;
                }
                if (!MODULES.contains(module) || json == null) {
                    return Backend.answer(500, "主题配置无效", null);
                }
                mine.put(module, json);
                return Backend.ok(null);
            }
            default:
                return Backend.answer(404, "接口不存在: " + action, null);
        }
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> merge(Map<String, Object> base, Map<String, Object> over) {
        Map<String, Object> out = new LinkedHashMap<>(base);
        over.forEach((k, v) -> out.put(k, out.get(k) instanceof Map && v instanceof Map
                ? merge((Map<String, Object>) out.get(k), (Map<String, Object>) v) : v));
        return out;
    }

    private Map<String, Object> album(String action, Map<String, Object> in, Backend.Account me) {
        List<Map<String, Object>> mine = photos.computeIfAbsent(me.userId, k -> new ArrayList<>());
        switch (action) {
            case "init": {
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("albumId", albumId(me.userId));
                data.put("visibleText", "所有好友可见");
                data.put("dateText", LocalDate.now().toString());
                return Backend.ok(data);
            }
            case "uploadDir":
                return Backend.ok(Map.of("id", albumId(me.userId)));
            case "photos": {
                String owner = Backend.str(in, "userId").isEmpty() ? me.userId : Backend.str(in, "userId");
                List<Object> out = new ArrayList<>();
                photos.getOrDefault(owner, List.of()).forEach(p -> out.add(new LinkedHashMap<>(p)));
                return Backend.ok(out);
            }
            case "delete": {
                List<String> ids = List.of(Backend.str(in, "ids").split(","));
                int before = mine.size();
                mine.removeIf(p -> ids.contains(String.valueOf(p.get("id"))));
                return before == mine.size() ? Backend.answer(500, "照片不存在", null) : Backend.ok(null);
            }
            case "sort": {
                List<String> ids = new ArrayList<>();
                if (in.get("ids") instanceof List) {
                    ((List<?>) in.get("ids")).forEach(id -> ids.add(String.valueOf(((Number) id).longValue())));
                }
                List<String> have = new ArrayList<>();
                mine.forEach(p -> have.add(String.valueOf(p.get("id"))));
                if (Backend.num(in.get("albumId")) != albumId(me.userId) || ids.size() != have.size() || !ids.containsAll(have)) {
                    return Backend.answer(500, "排序参数错误", null);
                }
                mine.sort((a, b) -> ids.indexOf(String.valueOf(a.get("id"))) - ids.indexOf(String.valueOf(b.get("id"))));
                return Backend.ok(null);
            }
            default:
                return Backend.answer(404, "接口不存在: " + action, null);
        }
    }

    private Map<String, Object> growth(String action, Backend.Account me) {
        Growth g = settled(me);
        LocalDate today = LocalDate.now();
        switch (action) {
            case "growth/my": {
                int level = level(g.growthValue);
                boolean max = level == LEVELS.length;
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("userId", me.userId);
                data.put("level", level);
                data.put("growthValue", g.growthValue);
                data.put("todayGrowthValue", today.equals(g.gainedOn) ? g.gainedToday : 0);
                data.put("currentLevelValue", LEVELS[level - 1]);
                data.put("nextLevel", max ? level : level + 1);
                data.put("nextLevelValue", max ? LEVELS[level - 1] : LEVELS[level]);
                data.put("isMax", max);
                data.put("icons", icons(level));
                data.put("signedToday", today.equals(g.lastSign));
                data.put("signContinuousDays", g.streak);
                data.put("redBeanNumber", g.redBeans);
                data.put("todayLoginCount", java.util.Collections.frequency(g.logins, today));
                data.put("todayMsgCount", messagesToday(me.userId));
                data.put("rewardedCodes", g.rewarded.keySet().stream().filter(key -> !key.contains(" ")).collect(java.util.stream.Collectors.toList()));
                data.put("privilege", Map.of("groupCreateLimit", 2 + level, "groupAdminLimit", 3, "groupMemberLimit", 200 + 50 * level,
                        "friendLimit", 500 + 100 * level, "visitorLimit", 10 * level));
                return Backend.ok(data);
            }
            case "growth/rules":
                return Backend.ok(RULES);
            case "redBean/getRedBeanPayment":
                return Backend.answer(200, String.valueOf(g.redBeans), null); // the balance comes as msg
            case "redBean/list":
                return Backend.ok(new ArrayList<>(g.records));
            case "sign/add": {
                if (today.equals(g.lastSign)) {
                    return Backend.answer(500, "今日已签到", null);
                }
                boolean kept = today.minusDays(1).equals(g.lastSign), restarted = !kept && g.lastSign != null;
                g.streak = kept ? g.streak + 1 : 1;
                g.lastSign = today;
                reward(me.userId, "每日签到", SIGN_GROWTH, SIGN_BEANS);
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("signContinuousDays", g.streak);
                data.put("rewardValue", SIGN_BEANS);
                data.put("restarted", restarted);
                return Backend.ok(data);
            }
            default:
                return null;
        }
    }

    private static Map<String, Object> benefit(int sort, String icon, String title) {
        return Map.of("sort", sort, "icon", icon, "title", title);
    }

    /** The user's nice number, or "" (the profile pages show it in place of the ID). */
    public synchronized String niceNumberOf(String userId) {
        for (Map<String, Object> n : niceNumbers) {
            if (userId.equals(n.get("owner"))) {
                return String.valueOf(n.get("number"));
            }
        }
        return "";
    }

    private Map<String, Object> niceRow(Map<String, Object> n, Backend.Account me) {
        Map<String, Object> row = new LinkedHashMap<>(n);
        row.remove("owner");
        row.put("isOwner", me.userId.equals(n.get("owner")));
        return row;
    }

    private Map<String, Object> niceNumber(String action, Map<String, Object> in, Backend.Account me) {
        Growth g = growthOf(me.userId);
        String category = Backend.str(in, "category"), keyword = Backend.str(in, "keyword");
        Map<String, Object> target = null;
        if (action.equals("exchange")) {
            for (Map<String, Object> n : niceNumbers) {
                target = String.valueOf(n.get("id")).equals(String.valueOf(Backend.num(in.get("id")))) ? n : target;
            }
            if (target == null || Backend.num(target.get("status")) == 1) {
                return Backend.answer(500, "该靓号已被兑换", null);
            }
            int price = Backend.num(target.get("price"));
            if (g.redBeans < price) {
                return Backend.answer(500, "积分不足", null);
            }
            if (!niceNumberOf(me.userId).isEmpty()) {
                return Backend.answer(500, "您已拥有靓号", null);
            }
            target.put("status", 1);
            target.put("owner", me.userId);
            reward(me.userId, "兑换靓号 " + target.get("number"), price * NICE_GROWTH, -price);
            category = String.valueOf(target.get("category"));
        } else if (!action.equals("list")) {
            return null;
        }
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> n : niceNumbers) {
            boolean inCategory = !keyword.isEmpty() ? String.valueOf(n.get("number")).contains(keyword) : category.isEmpty() || category.equals(n.get("category"));
            if (inCategory) {
                list.add(niceRow(n, me));
            }
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("redBeanNumber", g.redBeans);
        data.put("list", list);
        return Backend.ok(data);
    }

    /** The report centre: what the user reported and what was reported against them, as the friends area keeps them. */
    private Map<String, Object> reports(String action, Map<String, Object> in, Backend.Account me) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> r : backend.friends.reports) {
            boolean mine = me.userId.equals(r.get("userId")), againstMe = "2".equals(r.get("feedbackType")) && me.userId.equals(r.get("toUserId"));
            if (action.equals("myReportList") ? againstMe : mine) {
                rows.add(0, reportRow(r));
            }
        }
        if (action.equals("mySubmitDetail")) {
            for (Map<String, Object> row : rows) {
                if (row.get("fid").equals(Backend.str(in, "fid"))) {
                    return Backend.ok(row);
                }
            }
            return Backend.answer(500, "举报记录不存在", null);
        }
        if (!action.equals("mySubmitList") && !action.equals("myReportList")) {
            return null;
        }
        int pageNum = Math.max(1, (int) Double.parseDouble(Backend.str(in, "pageNum").isEmpty() ? "1" : Backend.str(in, "pageNum")));
        int pageSize = Math.max(1, (int) Double.parseDouble(Backend.str(in, "pageSize").isEmpty() ? "10" : Backend.str(in, "pageSize")));
        int from = Math.min(rows.size(), (pageNum - 1) * pageSize);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("total", rows.size());
        data.put("list", new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + pageSize))));
        return Backend.ok(data);
    }

    private Map<String, Object> reportRow(Map<String, Object> r) {
        Backend.Account target = backend.byId(Backend.str(r, "toUserId"));
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("fid", String.valueOf(r.get("id")));
        row.put("toUserId", Backend.str(r, "toUserId"));
        row.put("toUserName", target == null ? "" : target.nickName);
        row.put("toUserNumId", target == null ? "" : target.account);
        row.put("contType", backend.friends.typeLabel(Backend.str(r, "contType")));
        row.put("content", Backend.str(r, "content"));
        row.put("remark", Backend.str(r, "remark"));
        row.put("isReply", Backend.num(r.get("status")) == 1 ? 1 : 0);
        row.put("replyContent", Backend.str(r, "replyContent"));
        row.put("createTime", r.get("createTime"));
        row.put("solveTime", r.get("solveTime"));
        return row;
    }

    private static Map<String, Object> rule(String code, String name, int type, int reward, int dailyCap) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("ruleCode", code);
        r.put("ruleName", name);
        r.put("ruleType", type);
        r.put("rewardValue", reward);
        r.put("dailyCap", dailyCap);
        return r;
    }
}
