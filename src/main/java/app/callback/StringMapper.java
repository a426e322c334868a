package app.callback;

import com.example.chatroom.pages.community.FollowListActivity;
import com.example.chatroom.pages.community.PublishDynamicActivity;
import com.example.chatroom.pages.community.TopicDetailActivity;
import com.example.chatroom.pages.community.UserCommunityProfileActivity;
import com.example.chatroom.pages.community.VisitorListActivity;
import com.example.chatroom.pages.friend.UserInfoActivity;
import com.example.chatroom.pages.livekit.LKRTCManager;
import com.example.chatroom.pages.message.ChatActivity;
import com.example.chatroom.pages.message.ChatDetailActivity;
import com.example.chatroom.pages.message.EmojiStoreActivity;
import com.example.chatroom.pages.model.ZLIMModel;
import com.example.chatroom.pages.team.TeamUserActivity;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

import app.chat.KickedSessionCache;
import app.speech.AsrEngine;
import app.chat.ui.EmojiPackage;
import app.group.notice.PickedSession;
import app.group.notice.TeamUserModel;

import kotlin.jvm.functions.Function1;
import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

/**
 * Single-argument mapper selected by kind. 0 prefixes "#", 19 returns a message's mid, 24 and 25
 * return a name or a zlid, 26 builds a URL-encoded "key=value" pair, and kinds above 28 return an
 * audio device name. Most other kinds take a String and return Unit.INSTANCE.
 */
public final class StringMapper implements Function1 {

    public final int kind;

    public StringMapper(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object obj) {

        switch (kind) {
            case 0:
                String s = (String) obj;
                Intrinsics.checkNotNullParameter(s, "it");
                // For example, "travel" becomes "#travel".
                return "#".concat(s);
            case 1:
                int i = FollowListActivity.DEFAULT_PAGE;
                // The cast requires a String input; any other type throws ClassCastException.
                Intrinsics.checkNotNullParameter((String) obj, "it");
                return Unit.INSTANCE;
            case 2:
                int i2 = FollowListActivity.DEFAULT_PAGE;
                Intrinsics.checkNotNullParameter((String) obj, "it");
                return Unit.INSTANCE;
            case 3:
                int i3 = FollowListActivity.DEFAULT_PAGE;
                Intrinsics.checkNotNullParameter((String) obj, "it");
                return Unit.INSTANCE;
            case 4:
                int i4 = PublishDynamicActivity.DEFAULT_VALUE;
                Intrinsics.checkNotNullParameter((String) obj, "it");
                return Unit.INSTANCE;
            case 5:
                int i5 = PublishDynamicActivity.DEFAULT_VALUE;
                Intrinsics.checkNotNullParameter((String) obj, "it");
                return Unit.INSTANCE;
            case 6:
                Intrinsics.checkNotNullParameter((String) obj, "it");
                return Unit.INSTANCE;
            case 7:
                Intrinsics.checkNotNullParameter((String) obj, "it");
                return Unit.INSTANCE;
            case 8:
                Intrinsics.checkNotNullParameter((String) obj, "it");
                return Unit.INSTANCE;
            case 9:
                int i6 = TopicDetailActivity.DEFAULT_VALUE;
                Intrinsics.checkNotNullParameter((String) obj, "it");
                return Unit.INSTANCE;
            case 10:
                int i7 = TopicDetailActivity.DEFAULT_VALUE;
                Intrinsics.checkNotNullParameter((String) obj, "it");
                return Unit.INSTANCE;
            case 11:
                int i8 = TopicDetailActivity.DEFAULT_VALUE;
                Intrinsics.checkNotNullParameter((String) obj, "it");
                return Unit.INSTANCE;
            case 12:
                int i9 = UserCommunityProfileActivity.DEFAULT_VALUE;
                Intrinsics.checkNotNullParameter((String) obj, "it");
                return Unit.INSTANCE;
            case 13:
                int i10 = UserCommunityProfileActivity.DEFAULT_VALUE;
                Intrinsics.checkNotNullParameter((String) obj, "it");
                return Unit.INSTANCE;
            case 14:
                int i11 = UserCommunityProfileActivity.DEFAULT_VALUE;
                Intrinsics.checkNotNullParameter((String) obj, "it");
                return Unit.INSTANCE;
            case 15:
                int i12 = VisitorListActivity.INITIAL_STATE;
                Intrinsics.checkNotNullParameter((String) obj, "it");
                return Unit.INSTANCE;
            case 16:
                int i13 = VisitorListActivity.INITIAL_STATE;
                Intrinsics.checkNotNullParameter((String) obj, "it");
                return Unit.INSTANCE;
            case 17:
                int i14 = UserInfoActivity.DEFAULT_RELATION_NONE;
                Intrinsics.checkNotNullParameter((String) obj, "it");
                return Unit.INSTANCE;
            case 18:
                int i15 = ChatActivity.UNSET_INDEX;
                Intrinsics.checkNotNullParameter((String) obj, "it");
                return Unit.INSTANCE;
            case 19:
                int i16 = ChatActivity.UNSET_INDEX;
                Intrinsics.checkNotNullParameter((ZLIMModel) obj, "it");
                return ((ZLIMModel) obj).getMid();
            case 20:
                int i17 = ChatDetailActivity.DEFAULT_VALUE;
                Intrinsics.checkNotNullParameter((String) obj, "it");
                return Unit.INSTANCE;
            case 21:
                // No call is made on the input, so null passes this cast.
                EmojiPackage packageInfo = (EmojiPackage) obj;
                int i18 = EmojiStoreActivity.DEFAULT_VALUE;
                return Unit.INSTANCE;
            case 22:
                Intrinsics.checkNotNullParameter((String) obj, "it");
                return Unit.INSTANCE;
            case 23:
                Intrinsics.checkNotNullParameter((String) obj, "it");
                return Unit.INSTANCE;
            case 24:
                int i19 = TeamUserActivity.DEFAULT_MODE;
                Intrinsics.checkNotNullParameter((PickedSession) obj, "it");
                return ((PickedSession) obj).toName;
            case 25:
                int i20 = TeamUserActivity.DEFAULT_MODE;
                Intrinsics.checkNotNullParameter((TeamUserModel) obj, "it");
                return ((TeamUserModel) obj).zlid;
            case 26:
                Map.Entry entry = (Map.Entry) obj;
                Intrinsics.checkNotNullParameter(entry, "it");
                try {
                    // Key and value are both encoded as UTF-8, with the value taken through
                    // String.valueOf. A null value becomes "null", and a key "a b" becomes "a+b".
                    String encode = URLEncoder.encode((String) entry.getKey(), "UTF-8");
                    String encode2 = URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8");
                    return CommonUtils.concat3(encode, "=", encode2);
                } catch (UnsupportedEncodingException e) {
                    // Java always supports UTF-8, so this branch is not expected to run. If it
                    // does, the checked exception passes on unwrapped.
                    throw sneakyThrow(e);
                }
            case 27:
                if (obj == null) {
                    final Gson gson = KickedSessionCache.gson;
                    Intrinsics.checkNotNullParameter(null, "it");
                    throw null;
                }
                throw new ClassCastException();
            case 28:
                ((Integer) obj).getClass();
                AsrEngine asrEngine = AsrEngine.INSTANCE;
                return Unit.INSTANCE;
            default:
                throw new ClassCastException();
        }
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the exception object is thrown unchanged. The
        // method never returns, which lets callers write "throw sneakyThrow(e)".
        throw (T) thrown;
    }
}
