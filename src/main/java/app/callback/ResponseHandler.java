/*
 * Turns network responses into models, callbacks and screen updates for several unrelated
 * requests, with the integer kind choosing the branch in onSuccess and onFailure. The constructors
 * only fill kind, primary and secondary. Which object each slot must hold, and in which argument
 * order it is passed, depends on the kind, and each branch casts the slots to the type it expects.
 * Most success branches check for code 200, pull "data" out of the response Map and convert each
 * entry with lenient type checks and defaults before handing the result to a callback or activity.
 * Album uploads go through uploadNext, which sends one file at a time and shares its index and
 * counters with AlbumResultCallback through Ref holders, while onUploaded completes a media item
 * for the publish screen.
 */
package app.callback;

import app.chat.ui.MessageFragment;
import app.chat.ui.SessionListAdapter;

import app.theme.AlbumResultCallback;
import app.theme.ThemeItem;
import app.theme.VipPlanCallback;
import app.theme.VipPlanUtils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.example.chatroom.pages.community.PublishDynamicActivity;
import com.example.chatroom.pages.message.CardSelectActivity;
import com.example.chatroom.pages.message.ChatActivity;
import com.example.chatroom.pages.message.ChatDetailActivity;
import com.example.chatroom.pages.message.widget.PullToRefreshLayout;
import com.example.chatroom.pages.model.ZLIMModel;
import com.example.chatroom.pages.model.ZLSessionModel;
import com.example.chatroom.pages.model.ZLUserModel;
import com.example.chatroom.pages.my.AlbumActivity;
import com.example.chatroom.pages.my.ThemeCenterActivity;
import com.example.chatroom.pages.my.VipBenefitsType;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Executor;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledFuture;

import app.chat.ChatFileResult;
import app.chat.TokenCallback;
import app.chat.UploadCallback;

import app.chatroom.friendcontrols.BlackListCallback;
import app.chatroom.friendcontrols.BlackListModel;
import app.chatroom.friendcontrols.FriendApi;
import app.chatroom.friendcontrols.FindFriendModel;
import app.chatroom.friendcontrols.FriendModel;
import app.chatroom.friendcontrols.ChatTask;

import app.tasks.MessageUpdateTask;

import kotlin.jvm.functions.Function1;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;
import app.chat.UiHelper;
import kotlin.jvm.internal.Ref;
import kotlin.text.StringsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.Pair;
import com.example.chatroom.pages.friend.UserInfoActivity;

/**
 * Shared callback; {@code kind} selects which request or component it serves.
 */
public final class ResponseHandler implements UploadCallback, TokenCallback {
    /**
     * Selects the branch taken in onSuccess and onFailure. Every constructor sets it and it never
     * changes afterwards. A kind without a case of its own falls into the default branch of each
     * method.
     */
    public final int kind;
    /**
     * First per-kind slot. In most onFailure branches this is what receives the error, and for the
     * screen-driven kinds it is the owning activity or fragment. Its type is known only from kind,
     * so each branch casts it.
     */
    public Object primary;
    /**
     * Second per-kind slot, usually the success callback or a list or model the branch fills or
     * reads. A value of the wrong type for the kind fails with ClassCastException only when the
     * branch runs.
     */
    public Object secondary;

    /**
     * Sets only secondary. primary stays null unless the public field is assigned after
     * construction, and a branch that calls a method on the cast primary would then throw a
     * NullPointerException.
     */
    public ResponseHandler(int kind, Object o) {
        this.kind = kind;
        secondary = o;
    }

