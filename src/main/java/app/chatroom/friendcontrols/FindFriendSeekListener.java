/*
 * Copies every seek bar progress change into the find-friend screen's ageIndex and asks that
 * screen to recolour its age labels. The start-tracking and stop-tracking events do nothing.
 */
package app.chatroom.friendcontrols;

import android.widget.SeekBar;

import com.example.chatroom.pages.friend.FindFriendActivity;

public final class FindFriendSeekListener implements SeekBar.OnSeekBarChangeListener {
    public final FindFriendActivity activity;

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    public FindFriendSeekListener(FindFriendActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        this.activity.ageIndex = progress;
        this.activity.updateAgeColors();
    }
}
