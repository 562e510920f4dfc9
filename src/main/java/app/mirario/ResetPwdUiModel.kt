/*
 * ResetPwdViewModel posts this with exactly one flag true each time.
 */
package app.mirario

data class ResetPwdUiModel(
    val resetRequested: Boolean = false,
    val resetSuccess: Boolean = false,
    val resetFail: Boolean = false,
)
