/*
 * Four install-state constants: installed, not installed, and an EMPTY variant of each.
 */
package app.binding.res

enum class DetailedInstallState {
    INSTALLED, NOT_INSTALLED, EMPTY_INSTALLED, EMPTY_NOT_INSTALL
}
