/*
 * Declares the cloud queries for visitor records: a list fetch run in a caller-supplied coroutine
 * scope, a record count for one date, and a list fetch that can also return a count. Each query
 * reports through a ResponseHandler and carries a region and an optional or required tag.
 */
package app.obrazo

import callbacks.ResponseHandler
import kotlinx.coroutines.CoroutineScope

interface VisitorCloudApi {
    fun cloudReqGetVisitorListV2(
        devID: String,
        channelId: Int,
        coroutineScope: CoroutineScope,
        region: String?,
        callback: ResponseHandler<String>,
        tag: String? = null,
        type: String
    )

    // 获取某天的访客记录条数
    fun cloudReqGetVisitorCountAtDate(
        devID: String,
        channelId: Int,
        date: String,
        isHistory: Boolean,
        region: String?,
        callback: ResponseHandler<String>,
        tag: String,
        isRequestFromAps: Boolean = false
    )

    fun cloudReqGetVisitorList(
        devID: String,
        channelId: Int,
        ifCountAndList: Boolean,
        region: String,
        getCount: ResponseHandler<String>,
        isHistory: Boolean = false,
        isRequestFromAps: Boolean = false,
        tag: String? = null
    )
}
