/*
 * Parses location web-service JSON into lists of TencentPoi, acting as a Kotlin function reference
 * bound to a GeoSearchRepository receiver. kind picks the format: 0 reads result.pois, as returned
 * by the geocoder request in GeoSearchRepository.reverseGeocode, and 1 reads a top-level data
 * array. Both formats treat a missing status as success, keep entries in response order and drop
 * entries without usable coordinates. Any exception during parsing makes the whole call return an
 * empty list rather than a partial one. Other kinds return Unit instead of a list.
 */
package app.location;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReferenceImpl;
import kotlin.jvm.internal.Intrinsics;

public final class PoiResponseParser extends FunctionReferenceImpl implements Function1 {
    /**
     * 0 for result.pois responses and 1 for data responses. Any other value makes invoke do no
     * parsing.
     */
    public final int kind;

    /**
     * The last argument selects kind; the others except the always-zero i3 go to the superclass.
     */
    public PoiResponseParser(int i, Object obj, Class cls, String str, String str2, int i2, int i3, int i4) {
        super(i, obj, cls, str, str2, i2);
        this.kind = i4;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        List emptyList;
        switch (this.kind) {
            case 0: {
                String response = (String) obj;
                Intrinsics.checkNotNullParameter(response, "p0");
                GeoSearchRepository geoSearchRepository = (GeoSearchRepository) this.receiver;
                // getClass() only dereferences the receiver. A null receiver therefore throws
                // NullPointerException before parsing, outside the try block.
                geoSearchRepository.getClass();
                try {
                    // Non-JSON text throws, and a top-level JSON array or primitive fails
                    // getAsJsonObject. Both land in the catch below and yield an empty list.
                    JsonObject asJsonObject = JsonParser.parseString(response).getAsJsonObject();
                    // A missing status counts as success. Any non-zero status returns an empty list
                    // without reading the results.
                    if (!asJsonObject.has("status") || asJsonObject.get("status").getAsInt() == 0) {
                        // A missing result or pois gives null here and leads to an empty list, not
                        // an error.
                        JsonObject result = asJsonObject.getAsJsonObject("result");
                        if (result != null) {
                            JsonArray pois = result.getAsJsonArray("pois");
                            if (pois != null) {
                                ArrayList arrayList = new ArrayList();
                                for (JsonElement jsonElement : pois) {
                                    JsonObject poi = jsonElement.getAsJsonObject();
                                    // A missing title or address becomes an empty string. A
                                    // present value that has no string form, such as an object or
                                    // JSON null, throws and empties the whole list.
                                    String title = poi.has("title") ? poi.get("title").getAsString() : "";
                                    String address = poi.has("address") ? poi.get("address").getAsString() : "";
                                    JsonObject location = poi.getAsJsonObject("location");
                                    TencentPoi tencentPoi = null;
                                    // An entry without a location object is skipped. With one, a
                                    // missing lat or lng becomes 0.0, so a location holding only
                                    // lat 30.5 gives lng 0.0.
                                    if (location != null) {
                                        JsonElement latElement = location.get("lat");
                                        double asDouble = latElement != null ? latElement.getAsDouble() : 0.0d;
                                        JsonElement lngElement = location.get("lng");
                                        tencentPoi = new TencentPoi(title, address, asDouble, lngElement != null ? lngElement.getAsDouble() : 0.0d);
                                    }
                                    if (tencentPoi != null) {
                                        arrayList.add(tencentPoi);
                                    }
                                }
                                return arrayList;
                            }
                        }
                        return CollectionsKt.emptyList();
                    }
                    return CollectionsKt.emptyList();
                } catch (Exception e) {
                    emptyList = CollectionsKt.emptyList();
                    break;
                }
            }
            case 1: {
                String response = (String) obj;
                Intrinsics.checkNotNullParameter(response, "p0");
                GeoSearchRepository geoSearchRepository = (GeoSearchRepository) this.receiver;
                geoSearchRepository.getClass();
                try {
                    JsonObject asJsonObject = JsonParser.parseString(response).getAsJsonObject();
                    if (!asJsonObject.has("status") || asJsonObject.get("status").getAsInt() == 0) {
                        // A missing data array gives an empty list.
                        JsonArray data = asJsonObject.getAsJsonArray("data");
                        if (data != null) {
                            ArrayList arrayList = new ArrayList();
                            for (JsonElement jsonElement : data) {
                                JsonObject item = jsonElement.getAsJsonObject();
                                String title = item.has("title") ? item.get("title").getAsString() : "";
                                String address = item.has("address") ? item.get("address").getAsString() : "";
                                Intrinsics.checkNotNull(address);
                                // Example: an empty address with province "P", city "" and
                                // district "D" becomes "PD". The parts are joined with no
                                // separator, and missing keys count as empty.
                                if (address.length() == 0) {
                                    // Without an address, join the non-empty province, city and district
                                    Iterable keys = CollectionsKt.listOf(new String[]{"province", "city", "district"});
                                    ArrayList parts = new ArrayList();
                                    Iterator it = keys.iterator();
                                    while (it.hasNext()) {
                                        String key = (String) it.next();
                                        parts.add(item.has(key) ? item.get(key).getAsString() : "");
                                    }
                                    ArrayList nonEmptyParts = new ArrayList();
                                    Iterator partIterator = parts.iterator();
                                    while (partIterator.hasNext()) {
                                        Object next = partIterator.next();
                                        String part = (String) next;
                                        Intrinsics.checkNotNull(part);
                                        if (part.length() > 0) {
                                            nonEmptyParts.add(next);
                                        }
                                    }
                                    address = String.join("", nonEmptyParts);
                                }
                                JsonObject location = item.getAsJsonObject("location");
                                TencentPoi tencentPoi = null;
                                // Unlike kind 0, an entry needs a location with both lat and lng.
                                // If either is missing, the entry is dropped instead of defaulting
                                // to 0.0.
                                if (location != null) {
                                    JsonElement latElement = location.get("lat");
                                    if (latElement != null) {
                                        double asDouble = latElement.getAsDouble();
                                        JsonElement lngElement = location.get("lng");
                                        if (lngElement != null) {
                                            tencentPoi = new TencentPoi(title, address, asDouble, lngElement.getAsDouble());
                                        }
                                    }
                                }
                                if (tencentPoi != null) {
                                    arrayList.add(tencentPoi);
                                }
                            }
                            return arrayList;
                        }
                        return CollectionsKt.emptyList();
                    }
                    return CollectionsKt.emptyList();
                } catch (Exception e) {
                    emptyList = CollectionsKt.emptyList();
                    break;
                }
            }
            default: {
                // Any other kind does no parsing and returns Unit.
                return Unit.INSTANCE;
            }
        }
        return emptyList;
    }
}
