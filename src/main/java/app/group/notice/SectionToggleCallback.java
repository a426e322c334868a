/*
 * Toggles a collapsible section of TeamListAdapter when its header is tapped, saves the new state,
 * and reports the change to the RecyclerView.
 */
package app.group.notice;

import app.chat.AppPrefs;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

public final class SectionToggleCallback implements Function3 {
    public final TeamListAdapter adapter;

    public SectionToggleCallback(TeamListAdapter teamListAdapter) {
        this.adapter = teamListAdapter;
    }

    @Override
    public final Object invoke(Object obj, Object obj2, Object obj3) {
        int intValue = ((Integer) obj).intValue();
        int intValue2 = ((Integer) obj2).intValue();
        int intValue3 = ((Integer) obj3).intValue();
        // A header position of -1 is ignored, leaving both the state and the preference untouched.
        if (intValue2 != -1) {
            TeamListAdapter teamListAdapter = this.adapter;
            boolean isSectionCollapsed = teamListAdapter.isSectionCollapsed(intValue);
            boolean z = !isSectionCollapsed;
            // The new state goes into the adapter's map and into a preference whose key ends with
            // the section number.
            teamListAdapter.collapsedStates.put(Integer.valueOf(intValue), Boolean.valueOf(z));
            AppPrefs.putBoolean("zl_team_section_collapsed_" + intValue, z);
            // Rows are rebuilt before notifying, so the adapter's counts already match the new
            // state when the RecyclerView queries them.
            teamListAdapter.rebuildRows();
            teamListAdapter.notifyItemChanged(intValue2);
            // Example: header at position 4 with 3 children; expanding inserts rows 5 to 7, and
            // collapsing removes those same rows.
            if (isSectionCollapsed) {
                teamListAdapter.notifyItemRangeInserted(intValue2 + 1, intValue3);
            } else {
                teamListAdapter.notifyItemRangeRemoved(intValue2 + 1, intValue3);
            }
        }
        return Unit.INSTANCE;
    }
}
