/*
 * One-shot event for the verify-code screen telling which send or check outcome occurred, plus the
 * error message when a check failed.
 */
package app.mirario

data class RegisterAccountUiModel(
    val sendSuccess: Boolean = false,
    val sendFail: Boolean = false,
    val checkSuccessToReset: Boolean = false,
    val checkSuccessToRegister: Boolean = false,
    val checkFailMsg: String? = null
) {
    override fun toString(): String {
        return "MiraRioRegisterAccountUIModel(sendSuccess=$sendSuccess, sendFail=$sendFail, checkSuccessToReset=$checkSuccessToReset, checkSuccessToRegister=$checkSuccessToRegister, checkFailMsg=$checkFailMsg)"
    }
}