    /**
     * Branches read the response Map defensively. Lookups go through instanceof checks or
     * toString, and values of the wrong type become null and then a default, so a malformed entry
     * is skipped or filled with defaults instead of throwing. Only kind 3's JSON parse and the
     * default branch's Gson conversion catch exceptions.
     */
    @Override
    public void onSuccess(Map map) {
        int d = this.kind;
        // d1 is the shared empty fallback: a missing or non-list "data" becomes an empty list, so
        // success callbacks receive an empty result rather than null. number and o are only filled
        // in by kind 13.
        List d1 = CollectionsKt.emptyList();
        Number number = null;
        Object o = null;
        switch (d) {
            case 1:
                // Kind 1 loads the block list. A code other than 200 sends the server's msg to
                // primary, or a fixed fallback text when msg is empty. The success path hands
                // secondary one BlackListModel per Map entry.
                if (FriendApi.getCode(map) != 200) {
                    BlackListCallback e = (BlackListCallback) this.primary;
                    String s = FriendApi.getMsg(map);
                    e.invoke(s.length() == 0 ? "\u52a0\u8f7d\u5931\u8d25" : s);
                } else {
                    Object o1 = map.get("data");
                    List list;
                    if (o1 instanceof List) {
                        list = (List) o1;
                    } else {
                        list = null;
                    }
                    List list1 = list != null ? list : d1;
                    BlackListCallback f = (BlackListCallback) this.secondary;
                    ArrayList list2 = new ArrayList<>();
                    // Entries that are not Maps are dropped, so the list given to the callback can
                    // be shorter than "data". For [{"toId":"7"}, "x"] it holds one model whose
                    // toId is "7", with the other three fields read through getStringOrEmpty.
                    for (Object o2 : list1) {
                        Map map1;
                        if (o2 instanceof Map) {
                            map1 = (Map) o2;
                        } else {
                            map1 = null;
                        }
                        BlackListModel model;
                        if (map1 != null) {
                            String s = UserInfoActivity.Companion.getStringOrEmpty("toId", map1);
                            String s1 = UserInfoActivity.Companion.getStringOrEmpty("userName", map1);
                            String s2 = UserInfoActivity.Companion.getStringOrEmpty("avatar", map1);
                            String s3 = UserInfoActivity.Companion.getStringOrEmpty("blockTime", map1);
                            model = new BlackListModel();
                            model.toId = s;
                            model.userName = s1;
                            model.avatar = s2;
                            model.blockTime = s3;
                        } else {
                            model = null;
                        }
                        if (model != null) {
                            list2.add(model);
                        }
                    }
                    // The callback gets the list even when it is empty, so an empty block list and
                    // a missing data field look the same to the receiver.
                    f.invoke(list2);
                }
                return;
            case 2:
                // Kind 2 builds FriendModel lists with the same error handling and entry filtering
                // as kind 1. Only the field set and the status parsing differ.
                if (FriendApi.getCode(map) != 200) {
                    Function1 e = (Function1) this.primary;
                    String s = FriendApi.getMsg(map);
                    e.invoke(s.length() == 0 ? "\u52a0\u8f7d\u5931\u8d25" : s);
                } else {
                    Object o1 = map.get("data");
                    List list;
                    if (o1 instanceof List) {
                        list = (List) o1;
                    } else {
                        list = null;
                    }
                    List list1 = list != null ? list : d1;
                    Function1 f = (Function1) this.secondary;
                    ArrayList list2 = new ArrayList<>();
                    for (Object o2 : list1) {
                        Map map1;
                        if (o2 instanceof Map) {
                            map1 = (Map) o2;
                        } else {
                            map1 = null;
                        }
                        FriendModel model;
                        if (map1 != null) {
                            String s = UserInfoActivity.Companion.getStringOrEmpty("userId", map1);
                            String s1 = UserInfoActivity.Companion.getStringOrEmpty("toId", map1);
                            String s2 = UserInfoActivity.Companion.getStringOrEmpty("userName", map1);
                            String s3 = UserInfoActivity.Companion.getStringOrEmpty("toUserName", map1);
                            String s4 = UserInfoActivity.Companion.getStringOrEmpty("avatar", map1);
                            String s5 = UserInfoActivity.Companion.getStringOrEmpty("toAvatar", map1);
                            String s6 = UserInfoActivity.Companion.getStringOrEmpty("message", map1);
                            String s7 = UserInfoActivity.Companion.getStringOrEmpty("createTime", map1);
                            // status accepts a Number or numeric text: 3 gives 3, 2.7 gives 2
                            // because intValue truncates, and "1" gives 1. A missing status or
                            // unparseable text such as "x" gives 0.
                            Object o3 = map1.get("status");
                            Number number1;
                            if (o3 instanceof Number) {
                                number1 = (Number) o3;
                            } else {
                                number1 = null;
                            }
                            int intValue;
                            if (number1 != null) {
                                intValue = number1.intValue();
                            } else {
                                Object o4 = map1.get("status");
                                if (o4 != null) {
                                    String s8 = o4.toString();
                                    if (s8 != null) {
                                        Integer integer = StringsKt.toIntOrNull(s8);
                                        if (integer != null) {
                                            intValue = integer;
                                        } else {
                                            intValue = 0;
                                        }
                                    } else {
                                        intValue = 0;
                                    }
                                } else {
                                    intValue = 0;
                                }
                            }
                            // onlineStatus is kept as text, while status alone is converted to an
                            // int.
                            String s8 = UserInfoActivity.Companion.getStringOrEmpty("onlineStatus", map1);
                            model = new FriendModel();
                            model.userId = s;
                            model.toId = s1;
                            model.userName = s2;
                            model.toUserName = s3;
                            model.avatar = s4;
                            model.toAvatar = s5;
                            model.message = s6;
                            model.createTime = s7;
                            model.status = intValue;
                            model.onlineStatus = s8;
                        } else {
                            model = null;
                        }
                        if (model != null) {
                            list2.add(model);
                        }
                    }
                    f.invoke(list2);
                }
                return;
            case 3:
                {
                    // Kind 3 fetches a single record. primary is a no-argument callback used for
                    // every failure: a code other than 200, an empty list, a first element that is
                    // not a Map, data of another type, or JSON text that cannot be parsed.
                    // secondary receives the first record as a Map.
                    Function1 f = (Function1) this.secondary;
                    Function0 e = (Function0) this.primary;
                    if (FriendApi.getCode(map) != 200) {
                        e.invoke();
                    } else {
                        Object o1 = map.get("data");
                        if (o1 instanceof List) {
                            Object o2 = CollectionsKt.firstOrNull((List) o1);
                            // o is always null here, so a first element that is not a Map leads to
                            // the failure callback just like an empty list does.
                            Object o3 = o2 instanceof Map ? (Map) o2 : o;
                            if (o3 == null) {
                                e.invoke();
                            } else {
                                f.invoke(o3);
                            }
                        } else if (o1 instanceof String) {
                            // The data may also arrive as a JSON array string; only its first object is used.
                            try {
                                JsonArray asJsonArray = JsonParser.parseString((String) o1).getAsJsonArray();
                                // An empty JSON array counts as a failure. A first element that is
                                // not an object makes getAsJsonObject throw, which the catch below
                                // also turns into the failure callback.
                                if (asJsonArray.size() > 0) {
                                    JsonObject asJsonObject = asJsonArray.get(0).getAsJsonObject();
                                    // LinkedHashMap keeps the keys in JSON order. Example:
                                    // {"a":"x","b":1,"c":{"d":2}} yields a mapped to "x", b to a
                                    // Number equal to 1, and c to the text {"d":2}.
                                    Map map1 = new LinkedHashMap<>();
                                    for (Map.Entry<String, JsonElement> entry : asJsonObject.entrySet()) {
                                        Object key = entry.getKey();
                                        JsonElement value = entry.getValue();
                                        // JSON null stays null, strings stay strings and booleans
                                        // stay Booleans. Other primitives are read as Numbers, and
                                        // nested objects or arrays are kept as their JSON text.
                                        map1.put(key,
                                                value.isJsonNull() ? null
                                                : value.isJsonPrimitive() && value.getAsJsonPrimitive().isString()
                                                ? value.getAsString()
                                                : value.isJsonPrimitive() && value.getAsJsonPrimitive().isBoolean()
                                                ? (Object) value.getAsBoolean()
                                                : value.isJsonPrimitive() ? value.getAsNumber() : value.toString());
                                    }
                                    // Only the first array element reaches the success callback.
                                    // Any further elements are parsed as part of the array but
                                    // otherwise ignored.
                                    f.invoke(map1);
                                } else {
                                    e.invoke();
                                }
                            } catch (Exception e1) {
                                e.invoke();
                            }
                        } else {
                            e.invoke();
                        }
                    }
                    return;
                }
            case 4:
                {
                    // Kind 4 handles a user search. secondary takes the model list and a total
                    // count, and primary takes the error text, with its own fallback text when msg
                    // is empty.
                    Function2 f = (Function2) this.secondary;
                    if (FriendApi.getCode(map) != 200) {
                        Function1 e = (Function1) this.primary;
                        String s = FriendApi.getMsg(map);
                        e.invoke(s.length() == 0 ? "\u67e5\u627e\u5931\u8d25" : s);
                    } else {
                        Object o1 = map.get("data");
                        Map map1;
                        if (o1 instanceof Map) {
                            map1 = (Map) o1;
                        } else {
                            map1 = null;
                        }
                        // A success response whose data is not a Map still counts as success and
                        // reports an empty list with a total of 0.
                        if (map1 == null) {
                            f.invoke(d1, 0);
                        } else {
                            // total is only accepted as a Number. Unlike the per-user fields
                            // below, numeric text here is not parsed and gives 0.
                            Object o2 = map1.get("total");
                            Number number1;
                            if (o2 instanceof Number) {
                                number1 = (Number) o2;
                            } else {
                                number1 = null;
                            }
                            int intValue;
                            if (number1 != null) {
                                intValue = number1.intValue();
                            } else {
                                intValue = 0;
                            }
                            Object o3 = map1.get("list");
                            List list;
                            if (o3 instanceof List) {
                                list = (List) o3;
                            } else {
                                list = null;
                            }
                            List list1 = list != null ? list : d1;
                            ArrayList list2 = new ArrayList<>();
                            for (Object o4 : list1) {
                                Map map2;
                                if (o4 instanceof Map) {
                                    map2 = (Map) o4;
                                } else {
                                    map2 = null;
                                }
                                FindFriendModel model;
                                if (map2 != null) {
                                    // userId falls back to uuid only when the userId lookup yields
                                    // an empty string. If both are empty, the model keeps an empty
                                    // userId.
                                    String s = UserInfoActivity.Companion.getStringOrEmpty("userId", map2);
                                    if (s.length() == 0) {
                                        s = UserInfoActivity.Companion.getStringOrEmpty("uuid", map2);
                                    }
                                    // id becomes the displayed showId. A Number is printed through
                                    // longValue, so 1234.0 gives "1234" and 5.9 gives "5". A
                                    // missing id or the literal text "null" gives an empty string,
                                    // and other text is kept unless it is a whole number.
                                    Object o5 = map2.get("id");
                                    String s1;
                                    if (o5 != null) {
                                        if (o5 instanceof Number) {
                                            s1 = String.valueOf(((Number) o5).longValue());
                                        } else {
                                            s1 = o5.toString();
                                            if (!Intrinsics.areEqual(s1, "null")) {
                                                // Whole numbers sent as text lose their decimal part.
                                                Double d2 = StringsKt.toDoubleOrNull(s1);
                                                if (d2 != null) {
                                                    double doubleValue = d2;
                                                    // Infinite and NaN values are left as sent. For
                                                    // example, "5.5" fails the equality check and stays
                                                    // "5.5", while "56.0" becomes "56".
                                                    if (!Double.isInfinite(doubleValue) && !Double.isNaN(doubleValue)
                                                            && Intrinsics.areEqual(d2, (long) d2.doubleValue())) {
                                                        s1 = String.valueOf((long) d2.doubleValue());
                                                    }
                                                }
                                            } else {
                                                s1 = "";
                                            }
                                        }
                                    } else {
                                        s1 = "";
                                    }
                                    String s2 = UserInfoActivity.Companion.getStringOrEmpty("nickName", map2);
                                    String s3 = UserInfoActivity.Companion.getStringOrEmpty("avatar", map2);
                                    // sex defaults to 2 when missing or not an integer. age and
                                    // realnameStatus below default to 0 instead, so an unknown sex
                                    // is not stored as 0.
                                    Object o6 = map2.get("sex");
                                    Number number2;
                                    if (o6 instanceof Number) {
                                        number2 = (Number) o6;
                                    } else {
                                        number2 = null;
                                    }
                                    int intValue1;
                                    if (number2 != null) {
                                        intValue1 = number2.intValue();
                                    } else {
                                        Object o7 = map2.get("sex");
                                        if (o7 != null) {
                                            String s4 = o7.toString();
                                            if (s4 != null) {
                                                Integer integer = StringsKt.toIntOrNull(s4);
                                                if (integer != null) {
                                                    intValue1 = integer;
                                                } else {
                                                    intValue1 = 2;
                                                }
                                            } else {
                                                intValue1 = 2;
                                            }
                                        } else {
                                            intValue1 = 2;
                                        }
                                    }
                                    Object o7 = map2.get("age");
                                    Number number3;
                                    if (o7 instanceof Number) {
                                        number3 = (Number) o7;
                                    } else {
                                        number3 = null;
                                    }
                                    int intValue2;
                                    if (number3 != null) {
                                        intValue2 = number3.intValue();
                                    } else {
                                        Object o8 = map2.get("age");
                                        if (o8 != null) {
                                            String s4 = o8.toString();
                                            if (s4 != null) {
                                                Integer integer = StringsKt.toIntOrNull(s4);
                                                if (integer != null) {
                                                    intValue2 = integer;
                                                } else {
                                                    intValue2 = 0;
                                                }
                                            } else {
                                                intValue2 = 0;
                                            }
                                        } else {
                                            intValue2 = 0;
                                        }
                                    }
                                    String s4 = UserInfoActivity.Companion.getStringOrEmpty("autograph", map2);
                                    String s5 = UserInfoActivity.Companion.getStringOrEmpty("niceNumber", map2);
                                    // vipActive accepts a Boolean or the exact texts "true" and
                                    // "false". Any other value, including "TRUE" or the number 1,
                                    // gives false.
                                    Object o8 = map2.get("vipActive");
                                    Boolean b;
                                    if (o8 instanceof Boolean) {
                                        b = (Boolean) o8;
                                    } else {
                                        b = null;
                                    }
                                    boolean booleanValue;
                                    if (b != null) {
                                        booleanValue = b;
                                    } else {
                                        Object o9 = map2.get("vipActive");
                                        if (o9 != null) {
                                            String s6 = o9.toString();
                                            if (s6 != null) {
                                                Boolean b1;
                                                if (s6.equals("true")) {
                                                    b1 = Boolean.TRUE;
                                                } else if (s6.equals("false")) {
                                                    b1 = Boolean.FALSE;
                                                } else {
                                                    b1 = null;
                                                }
                                                if (b1 != null) {
                                                    booleanValue = b1;
                                                } else {
                                                    booleanValue = false;
                                                }
                                            } else {
                                                booleanValue = false;
                                            }
                                        } else {
                                            booleanValue = false;
                                        }
                                    }
                                    Object o9 = map2.get("realnameStatus");
                                    Number number4;
                                    if (o9 instanceof Number) {
                                        number4 = (Number) o9;
                                    } else {
                                        number4 = null;
                                    }
                                    int intValue3;
                                    if (number4 != null) {
                                        intValue3 = number4.intValue();
                                    } else {
                                        Object o10 = map2.get("realnameStatus");
                                        if (o10 != null) {
                                            String s6 = o10.toString();
                                            if (s6 != null) {
                                                Integer integer = StringsKt.toIntOrNull(s6);
                                                if (integer != null) {
                                                    intValue3 = integer;
                                                } else {
                                                    intValue3 = 0;
                                                }
                                            } else {
                                                intValue3 = 0;
                                            }
                                        } else {
                                            intValue3 = 0;
                                        }
                                    }
                                    // showId has already been reduced to a non-null string by the
                                    // branches above, so this check passes for every Map entry.
                                    Intrinsics.checkNotNullParameter(s1, "showId");
                                    model = new FindFriendModel();
                                    model.userId = s;
                                    model.showId = s1;
                                    model.nickName = s2;
                                    model.avatar = s3;
                                    model.sex = intValue1;
                                    model.age = intValue2;
                                    model.autograph = s4;
                                    model.niceNumber = s5;
                                    model.vipActive = booleanValue;
                                    model.realnameStatus = intValue3;
                                } else {
                                    model = null;
                                }
                                if (model != null) {
                                    list2.add(model);
                                }
                            }
                            // The count passed along comes from "total", not from the list size,
                            // so it can differ from the number of models, for example when entries
                            // were skipped.
                            f.invoke(list2, intValue);
                        }
                    }
                    return;
                }
            case 12:
                {
                    // Kind 12 collects forwardable user cards from the session list. secondary is
                    // the list shown by the picker, and entries are appended to it without
                    // clearing it first.
                    ArrayList f = (ArrayList) this.secondary;
                    CardSelectActivity e = (CardSelectActivity) this.primary;
                    Object o1 = map.get("code");
                    Number number1;
                    if (o1 instanceof Number) {
                        number1 = (Number) o1;
                    } else {
                        number1 = null;
                    }
                    // The code is read from "code" directly rather than through FriendApi.getCode.
                    // A missing or non-numeric code counts as -1 and only hides the loading
                    // indicator, leaving the list untouched.
                    if ((number1 != null ? number1.intValue() : -1) != 200) {
                        app.chat.UiHelper.hideLoading();
                    } else {
                        Object o2 = map.get("data");
                        Iterable iterable;
                        if (o2 instanceof List) {
                            iterable = (List) o2;
                        } else {
                            iterable = null;
                        }
                        if (iterable == null) {
                            app.chat.UiHelper.hideLoading();
                        } else {
                            for (Object o3 : iterable) {
                                Map map1;
                                if (o3 instanceof Map) {
                                    map1 = (Map) o3;
                                } else {
                                    map1 = null;
                                }
                                if (map1 != null) {
                                    Object o4 = map1.get("toName");
                                    String s;
                                    // These lookups use toString, so a numeric toId or sid is kept
                                    // in its text form, and a missing key gives an empty string.
                                    if (o4 == null || (s = o4.toString()) == null) {
                                        s = "";
                                    }
                                    Object o5 = map1.get("sid");
                                    String s1;
                                    if (o5 == null || (s1 = o5.toString()) == null) {
                                        s1 = "";
                                    }
                                    Object o6 = map1.get("toId");
                                    String s2;
                                    if (o6 == null || (s2 = o6.toString()) == null) {
                                        s2 = "";
                                    }
                                    // Skips the file helper, unnamed and new-friend sessions.
                                    if (!s.equals("\u6587\u4ef6\u52a9\u624b") && (s.length() == 0 ? 1 : 0) == 0
                                            && !s2.equals("file") && !s2.equals("newFriend")
                                            && !StringsKt.contains(s1, "newFriend", false)) {
                                        Object o7 = map1.get("toHeadPic");
                                        String s3;
                                        if (o7 == null || (s3 = o7.toString()) == null) {
                                            s3 = "";
                                        }
                                        // The card payload is a JSON object built with the
                                        // activity's own Gson. cardType is "user", userId holds
                                        // the session's toId, nickName and userName both carry
                                        // toName, and avatar carries toHeadPic.
                                        Gson d2 = e.gson;
                                        Pair typePair = new Pair("cardType", "user");
                                        Object o8 = map1.get("id");
                                        String s4;
                                        if (o8 == null || (s4 = o8.toString()) == null) {
                                            s4 = "";
                                        }
                                        Pair idPair = new Pair("id", s4);
                                        Object o9 = map1.get("toId");
                                        String s5;
                                        if (o9 == null || (s5 = o9.toString()) == null) {
                                            s5 = "";
                                        }
                                        Pair userIdPair = new Pair("userId", s5);
                                        Pair nickNamePair = new Pair("nickName", s);
                                        Pair userNamePair = new Pair("userName", s);
                                        Object o10 = map1.get("toHeadPic");
                                        String s6;
                                        if (o10 == null || (s6 = o10.toString()) == null) {
                                            s6 = "";
                                        }
                                        Pair[] pairs = new Pair[6];
                                        pairs[0] = typePair;
                                        Pair avatarPair = new Pair("avatar", s6);
                                        pairs[1] = idPair;
                                        pairs[2] = userIdPair;
                                        pairs[3] = nickNamePair;
                                        pairs[4] = userNamePair;
                                        pairs[5] = avatarPair;
                                        // MapsKt.mapOf keeps the pair order, so the JSON lists
                                        // cardType, id, userId, nickName, userName and avatar in
                                        // that order. For toId "u1" and toName "A", userId is "u1"
                                        // and both name keys are "A".
                                        String s7 = d2.toJson(MapsKt.mapOf(pairs));
                                        Intrinsics.checkNotNullExpressionValue(s7, "toJson(...)");
                                        f.add(new app.chat.ui.CardEntry(s3, s, "", s7, false));
                                    }
                                }
                            }
                            // The list is pushed to the screen only while tab 0 is selected. On
                            // other tabs the new entries still land in the shared list.
                            if (e.currentTab == 0) {
                                e.updateList(f);
                            }
                        }
                    }
                    return;
                }
            case 13:
                {
                    // number and o are set together, so o != null means the code was a Number, and
                    // anything else gives -1.
                    Object o1 = map.get("code");
                    if (o1 instanceof Number) {
                        number = (Number) o1;
                        o = number;
                    }
                    int i = o != null ? number.intValue() : -1;
                    ChatActivity e = (ChatActivity) this.primary;
                    ZLIMModel f = (ZLIMModel) this.secondary;
                    // No parsing happens here: MessageUpdateTask gets the code, the activity, the
                    // message model from secondary and the raw map, and is posted to the
                    // activity's UI thread.
                    e.runOnUiThread(new MessageUpdateTask(i, e, f, map));
                    return;
                }
            case 14:
                {
                    // Kinds 14 and 15 also do no parsing. The raw map goes to a ChatTask posted on
                    // the activity's UI thread, together with secondary, which is a list for 14
                    // and a string for 15.
                    Activity e = (ChatActivity) this.primary;
                    ArrayList f = (ArrayList) this.secondary;
                    e.runOnUiThread(new ChatTask(map, f, e, 4));
                    return;
                }
            case 15:
                {
                    ChatDetailActivity e = (ChatDetailActivity) this.primary;
                    String f = (String) this.secondary;
                    e.runOnUiThread(new ChatTask(map, e, f));
                    return;
                }
            case 16:
                {
                    // Kind 16 refreshes the message tab's session list. e.sessions is the list
                    // given to the adapter and is updated in place. A code of 200 rebuilds it,
                    // anything else shows msg as a toast, and both paths end the pull-to-refresh
                    // and hide the first-load view.
                    MessageFragment e = (MessageFragment) this.primary;
                    ArrayList list = e.sessions;
                    Object o1 = map.get("code");
                    Number number1;
                    if (o1 instanceof Number) {
                        number1 = (Number) o1;
                    } else {
                        number1 = null;
                    }
                    if ((number1 != null ? number1.intValue() : -1) == 200) {
                        // loadOnResume is set as soon as a 200 response arrives, before any entry
                        // is parsed.
                        e.loadOnResume = true;
                        Object o2 = map.get("data");
                        List list1;
                        if (o2 instanceof List) {
                            list1 = (List) o2;
                        } else {
                            list1 = null;
                        }
                        List list2 = list1 != null ? list1 : d1;
                        ArrayList list3 = new ArrayList<>();
                        for (Object o3 : list2) {
                            Map map1;
                            if (o3 instanceof Map) {
                                map1 = (Map) o3;
                            } else {
                                map1 = null;
                            }
                            if (map1 == null) {
                                continue;
                            }
                            ZLSessionModel model = new ZLSessionModel();
                            Object o4 = map1.get("sid");
                            String s;
                            // String fields must arrive as String. A numeric sid or title is not
                            // converted and ends up as an empty string, unlike kind 12, which uses
                            // toString.
                            if (o4 instanceof String) {
                                s = (String) o4;
                            } else {
                                s = null;
                            }
                            if (s == null) {
                                s = "";
                            }
                            model.setSid(s);
                            Object o5 = map1.get("scene");
                            Number number2;
                            if (o5 instanceof Number) {
                                number2 = (Number) o5;
                            } else {
                                number2 = null;
                            }
                            // Defaults apply when a number is missing or not a Number: scene
                            // becomes 1, count, top and disturb become 0, and toStatus becomes 1.
                            // isFriend stays null and vipActive becomes false.
                            model.setScene(number2 != null ? number2.intValue() : 1);
                            Object o6 = map1.get("title");
                            String s1;
                            if (o6 instanceof String) {
                                s1 = (String) o6;
                            } else {
                                s1 = null;
                            }
                            if (s1 == null) {
                                s1 = "";
                            }
                            model.setTitle(s1);
                            Object o7 = map1.get("head");
                            String s2;
                            if (o7 instanceof String) {
                                s2 = (String) o7;
                            } else {
                                s2 = null;
                            }
                            if (s2 == null) {
                                s2 = "";
                            }
                            model.setHead(s2);
                            Object o8 = map1.get("toName");
                            String s3;
                            if (o8 instanceof String) {
                                s3 = (String) o8;
                            } else {
                                s3 = null;
                            }
                            if (s3 == null) {
                                s3 = "";
                            }
                            model.setToName(s3);
                            Object o9 = map1.get("toHeadPic");
                            String s4;
                            if (o9 instanceof String) {
                                s4 = (String) o9;
                            } else {
                                s4 = null;
                            }
                            if (s4 == null) {
                                s4 = "";
                            }
                            model.setToHeadPic(s4);
                            Object o10 = map1.get("content");
                            String s5;
                            if (o10 instanceof String) {
                                s5 = (String) o10;
                            } else {
                                s5 = null;
                            }
                            if (s5 == null) {
                                s5 = "";
                            }
                            model.setContent(s5);
                            Object o11 = map1.get("msgTime");
                            String s6;
                            if (o11 instanceof String) {
                                s6 = (String) o11;
                            } else {
                                s6 = null;
                            }
                            if (s6 == null) {
                                s6 = "";
                            }
                            model.setMsgTime(s6);
                            Object o12 = map1.get("msgTimeStr");
                            String s7;
                            if (o12 instanceof String) {
                                s7 = (String) o12;
                            } else {
                                s7 = null;
                            }
                            if (s7 == null) {
                                s7 = "";
                            }
                            model.setMsgTimeStr(s7);
                            Object o13 = map1.get("count");
                            Number number3;
                            if (o13 instanceof Number) {
                                number3 = (Number) o13;
                            } else {
                                number3 = null;
                            }
                            model.setCount(number3 != null ? number3.intValue() : 0);
                            Object o14 = map1.get("top");
                            Number number4;
                            if (o14 instanceof Number) {
                                number4 = (Number) o14;
                            } else {
                                number4 = null;
                            }
                            model.setTop(number4 != null ? number4.intValue() : 0);
                            Object o15 = map1.get("disturb");
                            Number number5;
                            if (o15 instanceof Number) {
                                number5 = (Number) o15;
                            } else {
                                number5 = null;
                            }
                            model.setDisturb(number5 != null ? number5.intValue() : 0);
                            Object o16 = map1.get("toId");
                            String s8;
                            if (o16 instanceof String) {
                                s8 = (String) o16;
                            } else {
                                s8 = null;
                            }
                            if (s8 == null) {
                                s8 = "";
                            }
                            model.setToId(s8);
                            // uid is not taken from the response. Every session gets the uuid of
                            // the ZLUserModel held in secondary.
                            model.setUid(((ZLUserModel) this.secondary).getUuid());
                            Object o17 = map1.get("toStatus");
                            Number number6;
                            if (o17 instanceof Number) {
                                number6 = (Number) o17;
                            } else {
                                number6 = null;
                            }
                            model.setToStatus(number6 != null ? number6.intValue() : 1);
                            Object o18 = map1.get("isFriend");
                            model.setFriend(o18 instanceof Boolean ? (Boolean) o18 : null);
                            Object o19 = map1.get("vipActive");
                            Boolean b;
                            if (o19 instanceof Boolean) {
                                b = (Boolean) o19;
                            } else {
                                b = null;
                            }
                            model.setVipActive(b != null ? b.booleanValue() : false);
                            // For the session whose sid is exactly "newFriend", the title replaces
                            // toName.
                            if (Intrinsics.areEqual(model.getSid(), "newFriend")) {
                                model.setToName(model.getTitle());
                            }
                            // Group sessions show the group title and head picture.
                            if (model.getScene() == 2) {
                                model.setToName(model.getTitle());
                                model.setToHeadPic(model.getHead());
                                // Group rows also start with the unread-mention flag cleared,
                                // whatever the response said.
                                model.setHasUnreadAtMe(false);
                            }
                            list3.add(model);
                        }
                        // The shared list is cleared only after every entry has been parsed, so an
                        // exception while parsing leaves the previous sessions in place. Refilling
                        // the same list object keeps e.sessions and the adapter on one list.
                        list.clear();
                        list.addAll(list3);
                        SessionListAdapter z = e.sessionAdapter;
                        // An uninitialised sessionAdapter throws here after the list has already
                        // been replaced, and then the badge, empty view and refresh state below
                        // are not updated.
                        if (z == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("sessionAdapter");
                            throw null;
                        }
                        z.setItems(list);
                        e.updateUnreadBadge();
                        e.updateEmptyView();
                    } else {
                        Object o2 = map.get("msg");
                        String s;
                        if (o2 instanceof String) {
                            s = (String) o2;
                        } else {
                            s = null;
                        }
                        // An empty msg is still shown as it is. Only a missing or non-String msg
                        // is replaced.
                        String s1 = s == null ? "\u83b7\u53d6\u4f1a\u8bdd\u5931\u8d25" : s;
                        // A missing msg falls back to a fixed text.
                        Toast.makeText(e.requireContext(), s1, Toast.LENGTH_SHORT).show();
                    }
                    // This runs after either outcome, so the refresh indicator stops on failed
                    // codes as well as on success.
                    PullToRefreshLayout d2 = e.swipeRefresh;
                    if (d2 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("swipeRefresh");
                        throw null;
                    }
                    d2.finishRefresh();
                    // loadingShown is cleared once; later responses skip the view.
                    if (e.loadingShown) {
                        e.loadingShown = false;
                        View u1 = e.loadingView;
                        if (u1 != null) {
                            u1.setVisibility(View.GONE);
                        }
                    }
                    return;
                }
            case 23:
                {
                    // The picked files come in batches of at most 9; they upload one after another.
                    List f = CollectionsKt.flatten((List) this.secondary);
                    AlbumActivity e = (AlbumActivity) this.primary;
                    // data.id is the album directory used for every upload in this run. A missing
                    // data map, a missing id or a non-numeric id all read as 0 and stop here
                    // before any file is sent.
                    Object o1 = map.get("data");
                    Map map1;
                    if (o1 instanceof Map) {
                        map1 = (Map) o1;
                    } else {
                        map1 = null;
                    }
                    Object o2;
                    if (map1 != null) {
                        o2 = map1.get("id");
                    } else {
                        o2 = null;
                    }
                    Number number1;
                    if (o2 instanceof Number) {
                        number1 = (Number) o2;
                    } else {
                        number1 = null;
                    }
                    long longValue;
                    if (number1 != null) {
                        longValue = number1.longValue();
                    } else {
                        longValue = 0L;
                    }
                    if (longValue == 0L) {
                        View t = e.layoutUploadMask;
                        if (t == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("mask");
                            throw null;
                        }
                        t.setVisibility(View.GONE);
                        Toast.makeText(e, "\u83b7\u53d6\u4e0a\u4f20\u76ee\u5f55\u5931\u8d25", Toast.LENGTH_SHORT).show();
                    } else {
                        int size = f.size();
                        Ref.IntRef successCount = new Ref.IntRef();
                        Ref.IntRef failCount = new Ref.IntRef();
                        // index starts as a fresh IntRef at 0, so the chain begins with the first
                        // file. size is taken after flattening, so batches of 9, 9 and 2 give a
                        // total of 20.
                        uploadNext(size, longValue, new Ref.IntRef(), successCount, failCount, e, f);
                    }
                    return;
                }
            case 24:
                {
                    // Kind 24 applies a theme switch. On 200, the ThemeItem in secondary becomes
                    // current, the list is redrawn from e.themes and scrolled to the top, and the
                    // latest theme is fetched with a null callback. Any other code only shows a
                    // failure toast.
                    ThemeCenterActivity e = (ThemeCenterActivity) this.primary;
                    // The code is read through ThemeCenterActivity.parseCode rather than
                    // FriendApi.getCode.
                    if (ThemeCenterActivity.parseCode(e, map) == 200) {
                        e.currentThemeId = ((ThemeItem) this.secondary).themeId;
                        ThemeCenterActivity.updateThemeList(e, e.themes);
                        RecyclerView d2 = e.themeList;
                        if (d2 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("rvThemeList");
                            throw null;
                        }
                        d2.scrollToPosition(0);
                        Toast.makeText(e, "\u5207\u6362\u6210\u529f", Toast.LENGTH_SHORT).show();
                        app.chat.ThemeManager.fetchLatestTheme(null);
                    } else {
                        Toast.makeText(e, "\u5207\u6362\u5931\u8d25", Toast.LENGTH_SHORT).show();
                    }
                    return;
                }
            default:
                {
                    // The default branch covers every kind without a case above and reads a VIP
                    // benefits map. Null data, or any exception during conversion, hands primary
                    // an empty map instead.
                    VipPlanCallback e = (VipPlanCallback) this.primary;
                    Object o1 = map.get("data");
                    Map d2 = MapsKt.emptyMap();
                    if (o1 == null) {
                        e.invoke(d2);
                    } else {
                        try {
                            Type type1 = new VipBenefitsType().getType();
                            Gson gson = VipPlanUtils.GSON;
                            // data is serialised back to JSON and read again with the
                            // VipBenefitsType type, so whatever Map or List shape the response
                            // held is converted into the declared map type. A null result fails
                            // the check below and is caught as well.
                            Object o2 = gson.fromJson(gson.toJson(o1), type1);
                            Intrinsics.checkNotNullExpressionValue(o2, "fromJson(...)");
                            e.invoke((Map) o2);
                        } catch (Exception e1) {
                            e.invoke(d2);
                        }
                    }
                    return;
                }
        }
    }

