/*
 * Callback type that EventBus registers by id or by name to receive EventData.
 */
package app.chat;

/**
 * 事件监听接口
 */
public interface EventListener {
    void onEvent(EventData eventData);
}
