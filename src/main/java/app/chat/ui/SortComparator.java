/*
 * A Comparator whose ordering is chosen by kind. Each kind casts its arguments to the type it
 * expects: ZLIMModel by createTime, ThemeItem by updateTime, TeamModel by role, int arrays by
 * first element, and Views by elevation or by top edge. Kind 7 and every kind not handled throw
 * ClassCastException.
 */
package app.chat.ui;

import android.view.View;

import com.example.chatroom.pages.model.ZLIMModel;

import java.util.Comparator;

import androidx.core.view.ViewCompat;
import kotlin.comparisons.ComparisonsKt;

import app.group.notice.TeamModel;
import app.theme.ThemeItem;

public final class SortComparator implements Comparator {
    public final int kind;

    public SortComparator(int i) {
        this.kind = i;
    }

    @Override // java.util.Comparator
    public final int compare(Object obj, Object obj2) {
        int rank = 2;
        int order = 1;
        switch (this.kind) {
            case 0:
                // Kinds 0 and 1 sort by createTime ascending; compareValues puts a null time
                // before any non-null one.
                return ComparisonsKt.compareValues(((ZLIMModel) obj).getCreateTime(), ((ZLIMModel) obj2).getCreateTime());
            case 1:
                return ComparisonsKt.compareValues(((ZLIMModel) obj).getCreateTime(), ((ZLIMModel) obj2).getCreateTime());
            case 3:
                // The arguments are swapped, so a newer updateTime comes first.
                return ComparisonsKt.compareValues(((ThemeItem) obj2).updateTime, ((ThemeItem) obj).updateTime);
            case 4: {
                // Owner first, then admins, then regular members
                TeamModel teamModel = (TeamModel) obj;
                // isOwner is tested before admin, so an owner whose admin is 1 still ranks 0. For
                // example, owner against admin gives compareValues(0, 1), a negative result, so
                // the owner sorts first.
                Integer numValueOf = teamModel.isOwner ? 0 : teamModel.admin == 1 ? 1 : 2;
                TeamModel teamModel2 = (TeamModel) obj2;
                if (teamModel2.isOwner) {
                    rank = 0;
                } else if (teamModel2.admin == 1) {
                    rank = 1;
                }
                return ComparisonsKt.compareValues(numValueOf, rank);
            }
            case 5: {
                // Kind 5 gives the same order as kind 4, with the ranks held as boxed Integers.
                Integer two = 2;
                Integer zero = 0;
                Integer one = 1;
                TeamModel teamModel3 = (TeamModel) obj;
                Integer numValueOf2 = teamModel3.isOwner ? zero : teamModel3.admin == 1 ? one : two;
                TeamModel teamModel4 = (TeamModel) obj2;
                Integer otherRank = two;
                if (teamModel4.isOwner) {
                    otherRank = zero;
                } else if (teamModel4.admin == 1) {
                    otherRank = one;
                }
                return ComparisonsKt.compareValues(numValueOf2, otherRank);
            }
            case 7:
                throw new ClassCastException();
            case 9:
                // Int arrays sort ascending by element 0, so [3] precedes [7] because 3 - 7 is
                // negative; the other elements are ignored.
                return ((int[]) obj)[0] - ((int[]) obj2)[0];
            case 10: {
                View view = (View) obj;
                View view2 = (View) obj2;
                float fM = ViewCompat.getZ(view);
                float fM2 = ViewCompat.getZ(view2);
                // Higher views come first
                if (fM > fM2) {
                    order = -1;
                } else if (!(fM < fM2)) {
                    order = 0;
                }
                return order;
            }
            case 11: {
                View view3 = (View) obj;
                View view4 = (View) obj2;
                // Views sort by top edge ascending, so a view at top 10 precedes one at top 30.
                return view3.getTop() - view4.getTop();
            }
            default:
                throw new ClassCastException();
        }
    }
}
