/*
 * Runs one of two actions, chosen by mode, on whatever thread executes it. Mode 0 posts an
 * EventBus event that carries text as the tid. Every other mode shows text as a short toast,
 * restarts the app at LoginActivity on a fresh task and clears ChatHttpClient.sessionExpired.
 */
package app.chat.ui;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.example.chatroom.pages.my.LoginActivity;

import app.chat.ChatHttpClient;
import app.chat.EventBus;

import kotlin.jvm.internal.Intrinsics;
import kotlin.Pair;
import kotlin.collections.MapsKt;

public final class ActionTask implements Runnable {
    public final String text;
    public final int mode;

    public ActionTask(String text, int mode) {
        this.mode = mode;
        this.text = text;
    }

    @Override
    public final void run() {
        String text = this.text;
        switch (this.mode) {
            // Reached for any mode other than 0. ChatHttpClient.appContext is read again before
            // each use and an unset value throws, so this branch needs that context initialised
            // before the task runs.
            default: {
                Context context = ChatHttpClient.appContext;
                if (context == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("appContext");
                    throw null;
                }
                Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
                Context context2 = ChatHttpClient.appContext;
                if (context2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("appContext");
                    throw null;
                }
                Intent intent = new Intent(context2, LoginActivity.class);
                // NEW_TASK is required when starting an activity from a non-activity context, and
                // CLEAR_TASK drops the existing back stack so back navigation cannot return to the
                // earlier screens.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                Context context3 = ChatHttpClient.appContext;
                if (context3 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("appContext");
                    throw null;
                }
                context3.startActivity(intent);
                // Cleared only after startActivity returns, so an exception while launching leaves
                // the flag set.
                ChatHttpClient.sessionExpired = false;
                return;
            }
            // Mode 0 has no statements here and leaves the switch to post the event below.
            case 0:
        }
        EventBus.postEventByName("zl_finishGroupCreateIntermediate", MapsKt.mapOf(new Pair("tid", text)));
    }
}
