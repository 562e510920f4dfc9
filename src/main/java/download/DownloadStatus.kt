/*
 * Holds a request id with its download status code and progress as a value object with
 * hand-written equality, hashing and string form.
 */
package download

/**
 *资源下载状态
 */
class DownloadStatus (
    val reqId: Long,
    /**
     *资源下载状态
     */
    val status: Int,
    /***
     * 资源下载进度
     */
    val process: Int
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (javaClass != other?.javaClass) {
            return false
        }
        other as DownloadStatus
        if (reqId != other.reqId) {
            return false
        }
        if (status != other.status) {
            return false
        }
        return process == other.process
    }

    override fun hashCode(): Int {
        // Folds reqId, status and process with multiplier 31, matching the three fields that
        // equals compares.
        var result = reqId.hashCode()
        result = result * 31 + status.hashCode()
        result = result * 31 + process.hashCode()
        return result
    }

    /**
     * * 实体类toString方法
     * @return String
     */
    override fun toString(): String {
        // The printed labels are reqID and CSDownloadStatus, not the property and class names.
        return "CSDownloadStatus(reqID=${reqId}, status=${status}, process=${process})"
    }
}
