/*
 * Result flags of a find-password query. Each flag defaults to false.
 */
package app.feedback

data class MineDeviceManagerUIModel(
    val reqSuccessToRegisterFirst: Boolean = false,
    val reqSuccessToAlreadyRegister: Boolean = false,
    val reqSuccessToReset: Boolean = false
)