    /**
     * Three-argument form: primary first, secondary second.
     */
    public ResponseHandler(int kind, Object o, Object o1) {
        this.kind = kind;
        primary = o;
        secondary = o1;
    }

    /**
     * The object arguments go in the reverse order of the three-argument constructor: the first
     * becomes secondary and the second becomes primary.
     */
    public ResponseHandler(Object o, Object o1, int kind, boolean z) {
        this.kind = kind;
        secondary = o;
        primary = o1;
    }

    /**
     * Kind 22 form: primary holds the given string and secondary starts as an empty LinkedHashMap.
     */
    public ResponseHandler(String e) {
        kind = 22;
        secondary = new LinkedHashMap<>();
        this.primary = e;
    }

    /**
     * Only kinds 19 and 21 get prepared state here, and every other kind leaves both slots null.
     * For 19, primary is a fresh lock object and secondary the LinkedHashMap that getCameras reads
     * while holding that lock.
     */
    public ResponseHandler(int kind) {
        this.kind = kind;
        switch (kind) {
            case 19:
                primary = new Object();
                secondary = new LinkedHashMap<>();
                new HashSet<>();
                return;
            // For kind 21, primary is a new MutableLiveData and secondary a HashMap.
            case 21:
                primary = new androidx.lifecycle.MutableLiveData();
                secondary = new HashMap<>();
                return;
            default:
                return;
        }
    }

