// The backend stand-in's part for calls: quota, token, limits, call signals relayed between the accounts.
package backend;

import com.google.gson.reflect.TypeToken;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The LiveKit token (an HS256 JWT granting one room to one identity), today's call quota from the
 * im_call_daily_limit dictionary less the seconds of today's calls (the durations of the hangups that
 * went over the sockets), and the relay of call signals (type 10, scene 1, subType 13/14) to the peer
 * and back to the sender, whose chat shows the call row.
 */
public final class Calls extends Area {
    static final long TOKEN_TTL_S = 6 * 3600;
    /**
     * The signing secret is a fresh random value for each Calls instance, so a token verifies only
     * against this instance's secret. A LiveKit server checks the signature with its own API
     * secret and expects iss to name its API key, so it would not accept these tokens.
     */
    private final byte[] tokenSecret = java.util.UUID.randomUUID().toString().getBytes(StandardCharsets.UTF_8);

    Calls(Backend backend) {
        super(backend);
        List<Map<String, String>> limits = new ArrayList<>();
        limits.add(row("enabled", "1"));
        limits.add(row("voice_daily_limit_minutes", "10"));
        limits.add(row("video_daily_limit_minutes", "5"));
        limits.add(row("warn_lead_minutes", "1"));
        backend.dicts.put("im_call_daily_limit", limits);
    }

    private static Map<String, String> row(String label, String value) {
        Map<String, String> row = new LinkedHashMap<>();
        row.put("dictLabel", label);
        row.put("dictValue", value);
        row.put("status", "0");
        return row;
    }

    /** Sets a row of the im_call_daily_limit dictionary, as an operator does. */
    public void setLimit(String label, String value) {
        synchronized (backend) {
            List<Map<String, String>> rows = backend.dicts.get("im_call_daily_limit");
            rows.removeIf(r -> r.get("dictLabel").equals(label));
            rows.add(row(label, value));
        }
    }

    @Override
    MockResponse serve(RecordedRequest request, String path) throws Exception {
        if (!path.equals("/web/livekit/token")) {
            return null;
        }
        String room = String.valueOf(request.getRequestUrl().queryParameter("room"));
        String user = String.valueOf(request.getRequestUrl().queryParameter("user"));
        backend.log("GET livekit token for " + user + " in " + room);
        Map<String, Object> reply;
        if (backend.byId(user) == null) {
            reply = Backend.answer(500, "用户不存在", null);
        } else if (!room.startsWith("call_")) {
            reply = Backend.answer(500, "房间不存在", null);
        } else {
            reply = Backend.ok(token(room, user));
        }
        return new MockResponse().setHeader("Content-Type", "application/json").setBody(backend.gson.toJson(reply));
    }

    private String token(String room, String identity) throws Exception {
        long now = System.currentTimeMillis() / 1000;
        Map<String, Object> grant = new LinkedHashMap<>();
        grant.put("room", room);
        grant.put("roomJoin", true);
        Map<String, Object> claims = new LinkedHashMap<>();
        claims.put("iss", "standin");
        claims.put("sub", identity);
        claims.put("nbf", now);
        claims.put("exp", now + TOKEN_TTL_S);
        claims.put("video", grant);
        Base64.Encoder b64 = Base64.getUrlEncoder().withoutPadding();
        String signed = b64.encodeToString("{\"alg\":\"HS256\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8)) + "."
                + b64.encodeToString(backend.gson.toJson(claims).getBytes(StandardCharsets.UTF_8));
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(tokenSecret, "HmacSHA256"));
        return signed + "." + b64.encodeToString(mac.doFinal(signed.getBytes(StandardCharsets.UTF_8)));
    }

    @Override
    Map<String, Object> route(String path, Map<String, Object> in, Backend.Account me, RecordedRequest request) {
        if (!path.equals("/web/call/quota")) {
            return null;
        }
        int callType = "1".equals(Backend.str(in, "callType")) ? 1 : 0;
        Map<String, String> limits = new HashMap<>();
        for (Map<String, String> r : backend.dicts.get("im_call_daily_limit")) {
            limits.put(r.get("dictLabel"), r.get("dictValue"));
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("vipActive", backend.chatExtras.vip(me.userId));
        if ("0".equals(limits.get("enabled"))) {
            // No daily limit: the rest of today.
            data.put("allowed", true);
            data.put("remainSeconds", LocalDateTime.now().until(LocalDate.now().plusDays(1).atStartOfDay(), ChronoUnit.SECONDS));
            return Backend.ok(data);
        }
        int minutes = Integer.parseInt(limits.getOrDefault(callType == 1 ? "video_daily_limit_minutes" : "voice_daily_limit_minutes",
                callType == 1 ? "5" : "10"));
        int remain = Math.max(0, minutes * 60 - usedToday(me.userId, callType));
        data.put("allowed", remain > 0);
        data.put("remainSeconds", remain);
        return Backend.ok(data);
    }

    /** The body of a call signal frame, or null for other frames. */
    private Map<String, Object> callOf(Map<String, Object> frame) {
        int subType = Backend.num(frame.get("subType"));
        if (Backend.num(frame.get("type")) != 10 || Backend.num(frame.get("scene")) != 1 || (subType != 13 && subType != 14)) {
            return null;
        }
        Object body = frame.get("body");
        return body instanceof Map ? castMap(body)
                : backend.gson.fromJson(String.valueOf(body), new TypeToken<Map<String, Object>>() {}.getType());
    }

    /** Seconds of the user's calls of the type today: the durations of the hangups the sockets received, one a call. */
    private int usedToday(String userId, int callType) {
        long dayStart = LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
        Set<String> counted = new HashSet<>();
        int seconds = 0;
        for (String text : backend.socketFrames) {
            Map<String, Object> frame = backend.gson.fromJson(text, new TypeToken<Map<String, Object>>() {}.getType());
            Map<String, Object> call = callOf(frame);
            if (call == null || !"hangup".equals(call.get("event")) || Backend.num(frame.get("subType")) != (callType == 1 ? 14 : 13)
                    || !(userId.equals(call.get("fromUserId")) || userId.equals(call.get("toUserId")))
                    || !(frame.get("createTime") instanceof Number) || ((Number) frame.get("createTime")).longValue() < dayStart) {
                continue;
            }
            if (counted.add(String.valueOf(call.get("callId")))) {
                seconds += Math.max(0, Backend.num(call.get("duration")));
            }
        }
        return seconds;
    }

    @Override
    boolean onFrame(String userId, Map<String, Object> frame, String text) {
        Map<String, Object> call = callOf(frame);
        if (call == null) {
            return false;
        }
        String to = String.valueOf(frame.get("toId"));
        if (!userId.equals(frame.get("fid")) || !userId.equals(call.get("fromUserId")) || backend.byId(to) == null) {
            backend.log("call signal refused from " + userId);
            return true;
        }
        backend.log("call " + call.get("event") + " " + call.get("callId") + " from " + userId + " to " + to);
        backend.pushFrame(to, text);
        backend.pushFrame(userId, text);
        return true;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> castMap(Object o) {
        return (Map<String, Object>) o;
    }
}
