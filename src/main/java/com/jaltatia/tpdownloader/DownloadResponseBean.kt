/*
 * A download request result: a request id and a local cache path.
 */
package com.jaltatia.tpdownloader

data class DownloadResponseBean(
    val reqId: Int = 0,
    /** 文件的磁盘地址　**/
    val cachePath: String? = null,
) {
    /**是否已存在于缓存中*/
    val isExistInCache: Boolean get() = reqId == 0 && cachePath.isNullOrEmpty() == false
}
