// The backend stand-in's part for chat extras: chat settings, burn-after-reading, search, favourites, forwarding, emoji store.
package backend;

public final class ChatExtras extends Area {
    ChatExtras(Backend backend) {
        super(backend);
    }
}
