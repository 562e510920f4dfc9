package callrecord.viewmodel

/**
 * @description: 下载回调数据包装类
 * @param reqID 对应reqID
 * @param status 下载状态
 * @param path 下载文件路径，失败时为空字符串
 * @param failReason 失败原因
 */
data class DownloadBean(val reqID: Long, val status: Int, val path: String, val failReason: Int = 0)
