package chat.socket;

/** The type each text frame is parsed into before it is handed on; it declares no fields. */
public final class SocketMessage {
}
