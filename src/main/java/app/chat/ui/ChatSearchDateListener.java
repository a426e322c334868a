/*
 * Takes the date picked in a DatePickerDialog and formats it as a zero-padded year-month-day
 * string. It stores that string as either the start or the end bound of the chat search and shows
 * it on the matching button. Every pick ends in resetAndSearch, so the results refresh as soon as
 * either bound changes.
 */
package app.chat.ui;

import android.app.DatePickerDialog;
import android.widget.DatePicker;
import android.widget.TextView;

import com.example.chatroom.pages.message.ChatSearchActivity;

import java.util.Arrays;

public final class ChatSearchDateListener implements DatePickerDialog.OnDateSetListener {
    public final ChatSearchActivity activity;
    /**
     * When true, the pick goes to startDate and startDateButton; when false, to endDate and
     * endDateButton.
     */
    public final boolean isStart;

    public ChatSearchDateListener(boolean isStart, ChatSearchActivity chatSearchActivity) {
        this.isStart = isStart;
        this.activity = chatSearchActivity;
    }

    @Override
    public final void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
        // DatePicker months are zero-based
        String str = String.format("%04d-%02d-%02d", Arrays.copyOf(new Object[]{Integer.valueOf(year), Integer.valueOf(month + 1), Integer.valueOf(dayOfMonth)}, 3));
        boolean isStart = this.isStart;
        ChatSearchActivity chatSearchActivity = this.activity;
        if (isStart) {
            chatSearchActivity.startDate = str;
            TextView textView = chatSearchActivity.startDateButton;
            textView.setText(str);
        } else {
            chatSearchActivity.endDate = str;
            TextView textView2 = chatSearchActivity.endDateButton;
            textView2.setText(str);
        }
        chatSearchActivity.resetAndSearch();
    }
}
