// The stand-in for the app's backend (API, codes, chat WebSocket): in memory, on 127.0.0.1.
package backend;

import app.chat.ChatHttpClient;
import app.chat.Sm4Crypto;
import chat.socket.ChatWebSocketManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.bouncycastle.crypto.engines.SM4Engine;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.params.KeyParameter;

/**
 * One service for every path prefix the app uses (/gzjt-*, /acme-*, /demo-*, /example-*,
 * /sample-*, /im-service): the prefix is dropped and GET query and POST JSON body are read alike.
 * Replies are {code, msg, data}; 401 for a missing, wrong or expired token.
 */
public final class Backend extends Dispatcher {
    static final long CODE_TTL_MS = 5 * 60_000L, TOKEN_TTL_MS = 7 * 24 * 3600_000L, AUTH_DATA_TTL_MS = 5 * 60_000L;
    static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");
    static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");
    static final Pattern PREFIX = Pattern.compile("^/(?:gzjt|acme|demo|example|sample|im)-[a-z]+(/.*)$");

    static final class Account {
        String account, userId, salt, passwordHash, phone = "", email = "", nickName, avatar = "", sex = "0", autograph = "";
        int realnameStatus, age;
    }

    static final class Code {
        final String value;
        final long expires;

        Code(String value, long expires) {
            this.value = value;
            this.expires = expires;
        }
    }

    final Gson gson = new Gson();
    final SecureRandom random = new SecureRandom();
    private final MockWebServer server = new MockWebServer();
    final Map<String, Account> accounts = new LinkedHashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, Long> tokenExpiry = new HashMap<>();
    private final Map<String, Code> codes = new HashMap<>();
    private final Set<String> usedNonces = new HashSet<>();
    private final List<String> log = new ArrayList<>();
    private final List<WebSocket> openSockets = new ArrayList<>();
    /** The text frames the chat sockets received, in order. */
    public final List<String> socketFrames = new ArrayList<>();
    /** The dictionary rows of getDictsByTypes, by dictType: {dictLabel, dictValue, status}. */
    public final Map<String, List<Map<String, String>>> dicts = new LinkedHashMap<>();

    /** The parts of the API beyond accounts and sessions, one file each; each answers what it knows. */
    final List<Area> areas = new ArrayList<>();
    public final Chat chat = add(new Chat(this));
    public final Media media = add(new Media(this));
    public final ChatExtras chatExtras = add(new ChatExtras(this));
    public final Friends friends = add(new Friends(this));
    public final Groups groups = add(new Groups(this));
    public final Community community = add(new Community(this));
    public final Profile profile = add(new Profile(this));
    public final Calls calls = add(new Calls(this));
    public final Push push = add(new Push(this));

    private <T extends Area> T add(T area) {
        areas.add(area);
        return area;
    }

    public Backend() {
        dicts.put("sys_register_switch", new ArrayList<>(List.of(row("是否开启注册", "true"))));
        dicts.put("sys_register_type", new ArrayList<>(List.of(row("手机号注册", "phone"), row("邮箱注册", "email"))));
    }

    private static Map<String, String> row(String label, String value) {
        Map<String, String> row = new LinkedHashMap<>();
        row.put("dictLabel", label);
        row.put("dictValue", value);
        row.put("status", "0");
        return row;
    }

    public Backend start() throws Exception {
        server.setDispatcher(this);
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        log("backend listening on " + httpBase());
        return this;
    }

    public void stop() throws Exception {
        synchronized (this) {
            openSockets.forEach(socket -> socket.close(1001, "server stopping"));
        }
        try {
            server.shutdown();
        } catch (java.io.IOException e) {
            // The port is closed; a client that never answers the close keeps its connection until its own timeout.
        }
    }

    public String httpBase() {
        return "http://127.0.0.1:" + server.getPort();
    }

