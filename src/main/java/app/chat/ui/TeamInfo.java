package app.chat.ui;

import app.callback.CommonUtils;

/**
 * Constructor parameters are ordered (scene, memberNum, sid, head, title), not in field order.
 * Keep call sites aligned with that order.
 */
public final class TeamInfo {

    public final String sid;

    public final int scene;

    public final String head;

    public final String title;
    public final int memberNum;

    public TeamInfo(int scene, int memberNum, String sid, String head, String title) {
        this.sid = sid;
        this.scene = scene;
        this.head = head;
        this.title = title;
        this.memberNum = memberNum;
    }

    @Override
    public final boolean equals(Object obj) {
        // equals and hashCode use the same five fields, so two equal TeamInfo objects hash alike.
        if (this == obj) return true;
        if (!(obj instanceof TeamInfo)) return false;
        TeamInfo teamInfo = (TeamInfo) obj;
        if (!R3.h_2.b(this.sid, teamInfo.sid)) return false;
        if (this.scene != teamInfo.scene) return false;
        if (!R3.h_2.b(this.head, teamInfo.head)) return false;
        if (!R3.h_2.b(this.title, teamInfo.title)) return false;
        return this.memberNum == teamInfo.memberNum;
    }

    @Override
    public final int hashCode() {
        // sid is hashed directly, so hashing requires a non-null sid.
        return Integer.hashCode(this.memberNum) + CommonUtils.hashString(CommonUtils.hashString(CommonUtils.hashInt(this.scene, this.sid.hashCode() * 31, 31), 31, this.head), 31, this.title);
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("Team(sid=");
        sb.append(this.sid);
        sb.append(", scene=");
        sb.append(this.scene);
        sb.append(", head=");
        androidx.activity.b_2.w(sb, this.head, ", title=", this.title, ", memberNum=");
        return androidx.activity.b_2.m(sb, this.memberNum, ")");
    }
}
