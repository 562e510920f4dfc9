/*
 * Three download outcomes: still downloading, succeeded, or failed.
 */
package app.binding.res

enum class DownloadState {
    DOWNLOADING, DOWNLOAD_SUC, DOWNLOAD_FAIL
}
