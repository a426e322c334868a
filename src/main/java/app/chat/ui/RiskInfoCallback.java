/*
 * Applies risk data from a server reply to the activity's session. On code 200 with a map payload
 * it sets the risk flag, level and tag list, then posts a refresh task to the UI thread. The
 * session fields are written on whichever thread delivers the reply, and only the refresh runs on
 * the UI thread. Failures are ignored, leaving the session as it was.
 */
package app.chat.ui;

import com.example.chatroom.pages.message.ChatActivity;
import com.example.chatroom.pages.model.RiskTagModel;
import com.example.chatroom.pages.model.ZLSessionModel;

import app.chat.TokenCallback;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class RiskInfoCallback implements TokenCallback {
    public final ChatActivity activity;

    public RiskInfoCallback(ChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onSuccess(Map body) {
        Object code = body.get("code");
        // A missing or non-numeric code counts as 0, so the whole reply is dropped.
        int codeVal = 0;
        if (code instanceof Number) {
            codeVal = ((Number) code).intValue();
        }
        if (codeVal == 200) {
            Object data = body.get("data");
            Map data2 = data instanceof Map ? (Map) data : null;
            if (data2 != null) {
                ZLSessionModel zLSessionModelCopy = this.activity.session;
                if (zLSessionModelCopy == null) {
                    // The session must be initialised before a reply arrives; otherwise Kotlin's
                    // uninitialized-property exception is thrown here.
                    Intrinsics.throwUninitializedPropertyAccessException("session");
                    throw null;
                }
                Object riskFlag = data2.get("riskFlag");
                // ChatActivity.toInt converts the raw JSON values, and the session is read again
                // before each write.
                zLSessionModelCopy.setRiskFlag(ChatActivity.toInt(riskFlag));
                ZLSessionModel session = this.activity.session;
                if (session == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("session");
                    throw null;
                }
                Object riskLevel = data2.get("riskLevel");
                session.setRiskLevel(ChatActivity.toInt(riskLevel));
                Object riskTags = data2.get("riskTags");
                List list = riskTags instanceof List ? (List) riskTags : null;
                ZLSessionModel session2 = this.activity.session;
                if (session2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("session");
                    throw null;
                }
                // If riskTags is absent or not a list, this empty list still replaces the
                // session's tags.
                List<RiskTagModel> value = new ArrayList<>();
                if (list != null) {
                    ArrayList arrayList2 = new ArrayList();
                    for (Object next : list) {
                        Map map = next instanceof Map ? (Map) next : null;
                        RiskTagModel riskTagModel = null;
                        if (map != null) {
                            Collection collection = map.entrySet();
                            // Keys become strings through String.valueOf, so fromMap gets a
                            // String-keyed map that keeps entry order. The copy is sized for the
                            // entry count, with an initial capacity never below 16.
                            int w = MapsKt.mapCapacity(CollectionsKt.collectionSizeOrDefault(collection, 10));
                            if (w < 16) {
                                w = 16;
                            }
                            LinkedHashMap linkedHashMap = new LinkedHashMap(w);
                            for (Object next2 : collection) {
                                Map.Entry entry = (Map.Entry) next2;
                                linkedHashMap.put(String.valueOf(entry.getKey()), entry.getValue());
                            }
                            riskTagModel = RiskTagModel.Companion.fromMap(linkedHashMap);
                        }
                        // Non-map items and those that fromMap turns into null are dropped, so the
                        // list can be shorter than the input.
                        if (riskTagModel != null) {
                            arrayList2.add(riskTagModel);
                        }
                    }
                    value = CollectionsKt.toMutableList(arrayList2);
                }
                session2.setRiskTags(value);
                this.activity.runOnUiThread(new ChatActivityTask(this.activity, 15));
            }
        }
    }

    @Override
    public final void onFailure(String errorMsg) {
    }
}
