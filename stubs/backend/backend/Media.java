// The backend stand-in's part for chat media: collected emoji and stickers.
package backend;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.mockwebserver.RecordedRequest;

/**
 * Each user's collected emoji (images uploaded to the object store, then added by url), in the
 * user's order; sticker packages (a cover and items) and the packages each user has added. A
 * package for members only is usable by the users in {@link #memberIds}.
 */
public final class Media extends Area {
    /** Collected emoji by userId, in order: {id, img, width, height}. */
    final Map<String, List<Map<String, Object>>> collected = new HashMap<>();
    /** Sticker packages by id: {id, name, coverUrl, vipOnly}. */
    public final Map<Long, Map<String, Object>> packages = new LinkedHashMap<>();
    /** Each package's items: {id, packageId, imgUrl}. */
    public final Map<Long, List<Map<String, Object>>> packageItems = new HashMap<>();
    /** The package ids each user has added, in the user's order. */
    public final Map<String, List<Long>> userPackages = new HashMap<>();
    /** Users whose membership is active (members-only packages are usable by them). */
    public final Set<String> memberIds = new HashSet<>();
    private long lastId;

    Media(Backend backend) {
        super(backend);
    }

    /** A sticker package with items at the given urls; its id. */
    public synchronized long addPackage(String name, boolean vipOnly, String... itemUrls) {
        long id = ++lastId;
        Map<String, Object> p = new LinkedHashMap<>();
        p.put("id", id);
        p.put("name", name);
        p.put("coverUrl", itemUrls.length == 0 ? "" : itemUrls[0]);
        p.put("vipOnly", vipOnly);
        packages.put(id, p);
        List<Map<String, Object>> items = new ArrayList<>();
        for (String url : itemUrls) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("id", ++lastId);
            item.put("packageId", id);
            item.put("imgUrl", url);
            items.add(item);
        }
        packageItems.put(id, items);
        return id;
    }

    /** The user's collected emoji urls, in order. */
    public synchronized List<String> collectedUrls(String userId) {
        List<String> out = new ArrayList<>();
        collected.getOrDefault(userId, new ArrayList<>()).forEach(e -> out.add(String.valueOf(e.get("img"))));
        return out;
    }

    @Override
    Map<String, Object> route(String path, Map<String, Object> in, Backend.Account me, RecordedRequest request) {
        List<Map<String, Object>> mine = collected.computeIfAbsent(me.userId, k -> new ArrayList<>());
        switch (path) {
            case "/web/emoji/list":
                return Backend.ok(new ArrayList<>(mine));
            case "/web/emoji/add": {
                String img = Backend.str(in, "img");
                if (img.isEmpty() || !Backend.str(in, "type").equals("myCollectEmoji")) {
                    return Backend.answer(500, "表情图片不能为空", null);
                }
                for (Map<String, Object> e : mine) {
                    if (img.equals(e.get("img"))) {
                        return Backend.answer(500, "该表情已添加", null);
                    }
                }
                Map<String, Object> e = new LinkedHashMap<>();
                e.put("id", ++lastId);
                e.put("img", img);
                e.put("width", in.getOrDefault("width", 0));
                e.put("height", in.getOrDefault("height", 0));
                mine.add(e);
                return Backend.ok(e);
            }
            case "/web/emoji/move":
            case "/web/emoji/delete": {
                Map<String, Object> found = null;
                for (Map<String, Object> e : mine) {
                    if (String.valueOf(e.get("id")).equals(Backend.str(in, "id"))) {
                        found = e;
                    }
                }
                if (found == null) {
                    return Backend.answer(500, "表情不存在", null);
                }
                mine.remove(found);
                if (path.endsWith("move")) {
                    mine.add(0, found);
                }
                return Backend.ok(null);
            }
            case "/imEmoticonMag/client/user/package/list": {
                List<Object> out = new ArrayList<>();
                for (Long id : userPackages.getOrDefault(me.userId, new ArrayList<>())) {
                    Map<String, Object> p = new LinkedHashMap<>(packages.get(id));
                    p.put("usable", !Boolean.TRUE.equals(p.get("vipOnly")) || memberIds.contains(me.userId));
                    out.add(p);
                }
                return Backend.ok(out);
            }
            case "/imEmoticonMag/client/item/list": {
                List<Map<String, Object>> items = packageItems.get((long) Double.parseDouble("0" + Backend.str(in, "packageId")));
                return items == null ? Backend.answer(500, "表情包不存在", null) : Backend.ok(items);
            }
            default:
                return null;
        }
    }
}
