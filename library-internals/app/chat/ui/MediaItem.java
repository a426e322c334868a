// Library internals R8 merged into MediaItem; kept out of the build, the library's own copy serves.
import android.content.Context;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.TotalCaptureResult;
import android.os.Build;
import android.util.SparseArray;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import androidx.viewpager2.widget.ViewPager2;
import accessibility.ActionDescriptor;
import actionmode.ModeCallback;
import actionmode.ModeWrapper;
import actionmode.SupportMode;
import app.chat.ChainAdapter;
import app.tasks.CameraOperationException;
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
import java.lang.ref.ReferenceQueue;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
/**
 * Each constructor stores different types in the four Object fields, and each method casts them to
 * the types one particular constructor stores. Methods must therefore be called only on an
 * instance built by the matching constructor; otherwise the casts throw ClassCastException, or an
 * unset field throws NullPointerException.
 */
public final class MediaItem implements UploadCallback, ObjectFactory, ModeCallback, ZoomControl {
    /**
     * Holds the camera characteristics, the action-mode callback, an executor, a pool, a map, or
     * the forward page command, depending on the constructor.
     */
    private Object cameraControl;
    /**
     * Holds the zoom crop region, a Context, the cache HashMap, the edges map for visitNode, the
     * back page command, or the emoji char array.
     */
    private Object mZoomBeforeReset;
    /**
     * Holds the pending zoom ResultCallback, the mode-wrapper list, the ReferenceQueue for cached
     * refs, a list, or the object built in the emoji constructor.
     */
    private Object executor;
    /**
     * Holds the crop rect awaited from a capture result, the wrapped-menu map, the ResourceEngine,
     * a set, the ViewPager2, or the typeface.
     */
    private Object mZoomSpec;

    /**
     * The warning is logged only when WARN compares at or after the configured minimum level in
     * the LogLevel ordering.
     */
    public static void logSwitchFailure(String reason) {
        LogLevel currentLevel = LogConfig.minLevel;
        LogLevel level = LogLevel.WARN;
        if (level.compareTo(currentLevel) >= 0) {
            GroupMemberParser.log(level, null, "switching camera failed: " + reason);
        }
    }

    /**
     * The menu wrapper is cached in mZoomSpec, keyed by the original menu. Create and prepare for
     * the same menu therefore pass the same wrapper to the platform callback.
     */
    @Override // actionmode.ModeCallback
    public final boolean onCreateMode(SupportMode mode, Menu menu) {
        ActionMode.Callback callback = (ActionMode.Callback) this.cameraControl;
        ModeWrapper wrapper = getOrCreateWrapper(mode);
        Context context = (Context) this.mZoomBeforeReset;
        SimpleMap menus = (SimpleMap) this.mZoomSpec;
        Menu wrappedMenu = (Menu) menus.getOrDefault(menu, null);
        // On a miss, a wrapper is created and stored before the callback sees it.
        if (wrappedMenu == null) {
            wrappedMenu = new MenuWrapper(context, (InternalMenu) menu);
            menus.put(menu, wrappedMenu);
        }
        return callback.onCreateActionMode(wrapper, wrappedMenu);
    }

    /**
     * Item clicks get a new MenuItemWrapper on every call, unlike menus, which are cached.
     */
    @Override // actionmode.ModeCallback
    public final boolean onItemClicked(SupportMode mode, MenuItem item) {
        ActionMode.Callback callback = (ActionMode.Callback) this.cameraControl;
        ModeWrapper wrapper = getOrCreateWrapper(mode);
        MenuItemWrapper itemWrapper = new MenuItemWrapper((Context) this.mZoomBeforeReset, (ExtendedMenuItem) item);
        return callback.onActionItemClicked(wrapper, itemWrapper);
    }

    /**
     * Returns the platform monitor only on API 30 or later when runtimeConfig.mode is 3. In that
     * case it also registers a CloseTask wrapping the monitor with the closeable manager. Every
     * other case returns a new NoOpMonitor and registers nothing.
     */
    @Override // provide.ObjectFactory
    public Object get() {
        ((SetupFactory) this.cameraControl).get();
        boolean disabled = false;
        RuntimeConfig runtimeConfig = (RuntimeConfig) ((ChainAdapter) this.mZoomBeforeReset).get();
        CloseableManager closeableManager = (CloseableManager) ((InstanceProvider) this.executor).get();
        InstanceProvider monitorProvider = (InstanceProvider) this.mZoomSpec;
        // Throws at once if the provider returned null, before any monitor is chosen.
        Intrinsics.checkNotNullParameter(closeableManager, "closeableManager");
        if (!disabled && Build.VERSION.SDK_INT >= 30) {
            int mode = runtimeConfig.mode;
            if (mode == 3) {
                Object obj = monitorProvider.get();
                PlatformMonitor platformMonitor = (PlatformMonitor) obj;
                closeableManager.register(new CloseTask(0, platformMonitor));
                // The null check runs after registration, so a null monitor would already be
                // wrapped in the CloseTask.
                Intrinsics.checkNotNull(obj);
                return platformMonitor;
            }
        }
        return new NoOpMonitor();
    }

