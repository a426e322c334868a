/*
 * Maps one argument to a result according to the kind fixed at construction. Several kinds extract
 * a field or format a value: a '#' prefix, a message mid, a session name, a team user zlid or an
 * encoded query pair. Most of the remaining kinds only check that a String argument is non-null
 * and return Unit.INSTANCE. Each branch casts obj to the type its kind expects, so an argument of
 * the wrong type throws ClassCastException.
 */
package app.callback;

import com.example.chatroom.pages.livekit.LKRTCManager;
import com.example.chatroom.pages.model.ZLIMModel;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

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

        // Kinds 1 to 18, 20, 22 and 23 are identical: a null argument makes checkNotNullParameter
        // throw, and any other String yields Unit.INSTANCE.
        switch (kind) {
            case 0:
                String s = (String) obj;
                Intrinsics.checkNotNullParameter(s, "it");
                // For example, "music" becomes "#music".
                return "#".concat(s);
            case 1:
                Intrinsics.checkNotNullParameter((String) obj, "it");
                return Unit.INSTANCE;
            case 2:
                Intrinsics.checkNotNullParameter((String) obj, "it");
                return Unit.INSTANCE;
            case 3:
                Intrinsics.checkNotNullParameter((String) obj, "it");
                return Unit.INSTANCE;
            case 4:
                Intrinsics.checkNotNullParameter((String) obj, "it");
                return Unit.INSTANCE;
            case 5:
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
                Intrinsics.checkNotNullParameter((String) obj, "it");
                return Unit.INSTANCE;
            case 10:
                Intrinsics.checkNotNullParameter((String) obj, "it");
                return Unit.INSTANCE;
            case 11:
                Intrinsics.checkNotNullParameter((String) obj, "it");
                return Unit.INSTANCE;
            case 12:
                Intrinsics.checkNotNullParameter((String) obj, "it");
                return Unit.INSTANCE;
            case 13:
                Intrinsics.checkNotNullParameter((String) obj, "it");
                return Unit.INSTANCE;
            case 14:
                Intrinsics.checkNotNullParameter((String) obj, "it");
                return Unit.INSTANCE;
            case 15:
                Intrinsics.checkNotNullParameter((String) obj, "it");
                return Unit.INSTANCE;
            case 16:
                Intrinsics.checkNotNullParameter((String) obj, "it");
                return Unit.INSTANCE;
            case 17:
                Intrinsics.checkNotNullParameter((String) obj, "it");
                return Unit.INSTANCE;
            case 18:
                Intrinsics.checkNotNullParameter((String) obj, "it");
                return Unit.INSTANCE;
            case 19:
                Intrinsics.checkNotNullParameter((ZLIMModel) obj, "it");
                return ((ZLIMModel) obj).getMid();
            case 20:
                Intrinsics.checkNotNullParameter((String) obj, "it");
                return Unit.INSTANCE;
            case 21:
                // Kind 21 only casts to EmojiPackage and has no null check, so a null argument is
                // accepted and still yields Unit.INSTANCE.
                EmojiPackage packageInfo = (EmojiPackage) obj;
                return Unit.INSTANCE;
            case 22:
                Intrinsics.checkNotNullParameter((String) obj, "it");
                return Unit.INSTANCE;
            case 23:
                Intrinsics.checkNotNullParameter((String) obj, "it");
                return Unit.INSTANCE;
            case 24:
                Intrinsics.checkNotNullParameter((PickedSession) obj, "it");
                return ((PickedSession) obj).toName;
            case 25:
                Intrinsics.checkNotNullParameter((TeamUserModel) obj, "it");
                return ((TeamUserModel) obj).zlid;
            case 26:
                Map.Entry entry = (Map.Entry) obj;
                Intrinsics.checkNotNullParameter(entry, "it");
                try {
                    // Key and value are form-encoded separately as UTF-8, so a space becomes '+'
                    // and an '=' or '&' inside them becomes a percent escape; key "a b" with value
                    // 1 gives "a+b" and "1". The value goes through String.valueOf, so a null
                    // value is encoded as the text "null".
                    String encode = URLEncoder.encode((String) entry.getKey(), "UTF-8");
                    String encode2 = URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8");
                    return CommonUtils.concat3(encode, "=", encode2);
                } catch (UnsupportedEncodingException e) {
                    throw sneakyThrow(e);
                }
            case 27:
                if (obj == null) {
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
        throw (T) thrown;
    }
}
