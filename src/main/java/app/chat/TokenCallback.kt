package app.chat

/** The reply of one HTTP request made through ChatHttpClient, delivered on the main thread. */
interface TokenCallback {
    fun onSuccess(result: Map<String, Any?>)
    fun onFailure(msg: String)
}