    /**
     * New refs are tied to the ReferenceQueue held in executor. A displaced ref for the same key
     * has its data dropped and is cleared, so evictEntry finds no data on it.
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
     * Searches by identity on the wrapped mode. A mode seen for the first time gets a new wrapper
     * appended, so later callbacks for that mode get the same wrapper.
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
        // A missing characteristic yields 1.0. Any reported value below 1.0 is also raised to 1.0,
        // so the range never goes below getMinZoom.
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

    /**
     * Returns the crop set by setZoomRatio. With no zoom set, it returns the full sensor active
     * array, and getClass() throws NullPointerException if that characteristic is absent.
     */
    @Override // zoom.ZoomControl
    public Rect getCropRegion() {
        Rect rect = (Rect) this.mZoomBeforeReset;
        if (rect != null) {
            return rect;
        }
        Rect sensorRect = (Rect) ((CharacteristicsWrapper) this.cameraControl).get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);
        sensorRect.getClass();
        return sensorRect;
    }

    /**
     * Centres a crop of the sensor size divided by ratio. Example: a 4000x3000 array at ratio 2
     * gives width 2000, height 1500, left 1000 and top 750, so the Rect is (1000, 750, 3000,
     * 2250).
     */
    @Override // zoom.ZoomControl
    public void setZoomRatio(float ratio, ResultCallback resultCallback) {
        Rect rect = (Rect) ((CharacteristicsWrapper) this.cameraControl).get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);
        rect.getClass();
        float width = rect.width() / ratio;
        float height = rect.height() / ratio;
        float left = (rect.width() - width) / 2.0f;
        float top = (rect.height() - height) / 2.0f;
        // The int casts drop fractions, and this rect is what addRequestOption puts on later
        // capture requests.
        this.mZoomBeforeReset = new Rect((int) left, (int) top, (int) (left + width), (int) (top + height));
        // Only one zoom request is tracked at a time, so an earlier caller is failed before being
        // replaced.
        ResultCallback previous = (ResultCallback) this.executor;
        if (previous != null) {
            previous.fail(new CameraOperationException("There is a new zoomRatio being set"));
        }
        // This is the same instance as the crop region, so onCaptureResult compares against
        // exactly what requests carry.
        this.mZoomSpec = (Rect) this.mZoomBeforeReset;
        this.executor = resultCallback;
    }

    @Override // zoom.ZoomControl
    public void addRequestOption(OptionBuilder builder) {
        Rect rect = (Rect) this.mZoomBeforeReset;
        // Requests get a crop option only after setZoomRatio has stored a rect.
        if (rect != null) {
            builder.setOption(CaptureRequest.SCALER_CROP_REGION, rect);
        }
    }

    @Override // zoom.ZoomControl
    public void resetZoom() {
        // Clears both crop fields first, so later requests carry no crop, and then fails any
        // pending caller with a camera-inactive error.
        this.mZoomSpec = null;
        this.mZoomBeforeReset = null;
        ResultCallback resultCallback = (ResultCallback) this.executor;
        if (resultCallback != null) {
            resultCallback.fail(new CameraOperationException("Camera is not active."));
            this.executor = null;
        }
    }

    /**
     * Uses the same menu-wrapper cache as onCreateMode, so both calls see one wrapper per menu.
     */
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

    /**
     * Still looks up or creates the wrapper for the mode, because the callback needs the
     * platform-side wrapper.
     */
    @Override // actionmode.ModeCallback
    public final void onDestroyMode(SupportMode mode) {
        ((ActionMode.Callback) this.cameraControl).onDestroyActionMode(getOrCreateWrapper(mode));
    }

    /**
     * Removes the key while holding the lock. Only a cacheable ref that still holds data is
     * rebuilt into a CachedResource and reported to the engine. That report happens after the
     * synchronized block, so the engine callback runs without this monitor held.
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
        // Nodes already emitted are skipped, so a dependency shared by several nodes appears once.
        // For example, with A to B and B to C, the result is C, B, A.
        if (result.contains(node)) {
            return;
        }
        // Meeting a node that is still on the current path means the graph loops back on itself.
        if (visiting.contains(node)) {
            throw new RuntimeException("This graph contains cyclic dependencies");
        }
        visiting.add(node);
        // A node with no entry in the edges map is treated as having no dependencies.
        ArrayList edges = (ArrayList) ((SimpleMap) this.mZoomBeforeReset).getOrDefault(node, null);
        if (edges != null) {
            int size = edges.size();
            for (int i = 0; i < size; i++) {
                visitNode(edges.get(i), result, visiting);
            }
        }
        // Removed from the path before it is appended, so other branches can reach it later
        // without a false cycle error.
        visiting.remove(node);
        result.add(node);
    }

    /**
     * All four page actions are removed first, and then only the ones the current state allows are
     * added back. This keeps stale actions from surviving a position or orientation change.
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
        // No actions are added when there is no adapter, no items, or viewPager2.x is false.
        if (viewPager2.getAdapter() != null) {
            int itemCount = viewPager2.getAdapter().getItemCount();
            if (itemCount != 0 && viewPager2.x) {
                // Orientation 0 uses left and right. In RTL layout, forward maps to page-left and
                // back to page-right.
                if (viewPager2.getOrientation() == 0) {
                    boolean rtl = viewPager2.j.getLayoutDirection() == 1;
                    int forwardAction = rtl ? android.R.id.accessibilityActionPageLeft : android.R.id.accessibilityActionPageRight;
                    if (rtl) {
                        backAction = android.R.id.accessibilityActionPageRight;
                    }
                    // Forward is added only while viewPager2.g is below itemCount - 1. With 5
                    // items, g must be at most 3.
                    if (viewPager2.g < itemCount - 1) {
                        AccessibilityHelper.replaceAction(viewPager2, new ActionDescriptor(forwardAction), null, forwardCommand);
                    }
                    // Back is added only while viewPager2.g is above 0.
                    if (viewPager2.g > 0) {
                        AccessibilityHelper.replaceAction(viewPager2, new ActionDescriptor(backAction), null, backCommand);
                        return;
                    }
                    return;
                }
                // The other orientation uses page-down for forward and page-up for back, with the
                // same position limits.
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
     * Completes the pending zoom only when a result's request carries a crop equal to the awaited
     * rect. Results from requests with a different crop leave the callback pending.
     */
    @Override // zoom.ZoomControl
    public void onCaptureResult(TotalCaptureResult result) {
        ResultCallback resultCallback = (ResultCallback) this.executor;
        if (resultCallback != null) {
            CaptureRequest request = result.getRequest();
            // A result with no request, or no crop, gives null, which never matches a stored rect.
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
     * Starts with no crop, so getCropRegion returns the sensor array until setZoomRatio runs.
     */
    public MediaItem(CharacteristicsWrapper characteristics) {
        this.mZoomBeforeReset = null;
        this.mZoomSpec = null;
        this.cameraControl = characteristics;
    }

    public MediaItem(int kind) {
        switch (kind) {
            case 5:
                // The single-thread executor is built first and given the new SequentialTask with
                // this instance only after the map and queue exist.
                Executor backgroundExecutor = Executors.newSingleThreadExecutor(new WorkerThreadFactory(1));
                this.cameraControl = backgroundExecutor;
                this.mZoomBeforeReset = new HashMap();
                this.executor = new ReferenceQueue();
                backgroundExecutor.execute(new SequentialTask(16, this));
                return;
            case 7:
                // Kind 7 stores in mZoomBeforeReset the SimpleMap that visitNode reads edges from.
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

    /**
     * Keeps the Context for building wrappers, plus an empty wrapper list and menu map that fill
     * lazily.
     */
    public MediaItem(Context context, ActionMode.Callback callback) {
        this.mZoomBeforeReset = context;
        this.cameraControl = callback;
        this.executor = new ArrayList();
        this.mZoomSpec = new SimpleMap();
    }

    /**
     * The forward command (0) goes in cameraControl and the back command (1) in mZoomBeforeReset,
     * matching how setupPageAccessibility reads them.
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
        // The vector's location is stored as an int offset relative to the field position, and its
        // first int is the element count. A field offset of 0 means the field is absent, so the
        // count is 0.
        if (metadataPointer != 0) {
            int vectorPointer = metadataPointer + metadata.position;
            int vectorStart = ((ByteBuffer) metadata.buffer).getInt(vectorPointer) + vectorPointer;
            size = ((ByteBuffer) metadata.buffer).getInt(vectorStart);
        } else {
            size = 0;
        }
        // Two chars per item is enough room for any codepoint written as a surrogate pair.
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
        // The count is read again in the same way as above, so the loop matches the array size.
        for (int i = 0; i < count; i++) {
            androidx.emoji2.text.m_2 item = new androidx.emoji2.text.m_2(this, i);
            ViewTagProperty property = item.b();
            int codepointField = property.offset(4);
            // Each codepoint goes at index i*2. A codepoint needing one char leaves the second
            // slot at its default of zero, and an absent field writes codepoint 0.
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
            // codepointsLength is read the same way as length above, and the range 0 to
            // codepointsLength - 1 is passed.
            root.a(item, 0, codepointsLength - 1);
        }
    }
}
