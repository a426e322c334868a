package app.chat.ui;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.TotalCaptureResult;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

import androidx.viewpager2.widget.ViewPager2;

import accessibility.ActionDescriptor;
import actionmode.ModeCallback;
import actionmode.ModeWrapper;
import actionmode.SupportMode;
import app.callback.AdapterUpdateTask;
import app.chat.ChainAdapter;
import app.chat.ChatFileResult;
import app.chat.UploadCallback;
import app.tasks.CameraOperationException;
import app.theme.TaskRunnable;
import cache.CachedResource;
import cache.ResourceData;
import cache.ResourceEngine;
import cache.ResourceWeakRef;
import camera.CharacteristicsWrapper;
import capture.OptionBuilder;
import collection.CompactMap;
import collection.LongKeyArray;
import collection.SimpleMap;
import config.RuntimeConfig;
import factory.CloseTask;
import factory.SetupFactory;
import future.ResultCallback;
import inject.InstanceProvider;
import keys.CacheKey;
import logging.GroupMemberParser;
import logging.LogConfig;
import logging.LogLevel;
import menu.InternalMenu;
import menu.MenuItemWrapper;
import menu.MenuWrapper;
import menuitem.ExtendedMenuItem;
import monitor.NoOpMonitor;
import monitor.PlatformMonitor;
import pager.PageActionCommand;
import pool.FixedPool;
import provide.ObjectFactory;
import resource.CloseableManager;
import runnables.SequentialTask;
import support.view.tag.EmojiMetadataList;
import support.view.tag.ViewTagProperty;
import threads.WorkerThreadFactory;
import viewutil.AccessibilityHelper;
import zoom.ZoomControl;

import com.example.chatroom.pages.message.ChatActivity;
import com.example.chatroom.pages.model.ZLIMModel;

import kotlin.Pair;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import java.lang.ref.ReferenceQueue;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Serves several unrelated roles. The constructor used decides what the four untyped fields hold,
 * so a method from another role fails with a ClassCastException. Roles: action mode wrapper
 * (Context, Callback), zoom (CharacteristicsWrapper), message timeouts (MessageActionHandler), weak cache
 * (kind 5), dependency order (kind 7), page accessibility (ViewPager2), emoji metadata (Typeface),
 * and upload callback (four objects).
 */
public final class MediaItem implements UploadCallback, ObjectFactory, ModeCallback, ZoomControl {
    public final Object cameraControl;
    public Object executor;
    public Object mZoomBeforeReset;
    public Object mZoomSpec;

    public MediaItem(Object first, Object second, Object third, Object fourth) {
        this.cameraControl = first;
        this.mZoomBeforeReset = second;
        this.executor = third;
        this.mZoomSpec = fourth;
    }

    /**
     * Logs only when WARN ranks at or above the configured minimum level.
     */
    public static void logSwitchFailure(String reason) {
        LogLevel currentLevel = LogConfig.minLevel;
        LogLevel level = LogLevel.WARN;
        if (level.compareTo(currentLevel) >= 0) {
            GroupMemberParser.log(level, null, "switching camera failed: " + reason);
        }
    }

    /**
     * Numbers are narrowed with intValue. Numeric strings are parsed as double and then truncated
     * toward zero, so "3.9" gives 3 and "-3.9" gives -3. Null, unparsable strings and other types
     * give 0.
     */
    public static int toInt(Object value) {
        if (value != null) {
            if (value instanceof Number) {
                return ((Number) value).intValue();
            }
            if (value instanceof String) {
                Double parsed = StringsKt.toDoubleOrNull((String) value);
                if (parsed != null) {
                    return (int) parsed.doubleValue();
                }
            }
        }
        return 0;
    }

    /**
     * Same rules as toInt, but with long range; "12.7" gives 12.
     */
    public static long toLong(Object value) {
        if (value != null) {
            if (value instanceof Number) {
                return ((Number) value).longValue();
            }
            if (value instanceof String) {
                Double parsed = StringsKt.toDoubleOrNull((String) value);
                if (parsed != null) {
                    return (long) parsed.doubleValue();
                }
            }
        }
        return 0L;
    }

    /**
     * A missing key and a null value both give "". Any other value gives its toString.
     */
    public static String stringValue(String key, Map map) {
        Object value = map.get(key);
        if (value == null) {
            return "";
        }
        return value.toString();
    }

