/*
 * Routes actions onto one single-thread executor that is created when the class loads, with a
 * dispatcher S_2 built over it. dispatch drops the action if its token is already cancelled.
 * Otherwise it either runs the action inline or queues it, depending on an o_2.R check of the
 * current thread name against "LK_RTC_THREAD". runWithToken passes a TokenSuspendBlock and the
 * continuation to x_2.e.
 */
package app.rtc.dispatch;

import app.chatroom.friendcontrols.ActionTarget;

import Z3.o_2;

import b4.S_2;
import b4.x_2;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import kotlin.jvm.internal.Intrinsics;

public abstract class TokenDispatch {

    public static final S_2 dispatcher;

    public static final ExecutorService executor;

    static {
        // A single thread means queued actions run one at a time, in the order they were
        // submitted.
        ExecutorService executorNewSingleThreadExecutor = Executors.newSingleThreadExecutor(new DispatchThreadFactory(0));
        executor = executorNewSingleThreadExecutor;
        Intrinsics.checkNotNullExpressionValue(executor, "executor");
        dispatcher = new S_2(executor);
    }

    /** Runs the action inline when already on the RTC thread, otherwise on the single dispatch executor. */
    public static final void dispatch(CancelToken cancelToken, Q3.a_2 action) {
        Intrinsics.checkNotNullParameter(cancelToken, "token");
        // A cancelled token returns before anything is run or queued.
        if (cancelToken.isCancelled()) {
            return;
        }
        String name = Thread.currentThread().getName();
        Intrinsics.checkNotNullExpressionValue(name, "getName(...)");
        if (o_2.R(name, "LK_RTC_THREAD", false)) {
            action.invoke();
        } else {
            ExecutorService executorService = executor;
            // The token travels with the action inside ActionTarget, so the queued work still
            // carries its cancellation state.
            ActionTarget actionTarget = new ActionTarget(cancelToken, action);
            executorService.submit(actionTarget);
        }
    }

    public static final Object runWithToken(CancelToken cancelToken, Q3.o_2 block, J3.c_2 continuation) {
        return x_2.e(new TokenSuspendBlock(cancelToken, block, null), continuation);
    }
}