    /** Points the app's settings (API base, WebSocket base) at this server. */
    public Backend pointApp() {
        // Robolectric loads native graphics once, on first use, and that must not be a worker thread
        // (an upload reading image bounds): load them here, on the test's thread.
        android.graphics.Bitmap warm = android.graphics.Bitmap.createBitmap(2, 2, android.graphics.Bitmap.Config.ARGB_8888);
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        warm.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, png);
        android.graphics.BitmapFactory.decodeByteArray(png.toByteArray(), 0, png.size()).copyPixelsToBuffer(java.nio.ByteBuffer.allocate(16));
        new android.graphics.Matrix().mapPoints(new float[] {0, 0});
        ChatHttpClient.apiBase = httpBase();
        ChatWebSocketManager.wsBase = "ws://127.0.0.1:" + server.getPort();
        app.chat.CommunityApi.communityBase = httpBase() + "/community-app";
        com.example.chatroom.pages.livekit.LKTokenProvider.tokenUrl = httpBase() + "/demo-livekit/web/livekit/token";
        app.location.GeoSearchRepository.webServiceBase = httpBase() + "/map";
        app.speech.UiUtils.modelBase = httpBase() + "/asr/sense-voice";
        return this;
    }

    /** The last code this server logged for a phone number or e-mail address, as a person reads it. */
    public synchronized String lastCode(String target) {
        Pattern p = Pattern.compile("code (\\d{6}) for " + Pattern.quote(target) + "$");
        for (int i = log.size() - 1; i >= 0; i--) {
            Matcher m = p.matcher(log.get(i));
            if (m.find()) {
                return m.group(1);
            }
        }
        return null;
    }

    /** Makes every token issued so far expire now. */
    public synchronized void expireTokens() {
        tokenExpiry.replaceAll((t, e) -> 0L);
    }

    /** Registers an account as the register endpoint does, without a code; its userId. */
    public synchronized String addAccount(String account, String password) {
        Account a = new Account();
        a.account = account;
        a.userId = newUserId();
        a.nickName = "用户" + a.userId.substring(0, 6);
        a.phone = PHONE.matcher(account).matches() ? account : "";
        a.email = a.phone.isEmpty() ? account : "";
        setPassword(a, password);
        accounts.put(account, a);
        log("registered " + account + " as " + a.userId);
        return a.userId;
    }

    /** The account with this userId, or null. */
    synchronized Account byId(String userId) {
        for (Account a : accounts.values()) {
            if (a.userId.equals(userId)) {
                return a;
            }
        }
        return null;
    }

    /** A new user id, in digits: the app reads a user's id as a number (ZLUserModel.id, the community's userId). */
    String newUserId() {
        return String.valueOf(100_000_000_000L + random.nextLong(900_000_000_000L));
    }

    /** Marks the account real-name verified, as the face check (no such service here) would. */
    public synchronized void verifyRealname(String account) {
        accounts.get(account).realnameStatus = 1;
    }

    public synchronized boolean hasAccount(String account) {
        return accounts.containsKey(account);
    }

    /** Whether this server still serves requests carrying the token (issued, not expired, not logged out). */
    public synchronized boolean acceptsToken(String token) {
        Long expiry = tokenExpiry.get(token);
        return tokens.containsKey(token) && expiry != null && expiry >= System.currentTimeMillis();
    }

    synchronized void log(String line) {
        log.add(line);
        System.out.println("[backend] " + line);
    }

    // ===================== HTTP =====================

    @Override
    public synchronized MockResponse dispatch(RecordedRequest request) {
        String path = request.getRequestUrl().encodedPath();
        Matcher prefixed = PREFIX.matcher(path);
        if (prefixed.matches()) {
            path = prefixed.group(1);
        }
        if (path.startsWith("/ws/")) {
            return socket(path);
        }
        if (path.startsWith("/oss")) {
            return oss(request, path);
        }
        for (Area area : areas) {
            try {
                MockResponse served = area.serve(request, path);
                if (served != null) {
                    return served;
                }
            } catch (Exception e) {
                return new MockResponse().setResponseCode(500).setBody(String.valueOf(e));
            }
        }
        Map<String, Object> in = new HashMap<>();
        for (String name : request.getRequestUrl().queryParameterNames()) {
            in.put(name, request.getRequestUrl().queryParameter(name));
        }
        String body = request.getBody().readUtf8();
        if (body.startsWith("{")) {
            Map<String, Object> json = gson.fromJson(body, new TypeToken<Map<String, Object>>() {}.getType());
            in.putAll(json);
        } else if (body.startsWith("[")) {
            in.put("_list", gson.fromJson(body, List.class)); // a JSON array body (getByMids, batchDelete)
        }
        log(request.getMethod() + " " + path);
        Object reply;
        try {
            reply = route(path, in, request);
        } catch (Exception e) {
            reply = answer(500, "服务器错误: " + e.getMessage(), null);
        }
        return new MockResponse().setHeader("Content-Type", "application/json").setBody(gson.toJson(reply));
    }

    private Map<String, Object> route(String path, Map<String, Object> in, RecordedRequest request) throws Exception {
        switch (path) {
            case "/sysDict/dictData/getDictsByTypes": {
                List<Object> data = new ArrayList<>();
                for (String type : str(in, "dictTypes").split(",")) {
                    if (dicts.containsKey(type.trim())) {
                        Map<String, Object> entry = new LinkedHashMap<>();
                        entry.put("dictType", type.trim());
                        entry.put("sysDictDataList", dicts.get(type.trim()));
                        data.add(entry);
                    }
                }
                return ok(data);
            }
            case "/user/sms/sendRegist":
                return sendCode("regist", str(in, "phonenumber"), PHONE, false);
            case "/user/email/sendCode":
                return sendCode("regist", str(in, "email"), EMAIL, false);
            case "/user/sms/sendFindThePassword":
                return sendCode("find", str(in, "phonenumber"), PHONE, true);
            case "/base/user/regist":
                return register(in);
            case "/base/login":
                return login(in);
            case "/user/qq/appLogin":
                return thirdPartyLogin("qq", str(in, "openId"), str(in, "accessToken"));
            case "/base/wx/appLogin":
                // No WeChat service here to trade the code for an openid: the code stands for the user.
                return thirdPartyLogin("wx", str(in, "code").isEmpty() ? "" : sha256(str(in, "code")).substring(0, 28), str(in, "code"));
            case "/base/notice/unbind":
                return push.unbind(in);
            case "/base/user/resetPassword": {
                Account a = byPhone(str(in, "phonenumber"));
                if (a == null) {
                    return answer(500, "该手机号未注册", null);
                }
                String err = checkPassword(str(in, "password"));
                if (err == null) {
                    err = takeCode("find", a.phone, str(in, "code"));
                }
                if (err != null) {
                    return answer(500, err, null);
                }
                setPassword(a, str(in, "password"));
                return ok(null);
            }
            default:
                break;
        }
        Account me = authenticated(request);
        if (me == null) {
            return answer(401, "登录已失效，请重新登录", null);
        }
        switch (path) {
            case "/user/sms/sendBindingMobile": {
                Account owner = byPhone(str(in, "phonenumber"));
                if (owner != null && owner != me) {
                    return answer(500, "该手机号已被其他账号绑定", null);
                }
                return sendCode("bind", str(in, "phonenumber"), PHONE, false);
            }
            case "/base/user/setPassword": {
                String phone = str(in, "phonenumber");
                String err = checkPassword(str(in, "newPassword"));
                if (err == null && !phone.isEmpty()) {
                    err = takeCode("bind", phone, str(in, "code"));
                }
                if (err != null) {
                    return answer(500, err, null);
                }
                if (!phone.isEmpty()) {
                    me.phone = phone;
                }
                setPassword(me, str(in, "newPassword"));
                return ok(null);
            }
            case "/user/sms/changePhone": {
                String phone = str(in, "phonenumber");
                Account owner = byPhone(phone);
                String err = owner != null && owner != me ? "该手机号已被其他账号绑定" : takeCode("bind", phone, str(in, "code"));
                if (err != null) {
                    return answer(500, err, null);
                }
                me.phone = phone;
                return ok(null);
            }
            case "/web/user/delete":
                accounts.remove(me.account);
                tokens.values().removeIf(id -> id.equals(me.userId));
                log("account deleted: " + me.account);
                return ok(null);
            case "/base/user/logout":
                tokens.remove(token(request));
                return ok(null);
            case "/base/user/getPersonalData":
                return ok(userInfo(me));
            case "/app/realname/info": {
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("realnameStatus", me.realnameStatus);
                return ok(data);
            }
            case "/app/realname/initFace": {
                if (str(in, "name").isEmpty() || !str(in, "idCard").matches("^\\d{17}[\\dXx]$")) {
                    return answer(500, "姓名或身份证号不正确", null);
                }
                return answer(500, "此处没有人脸核身服务", null);
            }
            case "/web/session/getSession": {
                List<Map<String, Object>> list = sessionsOf(me.userId, str(in, "scene").replace(".0", ""));
                list.removeIf(s -> !String.valueOf(s.get("title")).contains(str(in, "title"))); // the search form names a title
                return ok(list);
            }
            case "/web/session/topSession":
                return setSessionFlag(me.userId, str(in, "sid"), "top", in.get("top"));
            case "/web/session/disturb":
                return setSessionFlag(me.userId, str(in, "sid"), "disturb", in.get("disturb"));
            case "/web/session/clearAllUnread":
                sessions.getOrDefault(me.userId, new ArrayList<>()).forEach(s -> s.put("count", 0));
                return ok(null);
            case "/file/oss/policy":
                return ossPolicy(me);
            default:
                for (Area area : areas) {
                    Map<String, Object> reply = area.route(path, in, me, request);
                    if (reply != null) {
                        return reply;
                    }
                }
                return answer(404, "接口不存在: " + path, null);
        }
    }

    private Map<String, Object> sendCode(String purpose, String target, Pattern format, boolean mustExist) {
        if (!format.matcher(target).matches()) {
            return answer(500, "账号格式不正确", null);
        }
        boolean exists = accounts.containsKey(target) || byPhone(target) != null;
        if (purpose.equals("regist") && exists) {
            return answer(500, "该账号已注册", null);
        }
        if (mustExist && !exists) {
            return answer(500, "该手机号未注册", null);
        }
        String code = String.format("%06d", random.nextInt(1_000_000));
        codes.put(purpose + ":" + target, new Code(code, System.currentTimeMillis() + CODE_TTL_MS));
        log(purpose + " code " + code + " for " + target);
        return ok(null);
    }

    /** Null when the code is right (it is then used up), else the message. */
    private String takeCode(String purpose, String target, String code) {
        Code kept = codes.get(purpose + ":" + target);
        if (kept == null || kept.expires < System.currentTimeMillis() || !kept.value.equals(code)) {
            return "验证码错误或已过期";
        }
        codes.remove(purpose + ":" + target);
        return null;
    }

    private static String checkPassword(String password) {
        return password.length() < 6 || password.length() > 32 ? "密码长度为6-32位" : null;
    }

    private Map<String, Object> register(Map<String, Object> in) throws Exception {
        String account = str(in, "account"), password = str(in, "password");
        String type = str(in, "registerType");
        if (account.length() < 4 || !(type.equals("email") ? EMAIL : PHONE).matcher(account).matches()) {
            return answer(500, "账号格式不正确", null);
        }
        String err = checkPassword(password);
        if (err == null && (accounts.containsKey(account) || byPhone(account) != null)) {
            err = "账号已存在";
        }
        if (err == null) {
            err = takeCode("regist", account, str(in, "code"));
        }
        if (err != null) {
            return answer(500, err, null);
        }
        Account a = new Account();
        a.account = account;
        a.userId = newUserId();
        a.nickName = "用户" + a.userId.substring(0, 6);
        if (type.equals("email")) {
            a.email = account;
        } else {
            a.phone = account;
        }
        setPassword(a, password);
        accounts.put(account, a);
        log("registered " + account + " as " + a.userId);
        return ok(null);
    }

    private Map<String, Object> login(Map<String, Object> in) {
        String auth;
        String password;
        try {
            auth = sm4Decrypt(str(in, "encryptedData"));
            password = sm4Decrypt(str(in, "password"));
        } catch (Exception e) {
            return answer(500, "登录数据无法解密", null);
        }
        Map<String, Object> authData = gson.fromJson(auth, new TypeToken<Map<String, Object>>() {}.getType());
        Object time = authData == null ? null : authData.get("timestamp");
        String nonce = authData == null ? "" : String.valueOf(authData.get("nonce"));
        if (!(time instanceof Number) || Math.abs(System.currentTimeMillis() - ((Number) time).longValue()) > AUTH_DATA_TTL_MS
                || !usedNonces.add(nonce)) {
            return answer(500, "登录请求已过期", null);
        }
        String name = str(in, "username");
        Account a = accounts.containsKey(name) ? accounts.get(name) : byPhone(name);
        if (a == null || !a.passwordHash.equals(sha256(a.salt + password))) {
            return answer(500, "账号或密码错误", null);
        }
        byte[] bytes = new byte[24];
        random.nextBytes(bytes);
        String token = hex(bytes);
        tokens.put(token, a.userId);
        tokenExpiry.put(token, System.currentTimeMillis() + TOKEN_TTL_MS);
        profile.loggedIn(a.userId);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("access_token", token);
        data.put("userInfo", userInfo(a));
        return ok(data);
    }

    /** QQ/WeChat sign-in: the openid's account (made on first use, no password) gets a token, as login does. */
    private Map<String, Object> thirdPartyLogin(String kind, String openId, String credential) {
        if (openId.isEmpty() || credential.isEmpty()) {
            return answer(500, "授权信息无效", null);
        }
        String name = kind + "_" + openId;
        Account a = accounts.get(name);
        if (a == null) {
            a = new Account();
            a.account = name;
            a.userId = newUserId();
            a.nickName = (kind.equals("qq") ? "QQ用户" : "微信用户") + a.userId.substring(0, 6);
            a.salt = "";
            a.passwordHash = ""; // no password matches an empty hash
            accounts.put(name, a);
            log("registered " + name + " as " + a.userId);
        }
        byte[] bytes = new byte[24];
        random.nextBytes(bytes);
        String token = hex(bytes);
        tokens.put(token, a.userId);
        tokenExpiry.put(token, System.currentTimeMillis() + TOKEN_TTL_MS);
        profile.loggedIn(a.userId);
        Map<String, Object> user = userInfo(a);
        user.put("openId", openId);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("access_token", token);
        data.put("userInfo", user);
        return ok(data);
    }

    Map<String, Object> userInfo(Account a) {
        Map<String, Object> u = new LinkedHashMap<>();
        u.put("userId", a.userId);
        u.put("id", a.userId);
        u.put("userName", a.account);
        u.put("nickName", a.nickName);
        u.put("avatar", a.avatar);
        u.put("mobile", a.phone);
        u.put("phonenumber", a.phone);
        u.put("email", a.email);
        u.put("gender", a.sex);
        u.put("sex", a.sex);
        u.put("age", a.age);
        u.put("autograph", a.autograph);
        u.put("realnameStatus", a.realnameStatus);
        u.put("vipH5Url", httpBase() + "/vip"); // the membership page (VIP-only answers open it)
        u.put("vipEnabled", true); // memberships are offered; none is paid here (billing answers unpaid)
        u.put("vipActive", chatExtras.vip(a.userId));
        u.put("vipLevel", chatExtras.vip(a.userId) ? 1 : 0);
        return u;
    }

    Account authenticated(RecordedRequest request) {
        String token = token(request);
        Long expiry = tokenExpiry.get(token);
        if (token == null || expiry == null || expiry < System.currentTimeMillis() || !tokens.containsKey(token)) {
            return null;
        }
        String userId = tokens.get(token);
        for (Account a : accounts.values()) {
            if (a.userId.equals(userId)) {
                return a;
            }
        }
        return null;
    }

    private static String token(RecordedRequest request) {
        String header = request.getHeader("Authorization");
        if (header != null && !header.isEmpty()) {
            return header;
        }
        String cookie = request.getHeader("Cookie");
        Matcher m = Pattern.compile("(?:^|;\\s*)Authorization=([^;]+)").matcher(cookie == null ? "" : cookie);
        return m.find() ? m.group(1) : null;
    }

    Account byPhone(String phone) {
        for (Account a : accounts.values()) {
            if (!phone.isEmpty() && phone.equals(a.phone)) {
                return a;
            }
        }
        return null;
    }

    private void setPassword(Account a, String password) {
        byte[] salt = new byte[8];
        random.nextBytes(salt);
        a.salt = hex(salt);
        a.passwordHash = sha256(a.salt + password);
    }

    // ===================== Object store (uploads) =====================

    private final byte[] ossSecret = UUID.randomUUID().toString().getBytes(StandardCharsets.UTF_8);
    final Map<String, byte[]> ossFiles = new HashMap<>();
    private final Map<String, String> ossTypes = new HashMap<>();

    /** An upload policy as OSS gives it: base64 policy (expiry, key prefix) signed with HMAC-SHA1; host is this server. */
    private Map<String, Object> ossPolicy(Account me) throws Exception {
        byte[] bytes = new byte[6];
        random.nextBytes(bytes);
        String dir = "files/" + me.userId + "/" + hex(bytes) + "/";
        Map<String, Object> rule = new LinkedHashMap<>();
        // The expiry is in epoch milliseconds and the policy carries only dir, whereas an OSS
        // policy holds an ISO 8601 expiration and a list of conditions.
        rule.put("expiration", System.currentTimeMillis() + CODE_TTL_MS);
        rule.put("dir", dir);
        String policy = java.util.Base64.getEncoder().encodeToString(gson.toJson(rule).getBytes(StandardCharsets.UTF_8));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("host", httpBase() + "/oss");
        data.put("policy", policy);
        data.put("accessId", "standin-oss");
        data.put("signature", ossSign(policy));
        data.put("dir", dir);
        return ok(data);
    }

    private String ossSign(String policy) throws Exception {
        javax.crypto.Mac mac = javax.crypto.Mac.getInstance("HmacSHA1");
        mac.init(new javax.crypto.spec.SecretKeySpec(ossSecret, "HmacSHA1"));
        return java.util.Base64.getEncoder().encodeToString(mac.doFinal(policy.getBytes(StandardCharsets.UTF_8)));
    }

    /** POST /oss: a signed multipart upload stored under its key; GET /oss/{key}: the stored file. */
    private MockResponse oss(RecordedRequest request, String path) {
        if (request.getMethod().equals("GET")) {
            List<String> segments = request.getRequestUrl().pathSegments();
            String key = String.join("/", segments.subList(1, segments.size()));
            byte[] file = ossFiles.get(key);
            return file == null ? new MockResponse().setResponseCode(404)
                    : new MockResponse().setHeader("Content-Type", ossTypes.get(key)).setBody(new okio.Buffer().write(file));
        }
        Map<String, String> fields = new HashMap<>();
        byte[] file = null;
        String type = "application/octet-stream";
        try {
            okhttp3.MediaType form = okhttp3.MediaType.parse(String.valueOf(request.getHeader("Content-Type")));
            try (okhttp3.MultipartReader reader = new okhttp3.MultipartReader(request.getBody(), form.parameter("boundary"))) {
                for (okhttp3.MultipartReader.Part part; (part = reader.nextPart()) != null; ) {
                    Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(String.valueOf(part.headers().get("Content-Disposition")));
                    if (!name.find()) {
                        continue;
                    }
                    if (name.group(1).equals("file")) {
                        file = part.body().readByteArray();
                        type = part.headers().get("Content-Type") != null ? part.headers().get("Content-Type") : type;
                    } else {
                        fields.put(name.group(1), part.body().readUtf8());
                    }
                }
            }
            String policy = fields.getOrDefault("policy", "");
            Map<String, Object> rule = gson.fromJson(new String(java.util.Base64.getDecoder().decode(policy), StandardCharsets.UTF_8),
                    new TypeToken<Map<String, Object>>() {}.getType());
            String key = fields.getOrDefault("key", "");
            if (file == null || !"standin-oss".equals(fields.get("OSSAccessKeyId")) || !ossSign(policy).equals(fields.get("signature"))
                    || ((Number) rule.get("expiration")).longValue() < System.currentTimeMillis()
                    || !key.startsWith(String.valueOf(rule.get("dir"))) || key.contains("..")) {
                log("upload refused: " + key);
                return new MockResponse().setResponseCode(403);
            }
            ossFiles.put(key, file);
            ossTypes.put(key, type);
            log("stored " + file.length + " bytes at " + key);
            // Success here is a 200 with no body, whereas OSS's PostObject answers 204 by default
            // unless success_action_status asks for another status.
            return new MockResponse().setResponseCode(200);
        } catch (Exception e) {
            return new MockResponse().setResponseCode(400);
        }
    }

    // ===================== WebSocket =====================

    private MockResponse socket(String path) {
        String[] parts = path.split("/");
        // /ws/{uuid}/0/{sign}
        boolean known = false;
        for (Account a : accounts.values()) {
            known |= parts.length == 5 && a.userId.equals(parts[2]);
        }
        try {
            sm4Decrypt(parts.length == 5 ? parts[4] : "");
        } catch (Exception e) {
            known = false;
        }
        if (!known) {
            log("socket refused: " + path);
            return new MockResponse().setResponseCode(403);
        }
        final String uuid = parts[2];
        log("socket open for " + uuid);
        return new MockResponse().withWebSocketUpgrade(new WebSocketListener() {
            boolean authed;

            @Override
            public void onMessage(WebSocket socket, String text) {
                Map<String, Object> frame = gson.fromJson(text, new TypeToken<Map<String, Object>>() {}.getType());
                synchronized (Backend.this) {
                    socketFrames.add(text);
                }
                Object type = frame.get("type"), subType = frame.get("subType");
                if (num(type) == 1 && num(subType) == 3) {
                    authed = uuid.equals(String.valueOf(frame.get("fid")));
                    socket.send(authed ? "{\"type\":1,\"subType\":3,\"fid\":\"" + uuid + "\",\"body\":\"ok\"}"
                            : "{\"type\":1,\"subType\":4,\"body\":\"auth failed\"}");
                    log("socket auth " + (authed ? "ok" : "refused") + " for " + uuid);
                    if (authed) {
                        kickOlderSockets(uuid, socket);
                        chat.presence(uuid, true);
                    }
                } else if (!authed) {
                    socket.close(4001, "not authenticated");
                } else if (num(type) == 5) {
                    log("socket heartbeat from " + uuid);
                } else if (num(type) == 4 && num(subType) == 3) {
                    synchronized (Backend.this) {
                        sessions.getOrDefault(uuid, new ArrayList<>()).removeIf(s -> s.get("sid").equals(frame.get("sid")));
                    }
                } else {
                    synchronized (Backend.this) {
                        for (Area area : areas) {
                            if (area.onFrame(uuid, frame, text)) {
                                break;
                            }
                        }
                    }
                }
            }

            @Override
            public void onOpen(WebSocket socket, Response response) {
                synchronized (Backend.this) {
                    openSockets.add(socket);
                    socketOwners.put(socket, uuid);
                }
            }

            @Override
            public void onClosing(WebSocket socket, int code, String reason) {
                socket.close(1000, null); // the close handshake's answer, as a server gives it
                synchronized (Backend.this) {
                    if (authedSockets.remove(socket) != null) {
                        chat.presence(uuid, false);
                    }
                }
            }

            @Override
            public void onFailure(WebSocket socket, Throwable t, Response response) {
                synchronized (Backend.this) {
                    if (authedSockets.remove(socket) != null) {
                        chat.presence(uuid, false);
                    }
                }
            }
        });
    }

    // ===================== sessions (conversation list) =====================

    private final Map<WebSocket, String> socketOwners = new HashMap<>();
    /** Each user's conversations, as getSession returns them: {sid, scene, title, head, toName, toHeadPic, content, msgTime, msgTimeStr, count, top, disturb, toId, ...}. */
    final Map<String, List<Map<String, Object>>> sessions = new HashMap<>();

    /** Adds (or replaces, by sid) a conversation of the user; fields not given get the defaults a server sends. */
    public synchronized Map<String, Object> seedSession(String userId, Map<String, Object> fields) {
        Map<String, Object> s = new LinkedHashMap<>();
        s.put("sid", "");
        s.put("scene", 1);
        s.put("title", "");
        s.put("head", "");
        s.put("toName", "");
        s.put("toHeadPic", "");
        s.put("content", "");
        long now = System.currentTimeMillis();
        s.put("msgTime", String.valueOf(now));
        s.put("msgTimeStr", String.valueOf(now));
        s.put("count", 0);
        s.put("top", 0);
        s.put("disturb", 0);
        s.put("toId", "");
        s.put("toStatus", 1);
        s.put("isFriend", true);
        s.put("vipActive", false);
        s.putAll(fields);
        List<Map<String, Object>> list = sessions.computeIfAbsent(userId, k -> new ArrayList<>());
        list.removeIf(old -> old.get("sid").equals(s.get("sid")));
        list.add(s);
        return s;
    }

    /** The user's stored conversation with this sid, or null. */
    public synchronized Map<String, Object> session(String userId, String sid) {
        for (Map<String, Object> s : sessions.getOrDefault(userId, new ArrayList<>())) {
            if (s.get("sid").equals(sid)) {
                return s;
            }
        }
        return null;
    }

    /** Sends a text frame over every authenticated-or-not socket the user has open; the number of sockets reached. */
    public synchronized int pushFrame(String userId, String text) {
        int n = 0;
        for (Map.Entry<WebSocket, String> e : socketOwners.entrySet()) {
            if (e.getValue().equals(userId) && e.getKey().send(text)) {
                n++;
            }
        }
        return n;
    }

    /** Sockets that authenticated and are still open, with their user. */
    private final Map<WebSocket, String> authedSockets = new HashMap<>();

    /** Whether the user is online: an authenticated socket is open. */
    synchronized boolean online(String userId) {
        return authedSockets.containsValue(userId);
    }

    /** The same account logged in on another device: its older sockets get the kick frame {type 1, subType 4}. */
    private synchronized void kickOlderSockets(String userId, WebSocket newest) {
        for (Map.Entry<WebSocket, String> e : new ArrayList<>(authedSockets.entrySet())) {
            if (e.getValue().equals(userId) && e.getKey() != newest) {
                e.getKey().send("{\"type\":1,\"subType\":4,\"body\":\"您的账号已在其他设备登录\"}");
                authedSockets.remove(e.getKey());
                log("socket kicked for " + userId);
            }
        }
        authedSockets.put(newest, userId);
    }

    /** Cuts the connection under the user's open sockets (a network drop, no close frame); the number cut. */
    public synchronized int dropSockets(String userId) {
        int n = 0;
        for (Map.Entry<WebSocket, String> e : new ArrayList<>(socketOwners.entrySet())) {
            try {
                java.lang.reflect.Field streams = e.getKey().getClass().getDeclaredField("streams");
                streams.setAccessible(true);
                Object open = streams.get(e.getKey());
                if (e.getValue().equals(userId) && open != null) {
                    ((okhttp3.internal.ws.RealWebSocket.Streams) open).getSink().close();
                    authedSockets.remove(e.getKey());
                    n++;
                }
            } catch (Exception ignored) {
                // already gone
            }
        }
        return n;
    }

    /** Pinned first, then the latest message first (the order the service lists them). */
    List<Map<String, Object>> sessionsOf(String userId, String scene) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> s : sessions.getOrDefault(userId, new ArrayList<>())) {
            if (scene.isEmpty() || scene.equals(String.valueOf(s.get("scene")))) {
                out.add(new LinkedHashMap<>(s));
            }
        }
        out.sort((x, y) -> {
            int byTop = Integer.compare(num(y.get("top")), num(x.get("top")));
            return byTop != 0 ? byTop : Long.compare(Long.parseLong(String.valueOf(y.get("msgTimeStr"))), Long.parseLong(String.valueOf(x.get("msgTimeStr"))));
        });
        return out;
    }

    Map<String, Object> setSessionFlag(String userId, String sid, String field, Object value) {
        Map<String, Object> s = session(userId, sid);
        if (s == null) {
            return answer(500, "会话不存在", null);
        }
        s.put(field, value instanceof Number ? ((Number) value).intValue() : 0);
        return ok(null);
    }

    static int num(Object value) {
        return value instanceof Number ? ((Number) value).intValue() : -1;
    }

    // ===================== helpers =====================

    static Map<String, Object> ok(Object data) {
        return answer(200, "操作成功", data);
    }

    static Map<String, Object> answer(int code, String msg, Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", code);
        m.put("msg", msg);
        m.put("data", data);
        return m;
    }

    static String str(Map<String, Object> in, String key) {
        Object v = in.get(key);
        return v == null ? "" : v.toString().trim();
    }

    static String sm4Decrypt(String hexText) throws Exception {
        if (hexText.isEmpty() || hexText.length() % 2 != 0) {
            throw new IllegalArgumentException("not hex");
        }
        byte[] in = new byte[hexText.length() / 2];
        for (int i = 0; i < in.length; i++) {
            in[i] = (byte) Integer.parseInt(hexText.substring(2 * i, 2 * i + 2), 16);
        }
        PaddedBufferedBlockCipher cipher = new PaddedBufferedBlockCipher(new SM4Engine());
        cipher.init(false, new KeyParameter(Sm4Crypto.KEY));
        byte[] out = new byte[cipher.getOutputSize(in.length)];
        int n = cipher.processBytes(in, 0, in.length, out, 0);
        n += cipher.doFinal(out, n);
        return new String(out, 0, n, StandardCharsets.UTF_8);
    }

    static String sha256(String text) {
        try {
            return hex(MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