    /**
     * Each platform menu gets one wrapper, cached in the map, so create and prepare hand the
     * callback the same wrapper object.
     */
    @Override // actionmode.ModeCallback
    public final boolean onCreateMode(SupportMode mode, Menu menu) {
        ActionMode.Callback callback = (ActionMode.Callback) this.cameraControl;
        ModeWrapper wrapper = getOrCreateWrapper(mode);
        Context context = (Context) this.mZoomBeforeReset;
        SimpleMap menus = (SimpleMap) this.mZoomSpec;
        Menu wrappedMenu = (Menu) menus.getOrDefault(menu, null);
        if (wrappedMenu == null) {
            wrappedMenu = new MenuWrapper(context, (InternalMenu) menu);
            menus.put(menu, wrappedMenu);
        }
        return callback.onCreateActionMode(wrapper, wrappedMenu);
    }

    /**
     * Item wrappers are not cached, so every click builds a new one.
     */
    @Override // actionmode.ModeCallback
    public final boolean onItemClicked(SupportMode mode, MenuItem item) {
        ActionMode.Callback callback = (ActionMode.Callback) this.cameraControl;
        ModeWrapper wrapper = getOrCreateWrapper(mode);
        MenuItemWrapper itemWrapper = new MenuItemWrapper((Context) this.mZoomBeforeReset, (ExtendedMenuItem) item);
        return callback.onActionItemClicked(wrapper, itemWrapper);
    }

    /**
     * Returns the platform monitor only on API 30 or later when runtimeConfig.mode is 3, after
     * registering a CloseTask for it with the closeable manager. In every other case it returns a
     * NoOpMonitor.
     */
    @Override // provide.ObjectFactory
    public Object get() {
        ((SetupFactory) this.cameraControl).get();
        boolean disabled = false;
        RuntimeConfig runtimeConfig = (RuntimeConfig) ((ChainAdapter) this.mZoomBeforeReset).get();
        CloseableManager closeableManager = (CloseableManager) ((InstanceProvider) this.executor).get();
        InstanceProvider monitorProvider = (InstanceProvider) this.mZoomSpec;
        Intrinsics.checkNotNullParameter(closeableManager, "closeableManager");
        if (!disabled && Build.VERSION.SDK_INT >= 30) {
            int mode = runtimeConfig.mode;
            if (mode == 3) {
                Object obj = monitorProvider.get();
                PlatformMonitor platformMonitor = (PlatformMonitor) obj;
                closeableManager.register(new CloseTask(0, platformMonitor));
                Intrinsics.checkNotNull(obj);
                return platformMonitor;
            }
        }
        return new NoOpMonitor();
    }

    /**
     * Synchronized with evictEntry. The replaced reference loses its data and is cleared, so a
     * later eviction of it finds no data and hands nothing to the engine.
     */
    public synchronized void putCache(CacheKey key, CachedResource value) {
        ResourceWeakRef ref = new ResourceWeakRef(key, value, (ReferenceQueue) this.executor);
        ResourceWeakRef previous = (ResourceWeakRef) ((HashMap) this.mZoomBeforeReset).put(key, ref);
        if (previous != null) {
            previous.data = null;
            previous.clear();
        }
    }

    /**
     * Searches the activity's current messages first, then the pending map filled by
     * scheduleTimeout. Returns null when neither holds the id.
     */
    public ZLIMModel findMessage(String clientMsgId) {
        MessageActionHandler chatContext = (MessageActionHandler) this.cameraControl;
        Intrinsics.checkNotNullParameter(clientMsgId, "clientMsgId");
        Object found = null;
        for (Object candidate : chatContext.activity.messages) {
            if (Intrinsics.areEqual(((ZLIMModel) candidate).getClientMsgId(), clientMsgId)) {
                found = candidate;
                break;
            }
        }
        ZLIMModel model = (ZLIMModel) found;
        return model == null ? (ZLIMModel) ((LinkedHashMap) this.executor).get(clientMsgId) : model;
    }

    /**
     * Matches by identity of the wrapped mode. An unknown mode gets a new wrapper appended to the
     * list.
     */
    public ModeWrapper getOrCreateWrapper(SupportMode mode) {
        ArrayList wrappers = (ArrayList) this.executor;
        int size = wrappers.size();
        for (int i = 0; i < size; i++) {
            ModeWrapper wrapper = (ModeWrapper) wrappers.get(i);
            if (wrapper != null && wrapper.wrapped == mode) {
                return wrapper;
            }
        }
        ModeWrapper created = new ModeWrapper((Context) this.mZoomBeforeReset, mode);
        wrappers.add(created);
        return created;
    }