    /**
     * Kind 29 form: secondary is the given ViewPager and primary a new Rect.
     */
    public ResponseHandler(ViewPager f) {
        kind = 29;
        this.secondary = f;
        primary = new Rect();
    }

    /**
     * Uploads the album images one after another and reports the totals when all are done.
     */
    public static final void uploadNext(int total, long albumId, Ref.IntRef index, Ref.IntRef successCount, Ref.IntRef failCount, AlbumActivity activity, List list) {
        // index.element is the position of the next file. This method reads index, successCount
        // and failCount but never changes them. It passes all three to AlbumResultCallback
        // together with total, albumId, the activity and the list.
        int d = index.element;
        // Reaching total ends the run, and a total of 0 ends it at once with the mask hidden and
        // no toast. Example: total 3 with 2 successes and 1 failure shows the success toast with
        // 2, posts ViewActionTask(22) to run 800 ms later via tvPercent, and shows the failure
        // toast with 1.
        if (d >= total) {
            View t = activity.layoutUploadMask;
            if (t == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mask");
                throw null;
            }
            t.setVisibility(View.GONE);
            int d1 = successCount.element;
            if (d1 > 0) {
                Toast.makeText(activity, "\u4e0a\u4f20\u6210\u529f " + d1 + " \u5f20", Toast.LENGTH_SHORT).show();
                View w = activity.tvPercent;
                if (w == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("tvPercent");
                    throw null;
                }
                // The follow-up task is posted only when at least one file succeeded.
                w.postDelayed(new ViewActionTask(22, activity), 800L);
            }
            int d2 = failCount.element;
            if (d2 > 0) {
                Toast.makeText(activity, d2 + " \u5f20\u4e0a\u4f20\u5931\u8d25", Toast.LENGTH_SHORT).show();
            }
            return;
        }
        TextView x = activity.tvUploadText;
        if (x == null) {
            Intrinsics.throwUninitializedPropertyAccessException("tvUploadText");
            throw null;
        }
        // The counter is one-based for display: index 0 of 3 shows 1/3.
        x.setText("\u6b63\u5728\u4e0a\u4f20 (" + (d + 1) + "/" + total + ")...");
        ProgressBar v = activity.pbUpload;
        if (v == null) {
            Intrinsics.throwUninitializedPropertyAccessException("pbUpload");
            throw null;
        }
        // The bar is reset to 0 before each file.
        v.setProgress(0);
        // Names join the current time in milliseconds with the index. At millis 123 with index 2
        // the name is "ALBUM_123_2.jpg", so files started in the same millisecond still get
        // different names.
        String string = "ALBUM_" + System.currentTimeMillis() + "_" + d + ".jpg";
        // Every list element must be a Uri. Any other element fails this cast before its upload
        // starts.
        Uri contentUri = (Uri) list.get(d);
        AlbumResultCallback callback = new AlbumResultCallback(total, albumId, successCount, index, failCount, activity, list);
        Intrinsics.checkNotNullParameter(contentUri, "contentUri");
        Intrinsics.checkNotNullParameter(string, "uploadFileName");
        Context applicationContext = activity.getApplicationContext();
        // The upload runs on UploadHelper.executor with the application context rather than the
        // activity. This method returns without waiting for it.
        app.chat.UploadHelper.executor.execute(new app.tasks.UploadTask(applicationContext, contentUri, callback, albumId, string));
    }

