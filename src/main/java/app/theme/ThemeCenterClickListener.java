/*
 * Dispatches the buttons of ThemeCenterActivity by action. Action 0 closes the screen, and actions
 * 1, 2 and 3 open the chat, home and my theme editors. Any other value shows a confirmation dialog
 * whose positive button hands the activity to DialogClickHandler code 8. The negative button has
 * no listener, so it only closes the dialog.
 */
package app.theme;

import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import app.chatroom.friendcontrols.DialogClickHandler;

import com.example.chatroom.pages.my.ChatThemeCustomActivity;
import com.example.chatroom.pages.my.HomeThemeCustomActivity;
import com.example.chatroom.pages.my.MyThemeCustomActivity;
import com.example.chatroom.pages.my.ThemeCenterActivity;

public final class ThemeCenterClickListener implements View.OnClickListener {
    public final int action;
    public final ThemeCenterActivity activity;

    public ThemeCenterClickListener(ThemeCenterActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View it) {
        int action = this.action;
        ThemeCenterActivity tmp0 = this.activity;
        switch (action) {
            case 0: {
                // finish returns to the previous screen without setting a result.
                tmp0.finish();
                return;
            }
            case 1: {
                // Each editor starts on top of the theme center, which stays on the back stack, so
                // pressing back returns here.
                Intent intent = new Intent(tmp0, ChatThemeCustomActivity.class);
                tmp0.startActivity(intent);
                return;
            }
            case 2: {
                tmp0.startActivity(new Intent(tmp0, HomeThemeCustomActivity.class));
                return;
            }
            case 3: {
                tmp0.startActivity(new Intent(tmp0, MyThemeCustomActivity.class));
                return;
            }
            default: {
                // A new dialog is built on every tap; nothing is kept between taps.
                AlertDialog.Builder dialog = new AlertDialog.Builder(tmp0);
                dialog.setTitle("\u6062\u590d\u9ed8\u8ba4");
                dialog.setMessage("\u5c06\u6e05\u7a7a\u9996\u9875\u3001\u804a\u5929\u7b49\u5168\u90e8\u4e2a\u6027\u5316\u914d\u7f6e\uff0c\u5e76\u6062\u590d\u4e3a\u9ed8\u8ba4\u4e3b\u9898\uff0c\u786e\u5b9a\u5417\uff1f");
                dialog.setNegativeButton("\u53d6\u6d88", null);
                dialog.setPositiveButton("\u786e\u5b9a", new DialogClickHandler(8, tmp0));
                dialog.show();
                return;
            }
        }
    }

}
