/*
 * Immutable row value holding a type, a group index and at most one friend, team and message
 * payload each, with equals, hashCode and toString built over all five fields. The constructor's
 * mask can force any payload to null whatever argument is passed.
 */
package app.chat.ui;

import app.callback.CommonUtils;
import kotlin.jvm.internal.Intrinsics;

public final class ContactRow {

    public final int type;
    public final int groupIdx;
    public final FriendInfo friend;
    public final TeamInfo team;

    public final ImMessage im;

    // Bits 4, 8 and 16 of mask leave friend, team and im unset (null).
    public ContactRow(
            int type,
            int groupIdx,
            FriendInfo friend,
            TeamInfo team,
            ImMessage im,
            int mask) {
        // For example, mask 12 (4 and 8) keeps only im, and mask 0 keeps all three arguments as
        // passed; other bits have no effect.
        FriendInfo friendValue = (mask & 4) != 0 ? null : friend;
        TeamInfo teamValue = (mask & 8) != 0 ? null : team;
        ImMessage imValue = (mask & 0x10) != 0 ? null : im;
        this.type = type;
        this.groupIdx = groupIdx;
        this.friend = friendValue;
        this.team = teamValue;
        this.im = imValue;
    }

    @Override
    public final boolean equals(Object o) {
        if (this != o) {
            if (o instanceof ContactRow) {
                ContactRow row = (ContactRow) o;
                // Two rows are equal only when all five fields match; Intrinsics.areEqual treats
                // two null payloads as equal.
                if (type == row.type && groupIdx == row.groupIdx && Intrinsics.areEqual(friend, row.friend)
                        && Intrinsics.areEqual(team, row.team) && Intrinsics.areEqual(im, row.im)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Each field is folded in with a multiply by 31, and a null payload adds 0, which keeps
        // the hash consistent with equals.
        int hash = Integer.hashCode(type) * 31;
        int withGroup = CommonUtils.hashInt(groupIdx, hash, 31);
        FriendInfo friend = this.friend;
        int withFriend = (withGroup + (friend == null ? 0 : friend.hashCode())) * 31;
        TeamInfo team = this.team;
        int withTeam = (withFriend + (team == null ? 0 : team.hashCode())) * 31;
        ImMessage im = this.im;
        return withTeam + (im != null ? im.hashCode() : 0);
    }

    @Override
    public final String toString() {
        return "Row(type=" + type + ", groupIdx=" + groupIdx + ", friend=" + friend
                + ", team=" + team + ", im=" + im + ")";
    }
}
