// The backend stand-in's part for push registrations, the map web service (reverse geocoding and
// place suggestions from a small place list it searches) and the speech model's files.
package backend;

import cn.jpush.android.api.JPushCloud;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

public final class Push extends Area {
    /** The devices registered for push, by deviceId: the fields notice/register sent. */
    public final Map<String, Map<String, Object>> registrations = new LinkedHashMap<>();
    /** The places the map web service knows: {title, address, province, city, district, lat, lng}. */
    public final List<Map<String, Object>> places = new ArrayList<>();
    /** The speech model's files as the asset host serves them, by name. */
    public final Map<String, byte[]> modelFiles = new LinkedHashMap<>();

    Push(Backend backend) {
        super(backend);
        // The map web service answers only from these eight places, unlike a real map service, so
        // reverse geocoding at a point more than 5000 metres from all of them returns an empty
        // pois list.
        place("天安门广场", "东长安街", "北京市", "北京市", "东城区", 39.903740, 116.397827);
        place("故宫博物院", "景山前街4号", "北京市", "北京市", "东城区", 39.916345, 116.397155);
        place("王府井步行街", "王府井大街", "北京市", "北京市", "东城区", 39.914489, 116.411312);
        place("北京站", "毛家湾胡同甲13号", "北京市", "北京市", "东城区", 39.902842, 116.427090);
        place("国家大剧院", "西长安街2号", "北京市", "北京市", "西城区", 39.903466, 116.389677);
        place("北京西站", "莲花池东路118号", "北京市", "北京市", "丰台区", 39.894914, 116.322056);
        place("中关村", "", "北京市", "北京市", "海淀区", 39.983424, 116.307706);
        place("外滩", "中山东一路", "上海市", "上海市", "黄浦区", 31.240018, 121.490317);
        // The speech model file is 64 KiB of random bytes rather than a trained ONNX model, so
        // only the download of it can be exercised and loading it as a model cannot work.
        byte[] model = new byte[64 * 1024];
        backend.random.nextBytes(model);
        modelFiles.put("model.int8.onnx", model);
        modelFiles.put("tokens.txt", "<blk> 0\n<sos/eos> 1\n".getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }

    private void place(String title, String address, String province, String city, String district, double lat, double lng) {
        Map<String, Object> p = new LinkedHashMap<>();
        p.put("title", title);
        p.put("address", address);
        p.put("province", province);
        p.put("city", city);
        p.put("district", district);
        p.put("lat", lat);
        p.put("lng", lng);
        places.add(p);
    }

    @Override
    Map<String, Object> route(String path, Map<String, Object> in, Backend.Account me, RecordedRequest request) {
        switch (path) {
            case "/web/notice/register": {
                if (!me.userId.equals(Backend.str(in, "userId")) || Backend.str(in, "deviceToken").isEmpty()) {
                    return Backend.answer(500, "设备信息不完整", null);
                }
                registrations.put(Backend.str(in, "deviceId"), new LinkedHashMap<>(in));
                backend.log("push registered " + Backend.str(in, "deviceToken") + " for " + me.userId);
                return Backend.ok(null);
            }
            default:
                return null;
        }
    }

    /** base/notice/unbind, which needs no token (the app sends it after the account is deleted): the device leaves the user. */
    synchronized Map<String, Object> unbind(Map<String, Object> in) {
        Map<String, Object> kept = registrations.get(Backend.str(in, "deviceId"));
        if (kept != null && Backend.str(kept, "userId").equals(Backend.str(in, "userId"))) {
            registrations.remove(Backend.str(in, "deviceId"));
            backend.log("push unbound " + Backend.str(in, "deviceId"));
        }
        return Backend.ok(null);
    }

    /** Sends a notification through the push service to each device the user registered; the number reached. */
    public synchronized int notify(String userId, String title, String content, String extras) {
        int n = 0;
        for (Map<String, Object> r : registrations.values()) {
            if (Backend.str(r, "userId").equals(userId) && JPushCloud.deliver(Backend.str(r, "deviceToken"), title, content, extras)) {
                n++;
            }
        }
        return n;
    }

    /** The map web service under /map (GeoSearchRepository.webServiceBase) and the model files under /asr. */
    @Override
    MockResponse serve(RecordedRequest request, String path) {
        if (path.startsWith("/asr/sense-voice/")) {
            byte[] file = modelFiles.get(path.substring("/asr/sense-voice/".length()));
            return file == null ? new MockResponse().setResponseCode(404) : new MockResponse().setBody(new okio.Buffer().write(file));
        }
        if (!path.startsWith("/map/ws/")) {
            return null;
        }
        HttpUrl url = request.getRequestUrl();
        Map<String, Object> reply = new LinkedHashMap<>();
        // Any non-empty key is accepted here, whereas a real map web service checks the key
        // against the keys it has issued and rejects unknown ones.
        if (url.queryParameter("key") == null || url.queryParameter("key").isEmpty()) {
            reply.put("status", 311);
            reply.put("message", "key格式错误");
        } else if (path.equals("/map/ws/geocoder/v1/")) {
            double[] at = latLng(url.queryParameter("location"));
            List<Map<String, Object>> pois = new ArrayList<>();
            for (Map<String, Object> p : byDistance(at)) {
                if (at != null && distance(at, p) <= 5000) {
                    pois.add(poi(p, at));
                }
            }
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("pois", pois.subList(0, Math.min(10, pois.size())));
            reply.put("status", 0);
            reply.put("message", "query ok");
            reply.put("result", result);
        } else if (path.equals("/map/ws/place/v1/suggestion/")) {
            String keyword = String.valueOf(url.queryParameter("keyword"));
            int size = url.queryParameter("page_size") == null ? 10 : Integer.parseInt(url.queryParameter("page_size"));
            double[] at = latLng(url.queryParameter("location"));
            List<Map<String, Object>> data = new ArrayList<>();
            for (Map<String, Object> p : byDistance(at)) {
                if (data.size() < size && (String.valueOf(p.get("title")) + p.get("address") + p.get("district")).contains(keyword)) {
                    data.add(poi(p, at));
                }
            }
            reply.put("status", 0);
            reply.put("message", "query ok");
            reply.put("data", data);
        } else {
            reply.put("status", 404);
            reply.put("message", "no such service");
        }
        return new MockResponse().setHeader("Content-Type", "application/json").setBody(backend.gson.toJson(reply));
    }

    private static double[] latLng(String location) {
        String[] parts = location == null ? new String[0] : location.split(",");
        return parts.length == 2 ? new double[]{Double.parseDouble(parts[0]), Double.parseDouble(parts[1])} : null;
    }

    private List<Map<String, Object>> byDistance(double[] at) {
        List<Map<String, Object>> out = new ArrayList<>(places);
        if (at != null) {
            out.sort((x, y) -> Double.compare(distance(at, x), distance(at, y)));
        }
        return out;
    }

    /** Metres between a point and a place (haversine). */
    private static double distance(double[] at, Map<String, Object> p) {
        double lat1 = Math.toRadians(at[0]), lat2 = Math.toRadians((Double) p.get("lat"));
        double dLat = lat2 - lat1, dLng = Math.toRadians((Double) p.get("lng") - at[1]);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * 6_371_000 * Math.asin(Math.sqrt(h));
    }

    private static Map<String, Object> poi(Map<String, Object> p, double[] at) {
        Map<String, Object> out = new LinkedHashMap<>(p);
        out.remove("lat");
        out.remove("lng");
        Map<String, Object> location = new LinkedHashMap<>();
        location.put("lat", p.get("lat"));
        location.put("lng", p.get("lng"));
        out.put("location", location);
        if (at != null) {
            out.put("_distance", Math.round(distance(at, p)));
        }
        return out;
    }
}
