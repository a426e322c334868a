/*
 * Holds one chat search hit as plain mutable fields. It has value equality over all thirteen
 * fields and a toString that lists each of them.
 */
package app.chat.ui;

import java.util.Map;

import app.callback.CommonUtils;
import kotlin.jvm.internal.Intrinsics;

public final class SearchModel {
    public String avatar;
    public String body;
    public int duration;
    public String fileName;
    public String fname;
    public String groupName;
    public String mid;
    /**
     * parsed is compared and hashed through Map equality, so two hits whose maps have equal
     * contents can be equal.
     */
    public Map parsed;
    public String sessionName;
    public String sname;
    public int subType;
    public String url;
    public String createTime;

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof SearchModel)) {
            return false;
        }
        SearchModel other = (SearchModel) obj;
        // Strings and the map are compared null-safely, and the two ints by value.
        return Intrinsics.areEqual(this.mid, other.mid) && this.subType == other.subType && Intrinsics.areEqual(this.body, other.body) && Intrinsics.areEqual(this.fname, other.fname) && Intrinsics.areEqual(this.avatar, other.avatar) && Intrinsics.areEqual(this.createTime, other.createTime) && Intrinsics.areEqual(this.sname, other.sname) && Intrinsics.areEqual(this.groupName, other.groupName) && Intrinsics.areEqual(this.sessionName, other.sessionName) && Intrinsics.areEqual(this.fileName, other.fileName) && Intrinsics.areEqual(this.url, other.url) && this.duration == other.duration && Intrinsics.areEqual(this.parsed, other.parsed);
    }

    @Override
    public final int hashCode() {
        // hashCode dereferences mid and parsed directly, so both must be non-null for hashing. The
        // other strings go through the CommonUtils helpers.
        int result = this.mid.hashCode() * 31;
        // Fields are folded with multiplier 31 in the same order equals checks them.
        int hash = CommonUtils.hashString(CommonUtils.hashString(CommonUtils.hashString(CommonUtils.hashString(CommonUtils.hashString(CommonUtils.hashString(CommonUtils.hashString(CommonUtils.hashString(CommonUtils.hashString(CommonUtils.hashInt(this.subType, result, 31), 31,
                this.body), 31, this.fname), 31, this.avatar), 31, this.createTime), 31, this.sname), 31, this.groupName), 31, this.sessionName), 31, this.fileName), 31, this.url);
        int withDuration = CommonUtils.hashInt(this.duration, hash, 31);
        // parsed is added last rather than multiplied in.
        return this.parsed.hashCode() + withDuration;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("SearchModel(mid=");
        sb.append(this.mid);
        sb.append(", subType=");
        sb.append(this.subType);
        sb.append(", body=");
        sb.append(this.body);
        sb.append(", fname=");
        sb.append(this.fname);
        sb.append(", avatar=");
        sb.append(this.avatar);
        sb.append(", createTime=").append(this.createTime).append(", sname=").append(this.sname);
        sb.append(", groupName=").append(this.groupName).append(", sessionName=").append(this.sessionName);
        sb.append(", fileName=").append(this.fileName).append(", url=").append(this.url);
        sb.append(", duration=");
        sb.append(this.duration);
        sb.append(", parsed=");
        sb.append(this.parsed);
        sb.append(")");
        return sb.toString();
    }
}
