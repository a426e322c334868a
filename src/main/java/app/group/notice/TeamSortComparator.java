/*
 * Comparator for the section keys of the team member screen, chosen by sortType with the activity
 * passed as owner. Types 0 and 1 sort the same way: the "#" key goes after every other key, and
 * the rest are ordered by the activity's collator.
 */
package app.group.notice;

import kotlin.jvm.internal.Intrinsics;
import android.media.MediaCodec;


import com.example.chatroom.pages.team.TeamUserActivity;

import java.util.Comparator;

public final class TeamSortComparator implements Comparator {
    public final int sortType;
    public final Object owner;

    /**
     * For types 0 and 1 the owner must be a TeamUserActivity, because compare casts it and reads
     * its collator.
     */
    public TeamSortComparator(int i, Object obj) {
        this.sortType = i;
        this.owner = obj;
    }

    @Override // java.util.Comparator
    public final int compare(Object obj, Object obj2) {
        int i = this.sortType;
        Object owner = this.owner;
        switch (i) {
            case 0:
                TeamUserActivity teamUserActivity = (TeamUserActivity) owner;
                String str = (String) obj;
                String str2 = (String) obj2;
                // Example: sorting "B", "#" and "A" gives "A", "B", "#", since "#" compares
                // greater on either side.
                if (Intrinsics.areEqual(str, "#")) {
                    return 1;
                }
                if (Intrinsics.areEqual(str2, "#")) {
                    return -1;
                }
                // The collator orders by locale rules, not by raw char codes.
                return teamUserActivity.collator.compare(str, str2);
            case 1:
                TeamUserActivity teamUserActivity2 = (TeamUserActivity) owner;
                String str3 = (String) obj;
                String str4 = (String) obj2;
                if (Intrinsics.areEqual(str3, "#")) {
                    return 1;
                }
                if (Intrinsics.areEqual(str4, "#")) {
                    return -1;
                }
                return teamUserActivity2.collator.compare(str3, str4);
        }
        // The other sort types belonged to a library comparator merged into this class (moved to
        // library-internals); they compare as equal here.
        return 0;
    }
}
