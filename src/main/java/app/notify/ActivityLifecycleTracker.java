/*
 * Keeps a shared count of started activities in ChatNotifier and derives ChatNotifier.initialized
 * from it, so the flag is true while at least one activity sits between onStart and onStop. Only
 * the start and stop callbacks act; the other callbacks are empty.
 */
package app.notify;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Activity 前后台计数。
 */
public final class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks {
    @Override
    public final void onActivityCreated(@NotNull Activity activity, @Nullable Bundle savedInstanceState) {
    }

    @Override
    public final void onActivitySaveInstanceState(@NotNull Activity activity, @NotNull Bundle outState) {
    }

    @Override
    public final void onActivityDestroyed(@NotNull Activity activity) {
    }

    @Override
    public final void onActivityPaused(@NotNull Activity activity) {
    }

    @Override
    public final void onActivityResumed(@NotNull Activity activity) {
    }

    @Override
    public final void onActivityStarted(@NotNull Activity activity) {
        // Incrementing before recomputing the flag means the first started activity, with the
        // counter going from 0 to 1, sets initialized to true.
        ChatNotifier.counter++;
        ChatNotifier.initialized = ChatNotifier.counter > 0;
        Log.i("ZL_IM", "LNM onStarted " + activity.getClass().getSimpleName() + " count=" + ChatNotifier.counter + " fg=" + ChatNotifier.initialized);
    }

    @Override
    public final void onActivityStopped(@NotNull Activity activity) {
        ChatNotifier.counter--;
        // Clamping at zero stops an unmatched stop from leaving the count at -1. Without it, the
        // next start would only reach 0 and the flag would stay false.
        if (ChatNotifier.counter < 0) {
            ChatNotifier.counter = 0;
        }
        ChatNotifier.initialized = ChatNotifier.counter > 0;
        Log.i("ZL_IM", "LNM onStopped " + activity.getClass().getSimpleName() + " count=" + ChatNotifier.counter + " fg=" + ChatNotifier.initialized);
    }
}
