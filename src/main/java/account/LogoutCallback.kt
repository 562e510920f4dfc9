package account

/**
 * Result of a sign-out request: the result code (0 is success) and the cloud's message.
 */
fun interface LogoutCallback {
    fun onResult(resultCode: Int, failureMessage: String)
}
