package account

/**
 * Result of checking the login state before an account switch: the result code (0 is success)
 * and the request id the check returned.
 */
fun interface SwitchItemBinding {
    fun onResult(resultCode: Int, reqId: String)
}
