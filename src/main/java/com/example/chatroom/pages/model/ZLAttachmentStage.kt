/*
 * Orders an attachment's upload stages from None to Sent.
 */
package com.example.chatroom.pages.model

/**
 * 附件的上传阶段，[value] 为阶段数值 0～4。
 */
enum class ZLAttachmentStage(val value: Int) {
    None(0),
    Processing(1),
    Uploading(2),
    WaitingAck(3),
    Sent(4)
}
