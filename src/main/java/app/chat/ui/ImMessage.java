/*
 * Carries one message record: its ids, fname, toId, headPic, title, scene, type codes, matchCount,
 * createTime and body, plus a child list that always starts empty. equals, hashCode and toString
 * cover every field, including the mutable ones and the contents of msgList. Reassigning body,
 * headPic, title, scene or sid, or adding to msgList, therefore changes both equality and the
 * hash.
 */
package app.chat.ui;

import java.util.ArrayList;
import java.util.List;

import app.callback.CommonUtils;
import kotlin.jvm.internal.Intrinsics;

public final class ImMessage {
    public final int type;
    /**
     * Not a constructor argument: each instance gets its own new ArrayList, and its contents take
     * part in equals and hashCode.
     */
    public final List msgList;
    public final String fname;
    public final String createTime;
    /**
     * body, headPic, title, scene and sid can be reassigned. Each change alters equals and
     * hashCode results, so leave them alone while the instance is a hash key.
     */
    public String body;
    public final String mid;
    public final int matchCount;
    public final String fid;
    public String headPic;
    public String title;
    public int scene;
    public final String toId;
    public String sid;
    public final int subType;

    public ImMessage(String mid, String fid, String fname, String toId, String sid, String headPic, String title, int scene, int type, int subType, int matchCount, String createTime, String body) {
        ArrayList arrayList = new ArrayList();
        // A null body is rejected before any field is set; Intrinsics.checkNotNullParameter throws
        // and names the parameter "body".
        Intrinsics.checkNotNullParameter(body, "body");
        this.mid = mid;
        this.fid = fid;
        this.fname = fname;
        this.toId = toId;
        this.sid = sid;
        this.headPic = headPic;
        this.title = title;
        this.scene = scene;
        this.type = type;
        this.subType = subType;
        this.matchCount = matchCount;
        this.createTime = createTime;
        this.body = body;
        this.msgList = arrayList;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof ImMessage)) {
            return false;
        }
        ImMessage im = (ImMessage)other;
        if (!Intrinsics.areEqual(this.mid, im.mid)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.fid, im.fid)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.fname, im.fname)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.toId, im.toId)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.sid, im.sid)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.headPic, im.headPic)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.title, im.title)) {
            return false;
        }
        if (this.scene != im.scene) {
            return false;
        }
        if (this.type != im.type) {
            return false;
        }
        if (this.subType != im.subType) {
            return false;
        }
        if (this.matchCount != im.matchCount) {
            return false;
        }
        if (!Intrinsics.areEqual(this.createTime, im.createTime)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.body, im.body)) {
            return false;
        }
        // Lists compare element by element, so two messages with identical fields differ once
        // their msgList contents differ.
        if (!Intrinsics.areEqual(this.msgList, im.msgList)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // The hash is built in field order mid, fid, fname, toId, sid, headPic, title with a
        // factor of 31 at each step. mid.hashCode() is called directly, so mid must be non-null.
        int textHash = CommonUtils.hashString(CommonUtils.hashString(CommonUtils.hashString(CommonUtils.hashString(CommonUtils.hashString(CommonUtils.hashString(this.mid.hashCode() * 31, 31, this.fid), 31, this.fname), 31, this.toId), 31, this.sid), 31, this.headPic), 31, this.title);
        // scene, type and subType, then matchCount, createTime and body, are folded into the same
        // running value in the order equals checks them.
        int sceneHash = CommonUtils.hashInt(this.scene, textHash, 31);
        int typeHash = CommonUtils.hashInt(this.type, sceneHash, 31);
        int subTypeHash = CommonUtils.hashInt(this.subType, typeHash, 31);
        int tailHash = CommonUtils.hashString(CommonUtils.hashString(CommonUtils.hashInt(this.matchCount, subTypeHash, 31), 31, this.createTime), 31, this.body);
        // msgList.hashCode() is added last, so any element change in the list alters the hash.
        return this.msgList.hashCode() + tailHash;
    }

    @Override
    public final String toString() {
        String sid = this.sid;
        String headPic = this.headPic;
        String title = this.title;
        int scene = this.scene;
        String body = this.body;
        StringBuilder builder = new StringBuilder("IM(mid=");
        builder.append(this.mid);
        builder.append(", fid=");
        builder.append(this.fid);
        builder.append(", fname=");
        builder.append(this.fname).append(", toId=").append(this.toId).append(", sid=");
        builder.append(sid).append(", headPic=").append(headPic).append(", title=");
        builder.append(title);
        builder.append(", scene=");
        builder.append(scene);
        builder.append(", type=");
        builder.append(this.type).append(", subType=").append(this.subType).append(", matchCount=");
        builder.append(this.matchCount);
        builder.append(", createTime=");
        builder.append(this.createTime);
        builder.append(", body=");
        builder.append(body);
        builder.append(", msgList=");
        builder.append(this.msgList);
        builder.append(")");
        return builder.toString();
    }
}
