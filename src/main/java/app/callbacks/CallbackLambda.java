/*
 * Wraps six unrelated callback bodies in one Function1 class, and the integer given to the
 * constructor chooses which body invoke() runs. The meaning of target and argument depends on that
 * kind, so the objects passed in must match the casts used in that kind's case. The bodies cancel
 * a pending runnable, register a network callback, start a receiver-stats task, clear a session's
 * active job, dispose a context and record a throwable, or close a stream by id. Every case
 * returns Unit except case 1, which returns the registration it creates.
 */
package app.callbacks;

import core.Unit;

import util.WindowUtils;

import runtime.Intrinsics;
import runtime.Lambda;
import runtime.SwipeState;

import android.net.ConnectivityManager;
import android.os.SystemClock;

import async.ChatContext;
import async.PendingJob;
import async.TaskRunner;

import descriptors.StreamDescriptor;

import io.livekit.android.room.RoomSession;

import rtc.PeerTransport;
import rtc.ReceiverStatsTask;

import java.util.Map;

import kotlin.jvm.functions.Function1;

import livekit.org.webrtc.RTCStatsCollectorCallback;
import livekit.org.webrtc.RtpReceiver;

import logging.GroupMemberParser;
import logging.LogConfig;
import logging.LogLevel;

import network.CallbackRegistration;
import network.NetworkMonitor;

import registry.Registrations;

import scheduling.PendingRunnable;

import streams.StreamRegistry;

public final class CallbackLambda extends Lambda implements Function1 {
    // Selects which callback body invoke() runs.
    public final int $arity;
    /**
     * Interpreted per kind: for example a RoomSession and PendingJob in case 3, or a
     * StreamRegistry and WindowUtils in the default case.
     */
    public final Object target;
    public final Object argument;

    public CallbackLambda(int kind, Object target, Object argument) {
        // Passes 1, the single parameter of Function1; the callback kind is kept separately in
        // $arity.
        super(1);
        this.$arity = kind;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final Object invoke(Object obj) {
        // Any kind other than 0 to 4 falls through to the stream-closing default branch.
        switch (this.$arity) {
            case 0:
                ((CallbackHolder) this.target).handler.removeCallbacks((PendingRunnable) this.argument);
                return Unit.INSTANCE;
            case 1:
                ConnectivityManager.NetworkCallback networkCallback = (ConnectivityManager.NetworkCallback) obj;
                // The incoming obj is the network callback; it is paired with the monitor held in
                // target.
                CallbackRegistration stateFlowObserver = new CallbackRegistration(networkCallback, (NetworkMonitor) this.target);
                ((Registrations) this.argument).add(stateFlowObserver);
                return stateFlowObserver;
            case 2:
                RTCStatsCollectorCallback statsCallback = (RTCStatsCollectorCallback) obj;
                // The stats callback arrives as obj and the receiver comes from argument; the
                // collection work is handed to TaskRunner inside a ReceiverStatsTask.
                TaskRunner.run(new ReceiverStatsTask((PeerTransport) this.target, statsCallback, (RtpReceiver) this.argument, null));
                return Unit.INSTANCE;
            case 3:
                // Compare-and-clear: if another job has already replaced activeJob, that newer job
                // is left in place.
                if (Intrinsics.areEqual(((RoomSession) this.target).activeJob, (PendingJob) this.argument)) {
                    ((RoomSession) this.target).activeJob = null;
                }
                return Unit.INSTANCE;
            case 4:
                Throwable cause = (Throwable) obj;
                ((ChatContext) this.target).dispose();
                ((SwipeState) this.argument).value = cause;
                return Unit.INSTANCE;
            default:
                StreamRegistry registry = (StreamRegistry) this.target;
                String streamId = ((WindowUtils) this.argument).getStreamId();
                Map openStreams = (Map) registry.openStreams;
                // Locking the map makes the lookup, the close and the removal one step for other
                // code that also synchronizes on it.
                synchronized (openStreams) {
                    StreamDescriptor descriptor = (StreamDescriptor) ((Map) registry.openStreams).get(streamId);
                    // An unknown id, or one already closed, is only logged and does not throw.
                    if (descriptor == null) {
                        LogLevel level = LogLevel.DEBUG;
                        // Logs only when DEBUG is at or above LogConfig.level in the enum's
                        // declared order.
                        if (level.compareTo(LogConfig.level) >= 0) {
                            GroupMemberParser.log(level, null, "Attempted to close stream " + streamId + ", but no descriptor was found.");
                        }
                    } else {
                        WindowUtils.close(descriptor.resource);
                        // Example: openedAt 1000 and elapsedRealtime 1250 give 250 ms.
                        long elapsedRealtime = SystemClock.elapsedRealtime() - descriptor.openedAt;
                        LogLevel closedLevel = LogLevel.DEBUG;
                        if (closedLevel.compareTo(LogConfig.level) >= 0) {
                            GroupMemberParser.log(closedLevel, null, "Closed stream " + streamId + ", (open for " + elapsedRealtime + "ms");
                        }
                        ((Map) registry.openStreams).remove(streamId);
                    }
                }
                return Unit.INSTANCE;
        }
    }
}