    /**
     * Returns a new set copied from the map's values while holding the lock on primary, so callers
     * can iterate it while the map keeps changing. The map's insertion order is kept. It relies on
     * the kind 19 layout, where primary is the lock and secondary a LinkedHashMap.
     */
    public LinkedHashSet getCameras() {
        synchronized (primary) {
            return new LinkedHashSet<>(((LinkedHashMap) secondary).values());
        }
    }

    /**
     * Each kind sends the error to the same objects its onSuccess branch uses, mostly primary.
     */
    @Override
    public void onFailure(String s) {
        switch (this.kind) {
            case 0:
                {
                    // Kind 0 marks the media item as failed with status 3, redraws the media list
                    // and calls checkUploadsAndSubmit. onUploaded is the matching success path and
                    // uses status 2.
                    Intrinsics.checkNotNullParameter(s, "errorMsg");
                    ((PublishMediaItem) this.primary).status = 3;
                    PublishDynamicActivity f = (PublishDynamicActivity) this.secondary;
                    f.mediaAdapter.notifyDataSetChanged();
                    PublishDynamicActivity.checkUploadsAndSubmit(f);
                    return;
                }
            // Kinds 1, 2 and 4 pass the error text to primary unchanged. Unlike the non-200 path
            // in onSuccess, an empty text is not replaced with a fallback.
            case 1:
                {
                    ((BlackListCallback) this.primary).invoke(s);
                    return;
                }
            case 2:
                {
                    ((Function1) this.primary).invoke(s);
                    return;
                }
            // Kind 3's failure callback takes no argument, so the error text is dropped.
            case 3:
                {
                    ((Function0) this.primary).invoke();
                    return;
                }
            case 4:
                {
                    ((Function1) this.primary).invoke(s);
                    return;
                }
            // Kind 12 still shows whatever is already in the shared list when tab 0 is current.
            // The non-200 path in onSuccess instead only hides the loading indicator.
            case 12:
                {
                    CardSelectActivity e = (CardSelectActivity) this.primary;
                    if (e.currentTab == 0) {
                        e.updateList((ArrayList) this.secondary);
                    }
                    return;
                }
            // Kinds 13, 14 and 15 post tasks with fixed codes (11, 12 and 3) to the UI thread
            // instead of touching views here.
            case 13:
                {
                    ChatActivity e = (ChatActivity) this.primary;
                    e.runOnUiThread(new app.chat.ui.ChatActivityTask(e, 11));
                    return;
                }
            case 14:
                {
                    ChatActivity e = (ChatActivity) this.primary;
                    e.runOnUiThread(new app.chat.ui.ChatActivityTask(e, 12));
                    return;
                }
            case 15:
                {
                    ChatDetailActivity e = (ChatDetailActivity) this.primary;
                    e.runOnUiThread(new app.chat.ui.ChatDetailFeedbackTask(e, 3));
                    return;
                }
            case 16:
                {
                    // Kind 16 logs the error under the ZL_IM tag, then ends the refresh and hides
                    // the first-load view as the success path does, but shows no toast.
                    String s1 = "fetchSessionList error: ".concat(s);
                    Intrinsics.checkNotNullParameter(s1, "msg");
                    Log.e("ZL_IM", s1);
                    MessageFragment e1 = (MessageFragment) this.primary;
                    PullToRefreshLayout d = e1.swipeRefresh;
                    if (d == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("swipeRefresh");
                        throw null;
                    }
                    d.finishRefresh();
                    if (e1.loadingShown) {
                        e1.loadingShown = false;
                        View u = e1.loadingView;
                        if (u != null) {
                            u.setVisibility(View.GONE);
                        }
                    }
                    return;
                }
            case 23:
                {
                    // Kind 23 treats a request failure like a missing album id in onSuccess: the
                    // mask is hidden, the same toast text is shown and no upload starts.
                    AlbumActivity e = (AlbumActivity) this.primary;
                    View t = e.layoutUploadMask;
                    if (t == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("mask");
                        throw null;
                    }
                    t.setVisibility(View.GONE);
                    Toast.makeText(e, "\u83b7\u53d6\u4e0a\u4f20\u76ee\u5f55\u5931\u8d25", Toast.LENGTH_SHORT).show();
                    return;
                }
            // Kind 24 shows a fixed network-error toast and leaves the current theme unchanged.
            case 24:
                Toast.makeText((ThemeCenterActivity) this.primary, "\u7f51\u7edc\u9519\u8bef", Toast.LENGTH_SHORT).show();
                return;
            // This default reads the VipPlanCallback from secondary, whereas the default branch of
            // onSuccess reads it from primary.
            default:
                {
                    ((VipPlanCallback) this.secondary).invoke(s);
                    return;
                }
        }
    }

    @Override
    public String toString() {
        // Every kind takes the default case, so this always returns Object's default text.
        switch (kind) {
            default:
                return super.toString();
        }
    }

    /**
     * Ignores kind and casts to the publish layout: primary is the PublishMediaItem and secondary
     * the PublishDynamicActivity. Status 2 and the returned url mark the item uploaded, then the
     * media list is redrawn and checkUploadsAndSubmit is called, as in onFailure's kind 0.
     */
    @Override
    public void onUploaded(ChatFileResult result) {
        PublishMediaItem e = (PublishMediaItem) this.primary;
        e.uploadedUrl = result.url;
        e.status = 2;
        PublishDynamicActivity f = (PublishDynamicActivity) this.secondary;
        f.mediaAdapter.notifyDataSetChanged();
        PublishDynamicActivity.checkUploadsAndSubmit(f);
    }
}
