/*
 * Names message send states, each carrying a fixed integer value from 0 to 5.
 */
package com.example.chatroom.pages.model

enum class ZLMessageSendState(val value: Int) {
    None(0),
    Uploading(1),
    WaitingAck(2),
    Success(3),
    UploadFailed(4),
    AckFailed(5)
}
