package app.chat.ui;

import java.util.Map;

import app.callback.CommonUtils;

/**
 * Value holder for one search hit. equals compares all thirteen fields, and hashCode mixes the
 * same fields.
 */
public final class SearchModel {
    public String avatar;
    public String body;
    public int duration;
    public String fileName;
    public String fname;
    public String groupName;
    public String mid;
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
        return R3.h_2.b(this.mid, other.mid) && this.subType == other.subType && R3.h_2.b(this.body, other.body) && R3.h_2.b(this.fname, other.fname) && R3.h_2.b(this.avatar, other.avatar) && R3.h_2.b(this.createTime, other.createTime) && R3.h_2.b(this.sname, other.sname) && R3.h_2.b(this.groupName, other.groupName) && R3.h_2.b(this.sessionName, other.sessionName) && R3.h_2.b(this.fileName, other.fileName) && R3.h_2.b(this.url, other.url) && this.duration == other.duration && R3.h_2.b(this.parsed, other.parsed);
    }

    @Override
    public final int hashCode() {
        // mid and parsed are dereferenced directly here, so hashCode requires both to be non-null.
        int result = this.mid.hashCode() * 31;
        // Fields are chained with multiplier 31 in the same order as equals. subType comes first,
        // then the strings from body to url.
        int hash = CommonUtils.hashString(CommonUtils.hashString(CommonUtils.hashString(CommonUtils.hashString(CommonUtils.hashString(CommonUtils.hashString(CommonUtils.hashString(CommonUtils.hashString(CommonUtils.hashString(CommonUtils.hashInt(this.subType, result, 31), 31,
                this.body), 31, this.fname), 31, this.avatar), 31, this.createTime), 31, this.sname), 31, this.groupName), 31, this.sessionName), 31, this.fileName), 31, this.url);
        int withDuration = CommonUtils.hashInt(this.duration, hash, 31);
        // parsed is added last without a further multiplier.
        return this.parsed.hashCode() + withDuration;
    }

    @Override
    public final String toString() {
        // Lists every field in the same order as equals.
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
        androidx.activity.b_2.w(sb, ", createTime=", this.createTime, ", sname=", this.sname);
        androidx.activity.b_2.w(sb, ", groupName=", this.groupName, ", sessionName=", this.sessionName);
        androidx.activity.b_2.w(sb, ", fileName=", this.fileName, ", url=", this.url);
        sb.append(", duration=");
        sb.append(this.duration);
        sb.append(", parsed=");
        sb.append(this.parsed);
        sb.append(")");
        return sb.toString();
    }
}
