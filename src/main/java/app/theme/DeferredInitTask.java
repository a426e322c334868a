/*
 * Runnable that performs a cache step chosen by kind, and is meant to be started on a worker
 * thread. Kinds 0 and 1 each clear Glide's disk cache for the given context. The deletion success
 * path starts kind 0 on a new Thread.
 */
package app.theme;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.LocaleList;
import android.os.Looper;



import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.Random;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Runs one of several deferred initialization steps, selected by `kind`.
 */
public final class DeferredInitTask implements Runnable {

    /** The step this task runs. */
    public final int kind;

    /**
     * Context handed to Glide.get; the deletion flow passes the application context.
     */
    public final Context context;

    /** Builds a task for the given step. */
    public DeferredInitTask(Context context, int kind) {
        this.kind = kind;
        this.context = context;
    }

    @Override
    public void run() {
        int i = this.kind;
        Context context = this.context;
        // A kind other than 0 or 1 does nothing.
        switch (i) {
            case 0:
                // Clear Glide's disk cache; must run off the main thread.
                try {
                    com.bumptech.glide.Glide glide = com.bumptech.glide.Glide.get(context);
                    // When called from the main thread, this throws and the catch below swallows
                    // it, leaving the cache untouched. Any other failure is ignored the same way.
                    if (!com.bumptech.glide.util.Util.isOnBackgroundThread()) {
                        throw new IllegalArgumentException("You must call this method on a background thread");
                    }
                    glide.clearDiskCache();
                } catch (Exception ignored) {
                }
                break;
            case 1:
                try {
                    com.bumptech.glide.Glide glide = com.bumptech.glide.Glide.get(context);
                    if (!com.bumptech.glide.util.Util.isOnBackgroundThread()) {
                        throw new IllegalArgumentException("You must call this method on a background thread");
                    }
                    glide.clearDiskCache();
                } catch (Exception ignored) {
                }
                break;
        }
    }
}
