package app.callback;

import app.chat.EventBus;
import app.chat.EventData;
import app.chat.EventListener;
import chat.socket.ChatWebSocketManager;
import chat.socket.ConnectionState;
import com.example.chatroom.pages.community.VideoFeedActivity;


import java.util.ArrayList;
import java.util.List;

/**
 * A Runnable of three kinds: delivers an id event to the EventBus listeners of that id (made by
 * EventBus.postEventById); kind 9 ends a WebSocket connect attempt that is still pending; kind 0
 * scrolls the video feed to a position.
 */
public final class ScrollToPosition implements Runnable {
    public final int value;
    public final int kind;
    public final Object target;

    public ScrollToPosition(int eventId, EventData event) {
        this.value = eventId;
        this.kind = -1;
        this.target = event;
    }

    public ScrollToPosition(int value, int kind, Object target) {
        this.value = value;
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0:
                ((VideoFeedActivity) target).feedRecycler.scrollToPosition(value);
                return;
            case 9: {
                ChatWebSocketManager manager = (ChatWebSocketManager) target;
                // A newer connect or a disconnect has moved the generation on: nothing to end.
                if (value == manager.connectionGeneration && manager.status == ConnectionState.Connecting) {
                    manager.handleDisconnect("connect timeout");
                }
                return;
            }
            default: {
                List listeners = (List) EventBus.listenersById.get(Integer.valueOf(value));
                if (listeners != null) {
                    // A copy, so listeners may subscribe or unsubscribe while the event is delivered.
                    for (Object listener : new ArrayList(listeners)) {
                        ((EventListener) listener).onEvent((EventData) target);
                    }
                }
            }
        }
    }
}
