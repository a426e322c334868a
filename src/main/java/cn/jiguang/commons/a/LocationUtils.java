/*
 * Supplies the device location from a two-level cache (an in-memory value that counts as fresh for
 * 40 s and a JSON copy in PrefsStore kept up to 24 h) and refreshes it in the background.
 * getLocation answers synchronously from the cache, while requestLocation queues a callback; both
 * go through queueCallback, which uses the `dispatching` flag under `lock` so that only one
 * refresh cycle is submitted at a time. runBackgroundRequest runs one fetch through
 * requestFreshLocation, which registers a listener on a dedicated HandlerThread and waits on a
 * CountDownLatch, falling back to last-known fixes. New fixes pass through updateCache, and
 * dispatchCallbacks then drains the queue. stop cancels the in-flight wait and quits the thread.
 */
package cn.jiguang.commons.a;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.HandlerThread;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;

/**
 * 位置信息工具类 - 采用主动更新和缓存机制
 */
@SuppressLint("MissingPermission")
public final class LocationUtils {

    private static final String TAG = "LocationUtils";

    /**
     * Freshness window for the memory cache in getMemoryCache, measured from the fix's own time;
     * bestLastKnownLocation also tests against it.
     */
    private static final long MAX_AGE = 40L * 1000L;

    /**
     * Lifetime of the persisted copy, measured from fetchTime, or from the fix time when fetchTime
     * is missing.
     */
    private static final long MAX_CACHE_AGE = 24L * 60 * 60 * 1000L;

    private final LocationManager locationManager;

    /**
     * Latest fix, written by updateCache and by loadLocation when it promotes a persisted value;
     * requestFreshLocation reads it back to detect a fix written after its request began.
     */
    private final AtomicReference<LocationInfo> cachedLocation = new AtomicReference<>();

    /**
     * Stays false until the first updateCache; until then requestFreshLocation does not pick the
     * passive provider.
     */
    private volatile boolean cacheReady = false;

    /**
     * Listener of the in-flight request, published together with `latch` under `lock` so stop can
     * remove it and release the waiter.
     */
    private LocationListener listener;

    /**
     * Volatile so the unsynchronized first check in ensureHandlerThread sees writes made under
     * `synchronized (this)`.
     */
    private volatile HandlerThread locationThread;

    private CountDownLatch latch;

    /**
     * Callbacks waiting for the current cycle, guarded by `lock` and drained in one batch by
     * dispatchCallbacks.
     */
    private final java.util.List<PendingCallback> callbacks = new java.util.ArrayList<>();

    /**
     * Per-provider last-known results with the time they were fetched, reused for 2 s by
     * fetchLastKnownLocation; null results are stored too.
     */
    private final ConcurrentHashMap<String, CachedLocation> recentResults = new ConcurrentHashMap<>();

    /**
     * Set when a caller asks for a refresh; reset only when a batch is drained. With no fresh fix
     * it makes dispatchCallbacks schedule another background run instead of delivering.
     */
    private boolean pendingDispatch;

    /**
     * True from the moment queueCallback decides to submit a task until dispatchCallbacks drains
     * the batch, so overlapping requests join the running cycle.
     */
    private boolean dispatching;

    private final Object lock = new Object();

    private LocationUtils() {
        Context ctx = AppContext.getContext();
        // Without a context the manager stays null, and isLocationAvailable then rejects every
        // request.
        locationManager = ctx != null ? (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE) : null;
    }

    public LocationUtils(byte marker) {
        // The byte argument is ignored; construction is identical to the private constructor.
        this();
    }

    /**
     * 把位置信息转换成 LocationInfo 对象
     */
    private static LocationInfo toLocationInfo(Location location) {
        if (location == null) return null;
        LocationInfo info = new LocationInfo();
        info.latitude = location.getLatitude();
        info.longitude = location.getLongitude();
        info.accuracy = location.getAccuracy();
        info.bearing = location.getBearing();
        info.speed = location.getSpeed();
        info.altitude = location.getAltitude();
        info.provider = location.getProvider();
        info.time = location.getTime();
        // fetchTime records when the conversion happened, separate from the fix's own `time`;
        // requestFreshLocation relies on it to tell a new fix from an old one.
        info.fetchTime = System.currentTimeMillis();
        info.mock = location.isFromMockProvider();
        return info;
    }

