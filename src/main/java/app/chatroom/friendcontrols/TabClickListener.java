/*
 * Listener for one option in a single-choice group. A click writes the option's index into the
 * IntRef holder and restyles each TextView in the list, so only the one at that position appears
 * selected, then passes the index to the callback. Listeners built with the same holder and list
 * share one selection.
 */
package app.chatroom.friendcontrols;

import android.view.View;
import android.widget.TextView;

import com.example.chatroom.pages.friend.FindFriendActivity;

import java.util.ArrayList;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Ref;

public final class TabClickListener implements View.OnClickListener {
    public final Ref.IntRef selectedHolder;
    public final int index;
    public final ArrayList views;
    public final Function1 callback;
    public final FindFriendActivity activity;

    public TabClickListener(Ref.IntRef selectedTabIndexHolder, int index, ArrayList views, Function1 callback, FindFriendActivity activity) {
        super();
        this.selectedHolder = selectedTabIndexHolder;
        this.index = index;
        this.views = views;
        this.callback = callback;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        Ref.IntRef holder = this.selectedHolder;
        // The shared holder is updated before the loop, so the comparison below uses the newly
        // clicked index.
        int selectedIndex = holder.element = this.index;
        int position = 0;
        for (Object item : this.views) {
            boolean selected = position == holder.element;
            // Each entry must be a TextView; views before and after the clicked one are styled as
            // unselected.
            this.activity.styleChoice((TextView) item, selected);
            position++;
        }
        // The callback runs after restyling, so the visible selection already matches the value it
        // receives.
        this.callback.invoke(Integer.valueOf(selectedIndex));
    }
}
