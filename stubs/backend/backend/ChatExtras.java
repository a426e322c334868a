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
    private long lastId;
    public final Set<String> vipIds = new java.util.HashSet<>();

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
                Map<String, Object> setting = new LinkedHashMap<>();
                setting.put("burnEnabled", enabled);
                setting.put("burnSeconds", seconds);
                burn.put(me.userId + "|" + Backend.str(in, "peerId"), setting);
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
                return items == null ? Backend.answer(500, "表情包不存在", null) : Backend.ok(items);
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
            default:
                return null;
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
