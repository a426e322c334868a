// Library internals R8 merged into SequentialTask; kept out of the build, the library's own copy serves.
import app.chat.ui.MultiPurposeHelper;

import logging.WindowUtils;

import executor.PendingDismiss;
import executor.SerialExecutor;


import android.Manifest;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Display;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationUtils;

import androidx.activity.ComponentActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.helper.widget.Carousel;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.lifecycle.z_2;
import androidx.viewpager.widget.ViewPager;

import async.LoadTask;

import com.bumptech.glide.m_2;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.luck.lib.camerax.CustomCameraView;
import com.luck.lib.camerax.PictureCameraActivity;

import app.core.CallbackDispatcher;

import download.DownloadTask;

import java.lang.ref.ReferenceQueue;
import java.util.ArrayDeque;
import java.util.WeakHashMap;

import actionbar.ChatContext;

import app.permissions.AppUtils;

import q.l;

import listview.RecommendAdapter;

import r0.X_2;

import references.TrackedReference;

import sheet.SideSheetCallback;

import upgrade.UpgradeInfo;

import widget.ProgressRing;
    // Runs the executor's queued tasks one after another until the queue is empty,
    // then restores the interrupt flag if a task cleared it.
    public void drainQueue() {
        // Every read and write of state and generation below happens while holding the lock on the
        // tasks deque.
        SerialExecutor executor = (SerialExecutor) this.target;
        boolean interrupted = false;
        try {
            boolean started = false;
            while (true) {
                ArrayDeque queue = executor.tasks;
                Runnable runnable;
                synchronized (queue) {
                    // A drain that finds state 4 exits without taking any tasks, so a second drain
                    // started while one is running returns at once; the drain that claims the
                    // queue bumps generation and sets state 4.
                    if (!started) {
                        if (executor.state == 4) {
                            break;
                        }

                        ++executor.generation;
                        executor.state = 4;
                        started = true;
                    }

                    runnable = (Runnable) executor.tasks.poll();
                    // State 1 is written while still holding the lock, in the same step that finds
                    // the queue empty.
                    if (runnable == null) {
                        executor.state = 1;
                        break;
                    }
                }

                // Thread.interrupted() clears the flag before each task, so an interrupt left by
                // one task does not reach the next; the flags are OR-ed together and restored in
                // finally.
                interrupted |= Thread.interrupted();

                try {
                    runnable.run();
                } catch (RuntimeException e) {
                    WindowUtils.log("SequentialExecutor", "Exception while executing runnable " + runnable, e);
                }
            }
        } finally {
            if (interrupted) {
                Thread.currentThread().interrupt();
            }

        }

    }

            case 0 :
                androidx.drawerlayout.widget.a_2 dragCallback = (androidx.drawerlayout.widget.a_2)(this.target);
                DrawerLayout drawerLayout = dragCallback.g;
                int peekDistance = dragCallback.e.o;
                boolean leftEdge = dragCallback.d == 3;
                View childView;
                int dx;
                if (leftEdge) {
                    childView = drawerLayout.d(3);
                    // Example: a left drawer 300 px wide with a peek of 20 gives dx = -280, and
                    // the drawer moves only if its left edge is below -280.
                    dx = (childView != null ? -childView.getWidth() : 0) + peekDistance;
                } else {
                    childView = drawerLayout.d(5);
                    // For the right side, a width of 1080 with a peek of 20 gives dx = 1060, and
                    // the child moves only if its left edge is past 1060.
                    dx = drawerLayout.getWidth() - peekDistance;
                }

                /**
                 * The peek needs a child on that side that sits further out than dx and for which
                 * f(child) returns 0.
                 */
                if (childView != null
                        && (leftEdge && childView.getLeft() < dx
                        || !leftEdge && childView.getLeft() > dx)
                        && drawerLayout.f(childView) == 0) {
                    DrawerLayout.LayoutParams lp = (DrawerLayout.LayoutParams)childView.getLayoutParams();
                    dragCallback.e.s(childView, dx, childView.getTop());
                    lp.c = true;
                    drawerLayout.invalidate();
                    // After this side peeks, b(..., true) is applied to the drawer on the opposite
                    // side, if there is one.
                    childView = drawerLayout.d(leftEdge ? 5 : 3);
                    if (childView != null) {
                        drawerLayout.b(childView, true);
                    }

                    // The w flag limits the cancel to once: an ACTION_CANCEL (action 3) is sent to
                    // every child, and the event is recycled after the loop.
                    if (!drawerLayout.w) {
                        long now = SystemClock.uptimeMillis();
                        MotionEvent cancelEvent = MotionEvent.obtain(now, now, 3, 0.0F, 0.0F, 0);
                        int childCount = drawerLayout.getChildCount();

                        for(int i = 0; i < childCount; ++i) {
                            drawerLayout.getChildAt(i).dispatchTouchEvent(cancelEvent);
                        }

                        cancelEvent.recycle();
                        drawerLayout.w = true;
                    }
                }
                break;
            case 2 :
                CustomCameraView cameraView = (CustomCameraView)this.target;
                View previewView = cameraView.e;
                if (previewView != null) {
                    Display display = previewView.getDisplay();
                    if (display != null) {
                        // The display id is cached only when the preview view exists and is
                        // attached to a display; otherwise j keeps its old value.
                        cameraView.j = display.getDisplayId();
                    }
                }
                break;
            case 3 :
                ((PictureCameraActivity)(this.target)).e.setCameraConfig(((PictureCameraActivity)(this.target)).getIntent());
                break;
            case 4 :
                UpgradeInfo upgradeInfo = ((UpgradeInfo)this.target);
                /**
                 * getAndSet(null) returns non-null for only one caller, so the callbacks are
                 * removed at most once, however often this runs.
                 */
                if (((PendingDismiss) upgradeInfo.pending).token.getAndSet(null) != null) {
                    ((Handler) upgradeInfo.handler).removeCallbacks((PendingDismiss) upgradeInfo.pending);
                }
                break;
            case 5 :
                try {
                    this.drainQueue();
                    break;
                } catch (Error e) {
                    synchronized(((SerialExecutor)(this.target)).tasks) {
                        ((SerialExecutor)(this.target)).state = 1;
                    }

                    throw e;
                }
            case 6 :
                ((LoadTask)(this.target)).cancel(true);
                break;
            case 7 :
                DownloadTask downloadTask = (DownloadTask)(this.target);
                downloadTask.output = null;
                downloadTask.input = null;
                break;
            case 8 :
                ((ProgressRing) (this.target)).state = 3;
                if (!AppUtils.hasPermissions(
                        ((ProgressRing)(this.target)).getContext(),
                        new String[]{Manifest.permission.RECORD_AUDIO})) {
                    ((ProgressRing)(this.target)).reset();
                    // This runnable is handed to the permission callback, wrapped as a
                    // CallbackDispatcher of kind 27.
                    AppUtils.getInstance()
                            .requestPermissions(
                                    ((ProgressRing)(this.target)).hostActivity,
                                    new String[]{Manifest.permission.RECORD_AUDIO},
                                    new CallbackDispatcher(27,this));
                } else {
                    ((ProgressRing)(this.target))
                            .drawArc(
                                    ((ProgressRing)(this.target)).startAngle,
                                    ((ProgressRing)(this.target)).startAngle
                                            + ((ProgressRing)(this.target)).sweepAngle,
                                    ((ProgressRing)(this.target)).radius,
                                    ((ProgressRing)(this.target)).radius - ((ProgressRing)(this.target)).strokeWidth);
                }
                break;
            case 9 :
                ((SideSheetCallback)(this.target)).settling = false;
                BottomSheetBehavior bottomSheet = (BottomSheetBehavior) ((SideSheetCallback)(this.target)).sheet;
                androidx.customview.widget.f_2 dragHelper = bottomSheet.T;
                /**
                 * While the drag helper's g() returns true, the current state is dispatched;
                 * otherwise L(state) is called only when S is 2.
                 */
                if (dragHelper != null && dragHelper.g()) {
                    ((SideSheetCallback)this.target).dispatchState(((SideSheetCallback)this.target).state);
                } else if (bottomSheet.S == 2) {
                    bottomSheet.L(((SideSheetCallback)this.target).state);
                }
                break;
            case 10 :
                ((ViewPager) (this.target)).setScrollState(0);
                break;
            case 11 :
                Carousel carousel = (Carousel)this.target;
                carousel.u.setProgress(0.0F);
                int index = carousel.t;
                throw null;
            case 12 :
                try {
                    ComponentActivity.access$001((ComponentActivity)(this.target));
                } catch (IllegalStateException e) {
                    // Only these two exact messages are swallowed; any other IllegalStateException
                    // or NullPointerException, including one with a null message, is rethrown.
                    if (!TextUtils.equals(e.getMessage(), "Can not perform this action after onSaveInstanceState")) {
                        throw e;
                    }
                } catch (NullPointerException e) {
                    if (!TextUtils.equals(
                            e.getMessage(),
                            "Attempt to invoke virtual method 'android.os.Handler android.app.FragmentHostCallback.getHandler()' on a null object reference")) {
                        throw e;
                    }
                }
                break;
            case 13 :
                androidx.core.widget.h_2 spinner = ((androidx.core.widget.h_2)(this.target));
                RecommendAdapter targetList = spinner.f;
                androidx.core.widget.a_2 scroller = spinner.d;
                if (spinner.u) {
                    // The s flag marks the first frame: it stamps the start time and last time to
                    // now, resets g to -1 and sets h to 0.5.
                    if (spinner.s) {
                        spinner.s = false;
                        scroller.e = AnimationUtils.currentAnimationTimeMillis();
                        scroller.g = -1L;
                        scroller.f = scroller.e;
                        scroller.h = 0.5F;
                    }

                    // Scrolling continues while g is unset (at most 0) or the clock is still
                    // within g + i, and spinner.e() returns true; otherwise u is cleared and the
                    // loop stops.
                    if ((scroller.g <= 0L || AnimationUtils.currentAnimationTimeMillis() <= scroller.g + scroller.i)
                            && spinner.e()) {
                        // On the first scrolling frame, the list gets a single ACTION_CANCEL, so
                        // any touch gesture it is tracking is cancelled.
                        if (spinner.t) {
                            spinner.t = false;
                            long now = SystemClock.uptimeMillis();
                            MotionEvent cancelEvent = MotionEvent.obtain(now, now, 3, 0.0F, 0.0F, 0);
                            targetList.onTouchEvent(cancelEvent);
                            cancelEvent.recycle();
                        }

                        if (scroller.f == 0L) {
                            throw new RuntimeException("Cannot compute scroll delta before calling start()");
                        }

                        long time = AnimationUtils.currentAnimationTimeMillis();
                        float easedTime = scroller.a(time);
                        long deltaTime = time - scroller.f;
                        scroller.f = time;
                        // The factor -4t² + 4t peaks at 1 when t is 0.5; for example, 16 ms
                        // elapsed with d = 2 scrolls 16 * 1 * 2 = 32 px.
                        float deltaDistance = (float)deltaTime * (-4.0F * easedTime * easedTime + 4.0F * easedTime) * scroller.d;
                        spinner.w.scrollListBy((int)deltaDistance);
                        WeakHashMap viewState = X_2.a;
                        // Reposting on the next animation frame keeps the loop going until one of
                        // the checks above fails.
                        targetList.postOnAnimation(this);
                    } else {
                        spinner.u = false;
                    }
                }
                break;
            case 14 :
                ((androidx.customview.widget.f_2)(this.target)).p(0);
                break;
            case 15 :
                Object pendingValue;
                /**
                 * The pending value is taken and replaced with z_2.k inside lock a, and i then
                 * runs outside the lock with the taken value.
                 */
                synchronized(((z_2)(this.target)).a) {
                    pendingValue = ((z_2)(this.target)).f;
                    ((z_2)(this.target)).f = z_2.k;
                }

                ((z_2)(this.target)).i(pendingValue);
                break;
            case 16 :
                // Returns only when interrupted. It blocks on the reference queue and evicts each
                // reference it dequeues.
                while (true) {
                    try {
                        ((MultiPurposeHelper)(this.target)).evictEntry((TrackedReference)(((ReferenceQueue)((MultiPurposeHelper)(this.target)).pending).remove()));
                    } catch (InterruptedException interruptedException) {
                        // The catch cleared the interrupt flag, so it is set again before
                        // returning, where the owning thread can see it.
                        Thread.currentThread().interrupt();
                        return;
                    }
                }
            case 17 :
                ((m_2)(this.target)).f.e((m_2)(this.target));
                break;
            case 18 :
                ChatContext chatContext = (ChatContext)this.target;
                Window.Callback callback = chatContext.windowCallback;
                Menu menu = chatContext.getMenu();
                /**
                 * Menus that are not an l skip the y() and x() calls; for an l menu, x() sits in
                 * finally, so it always follows y() even if a callback throws.
                 */
                l menuBuilder = menu instanceof l? (l)menu:null;
                if (menuBuilder != null) {
                    menuBuilder.y();
                }

                try {
                    menu.clear();
                    // onPreparePanel runs only when onCreatePanelMenu returned true; if either
                    // returns false, the menu is left empty.
                    if (!callback.onCreatePanelMenu(0, menu) || !callback.onPreparePanel(0, null, menu)) {
                        menu.clear();
                    }
                } finally {
                    if (menuBuilder != null) {
                        menuBuilder.x();
                    }

                }
                break;
            case 19 :
                ((RecommendAdapter)(this.target)).touchedItem = null;
                ((RecommendAdapter)(this.target)).drawableStateChanged();
                break;
            default :
                ((Toolbar)(this.target)).v();
