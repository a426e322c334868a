/*
 * Value object for one conversation that a share can be sent to, plus a mutable selected flag for
 * pick lists. equals, hashCode and toString all include every field, selected among them, so
 * toggling selection changes both equality and hash. A target used as a key in a hash-based set or
 * map must not have selected flipped while it is stored there.
 */
package app.chat.ui;

import app.callback.CommonUtils;
import kotlin.jvm.internal.Intrinsics;

/** 目标数据（sid、scene、接收方信息及选中状态） */
public final class ShareTarget {
    public final String sid;
    public final int scene;
    public final String toId;
    public final String toName;
    public final String title;
    public final String head;
    public final String toHeadPic;
    public boolean selected;

    public ShareTarget(int scene, String sid, String toId, String toName,
                       String title, String head, String toHeadPic) {
        this.sid = sid;
        this.scene = scene;
        this.toId = toId;
        this.toName = toName;
        this.title = title;
        this.head = head;
        this.toHeadPic = toHeadPic;
        this.selected = false;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof ShareTarget)) return false;
        ShareTarget order = (ShareTarget) other;
        // String fields are compared with Intrinsics.areEqual, which treats two nulls as equal.
        if (!Intrinsics.areEqual(this.sid, order.sid)) return false;
        if (this.scene != order.scene) return false;
        if (!Intrinsics.areEqual(this.toId, order.toId)) return false;
        if (!Intrinsics.areEqual(this.toName, order.toName)) return false;
        if (!Intrinsics.areEqual(this.title, order.title)) return false;
        if (!Intrinsics.areEqual(this.head, order.head)) return false;
        if (!Intrinsics.areEqual(this.toHeadPic, order.toHeadPic)) return false;
        return this.selected == order.selected;
    }

    @Override
    public final int hashCode() {
        // Folds in the fields in the same order that equals compares them, passing 31 to each
        // CommonUtils step, and adds the hash of the selected flag last.
        return Boolean.hashCode(this.selected) + CommonUtils.hashString(CommonUtils.hashString(CommonUtils.hashString(CommonUtils.hashString(
                CommonUtils.hashString(CommonUtils.hashInt(this.scene, this.sid.hashCode() * 31, 31), 31, this.toId), 31, this.toName), 31, this.title), 31, this.head), 31, this.toHeadPic);
    }

    @Override
    public final String toString() {
        final boolean sel = this.selected;
        return "Target(sid=" + this.sid + ", scene=" + this.scene + ", toId=" + this.toId
                + ", toName=" + this.toName + ", title=" + this.title + ", head=" + this.head
                + ", toHeadPic=" + this.toHeadPic + ", selected=" + sel + ")";
    }
}
