/*
 * Two-value install status: installed or not installed.
 */
package app.binding.res

enum class InstallStatus {
    INSTALLED, NOT_INSTALLED
}