    /**
     * Order matters: requestFreshLocation takes the first enabled entry, and bestLastKnownLocation
     * compares them in this order.
     */
    private static final String[] PROVIDERS = {LocationManager.PASSIVE_PROVIDER, LocationManager.NETWORK_PROVIDER,
            LocationManager.GPS_PROVIDER};

    public static LocationUtils getInstance() {
        return LocationHolder.instance();
    }

    /**
     * 静默获取定位
     */
    public LocationInfo getLocation() {
        // Never waits for a fix: it returns the cached value or null. In both cases it calls
        // queueCallback with no callback and no refresh, which only starts a background cycle when
        // none is running.
        if (SdkSwitch.getInstance().isDisabled()) return null;
        if (!isLocationAvailable()) return null;

        Logger.info(TAG, "loc:start");
        LocationInfo loc = loadLocation();
        if (loc != null) {
            Logger.info(TAG, "loc:cache_hit:lat=" + loc.latitude + ",lng=" + loc.longitude);
            StatsReporter.getInstance().report(3000);
            queueCallback(null, false, false);
            return loc;
        }
        Logger.info(TAG, "loc:cache_miss");
        Logger.info(TAG, "loc:no_data:trigger_bg");
        StatsReporter.getInstance().report(3001);
        queueCallback(null, false, false);
        return null;
    }

    /**
     * 停止位置监听(释放资源)
     */
    public void stop() {
        // Clears the queue and both flags so the next queueCallback starts a new cycle; removing
        // the listener and counting down the latch ends a waiting requestFreshLocation early.
        synchronized (lock) {
            callbacks.clear();
            pendingDispatch = false;
            dispatching = false;
            removeListener(listener);
            signal(latch);
        }
        // Uses the same monitor ensureHandlerThread uses to create the thread, so a quit and a
        // re-creation cannot interleave.
        synchronized (this) {
            if (locationThread != null) {
                locationThread.quit();
                locationThread = null;
            }
        }
    }

