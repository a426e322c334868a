/*
 * Helpers for ConcurrentHashMap caches: one shrinks an oversized map by a ratio, the other
 * computes a missing value at most once among callers that go through this method.
 */
package cn.jiguang.commons.a;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Map 兼容工具类
 */
public final class MapCompatUtils {

    private static final String TAG = "MapCompatUtils";

    private static final int MAX_SIZE = 1000;

    /**
     * 清理过量缓存条目（超过上限时按比例移除条目）
     */
    public static <K, V> int trimCache(ConcurrentHashMap<K, V> map, int maxSize, double reduceRatio) {
        // Does nothing at or below maxSize entries. Above that it removes about reduceRatio of
        // them, in iteration order, not by age.
        if (map.size() <= maxSize) return 0;
        try {
            // For example, 1200 entries with a ratio of 0.2 give a target of 240 removals.
            int targetSize = (int) (map.size() * reduceRatio);
            java.util.Iterator<K> iterator = map.keySet().iterator();
            int count = 0;
            while (iterator.hasNext() && count < targetSize) {
                K key = iterator.next();
                // Only removals that actually took out an entry are counted, so keys removed
                // concurrently by others do not inflate the count.
                if (map.remove(key) != null) {
                    count++;
                }
            }
            Logger.info(TAG, "cleanup " + count + "/" + map.size());
            return count;
        } catch (Throwable e) {
            Logger.warn(TAG, "cleanup err:" + e.getMessage());
            return 0;
        }
    }

    /**
     * 线程安全的 computeIfAbsent 替代方法
     */
    public static <K, V> V getOrCompute(ConcurrentHashMap<K, V> map, K key, java.util.concurrent.Callable<V> loader) {
        V v = map.get(key);
        if (v != null) {
            return v;
        }
        // Locks on the map object itself. This serializes only callers of this method; a loader
        // returning null stores nothing, so it runs again on the next call, and a loader exception
        // yields null.
        synchronized (map) {
            v = map.get(key);
            if (v == null) {
                try {
                    v = loader.call();
                    if (v != null) {
                        map.put(key, v);
                    }
                } catch (Throwable e) {
                    Logger.warn(TAG, "compute err:" + e.getMessage());
                    return null;
                }
            }
            return v;
        }
    }
}
