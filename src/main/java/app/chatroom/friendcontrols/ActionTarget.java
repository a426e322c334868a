/*
 * Packs several small deferred jobs into one Runnable. The constructor stores an integer selector
 * and two objects, and run() casts those objects to whatever types the selected case expects
 * before acting on them. Most cases apply a result to an activity: resizing a video thumbnail,
 * disconnecting and showing a non-cancelable dialog, handling a response that clears messages,
 * appending a search page, or reloading an emoji list. Other cases forward a value to a callback,
 * post a session search, or start a place-suggestion request on a new thread. Any throwable raised
 * inside run() leaves it unchanged through rethrow.
 */
package app.chatroom.friendcontrols;

import app.callback.ActionCallback;
import app.callback.ResponseHandler;
import app.core.CallbackDispatcher;
import app.chat.EventBus;
import app.chat.EventData;
import app.chat.ChatHttpClient;
import app.chat.ui.EmoticonItem;
import app.chat.ui.EmojiPackage;
import app.chat.ui.TypedCallback;
import app.location.GeoSearchRepository;
import app.location.LocationPickerCallback;
import app.location.PoiResponseParser;
import app.group.notice.TeamModel;
import chat.socket.ChatWebSocketManager;

import com.example.chatroom.entryability.IMApplication;
import com.example.chatroom.pages.main.MainActivity;
import com.example.chatroom.pages.message.ChatActivity;
import com.example.chatroom.pages.message.ChatDetailActivity;
import com.example.chatroom.pages.message.ChatSearchActivity;
import com.example.chatroom.pages.message.EmojiStoreActivity;
import com.example.chatroom.pages.message.GlobalSearchActivity;
import com.example.chatroom.pages.message.GroupCardInviteActivity;
import com.example.chatroom.pages.message.location.LocationPickerActivity;
import com.example.chatroom.pages.model.ZLUserModel;
import com.example.chatroom.pages.model.community.DynamicModel;
import com.tencent.tencentmap.mapsdk.maps.TencentMap;
import com.tencent.tencentmap.mapsdk.maps.model.CameraPosition;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;

import java.io.File;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeoutException;

import android.app.Activity;
import android.app.Application;
import android.media.MediaCodec;
import android.net.Uri;
import android.util.Size;
import android.view.OrientationEventListener;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

/**
 * Runnable that performs one of several deferred actions, selected by {@code d},
 * on the two captured objects {@code e} and {@code f}.
 */
public final class ActionTarget implements Runnable {
    /**
     * Selects the case in run(). Only 0, 2 and 16 through 25 have cases, so any other value makes
     * run() do nothing.
     */
    public final int d;
    /**
     * First operand. Its expected type depends on d, and a mismatch only shows up as a
     * ClassCastException when run() executes.
     */
    public final Object e;
    public final Object f;

    /**
     * Nothing is checked here. The pairing of i with the types of obj and obj2 must match the case
     * in run(), or the cast there fails.
     */
    public ActionTarget(int i, Object obj, Object obj2) {
        this.d = i;
        this.e = obj;
        this.f = obj2;
    }

