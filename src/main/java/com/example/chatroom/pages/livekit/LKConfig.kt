/*
 * Holds LiveKit server and token endpoint addresses, each constructor value defaulting to a
 * companion constant.
 */
package com.example.chatroom.pages.livekit

class LKConfig(
    val serverURL: String = SERVER_URL,
    val tokenURL: String = TOKEN_URL
) {

    companion object {
        const val SERVER_URL = "wss://rtc.demo.example"

        const val TOKEN_URL = "https://imapi.demo.example/demo-livekit/web/livekit/token"
    }
}
