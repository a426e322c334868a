/*
 * Implements one Kotlin callback whose behaviour is chosen by an integer kind, all sharing a
 * FriendListFragment. Kinds 0 to 4 take load results and write them into the fragment's sections,
 * requestCount or groupCount fields, set the matching loaded flag, then call updateAdapter or
 * checkLoadComplete. Kinds 1 and 3 take a String and only set a flag before checkLoadComplete.
 * Kind 5 routes a tapped entry index to a screen or an event, and any other kind opens a friend's
 * profile. Every branch returns Unit.INSTANCE.
 */
package app.chatroom.friendcontrols;

import android.content.Intent;

import app.chat.EventBus;
import app.group.notice.GroupNoticeItem;
import com.example.chatroom.pages.friend.FriendRequestActivity;
import com.example.chatroom.pages.friend.UserInfoActivity;
import com.example.chatroom.pages.message.ChatActivity;
import com.example.chatroom.pages.team.GroupApplyNoticeActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import net.sourceforge.pinyin4j.PinyinHelper;

public final class ContactsAction implements Function1 {
    public final int kind;
    public final FriendListFragment fragment;

    public ContactsAction(FriendListFragment friendListFragment, int kind) {
        this.kind = kind;
        this.fragment = friendListFragment;
    }

    @Override
    public final Object invoke(Object obj) {
        int count = 0;
        Unit unit = Unit.INSTANCE;
        FriendListFragment friendListFragment = this.fragment;
        switch (this.kind) {
            case 0: {
                List list = (List) obj;
                Intrinsics.checkNotNullParameter(list, "list");
                ArrayList friends = new ArrayList();
                for (Object item : list) {
                    // Only friends whose status is exactly 1 reach the grouping, so the other
                    // statuses never show up in any section.
                    if (((FriendModel) item).status == 1) {
                        friends.add(item);
                    }
                }
                // Group friends by the upper-case initial of their name (pinyin for Han characters); anything else goes under "#".
                LinkedHashMap linkedHashMap = new LinkedHashMap();
                int size = friends.size();
                int index = 0;
                while (true) {
                    // The key resets to "#" on each pass, so an empty name or an unresolved
                    // initial lands in the "#" group.
                    String key = "#";
                    if (index >= size) {
                        break;
                    }
                    FriendModel friendModel = (FriendModel) friends.get(index);
                    index++;
                    String str = friendModel.toUserName;
                    if (str.length() != 0) {
                        char first = str.charAt(0);
                        // The character ranges are a to z and A to Z, so "bob" gives key "B",
                        // while '9' or '_' fall through to the pinyin lookup.
                        if ('a' <= first && first < '{' || 'A' <= first && first < '[') {
                            key = String.valueOf(Character.toUpperCase(first));
                        } else {
                            // An exception from the pinyin lookup is swallowed and the key stays
                            // "#", so a single odd name cannot abort building the whole list.
                            try {
                                String[] hanyuPinyinStringArray = PinyinHelper.toHanyuPinyinStringArray(first);
                                if (hanyuPinyinStringArray != null && hanyuPinyinStringArray.length != 0) {
                                    String str2 = hanyuPinyinStringArray[0];
                                    Intrinsics.checkNotNullExpressionValue(str2, "get(...)");
                                    if (str2.length() > 0) {
                                        // Only the first reading is used, so a character with
                                        // several pronunciations always files under the initial of
                                        // its first one.
                                        key = String.valueOf(Character.toUpperCase(hanyuPinyinStringArray[0].charAt(0)));
                                    }
                                }
                            } catch (Exception unused) {
                            }
                        }
                    }
                    Object obj2 = linkedHashMap.get(key);
                    if (obj2 == null) {
                        obj2 = new ArrayList();
                        linkedHashMap.put(key, obj2);
                    }
                    ((List) obj2).add(friendModel);
                }
                // Sections are built as sorted letter keys first and then "#", so keys {"#", "Z",
                // "A"} come out in the order A, Z, #.
                ArrayList arrayList = new ArrayList();
                Iterable keys = linkedHashMap.keySet();
                Intrinsics.checkNotNullExpressionValue(keys, "<get-keys>(...)");
                ArrayList arrayList2 = new ArrayList();
                for (Object next : keys) {
                    if (!Intrinsics.areEqual((String) next, "#")) {
                        arrayList2.add(next);
                    }
                }
                for (String str3 : (List<String>) CollectionsKt.sorted(arrayList2)) {
                    Object obj3 = linkedHashMap.get(str3);
                    Intrinsics.checkNotNull(obj3);
                    // Letter groups are ordered with ItemComparator(0), while the "#" group uses
                    // ItemComparator(1).
                    List sortedGroup = CollectionsKt.sortedWith((Iterable) obj3, new ItemComparator(0));
                    arrayList.add(new FriendSection(str3, sortedGroup));
                }
                List list2 = (List) linkedHashMap.get("#");
                if (list2 != null) {
                    List sortedOthers = CollectionsKt.sortedWith(list2, new ItemComparator(1));
                    arrayList.add(new FriendSection("#", sortedOthers));
                }
                // The sections are stored before the flag is set and the adapter is refreshed, so
                // updateAdapter sees the new grouping.
                friendListFragment.sections = arrayList;
                friendListFragment.friendsLoaded = true;
                friendListFragment.updateAdapter();
                return unit;
            }
            case 1:
                Intrinsics.checkNotNullParameter((String) obj, "it");
                friendListFragment.friendsLoaded = true;
                friendListFragment.checkLoadComplete();
                return unit;
            case 2: {
                List list3 = (List) obj;
                Intrinsics.checkNotNullParameter(list3, "list");
                // requestCount takes the size of this list, and the blacklist flag is set from this
                // same callback.
                friendListFragment.requestCount = list3.size();
                friendListFragment.blackListLoaded = true;
                friendListFragment.updateAdapter();
                return unit;
            }
            case 3:
                Intrinsics.checkNotNullParameter((String) obj, "it");
                friendListFragment.blackListLoaded = true;
                friendListFragment.checkLoadComplete();
                return unit;
            case 4: {
                List list4 = (List) obj;
                Intrinsics.checkNotNullParameter(list4, "list");
                // An empty list skips counting and leaves groupCount at 0.
                if (!list4.isEmpty()) {
                    Iterator it4 = list4.iterator();
                    while (it4.hasNext()) {
                        // Only status 0 notices are counted. The < 0 test trips only if the count
                        // wraps past Integer.MAX_VALUE, and then throwCountOverflow() is called.
                        if (((GroupNoticeItem) it4.next()).status == 0 && ++count < 0) {
                            CollectionsKt.throwCountOverflow();
                            throw null;
                        }
                    }
                }
                friendListFragment.groupCount = count;
                friendListFragment.noticeLoaded = true;
                friendListFragment.updateAdapter();
                return unit;
            }
            case 5: {
                int intValue = ((Integer) obj).intValue();
                // Index 0 opens friend requests, 1 opens group applications, 2 posts a tab-switch
                // event and 3 opens a chat; any other value does nothing.
                if (intValue == 0) {
                    Intent intent = new Intent(friendListFragment.requireContext(), FriendRequestActivity.class);
                    friendListFragment.startActivity(intent);
                } else if (intValue == 1) {
                    Intent intent2 = new Intent(friendListFragment.requireContext(), GroupApplyNoticeActivity.class);
                    friendListFragment.startActivity(intent2);
                } else if (intValue == 2) {
                    EventBus.postEventByName("zl_switchToTeamTab", MapsKt.emptyMap());
                } else if (intValue == 3) {
                    String currentUserId = FriendApi.currentUserId();
                    // With an empty current user id no chat is started, since the session id is
                    // that id with a fixed suffix appended.
                    if (currentUserId.length() != 0) {
                        Intent intent3 = new Intent(friendListFragment.requireContext(), ChatActivity.class);
                        intent3.putExtra("extra_sid", currentUserId.concat("_888"));
                        intent3.putExtra("extra_to_id", "888");
                        intent3.putExtra("extra_scene", 5);
                        intent3.putExtra("extra_to_name", "示例客服");
                        intent3.putExtra("extra_to_head", "https://assets.example/official/logo.jpg");
                        friendListFragment.startActivity(intent3);
                    }
                }
                return unit;
            }
            default: {
                // Any kind above 5 lands here and opens the profile screen, passing the friend's
                // toId as the "userId" extra.
                FriendModel friendModel2 = (FriendModel) obj;
                Intrinsics.checkNotNullParameter(friendModel2, "fm");
                Intent intent = new Intent(friendListFragment.requireContext(), UserInfoActivity.class);
                intent.putExtra("userId", friendModel2.toId);
                friendListFragment.startActivity(intent);
                return unit;
            }
        }
    }
}
