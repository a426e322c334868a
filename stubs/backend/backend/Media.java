// The backend stand-in's part for chat media: collected emoji.
package backend;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.mockwebserver.RecordedRequest;

/**
 * Each user's collected emoji (images uploaded to the object store, then added by url), in the
 * user's order. Sticker packages are the emoji store's (ChatExtras).
 */
public final class Media extends Area {
    /** Collected emoji by userId, in order: {id, img, width, height}. */
    final Map<String, List<Map<String, Object>>> collected = new HashMap<>();
    private long lastId;

    Media(Backend backend) {
        super(backend);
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
            default:
                return null;
        }
    }
}
