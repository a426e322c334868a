package chat.socket;

/** The state of the chat WebSocket; code is what EventBus event 10002 carries as "status". */
public enum ConnectionState {
    Disconnected(0),
    Connecting(1),
    Connected(2);

    public final int code;

    ConnectionState(int code) {
        this.code = code;
    }
}