    /**
     * 检查定位服务是否开启
     */
    public boolean isLocationServiceEnabled() {
        try {
            if (locationManager != null) {
                // On API 31 and later the system-wide switch decides; earlier versions accept any
                // one of the three providers being enabled. A null manager or any exception gives
                // false.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    return locationManager.isLocationEnabled();
                } else {
                    return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) ||
                            locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER) ||
                            locationManager.isProviderEnabled(LocationManager.PASSIVE_PROVIDER);
                }
            }
        } catch (Throwable e) {
            Logger.warn(TAG, "gps:err:check:" + e.getMessage());
        }
        return false;
    }

    /**
     * 从持久化存储读取定位缓存
     */
    public LocationInfo loadFromPrefs() {
        try {
            // Fields missing from the JSON fall back to 0, "" or false, which the checks below
            // then reject where needed.
            String raw = PrefsStore.getInstance().getString("loc_gps_cache", null);
            if (TextUtils.isEmpty(raw)) {
                return null;
            }
            JSONObject obj = new JSONObject(raw);
            LocationInfo info = new LocationInfo();
            info.latitude = obj.optDouble("lat", 0);
            info.longitude = obj.optDouble("lng", 0);
            info.accuracy = obj.optDouble("acc", 0);
            info.altitude = obj.optDouble("alt", 0);
            info.bearing = obj.optDouble("bearing", 0);
            info.speed = obj.optDouble("speed", 0);
            info.time = obj.optLong("time", 0);
            info.fetchTime = obj.optLong("fetch", 0);
            info.provider = obj.optString("provider", "");
            info.mock = obj.optBoolean("mock", false);

            // A fix at exactly (0,0) counts as invalid, and the stored entry is deleted so it is
            // not parsed again.
            if (info.latitude == 0 && info.longitude == 0) {
                clearPrefs();
                return null;
            }
            long fetchTime = info.fetchTime > 0 ? info.fetchTime : info.time;
            if (fetchTime <= 0) {
                clearPrefs();
                return null;
            }
            // The absolute value also expires entries stamped in the future. For example, a fetch
            // 25 h ago gives 90000 s, which exceeds 86400 s, so the entry is cleared.
            long ageMs = Math.abs(System.currentTimeMillis() - fetchTime);
            if (ageMs > MAX_CACHE_AGE) {
                Logger.info(TAG, "loc:sp:expired:age_s=" + (ageMs / 1000));
                clearPrefs();
                return null;
            }
            return info;
        } catch (Throwable e) {
            Logger.warn(TAG, "loc:sp:err:" + e.getMessage());
            return null;
        }
    }

    /**
     * Writes the same keys loadFromPrefs reads; a failure is logged and the previous stored value
     * stays as it was.
     */
    private static void saveToPrefs(LocationInfo info) {
        if (info == null) {
            Logger.warn(TAG, "loc:sp:save:null");
            return;
        }
        try {
            JSONObject obj = new JSONObject();
            obj.put("lat", info.latitude);
            obj.put("lng", info.longitude);
            obj.put("acc", info.accuracy);
            obj.put("alt", info.altitude);
            obj.put("bearing", info.bearing);
            obj.put("speed", info.speed);
            obj.put("time", info.time);
            obj.put("fetch", info.fetchTime);
            obj.put("provider", info.provider != null ? info.provider : "");
            obj.put("mock", info.mock);
            String data = obj.toString();
            Logger.info(TAG, "loc:sp:saving:data=" + data);
            PrefsStore.getInstance().putString("loc_gps_cache", data);
            Logger.info(TAG, "loc:sp:saved");
        } catch (Throwable e) {
            Logger.warn(TAG, "loc:sp:save:err:" + e.getMessage());
        }
    }

    /**
     * 清除持久化的定位缓存
     */
    private static void clearPrefs() {
        try {
            PrefsStore.getInstance().remove("loc_gps_cache");
        } catch (Throwable e) {
            Logger.warn(TAG, "loc:sp:clear:err:" + e.getMessage());
        }
    }

    /**
     * 请求异步定位(带回调)
     */
    public final void requestLocation(boolean refresh, ResultCallback callback) {
        if (SdkSwitch.getInstance().isDisabled()) return;
        // When location is unusable, the callback is answered at once with whatever is cached,
        // possibly null, and nothing is queued.
        if (!isLocationAvailable()) {
            invokeCallback(callback, loadLocation());
            return;
        } queueCallback(callback, refresh, true);
    }

    public final Location lastKnownLocation(LocationManager locationManager, String provider) {
        // Passes no override, so the call is subject to the 2 s reuse window and the config gate
        // in fetchLastKnownLocation.
        return fetchLastKnownLocation(locationManager, provider, false);
    }

    /**
     * 供定位监听器调用：把位置信息转换成 LocationInfo 对象
     */
    public static LocationInfo convertLocation(LocationUtils utils, Location location) {
        return toLocationInfo(location);
    }

    /**
     * 供定位监听器调用：更新缓存的位置
     */
    public static void onLocationUpdate(LocationUtils utils, LocationInfo location) {
        utils.updateCache(location);
    }

    /**
     * 供定位监听器调用：释放锁存器
     */
    public static void releaseLatch(LocationUtils utils, CountDownLatch latch) {
        // Counts down only a latch that has not yet been released, so extra calls have no effect.
        signal(latch);
    }

    /**
     * 执行后台主动定位任务
     */
    public static void runBackgroundRequest(LocationUtils utils) {
        // The pending flag is read before the fetch. A refresh requested before this run lets a
        // failed fetch deliver the queued callbacks, while one requested during it makes a failed
        // fetch schedule another run.
        boolean usePending = utils.isPending();
        LocationInfo fresh = null;
        try {
            Logger.info(TAG, "loc:bg:start request");
            fresh = utils.requestFreshLocation(null);
            if (fresh != null) {
                utils.updateCache(fresh);
                Logger.info(TAG, "loc:bg:ok");
            } else {
                Logger.info(TAG, "loc:bg:failed");
            }
        } catch (Throwable e) {
            Logger.warn(TAG, "loc:bg:err:" + e.getMessage());
        } finally {
            // In finally, so the queue is drained and `dispatching` is reset even when the fetch
            // throws.
            utils.dispatchCallbacks(fresh, usePending);
            Logger.info(TAG, "loc:bg:done");
        }
    }

    /**
     * 确保HandlerThread已初始化
     */
    private void ensureHandlerThread() {
        // Also replaces a thread that has quit or died, not only a missing one.
        if (locationThread != null && locationThread.isAlive()) {
            return;
        }
        synchronized (this) {
            if (locationThread == null || !locationThread.isAlive()) {
                locationThread = new HandlerThread("jg_c_location");
                locationThread.start();
            }
        }
    }

    private static void invokeCallback(LocationCallback callback, LocationInfo location) {
        if (callback == null) return;
        try {
            callback.onLocation(location);
        } catch (Throwable ignored) {
            Logger.warn(TAG, "loc:cb:err:" + ignored.getMessage());
        }
    }

    /**
     * 调度待处理的定位回调队列
     */
    private void queueCallback(LocationCallback callback, boolean refresh, boolean allowCache) {
        if (SdkSwitch.getInstance().isDisabled()) return;
        synchronized (lock) {
            if (callback != null) {
                callbacks.add(new PendingCallback(callback, allowCache));
            }

            // The refresh flag only accumulates here; it is reset when dispatchCallbacks drains a
            // batch.
            if (refresh) {
                pendingDispatch = true;
            }
            // A cycle is already running; the callback added above will be drained by that cycle.
            if (dispatching) {
                Logger.info(TAG, "loc:bg:skip:running");
                return;
            } dispatching = true;
        }
        if (!TaskExecutor.getInstance().submit(new RefreshTask(this), TaskPriority.LIGHT_TASK)) {
            Logger.warn(TAG, "loc:bg:submit_fail");
            // If the task cannot be submitted, callbacks are answered straight away from the cache
            // so they are not stranded and `dispatching` is reset.
            dispatchPending(null);
        }
    }

    /**
     * 批量分发缓存副本执行回调
     */
    private void dispatchPending(LocationInfo location) {
        // Because fresh is null and usePending equals the pending flag, the condition in
        // dispatchCallbacks never asks for another run here, so the batch is always delivered.
        dispatchCallbacks(null, isPending());
    }

    /**
     * 批量分发回调，必要时重新调度后台定位任务
     */
    private void dispatchCallbacks(LocationInfo fresh, boolean usePending) {
        // Each pass either delivers a batch and returns, or submits a BackgroundTask and returns.
        // If submission fails, the next pass runs with usePending true, which forces delivery, so
        // the loop ends after at most two passes.
        while (true) {
            ArrayList<PendingCallback> batch;
            boolean needBackground = false;
            synchronized (lock) {
                // A new background run is needed only when the fetch produced nothing, a refresh
                // was requested during it, and the SDK is enabled.
                if (!SdkSwitch.getInstance().isDisabled() && fresh == null && pendingDispatch && !usePending) {
                    needBackground = true;
                    batch = null;
                } else {
                    batch = new ArrayList<>(callbacks);
                    callbacks.clear();
                    pendingDispatch = false;
                    dispatching = false;
                }
            } if (!needBackground) {
                // When disabled, the drained batch is dropped without invoking it; the flags were
                // already reset above.
                if (SdkSwitch.getInstance().isDisabled()) {
                    return;
                }
                LocationInfo cache = null;
                boolean cacheLoaded = false;
                for (PendingCallback item : batch) {
                    LocationInfo value = fresh;
                    // Without a fresh fix, callbacks queued with allowCache get the cache, loaded
                    // at most once per batch, and the others get null; with a fresh fix every
                    // callback gets that fix.
                    if (fresh == null && item.useCached) {
                        if (!cacheLoaded) {
                            cache = loadLocation();
                            cacheLoaded = true;
                        } value = cache;
                    } invokeCallback(item.callback, value);
                } return;
            } if (TaskExecutor.getInstance().submit(new BackgroundTask(this), TaskPriority.LIGHT_TASK)) {
                return;
            }
            Logger.warn(TAG, "loc:bg:rerun_submit_fail");
            fresh = null;
            usePending = true;
        }
    }

    /**
     * 释放锁存器
     */
    private static void signal(CountDownLatch latch) {
        try {
            if (latch != null && latch.getCount() > 0) {
                latch.countDown();
            }
        } catch (Throwable ignored) {
            Logger.warn(TAG, "loc:signal:err:" + ignored.getMessage());
        }
    }

    /**
     * 加载缓存定位信息
     */
    private LocationInfo loadLocation() {
        // Memory is tried first; a persisted hit is promoted into memory. Its fix time may be
        // older than 40 s, in which case the next call reads the stored copy again.
        LocationInfo cached = getMemoryCache();
        if (cached != null) return cached;
        LocationInfo persisted = loadFromPrefs();
        if (persisted != null) {
            Logger.info(TAG, "loc:sp_hit:lat=" + persisted.latitude + ",lng=" + persisted.longitude);
            cachedLocation.set(persisted);
            return persisted;
        } Logger.info(TAG, "loc:sp_miss");
        return null;
    }

    /**
     * 获取内存缓存的位置信息并检查有效期
     */
    private LocationInfo getMemoryCache() {
        LocationInfo location = cachedLocation.get();
        if (location == null) return null;
        // For example, a fix 30 s old is returned, while one 45 s old gives null and loadLocation
        // falls through to the stored copy.
        long ageMs = Math.abs(System.currentTimeMillis() - location.time);
        if (ageMs < MAX_AGE) return location;
        return null;
    }

    /**
     * 检查位置服务是否可用
     */
    private boolean isLocationAvailable() {
        // The checks run in order and stop at the first failure, which reports its own stats code.
        if (locationManager == null) {
            Logger.warn(TAG, "loc:err:mgr_null");
            StatsReporter.getInstance().report(3019);
            return false;
        }
        if (!PermissionUtils.hasLocationPermission()) {
            Logger.warn(TAG, "loc:err:no_perm");
            StatsReporter.getInstance().report(3018);
            return false;
        }
        if (!isLocationServiceEnabled()) {
            Logger.warn(TAG, "loc:err:service_disabled");
            StatsReporter.getInstance().report(3024);
            return false;
        }
        return true;
    }

    private static boolean isConfigEnabled() {
        try {
            return ((Boolean) DataProcessor.getInstance()
                    .query(1502, true, true, true, false, false));
        } catch (Throwable ignored) {
            // Any failure of the query, including a null or non-Boolean result, counts as enabled.
            return true;
        }
    }

    public static boolean hasBackgroundPermission() {
        if (SdkSwitch.getInstance().isLocationUnrestricted()) return true;
        try {
            Context ctx = AppContext.getContext();
            // Apps targeting below API 29, and devices below API 29, need no separate
            // background-location permission. Errors fall through to the explicit check.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q
                    || (ctx != null && ctx.getApplicationInfo().targetSdkVersion < 29)) {
                return true;
            }
        } catch (Throwable ignored) {
        }
        boolean bg = PermissionUtils.hasPermission(Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        if (!bg) Logger.info(TAG, "loc:api_blocked:no_bg_pern");
        return bg;
    }

    private boolean isPending() {
        synchronized (lock) {
            return pendingDispatch;
        }
    }

    /**
     * 按提供者获取最后一次已知位置，短时间内复用上次结果
     */
    private Location fetchLastKnownLocation(LocationManager mgr, String provider, boolean override) {
        if (mgr == null || provider == null) {
            Logger.warn(TAG, "loc:get:null_param");
            return null;
        }
        long now = System.currentTimeMillis();
        CachedLocation recent = recentResults.get(provider);
        // Within 2 s the previous result for this provider is returned, even a null one, without
        // querying the manager.
        if (recent != null && Math.abs(now - recent.cachedAt) < 2000) {
            Logger.info(TAG, "loc:hit:" + provider);
            return recent.location;
        }
        // Without background permission the method returns before caching, so the next call checks
        // again.
        if (!hasBackgroundPermission()) return null;
        Location location = null;
        try {
            boolean config = isConfigEnabled();
            // The override bypasses the config gate. When neither allows it, location stays null
            // and that null is cached below.
            boolean allow = override || config;
            if (allow) {
                location = mgr.getLastKnownLocation(provider);
            }
            Logger.info(TAG, "loc:call:" + provider + ":ret=" + (location != null));
        } catch (SecurityException se) {
            Logger.warn(TAG, "loc:err:perm:" + provider + ":" + se.getMessage());
        } catch (Throwable e) {
            Logger.warn(TAG, "loc:err:" + provider + ":" + e.getMessage());
        } recentResults.put(provider, new CachedLocation(location, now));
        return location;
    }

    /**
     * 注册位置监听并等待最新位置
     */
    private LocationInfo requestFreshLocation(String avoid) {
        boolean allowPassive = cacheReady;
        String provider = null;
        // Takes the first enabled provider in PROVIDERS order, skipping `avoid`. For example, with
        // the cache ready and passive enabled, the first call picks passive and its retry with
        // avoid set to passive picks network.
        for (String candidate : PROVIDERS) {
            if (candidate.equals(avoid)) continue;
            if (!allowPassive && LocationManager.PASSIVE_PROVIDER.equals(candidate)) continue;
            if (!isProviderEnabled(candidate)) continue; provider = candidate;
            Logger.info(TAG, "loc:best_provider:" + provider); break;
        }
        if (provider == null) {
            Logger.warn(TAG, "loc:no_provider");
        } boolean override = isPending();
        // With no usable provider there is no live request, only the best recent last-known fix
        // and then the stored copy.
        if (provider == null) {
            LocationInfo location = bestLastKnownLocation(true, override);
            if (location != null) return location;
            LocationInfo cached = loadFromPrefs();
            if (cached != null) return cached;
            return null;
        }
        if (!override && !isConfigEnabled()) {
            Logger.info(TAG, "loc:req:fail:po");
            return null;
        }
        if (!hasBackgroundPermission()) return null;
        CountDownLatch latch = new CountDownLatch(1);
        LatchListener listener = new LatchListener(this, latch);
        try {
            long startTime = System.currentTimeMillis();
            // The SDK switch is checked again under `lock`, and listener and latch are published
            // there so stop can cancel this exact request.
            synchronized (lock) {
                if (SdkSwitch.getInstance().isDisabled()) return null;
                this.listener = listener;
                this.latch = latch;
                try {
                    ensureHandlerThread();
                    if (locationManager != null) {
                        if (!isProviderEnabled(provider)) {
                            Logger.warn(TAG, "loc:req_err:provider_disabled:" + provider);
                            signal(latch);
                        } else if (hasBackgroundPermission()) {
                            // Updates are requested every 2000 ms with no minimum distance and are
                            // delivered on locationThread's looper.
                            locationManager.requestLocationUpdates(provider, 2000, 0, listener,
                                    locationThread.getLooper());
                            Logger.info(TAG, "loc:req_registered:" + provider);
                        } else {
                            signal(latch);
                        }
                    } else {
                        Logger.warn(TAG, "loc:req_err:null_param");
                        signal(latch);
                    }
                } catch (Throwable e) {
                    Logger.warn(TAG, "loc:req_err:" + e.getMessage());
                    signal(latch);
                }
            } long timeout = 5000;
            switch (provider) {
                case LocationManager.PASSIVE_PROVIDER:
                    timeout = 2000;
                    break;
                case LocationManager.NETWORK_PROVIDER:
                    timeout = 5000;
                    break;
                case LocationManager.GPS_PROVIDER:
                    timeout = 8000;
                    break;
                default:
                    break;
            }
            boolean ok = latch.await(timeout, TimeUnit.MILLISECONDS);

            long elapsed = Math.abs((System.currentTimeMillis() - startTime)) / 1000;
            if (ok) {
                LocationInfo result = cachedLocation.get();
                // A released latch is not enough: the cached fix must carry a fetchTime at or
                // after the start. A release by stop or by a failure path leaves an older value
                // and falls through.
                if (result != null && result.fetchTime >= startTime) {
                    Logger.info(TAG, "loc:req_ok:time=" + elapsed + "s");
                    return result;
                } Logger.warn(TAG, "loc:req:fail:latch_ok:no_fresh");
            } else {
                Logger.warn(TAG, "loc:req_timeout:" + provider + ":" + elapsed + "s");
            } LocationInfo fallback = bestLastKnownLocation(true, isPending());
            if (fallback != null) return fallback;
            if (avoid == null) {
                Logger.info(TAG, "loc:req_retry");
                return requestFreshLocation(provider);
            }
            return null;
        } catch (InterruptedException e) {
            Logger.warn(TAG, "loc:err:interrupted:" + e.getMessage());
            // Restores the interrupt flag that await cleared, so the calling thread still sees the
            // interruption.
            Thread.currentThread().interrupt();
            return null;
        } finally {
            // Fields are cleared only if they still hold this request's listener, so a newer
            // request's registration survives.
            cleanupListener(listener, latch);
            synchronized (lock) {
                if (this.listener == listener) {
                    this.listener = null;
                    this.latch = null;
                }
            }
        }
    }

    /**
     * 安全地检查指定提供程序是否已启用
     */
    private boolean isProviderEnabled(String provider) {
        try {
            return locationManager != null && locationManager.isProviderEnabled(provider);
        } catch (Throwable e) {
            Logger.warn(TAG, "loc:provider:err:" + e.getMessage());
            return false;
        }
    }

    /**
     * 评估最佳最后已知位置
     */
    private LocationInfo bestLastKnownLocation(boolean override, boolean usePending) {
        // A fix more than 2 min newer than the current best replaces it, and one more than 2 min
        // older is skipped. Otherwise a more accurate fix wins, or a newer one that is at most 200
        // m less accurate. For example, a best fix with 50 m accuracy is replaced by one 60 s
        // newer with 200 m, but not by one with 300 m. The second parameter is the override given
        // to fetchLastKnownLocation.
        Location best = null;
        try {
            for (String candidate : PROVIDERS) {
                try {
                    if (!isProviderEnabled(candidate)) continue;
                    Location loc = fetchLastKnownLocation(locationManager, candidate, usePending);
                    if (loc != null) Logger.info(TAG, "loc:lk:" + candidate + ":ok"); if (loc != null) {
                        if (best == null) {
                            best = loc;
                            continue;
                        } long timeDelta = loc.getTime() - best.getTime();
                        if (timeDelta > 120000L) {
                            best = loc;
                            continue;
                        } if (timeDelta < -120000L) continue; float accuracyDelta = loc.getAccuracy() - best.getAccuracy();
                        if (accuracyDelta < 0 ||
                                (timeDelta > 0 && accuracyDelta <= 200.0F)) {
                            best = loc;
                        }
                    }
                } catch (Throwable e) {
                    Logger.warn(TAG, "loc:lk:" + candidate + ":err:" + e.getMessage());
                }
            } if (best != null) {
                // Together the two tests accept any fix younger than 300000 ms: one 4 min old is
                // returned, while one 6 min old is rejected.
                long age = Math.abs(System.currentTimeMillis() - best.getTime());
                boolean ok = (age < MAX_AGE);
                if (!ok) ok = (age < 300000L);
                if (ok) {
                    Logger.info(TAG, "loc:lk:valid:age=" + age + "ms,provider=" + best.getProvider());
                    return toLocationInfo(best);
                }
                Logger.info(TAG, "loc:lk:old:age=" + age + "ms");
            } else {
                Logger.info(TAG, "loc:lk:null");
            }
        } catch (Throwable e) {
            Logger.warn(TAG, "loc:lk:err:" + e.getMessage());
        } return null;
    }

    /**
     * 移除位置监听器
     */
    private void removeListener(LocationListener listener) {
        try {
            // A null listener or manager makes this a no-op, so stop works with no request in
            // flight.
            if (locationManager != null && listener != null)
                locationManager.removeUpdates(listener);
        } catch (Throwable e) {
            Logger.warn(TAG, "loc:err:remove_updates:" + e.getMessage());
        }
    }

    /**
     * 清理位置监听器和锁存器
     */
    private void cleanupListener(LocationListener listener, CountDownLatch latch) {
        try {
            removeListener(listener);
            signal(latch);
        } catch (Throwable e) {
            Logger.warn(TAG, "loc:err:cleanup:" + e.getMessage());
        }
    }

    /**
     * 更新缓存的位置并保存到本地
     */
    private void updateCache(LocationInfo loc) {
        if (loc == null) {
            Logger.warn(TAG, "loc:err:cache_null");
            return;
        }
        Logger.info(TAG, "loc:cache:updating");
        // Memory and cacheReady are set first, so readers see the new fix before the event is
        // posted and the fix is written to storage.
        cachedLocation.set(loc);
        cacheReady = true;
        EventBus.getInstance().post(1502, loc);
        saveToPrefs(loc);
        Logger.info(TAG, "loc:cache:updated");
    }
}
