/*
 * Signals that SoftDecodeViewModel has just switched the stored decode mode.
 */
package app.mirario

data class SoftDecodeUiModel(
    val switchDecodeMode: Boolean = false
)