    @Override // zoom.ZoomControl
    public float getMaxZoom() {
        // A missing value, or one below 1, is treated as 1.0, meaning no zoom.
        Float f = (Float) ((CharacteristicsWrapper) this.cameraControl).get(CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM);
        if (f == null) {
            return 1.0f;
        }
        return Math.max(f.floatValue(), 1.0f);
    }

    @Override // zoom.ZoomControl
    public float getMinZoom() {
        return 1.0f;
    }

    @Override // zoom.ZoomControl
    public Rect getCropRegion() {
        // A crop set by setZoomRatio wins. Otherwise the full active sensor area is used, and a
        // missing characteristic throws here.
        Rect rect = (Rect) this.mZoomBeforeReset;
        if (rect != null) {
            return rect;
        }
        Rect sensorRect = (Rect) ((CharacteristicsWrapper) this.cameraControl).get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);
        sensorRect.getClass();
        return sensorRect;
    }

    @Override // zoom.ZoomControl
    public void setZoomRatio(float ratio, ResultCallback resultCallback) {
        // Builds a centred crop. For a 4000x3000 active area at ratio 2, width and height become
        // 2000 and 1500, giving Rect(1000, 750, 3000, 2250).
        Rect rect = (Rect) ((CharacteristicsWrapper) this.cameraControl).get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);
        rect.getClass();
        float width = rect.width() / ratio;
        float height = rect.height() / ratio;
        float left = (rect.width() - width) / 2.0f;
        float top = (rect.height() - height) / 2.0f;
        this.mZoomBeforeReset = new Rect((int) left, (int) top, (int) (left + width), (int) (top + height));
        // A caller still waiting on the previous ratio is failed before being replaced, so at most
        // one callback is ever pending.
        ResultCallback previous = (ResultCallback) this.executor;
        if (previous != null) {
            previous.fail(new CameraOperationException("There is a new zoomRatio being set"));
        }
        this.mZoomSpec = (Rect) this.mZoomBeforeReset;
        this.executor = resultCallback;
    }

    @Override // zoom.ZoomControl
    public void addRequestOption(OptionBuilder builder) {
        // The crop is added only after a zoom is set, so after a reset, requests carry no crop
        // region.
        Rect rect = (Rect) this.mZoomBeforeReset;
        if (rect != null) {
            builder.setOption(CaptureRequest.SCALER_CROP_REGION, rect);
        }
    }

    @Override // zoom.ZoomControl
    public void resetZoom() {
        // Clears both the crop and the pending target. The waiting callback is failed because no
        // capture result can match it any more.
        this.mZoomSpec = null;
        this.mZoomBeforeReset = null;
        ResultCallback resultCallback = (ResultCallback) this.executor;
        if (resultCallback != null) {
            resultCallback.fail(new CameraOperationException("Camera is not active."));
            this.executor = null;
        }
    }

    @Override // actionmode.ModeCallback
    public final boolean onPrepareMode(SupportMode mode, Menu menu) {
        ActionMode.Callback callback = (ActionMode.Callback) this.cameraControl;
        ModeWrapper wrapper = getOrCreateWrapper(mode);
        Context context = (Context) this.mZoomBeforeReset;
        SimpleMap menus = (SimpleMap) this.mZoomSpec;
        Menu wrappedMenu = (Menu) menus.getOrDefault(menu, null);
        if (wrappedMenu == null) {
            wrappedMenu = new MenuWrapper(context, (InternalMenu) menu);
            menus.put(menu, wrappedMenu);
        }
        return callback.onPrepareActionMode(wrapper, wrappedMenu);
    }

    @Override // actionmode.ModeCallback
    public final void onDestroyMode(SupportMode mode) {
        ((ActionMode.Callback) this.cameraControl).onDestroyActionMode(getOrCreateWrapper(mode));
    }

    /**
     * errorMsg is ignored apart from the null check. The message is marked failed with a fixed
     * text.
     */
    @Override // app.chat.UploadCallback
    public void onFailure(String errorMsg) {
        Intrinsics.checkNotNullParameter(errorMsg, "errorMsg");
        ChatActivity.markUploadFailed((ChatActivity) this.mZoomBeforeReset, (ZLIMModel) this.cameraControl, "\u6587\u4ef6\u53d1\u9001\u5931\u8d25");
    }

    @Override // app.chat.UploadCallback
    public void onUploaded(ChatFileResult result) {
        // duration is always 0. The model's fields are set before markSendAcked so the ack sees
        // the uploaded url, name and size.
        Map body = MapsKt.linkedMapOf(new Pair[]{new Pair("url", result.url), new Pair("filename", (String) this.executor), new Pair("filesize", Long.valueOf(result.size)), new Pair("type", (String) this.mZoomSpec), new Pair("duration", 0)});
        ZLIMModel zLIMModel = (ZLIMModel) this.cameraControl;
        ChatActivity activity = (ChatActivity) this.mZoomBeforeReset;
        zLIMModel.setBody(activity.gson.toJson(body));
        zLIMModel.setUrl(result.url);
        zLIMModel.setFileName((String) this.executor);
        zLIMModel.setFilesize(result.size);
        activity.markSendAcked(zLIMModel);
    }

    public void cancelTimeout(String clientMsgId) {
        Runnable pending;
        // An empty id, or an id with no pending timer, does nothing.
        if (clientMsgId.length() != 0 && (pending = (Runnable) ((LinkedHashMap) this.mZoomSpec).remove(clientMsgId)) != null) {
            ((Handler) this.mZoomBeforeReset).removeCallbacks(pending);
        }
    }

    /**
     * Only cacheable references that still carry data are handed back. The engine is called
     * outside the lock.
     */
    public void evictEntry(ResourceWeakRef ref) {
        ResourceData data;
        synchronized (this) {
            ((HashMap) this.mZoomBeforeReset).remove(ref.key);
            if (!ref.cacheable) {
                return;
            }
            data = ref.data;
            if (data == null) {
                return;
            }
        }
        CachedResource resource = new CachedResource(data, true, false, ref.key, (ResourceEngine) this.mZoomSpec);
        ((ResourceEngine) this.mZoomSpec).onResourceReleased(ref.key, resource);
    }

    // Depth-first visit that adds a node to the result only after all of its dependencies.
    public void visitNode(Object node, ArrayList result, HashSet visiting) {
        // A node already placed is skipped. Meeting a node that is still on the current path means
        // a cycle, which throws. Nodes without an entry in the map are leaves. If A needs B and B
        // needs C, the result is C, B, A.
        if (result.contains(node)) {
            return;
        }
        if (visiting.contains(node)) {
            throw new RuntimeException("This graph contains cyclic dependencies");
        }
        visiting.add(node);
        ArrayList edges = (ArrayList) ((SimpleMap) this.mZoomBeforeReset).getOrDefault(node, null);
        if (edges != null) {
            int size = edges.size();
            for (int i = 0; i < size; i++) {
                visitNode(edges.get(i), result, visiting);
            }
        }
        visiting.remove(node);
        result.add(node);
    }

    public void notifyMessageChanged(ZLIMModel msg) {
        ChatActivity chatActivity = ((MessageActionHandler) this.cameraControl).activity;
        // indexOf uses equals. A message no longer in the list triggers no update.
        int indexOf = chatActivity.messages.indexOf(msg);
        if (indexOf >= 0) {
            chatActivity.runOnUiThread(new AdapterUpdateTask(indexOf, 1, chatActivity));
        }
    }

    public void scheduleTimeout(ZLIMModel msg) {
        // Messages with an empty id get no timeout.
        if (msg.getClientMsgId().length() == 0) {
            return;
        }
        ((LinkedHashMap) this.executor).put(msg.getClientMsgId(), msg);
        // The message is recorded before any older timer is cancelled, so repeating the same id
        // restarts the wait with a fresh delay.
        cancelTimeout(msg.getClientMsgId());
        int subType = msg.getSubType();
        // Subtypes 2, 3, 5, 8 and 11 wait 20 s; every other subtype waits 5 s.
        long delay = (subType == 2 || subType == 3 || subType == 5 || subType == 8 || subType == 11) ? 20000L : 5000L;
        String clientMsgId = msg.getClientMsgId();
        TaskRunnable task = new TaskRunnable(3, this, clientMsgId);
        ((LinkedHashMap) this.mZoomSpec).put(clientMsgId, task);
        ((Handler) this.mZoomBeforeReset).postDelayed(task, delay);
    }

    /**
     * All four page actions are removed first. Then only usable ones are re-added: forward when
     * not on the last page, back when not on the first. Nothing is added for a null or empty
     * adapter, or when viewPager2.x is false.
     */
    public void setupPageAccessibility() {
        PageActionCommand backCommand = (PageActionCommand) this.mZoomBeforeReset;
        PageActionCommand forwardCommand = (PageActionCommand) this.cameraControl;
        ViewPager2 viewPager2 = (ViewPager2) this.mZoomSpec;
        int backAction = android.R.id.accessibilityActionPageLeft;
        AccessibilityHelper.removeAction(android.R.id.accessibilityActionPageLeft, viewPager2);
        AccessibilityHelper.notifyStateChanged(0, viewPager2);
        AccessibilityHelper.removeAction(android.R.id.accessibilityActionPageRight, viewPager2);
        AccessibilityHelper.notifyStateChanged(0, viewPager2);
        AccessibilityHelper.removeAction(android.R.id.accessibilityActionPageUp, viewPager2);
        AccessibilityHelper.notifyStateChanged(0, viewPager2);
        AccessibilityHelper.removeAction(android.R.id.accessibilityActionPageDown, viewPager2);
        AccessibilityHelper.notifyStateChanged(0, viewPager2);
        if (viewPager2.getAdapter() != null) {
            int itemCount = viewPager2.getAdapter().getItemCount();
            if (itemCount != 0 && viewPager2.x) {
                if (viewPager2.getOrientation() == 0) {
                    // In right-to-left layouts, left and right swap meaning for horizontal paging.
                    boolean rtl = viewPager2.j.getLayoutDirection() == 1;
                    int forwardAction = rtl ? android.R.id.accessibilityActionPageLeft : android.R.id.accessibilityActionPageRight;
                    if (rtl) {
                        backAction = android.R.id.accessibilityActionPageRight;
                    }
                    if (viewPager2.g < itemCount - 1) {
                        AccessibilityHelper.replaceAction(viewPager2, new ActionDescriptor(forwardAction), null, forwardCommand);
                    }
                    if (viewPager2.g > 0) {
                        AccessibilityHelper.replaceAction(viewPager2, new ActionDescriptor(backAction), null, backCommand);
                        return;
                    }
                    return;
                }
                if (viewPager2.g < itemCount - 1) {
                    AccessibilityHelper.replaceAction(viewPager2, new ActionDescriptor(android.R.id.accessibilityActionPageDown), null, forwardCommand);
                }
                if (viewPager2.g > 0) {
                    AccessibilityHelper.replaceAction(viewPager2, new ActionDescriptor(android.R.id.accessibilityActionPageUp), null, backCommand);
                }
            }
        }
    }

    /**
     * The pending callback completes only once a result carries exactly the requested crop.
     * Results still using an older crop are ignored.
     */
    @Override // zoom.ZoomControl
    public void onCaptureResult(TotalCaptureResult result) {
        ResultCallback resultCallback = (ResultCallback) this.executor;
        if (resultCallback != null) {
            CaptureRequest request = result.getRequest();
            Rect rect = request == null ? null : (Rect) request.get(CaptureRequest.SCALER_CROP_REGION);
            Rect pendingRect = (Rect) this.mZoomSpec;
            if (pendingRect != null && pendingRect.equals(rect)) {
                resultCallback.complete(null);
                this.executor = null;
                this.mZoomSpec = null;
            }
        }
    }

    /**
     * The Handler is bound to the main looper, so timeouts run on the main thread.
     */
    public MediaItem(MessageActionHandler chatContext) {
        this.cameraControl = chatContext;
        this.mZoomBeforeReset = new Handler(Looper.getMainLooper());
        this.executor = new LinkedHashMap();
        this.mZoomSpec = new LinkedHashMap();
    }

    /**
     * Starts with no crop region and no pending callback.
     */
    public MediaItem(CharacteristicsWrapper characteristics) {
        this.mZoomBeforeReset = null;
        this.mZoomSpec = null;
        this.cameraControl = characteristics;
    }

    public MediaItem(int kind) {
        switch (kind) {
            case 5:
                // Kind 5 starts its worker thread at construction.
                Executor backgroundExecutor = Executors.newSingleThreadExecutor(new WorkerThreadFactory(1));
                this.cameraControl = backgroundExecutor;
                this.mZoomBeforeReset = new HashMap();
                this.executor = new ReferenceQueue();
                backgroundExecutor.execute(new SequentialTask(16, this));
                return;
            case 7:
                this.cameraControl = new FixedPool(10);
                this.mZoomBeforeReset = new SimpleMap();
                this.executor = new ArrayList();
                this.mZoomSpec = new HashSet();
                return;
            default:
                this.cameraControl = new CompactMap();
                this.mZoomBeforeReset = new SparseArray();
                this.executor = new LongKeyArray();
                this.mZoomSpec = new CompactMap();
                return;
        }
    }

    public MediaItem(Context context, ActionMode.Callback callback) {
        this.mZoomBeforeReset = context;
        this.cameraControl = callback;
        this.executor = new ArrayList();
        this.mZoomSpec = new SimpleMap();
    }

    /**
     * cameraControl holds the forward command and mZoomBeforeReset the back command.
     */
    public MediaItem(ViewPager2 viewPager) {
        this.mZoomSpec = viewPager;
        this.cameraControl = new PageActionCommand(this, 0);
        this.mZoomBeforeReset = new PageActionCommand(this, 1);
    }

    public MediaItem(Typeface fontTypeface, EmojiMetadataList metadata) {
        this.mZoomSpec = fontTypeface;
        this.cameraControl = metadata;
        this.executor = new androidx.emoji2.text.q_2(1024);
        // Field 6 of the metadata table is a vector; its length sits at the start of the vector data.
        int metadataPointer = metadata.offset(6);
        int size;
        if (metadataPointer != 0) {
            int vectorPointer = metadataPointer + metadata.position;
            int vectorStart = ((ByteBuffer) metadata.buffer).getInt(vectorPointer) + vectorPointer;
            size = ((ByteBuffer) metadata.buffer).getInt(vectorStart);
        } else {
            size = 0;
        }
        // Two chars are reserved per entry because each code point is written at index i*2. For
        // example, 300 entries need 600 chars. A supplementary code point fills both slots, while
        // others use only the first.
        char[] charArray = new char[size * 2];
        this.mZoomBeforeReset = charArray;
        int pointer = metadata.offset(6);
        int count;
        if (pointer != 0) {
            int vectorPointer = pointer + metadata.position;
            int vectorStart = ((ByteBuffer) metadata.buffer).getInt(vectorPointer) + vectorPointer;
            count = ((ByteBuffer) metadata.buffer).getInt(vectorStart);
        } else {
            count = 0;
        }
        for (int i = 0; i < count; i++) {
            androidx.emoji2.text.m_2 item = new androidx.emoji2.text.m_2(this, i);
            ViewTagProperty property = item.b();
            int codepointField = property.offset(4);
            // An entry without a code point field writes code point 0.
            Character.toChars(codepointField != 0 ? ((ByteBuffer) property.buffer).getInt(codepointField + property.position) : 0, charArray, i * 2);
            ViewTagProperty lengthProperty = item.b();
            int lengthField = lengthProperty.offset(16);
            int length;
            if (lengthField != 0) {
                int vectorPointer = lengthField + lengthProperty.position;
                int vectorStart = ((ByteBuffer) lengthProperty.buffer).getInt(vectorPointer) + vectorPointer;
                length = ((ByteBuffer) lengthProperty.buffer).getInt(vectorStart);
            } else {
                length = 0;
            }
            com.bumptech.glide.c_2.d("invalid metadata codepoint length", length > 0);
            androidx.emoji2.text.q_2 root = (androidx.emoji2.text.q_2) this.executor;
            ViewTagProperty rangeProperty = item.b();
            int rangeField = rangeProperty.offset(16);
            int codepointsLength;
            if (rangeField != 0) {
                int vectorPointer = rangeField + rangeProperty.position;
                int vectorStart = ((ByteBuffer) rangeProperty.buffer).getInt(vectorPointer) + vectorPointer;
                codepointsLength = ((ByteBuffer) rangeProperty.buffer).getInt(vectorStart);
            } else {
                codepointsLength = 0;
            }
            root.a(item, 0, codepointsLength - 1);
        }
    }
}
