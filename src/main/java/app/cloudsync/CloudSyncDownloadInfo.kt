/*
 * Mutable record of one download request's id, status, path, progress and error code, with value
 * equality over all five fields. The fields are var, so changing one after the object is stored in
 * a hashed collection changes its hash.
 */
package app.cloudsync

class CloudSyncDownloadInfo(
    var reqId: Long = 0,
    var status: Int = -1,
    var path: String = "",
    var progress: Int = 0,
    var errorCode: Long = 0
) {
    /**
     * True only for status codes 2 and 0; the default -1 counts as not finished.
     */
    fun isFinished() : Boolean {
        return status == 2 || status == 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CloudSyncDownloadInfo) return false

        if (reqId != other.reqId) return false
        if (status != other.status) return false
        if (path != other.path) return false
        if (progress != other.progress) return false
        if (errorCode != other.errorCode) return false

        return true
    }

    override fun hashCode(): Int {
        var result = reqId.hashCode()
        result = 31 * result + status.hashCode()
        result = 31 * result + path.hashCode()
        result = 31 * result + progress.hashCode()
        result = 31 * result + errorCode.hashCode()
        return result
    }

    override fun toString(): String {
        return "CloudSyncDownloadInfo(reqId=$reqId, status=$status, path=$path, progress=$progress, errorCode=$errorCode)"
    }
}
