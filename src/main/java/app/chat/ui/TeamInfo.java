/*
 * Immutable group summary holding a session id, scene, head image, title and member count, with
 * equality, hash and text built over all five fields.
 */
package app.chat.ui;

import app.callback.CommonUtils;
import kotlin.jvm.internal.Intrinsics;

public final class TeamInfo {

    public final String sid;

    public final int scene;

    public final String head;

    public final String title;
    public final int memberNum;

    /**
     * The constructor takes scene and memberNum first, unlike the field order, so positional
     * callers must follow this signature.
     */
    public TeamInfo(int scene, int memberNum, String sid, String head, String title) {
        this.sid = sid;
        this.scene = scene;
        this.head = head;
        this.title = title;
        this.memberNum = memberNum;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof TeamInfo)) return false;
        TeamInfo teamInfo = (TeamInfo) obj;
        if (!Intrinsics.areEqual(this.sid, teamInfo.sid)) return false;
        if (this.scene != teamInfo.scene) return false;
        if (!Intrinsics.areEqual(this.head, teamInfo.head)) return false;
        if (!Intrinsics.areEqual(this.title, teamInfo.title)) return false;
        return this.memberNum == teamInfo.memberNum;
    }

    @Override
    public final int hashCode() {
        // sid's hash is taken directly, so sid must be non-null; scene, head and title are folded
        // in with 31, and memberNum is added last.
        return Integer.hashCode(this.memberNum) + CommonUtils.hashString(CommonUtils.hashString(CommonUtils.hashInt(this.scene, this.sid.hashCode() * 31, 31), 31, this.head), 31, this.title);
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("Team(sid=");
        sb.append(this.sid);
        sb.append(", scene=");
        sb.append(this.scene);
        sb.append(", head=");
        sb.append(this.head).append(", title=").append(this.title).append(", memberNum=");
        return sb.append(this.memberNum).append(")").toString();
    }
}
