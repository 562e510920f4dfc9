/*
 * Holds three independent boolean flags, each of which defaults to false.
 */
package app.mirario

data class ToResetPwdUiModel(
    val reqSuccessToRegisterFirst: Boolean = false,
    val reqSuccessToAlreadyRegister: Boolean = false,
    val reqSuccessToReset: Boolean = false,
)
