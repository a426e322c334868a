/*
 * Holds one blocked user's row data: target id, name, avatar and block time. equals compares all
 * four fields null-safely through Objects.equals, and ActionResultCallback depends on it via
 * indexOf to locate the row to remove. hashCode combines the same four fields with multiplier 31
 * through CommonUtils.hashString, so objects that are equal produce the same hash.
 */
package app.chatroom.friendcontrols;

import app.callback.CommonUtils;

import java.util.Objects;

public final class BlackListModel {
    public String avatar;
    public String blockTime;
    public String toId;
    public String userName;

    public BlackListModel() {
        super();
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof BlackListModel)) {
            return false;
        }
        BlackListModel model = (BlackListModel) other;
        // Fields are compared in the order toId, userName, avatar, blockTime; the first mismatch
        // returns false.
        if (!Objects.equals(this.toId, model.toId)) {
            return false;
        }
        if (!Objects.equals(this.userName, model.userName)) {
            return false;
        }
        if (!Objects.equals(this.avatar, model.avatar)) {
            return false;
        }
        if (!Objects.equals(this.blockTime, model.blockTime)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        return this.blockTime.hashCode() + CommonUtils.hashString(CommonUtils.hashString(this.toId.hashCode() * 31, 31, this.userName), 31, this.avatar);
    }

    @Override
    public final String toString() {
        // Produces the form BlackListModel(toId=…, userName=…, avatar=…, blockTime=…).
        String str = this.toId;
        String str2 = this.userName;
        String str3 = this.avatar;
        String str4 = this.blockTime;
        StringBuilder sb = new StringBuilder("BlackListModel(toId=");
        sb.append(str);
        sb.append(", userName=");
        sb.append(str2);
        sb.append(", avatar=");
        sb.append(str3);
        sb.append(", blockTime=");
        sb.append(str4);
        sb.append(")");
        return sb.toString();
    }
}