    /**
     * Most cases touch views or show toasts and dialogs, so under Android's threading rule this
     * must run on the main thread.
     */
    @Override // java.lang.Runnable
    public final void run() {
        try {
            switch (this.d) {
                case 0:
                    ImageView imageView = (ImageView) this.e;
                    DynamicModel dynamicModel = (DynamicModel) this.f;
                    // A width of zero means the view has not been laid out yet, so the height is
                    // left unchanged rather than set to zero.
                    int width = imageView.getWidth();
                    if (width > 0) {
                        float videoAspect = dynamicModel.getVideoAspect();
                        // The negated comparison also catches NaN, because NaN > 0 is false. Zero,
                        // negative and NaN ratios all fall back to 0.5625.
                        if (!(videoAspect > 0.0f)) {
                            videoAspect = 0.5625f;
                        }
                        // Height is width times the ratio, capped at 1.7777778. For example, width
                        // 1080 with ratio 0 gives 1080 × 0.5625 = 607.5, truncated to 607, and
                        // ratio 2.0 is capped to give about 1920.
                        float clampedAspect = videoAspect <= 1.7777778f ? videoAspect : 1.7777778f;
                        imageView.getLayoutParams().height = (int) (width * clampedAspect);
                        imageView.requestLayout();
                        break;
                    }
                    break;
                case 2:
                    MainActivity mainActivity = (MainActivity) this.e;
                    EventData eventData = (EventData) this.f;
                    Application application = mainActivity.getApplication();
                    // The socket disconnect and the user-model reset happen only when the
                    // application object is an IMApplication. Any exception from disconnect is
                    // swallowed so that the reset and the dialog still run.
                    if ((application instanceof IMApplication ? (IMApplication) application : null) != null) {
                        try {
                            ChatWebSocketManager.dispatcher.getInstance().disconnect();
                        } catch (Exception unused) {
                        }
                        ZLUserModel.Companion.clear();
                    }
                    // Only a String "body" is used. A missing body, a null body or a non-string
                    // body falls back to the built-in text.
                    Object body = eventData.data.get("body");
                    String message = null;
                    if (body instanceof String) {
                        message = (String) body;
                    }
                    if (message == null) {
                        message = "您的账号在其他设备登录";
                    }
                    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(mainActivity);
                    dialogBuilder.setMessage(message);
                    dialogBuilder.setPositiveButton("确定", new DialogClickHandler(1, mainActivity));
                    // Not cancelable, so the dialog can be closed only through the positive
                    // button's handler.
                    dialogBuilder.setCancelable(false);
                    dialogBuilder.show();
                    break;
                case 16:
                    Map result = (Map) this.e;
                    ChatActivity chatActivity = (ChatActivity) this.f;
                    String successText = "清空成功";
                    String failureText = "清空失败";
                    // A code that is missing or not a Number becomes -1, which lands in the
                    // generic failure branch. A Double 200.0 still counts as 200 through
                    // intValue().
                    Object code = result.get("code");
                    Number codeNumber = null;
                    if (code instanceof Number) {
                        codeNumber = (Number) code;
                    }
                    int statusCode = codeNumber != null ? codeNumber.intValue() : -1;
                    // On 200 the server "msg" replaces the default success text only when it is
                    // non-empty. The local list is then cleared, the adapter is refreshed if
                    // present, the event with an empty map is posted, and the activity finishes.
                    if (statusCode == 200) {
                        Object successMsg = result.get("msg");
                        if (successMsg != null) {
                            String successMsgText = successMsg.toString();
                            if (successMsgText != null && successMsgText.length() != 0) {
                                successText = successMsgText;
                            }
                        }
                        Toast.makeText(chatActivity, successText, Toast.LENGTH_SHORT).show();
                        chatActivity.messages.clear();
                        RecyclerView.Adapter messageAdapter = chatActivity.adapter;
                        if (messageAdapter != null) {
                            messageAdapter.notifyDataSetChanged();
                        }
                        EventBus.postEventByName("kZLRefreshMessageList", MapsKt.emptyMap());
                        chatActivity.finish();
                    } else if (statusCode != 4030) {
                        Object failureMsg = result.get("msg");
                        if (failureMsg != null) {
                            String failureMsgText = failureMsg.toString();
                            if (failureMsgText != null && failureMsgText.length() != 0) {
                                failureText = failureMsgText;
                            }
                        }
                        Toast.makeText(chatActivity, failureText, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(chatActivity, "该功能仅会员可用", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 17:
                    SwitchCompat switchCompat = (SwitchCompat) this.e;
                    ChatDetailActivity chatDetailActivity = (ChatDetailActivity) this.f;
                    switchCompat.setChecked(chatDetailActivity.muted);
                    chatDetailActivity.updateBurnDurationText();
                    // pinned is set to true unconditionally here, whatever it held before.
                    chatDetailActivity.pinned = true;
                    break;
                case 18:
                    ChatSearchActivity chatSearchActivity = (ChatSearchActivity) this.e;
                    ArrayList pageItems = (ArrayList) this.f;
                    int currentPage = chatSearchActivity.pageNum;
                    ArrayList results = chatSearchActivity.results;
                    // Page 1 replaces the accumulated results, and later pages append to them.
                    if (currentPage == 1) {
                        results.clear();
                    }
                    results.addAll(pageItems);
                    // A page is taken as full when it has at least pageSize items, and only then
                    // does pageNum advance. For example, with pageSize 20, a 20-item page moves
                    // pageNum from 1 to 2, while a 7-item page sets hasMore false and leaves
                    // pageNum as it is.
                    boolean hasMore = pageItems.size() >= chatSearchActivity.pageSize;
                    chatSearchActivity.hasMore = hasMore;
                    if (hasMore) {
                        chatSearchActivity.pageNum++;
                    }
                    RecyclerView.Adapter searchAdapter = chatSearchActivity.resultAdapter;
                    // The adapter and the empty view must be initialized before this case runs.
                    // Otherwise Kotlin's UninitializedPropertyAccessException is thrown and
                    // carried out by rethrow.
                    if (searchAdapter == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("adapter");
                        throw null;
                    }
                    searchAdapter.notifyDataSetChanged();
                    View emptyView = chatSearchActivity.emptyView;
                    if (emptyView == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("tvEmpty");
                        throw null;
                    }
                    int emptyVisibility = View.GONE;
                    // The empty view follows the accumulated list rather than the latest page. An
                    // empty later page therefore keeps it hidden when earlier results exist.
                    if (results.isEmpty()) {
                        emptyVisibility = View.VISIBLE;
                    }
                    emptyView.setVisibility(emptyVisibility);
                    break;
                case 19:
                    EmojiStoreActivity emojiStoreActivity = (EmojiStoreActivity) this.e;
                    List items = (List) this.f;
                    // The list must be non-empty, since only the first item's imgUrl is read. The
                    // Glide request is built before the header view is checked.
                    RequestBuilder headerRequest = Glide.with(emojiStoreActivity).load(((EmoticonItem) items.get(0)).imgUrl);
                    ImageView headerImage = emojiStoreActivity.headerImage;
                    if (headerImage != null) {
                        headerRequest.into(headerImage);
                        break;
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("ivHeader");
                        throw null;
                    }
                case 20:
                    EmojiStoreActivity storeActivity = (EmojiStoreActivity) this.e;
                    Map response = (Map) this.f;
                    SwipeRefreshLayout swipeRefreshLayout = storeActivity.swipeRefresh;
                    ArrayList mineItems = storeActivity.mineItems;
                    if (swipeRefreshLayout == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("swipeRefresh");
                        throw null;
                    }
                    // Refreshing stops whatever the response code is. A non-200 response changes
                    // nothing else.
                    swipeRefreshLayout.setRefreshing(false);
                    if (EmojiStoreActivity.responseCode(storeActivity, response) == 200) {
                        mineItems.clear();
                        Object data = response.get("data");
                        // If "data" is absent or not a List, mineItems stays empty after the
                        // clear. Items that parsePackage returns as null are skipped.
                        List packages = data instanceof List ? (List) data : null;
                        if (packages != null) {
                            for (Object item : packages) {
                                EmojiPackage packageInfo = EmojiStoreActivity.parsePackage(storeActivity, item);
                                if (packageInfo != null) {
                                    mineItems.add(packageInfo);
                                }
                            }
                        }
                        // pageSizeMine is reset to 7 on every successful load, before the adapter
                        // and the empty and footer states are updated.
                        storeActivity.pageSizeMine = 7;
                        RecyclerView.Adapter storeAdapter = storeActivity.adapter;
                        if (storeAdapter == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("adapter");
                            throw null;
                        }
                        storeAdapter.notifyDataSetChanged();
                        storeActivity.updateEmptyState();
                        storeActivity.updateFooter();
                        break;
                    }
                    break;
                case 21:
                    GlobalSearchActivity globalSearchActivity = (GlobalSearchActivity) this.e;
                    String keyword = (String) this.f;
                    // The counter goes up on every call, including an empty keyword. The new value
                    // is handed to the callback together with the user id and keyword used for
                    // this request.
                    int requestId = globalSearchActivity.loadState + 1;
                    globalSearchActivity.loadState = requestId;
                    globalSearchActivity.keyword = keyword;
                    // An empty keyword clears all four result lists, rebuilds the rows, and hides
                    // both the loading and the empty views without any request. A keyword of only
                    // spaces is not empty here and does get posted.
                    if (keyword.length() == 0) {
                        globalSearchActivity.searchGroups.clear();
                        globalSearchActivity.friendMatches.clear();
                        globalSearchActivity.teamMatches.clear();
                        globalSearchActivity.otherMatches.clear();
                        globalSearchActivity.rebuildRows();
                        View hiddenLoading = globalSearchActivity.layoutLoading;
                        if (hiddenLoading == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("layoutLoading");
                            throw null;
                        }
                        hiddenLoading.setVisibility(View.GONE);
                        View hiddenEmpty = globalSearchActivity.tvEmpty;
                        if (hiddenEmpty == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("tvEmpty");
                            throw null;
                        }
                        hiddenEmpty.setVisibility(View.GONE);
                    } else {
                        View shownLoading = globalSearchActivity.layoutLoading;
                        if (shownLoading == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("layoutLoading");
                            throw null;
                        }
                        shownLoading.setVisibility(View.VISIBLE);
                        View searchEmpty = globalSearchActivity.tvEmpty;
                        if (searchEmpty == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("tvEmpty");
                            throw null;
                        }
                        searchEmpty.setVisibility(View.GONE);
                        ZLUserModel.Companion companion = ZLUserModel.Companion;
                        String uuid = companion.shared().getUuid();
                        // The uuid is used when it is non-empty. Otherwise the user id is used.
                        if (uuid.length() == 0) {
                            uuid = companion.shared().getUserId();
                        }
                        Pair[] params = new Pair[2];
                        params[0] = new Pair("title", keyword);
                        params[1] = new Pair("scene", 1);
                        ChatHttpClient.post("/gzjt-im/web/session/getSession", MapsKt.mapOf(params), new TypedCallback(requestId, globalSearchActivity, uuid, keyword));
                        break;
                    }
                    break;
                case 22:
                    TeamModel teamModel = (TeamModel) this.e;
                    GroupCardInviteActivity groupCardInviteActivity = (GroupCardInviteActivity) this.f;
                    // A null team skips the overlay but still refreshes and sets up the nav bar.
                    // Each team field replaces the current value only when it is non-empty, or for
                    // the member count, positive.
                    if (teamModel != null) {
                        String groupName = groupCardInviteActivity.groupName;
                        String teamName = teamModel.name;
                        if (teamName.length() != 0) {
                            groupName = teamName;
                        }
                        groupCardInviteActivity.groupName = groupName;
                        String groupAvatar = groupCardInviteActivity.groupAvatar;
                        String teamAvatar = teamModel.avatar;
                        if (teamAvatar.length() != 0) {
                            groupAvatar = teamAvatar;
                        }
                        groupCardInviteActivity.groupAvatar = groupAvatar;
                        int memberNum = teamModel.memberNum;
                        if (memberNum > 0) {
                            groupCardInviteActivity.memberCount = memberNum;
                        }
                        String createdTime = groupCardInviteActivity.createdTime;
                        String teamCreatedTime = teamModel.createdTime;
                        if (teamCreatedTime.length() != 0) {
                            createdTime = teamCreatedTime;
                        }
                        groupCardInviteActivity.createdTime = createdTime;
                    }
                    groupCardInviteActivity.refreshInfo();
                    groupCardInviteActivity.setupNavBar();
                    break;
                case 23:
                    ActionCallback actionCallback = (ActionCallback) this.e;
                    String pickedText = (String) this.f;
                    // Passes the string straight through to the callback.
                    actionCallback.invoke(pickedText);
                    break;
                case 24:
                    LocationPickerActivity locationPickerActivity = (LocationPickerActivity) this.e;
                    String query = (String) this.f;
                    LatLng target = null;
                    TencentMap tencentMap = locationPickerActivity.map;
                    if (tencentMap != null) {
                        CameraPosition cameraPosition = tencentMap.getCameraPosition();
                        if (cameraPosition != null) {
                            target = cameraPosition.target;
                        }
                    }
                    GeoSearchRepository geoSearchRepository = GeoSearchRepository.INSTANCE;
                    // Without a map or camera position, both coordinates are 0.0.
                    double latitude = target != null ? target.latitude : 0.0d;
                    double longitude = target != null ? target.longitude : 0.0d;
                    LocationPickerCallback locationPickerCallback = new LocationPickerCallback(locationPickerActivity, 1);
                    String trimmed = StringsKt.trim(query).toString();
                    // A query that is blank after trimming is answered at once with an empty list,
                    // and no thread starts.
                    if (trimmed.length() == 0) {
                        locationPickerCallback.invoke(CollectionsKt.emptyList());
                    } else {
                        // The location parameter is left out only when both coordinates are
                        // exactly 0.0. For example, 0.0 and 116.4 still send location=0.0,116.4.
                        // The encoder can throw a checked exception, which rethrow passes on
                        // unchanged.
                        String suggestionUrl = GeoSearchRepository.webServiceBase + "/ws/place/v1/suggestion/?keyword=" + URLEncoder.encode(trimmed, "UTF-8") + "&page_size=20&key=YOUR_TENCENT_MAP_KEY" + ((latitude == 0.0d && longitude == 0.0d) ? "" : "&location=" + latitude + "," + longitude);
                        // Wraps a reference to parseSuggestions on the repository singleton. The
                        // URL, this parser and the callback go together into the task started on a
                        // fresh thread.
                        PoiResponseParser poiResponseParser = new PoiResponseParser(1, geoSearchRepository, GeoSearchRepository.class, "parseSuggestions", "parseSuggestions(Ljava/lang/String;)Ljava/util/List;", 0, 0, 1);
                        new Thread(new ChatTask(suggestionUrl, poiResponseParser, locationPickerCallback)).start();
                    }
                    break;
                case 25:
                    ((Function1) this.e).invoke((List) this.f);
                    break;
            }
        } catch (Throwable thrown) {
            // rethrow always throws, and its return type only lets this line be written as a throw
            // so that the compiler treats the branch as ending here.
            throw rethrow(thrown);
        }
    }

    // Rethrows any throwable unchanged, including checked ones such as the encoder's.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The unchecked cast is erased at run time, so the original throwable, checked or not, is
        // thrown without wrapping.
        throw (T) thrown;
    }
}
