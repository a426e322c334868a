/*
 * Keeps one process-wide flag saying whether push is unregistered, cached in a static volatile
 * Boolean and backed by the boolean "is_push_unregistered" in a private SharedPreferences file.
 * Reads return the cache and, on the first miss, load it from preferences under the class lock.
 * updateMemory replaces only the cache. setUnregistered commits to preferences synchronously and
 * then sets the cache, but only in the process ProcessChecker accepts as owner. Write attempts
 * from other processes are logged with a stack trace and reported.
 */
package cn.jiguang.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import cn.jiguang.log.Logger;
import cn.jiguang.process.ProcessChecker;
import cn.jiguang.report.ErrorReporter;
import cn.jpush.android.utils.StringUtils;

/**
 * push 注册 unregistered 状态的内存缓存与 SharedPreferences 持久化。
 *
 * <ul>
 *   <li>{@link #isUnregistered}：内存优先，未加载时读 SP，默认 {@code false}（注册）；
 *   <li>{@link #updateMemory}：只改内存 ;
 *   <li>{@link #setUnregistered}：同步 commit 落盘并更新内存 ;
 *   <li>{@link #readPersisted}：内存 null 时读 SP ;
 *   <li>{@link #isOwnerProcess}：只允许 owner 进程写。
 * </ul>
 *
 * <p><b>线程安全</b>：内存态用 {@code volatile Boolean} 做懒加载。
 */
public final class PushRegisterStateStore {

    /**
     * null means not yet loaded; every write to it happens under the class lock.
     */
    private volatile static Boolean cachedUnregistered = null;

    private PushRegisterStateStore() {
    }

    /**
     * 仅更新内存态、不动磁盘。
     */
    public static synchronized void updateMemory(boolean unregistered) {
        cachedUnregistered = unregistered;
        Logger.debug("PushRegisterStateStore", "update in memory, unregistered=" + unregistered);
    }

    /**
     * 内存优先读，null 时从 SP 拉取后回填缓存（懒加载）。
     *
     * @return {@code true} 表示未注册态 ; {@code false} 表示注册态。
     */
    public static boolean isUnregistered(Context applicationContext) {
        // The local copy makes the null check and the return use the same read of the volatile.
        Boolean cached = cachedUnregistered;
        if (cached != null) {
            return cached;
        }
        synchronized (PushRegisterStateStore.class) {
            // Rechecked under the lock, so concurrent first calls load once and do not overwrite a
            // value set meanwhile by updateMemory or setUnregistered.
            if (cachedUnregistered == null) {
                cachedUnregistered = readPersisted(applicationContext);
            }
            return cachedUnregistered;
        }
    }

    /**
     * 仅 owner 进程可调 ; 同步 commit 落 SP 并更新缓存 。
     */
    public static boolean setUnregistered(Context applicationContext, boolean unregistered) {
        Context ctx = appContext(applicationContext);
        if (!checkOwner(ctx, "setUnregistered")) {
            return false;
        }
        try {
            // commit blocks until the write finishes, and its false result on a failed write is
            // returned to the caller.
            boolean commit = prefs(ctx).edit().putBoolean("is_push_unregistered", unregistered).commit();
            synchronized (PushRegisterStateStore.class) {
                cachedUnregistered = unregistered;
            }
            Logger.debug("PushRegisterStateStore", "set unregistered=" + unregistered + ", commit=" + commit);
            return commit;
        } catch (Throwable e) {
            androidx.activity.b_2.x(new StringBuilder("set unregistered failed, "), e, "PushRegisterStateStore");
            return false;
        }
    }

    private static boolean checkOwner(Context appContext, String op) {
        // With no context at all, the write is refused without a report.
        if (appContext == null) {
            return false;
        }
        if (isOwnerProcess(appContext)) {
            return true;
        }
        String msg = StringUtils.concat("push register state write violation, op=", op, ", cur process is not owner");
        // Never thrown; it only captures the caller's stack for the log and the error report.
        Throwable e = new Throwable();
        Logger.warn("PushRegisterStateStore",
                androidx.activity.b_2.r(msg, "\n").append(Log.getStackTraceString(e)).toString());
        // Reported under "pushregister_" plus the operation, e.g. "pushregister_setUnregistered".
        ErrorReporter.report(appContext, "pushregister_" + op, e);
        return false;
    }

    private static boolean readPersisted(Context applicationContext) {
        Context ctx = appContext(applicationContext);
        if (ctx == null) {
            return false;
        }
        try {
            // A missing key reads as false, meaning registered.
            return prefs(ctx).getBoolean("is_push_unregistered", false);
        } catch (Throwable e) {
            androidx.activity.b_2.x(new StringBuilder("read unregistered failed, "), e, "PushRegisterStateStore");
            return false;
        }
    }

    private static boolean isOwnerProcess(Context ctx) {
        try {
            return ProcessChecker.isOwner(ctx);
        } catch (Throwable ignore) {
            return false;
        }
    }

    private static Context appContext(Context ctx) {
        // A null context falls back to AppContext.get(); otherwise the application context is
        // preferred over the one passed in.
        if (ctx == null) {
            return cn.jiguang.utils.AppContext.get();
        }
        Context app = ctx.getApplicationContext();
        return app != null ? app : ctx;
    }

    private static SharedPreferences prefs(Context applicationContext) {
        return applicationContext.getSharedPreferences("cn.jpush.android.push_register", Context.MODE_PRIVATE);
    }
}
