/*
 * Immutable download record of request id, status and file path, with its own text form.
 */
package app.download

data class DownloadBean2(
        val reqId: Long,
        val status: Int,
        val path: String
) {
    override fun toString() = "DownloadBean(reqID=$reqId, status=$status, path=$path)"
}
