/*
 * Carries one flag telling the screen whether registration succeeded.
 */
package app.mirario

data class RegisterUserInfoUiModel(
    val modifySuccess: Boolean = false,
)
