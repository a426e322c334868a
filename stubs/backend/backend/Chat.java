// The backend stand-in's part for chat: messages relayed over the socket, history, receipts, recall and delete, risk info.
package backend;

public final class Chat extends Area {
    Chat(Backend backend) {
        super(backend);
    }
}
