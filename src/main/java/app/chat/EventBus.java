/*
 * Static publish/subscribe registry where listeners subscribe by integer id or by name.
 * Registration and removal work on per-key CopyOnWriteArrayLists inside ConcurrentHashMaps, so
 * they can run from any thread. Posting wraps the payload in an EventData and posts a
 * ScrollToPosition or a TaskRunnable to the main-looper handler. That work therefore runs later on
 * the main thread, never inside the posting call.
 */
package app.chat;

import kotlin.jvm.internal.Intrinsics;

import android.os.Handler;
import android.os.Looper;

import app.callback.ScrollToPosition;
import app.theme.TaskRunnable;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 事件总线：组件之间通过按 id 或名称发布和订阅事件进行通信
 */
public abstract class EventBus {
    /**
     * Maps an id or a name to its listeners. The maps are concurrent, and each list is a
     * CopyOnWriteArrayList.
     */
    public static final ConcurrentHashMap listenersById = new ConcurrentHashMap();
    public static final ConcurrentHashMap listenersByName = new ConcurrentHashMap();
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void postEventById(int eventId, Map data) {
        // Flag 2 clears the name argument, so postEventById(7, m) carries EventData(7, null, m).
        mainHandler.post(new ScrollToPosition(eventId, new EventData(Integer.valueOf(eventId), null, data, 2)));
    }

    public static void postEventByName(String eventName, Map data) {
        Intrinsics.checkNotNullParameter(data, "data");
        // Flag 1 clears the id, so the event carries only the name and the data.
        mainHandler.post(new TaskRunnable(4, eventName, new EventData(null, eventName, data, 1)));
    }

    /**
     * Removing a listener that is not registered, or one under an unknown id, does nothing; an
     * emptied list stays in the map.
     */
    public static void removeListenerById(int eventId, EventListener eventListener) {
        Intrinsics.checkNotNullParameter(eventListener, "listener");
        List list = (List) listenersById.get(Integer.valueOf(eventId));
        if (list != null) {
            // List.remove drops only the first match, so a listener added twice must be removed
            // twice.
            list.remove(eventListener);
        }
    }

    public static void removeListenerByName(String eventName, EventListener eventListener) {
        Intrinsics.checkNotNullParameter(eventListener, "listener");
        List list = (List) listenersByName.get(eventName);
        if (list != null) {
            list.remove(eventListener);
        }
    }

    public static void addListenerById(int eventId, EventListener eventListener) {
        Intrinsics.checkNotNullParameter(eventListener, "listener");
        Integer numValueOf = Integer.valueOf(eventId);
        ConcurrentHashMap concurrentHashMap = listenersById;
        Object arrayList = concurrentHashMap.get(numValueOf);
        if (arrayList == null) {
            List arrayList2 = new CopyOnWriteArrayList();
            // putIfAbsent settles a race between two first registrations: the loser gets the
            // winner's list back and adds to it, so no listener is lost.
            arrayList = concurrentHashMap.putIfAbsent(numValueOf, arrayList2);
            if (arrayList == null) {
                arrayList = arrayList2;
            }
        }
        ((List) arrayList).add(eventListener);
    }

    public static void addListenerByName(String eventName, EventListener eventListener) {
        Intrinsics.checkNotNullParameter(eventListener, "listener");
        ConcurrentHashMap concurrentHashMap = listenersByName;
        // A null eventName makes ConcurrentHashMap throw NullPointerException here, as it does in
        // removeListenerByName.
        Object arrayList = concurrentHashMap.get(eventName);
        if (arrayList == null) {
            List arrayList2 = new CopyOnWriteArrayList();
            arrayList = concurrentHashMap.putIfAbsent(eventName, arrayList2);
            if (arrayList == null) {
                arrayList = arrayList2;
            }
        }
        ((List) arrayList).add(eventListener);
    }
}
