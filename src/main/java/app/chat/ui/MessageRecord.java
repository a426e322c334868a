/*
 * Immutable value for one message: mid, sender name, body, session id, scene, head picture, title
 * and subtype, compared and hashed over all eight fields.
 */
package app.chat.ui;

import app.callback.CommonUtils;
import kotlin.jvm.internal.Intrinsics;

/**
 * Data class for one chat message.
 */
public final class MessageRecord {
    public final String mid;
    public final String fname;
    public final String body;
    public final String sid;
    public final int scene;
    public final String headPic;

    public final String title;
    public final int subType;

    public MessageRecord(String mid, String fname, String body, String sid, int scene, String headPic, String title, int subType) {
        this.mid = mid;
        this.fname = fname;
        this.body = body;
        this.sid = sid;
        this.scene = scene;
        this.headPic = headPic;
        this.title = title;
        this.subType = subType;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof MessageRecord)) return false;
        MessageRecord mo = (MessageRecord) obj;
        // Fields are compared in declaration order, and the first mismatch returns false.
        if (!Intrinsics.areEqual(this.mid, mo.mid)) return false;
        if (!Intrinsics.areEqual(this.fname, mo.fname)) return false;
        if (!Intrinsics.areEqual(this.body, mo.body)) return false;
        if (!Intrinsics.areEqual(this.sid, mo.sid)) return false;
        if (this.scene != mo.scene) return false;
        if (!Intrinsics.areEqual(this.headPic, mo.headPic)) return false;
        if (!Intrinsics.areEqual(this.title, mo.title)) return false;
        return this.subType == mo.subType;
    }

    @Override
    public final int hashCode() {
        // Follows the 31-multiplier chain: it starts from mid's hash times 31, folds in fname,
        // body and sid, then scene, headPic and title, and adds subType last with no final
        // multiply. mid must be non-null because its hashCode is called directly.
        return Integer.hashCode(this.subType) + CommonUtils.hashString(CommonUtils.hashString(CommonUtils.hashInt(this.scene, CommonUtils.hashString(CommonUtils.hashString(CommonUtils.hashString(this.mid.hashCode() * 31, 31, this.fname), 31, this.body), 31, this.sid), 31), 31, this.headPic), 31, this.title);
    }

    @Override
    public final String toString() {
        String mid = this.mid;
        String fname = this.fname;
        String body = this.body;
        String sid = this.sid;
        int scene = this.scene;
        String headPic = this.headPic;
        String title = this.title;
        int subType = this.subType;
        // Produces text such as Msg(mid=a, fname=b, body=c, sid=d, scene=1, headPic=e, title=f,
        // subType=2).
        StringBuilder sbConcatFields = new StringBuilder("Msg(mid=").append(mid).append(", fname=").append(fname).append(", body=");
        sbConcatFields.append(body).append(", sid=").append(sid).append(", scene=");
        sbConcatFields.append(scene);
        sbConcatFields.append(", headPic=");
        sbConcatFields.append(headPic);
        sbConcatFields.append(", title=");
        sbConcatFields.append(title);
        sbConcatFields.append(", subType=");
        sbConcatFields.append(subType);
        sbConcatFields.append(")");
        return sbConcatFields.toString();
    }
}
