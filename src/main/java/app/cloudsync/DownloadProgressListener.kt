/*
 * Callback that reports a download's status, error, request id, path, tag and progress.
 */
package app.cloudsync

interface DownloadProgressListener {
    fun onDownloadChanged(status: Int, errCode: Int, reqId: Long, path: String, tag: String, progress: Long)
}
