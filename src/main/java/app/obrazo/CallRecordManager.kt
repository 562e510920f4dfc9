/*
 * Keeps an in-memory list of call records in step with the cloud ring-history service. Each
 * operation builds a VisitorCloudRequest for the device and channel and sends it through
 * VisitorContext.cloudRequest to "/biz/ring/v1/". Only when the result code is 0 does it change
 * the shared list and report success with callback.onResponse(0, ...); on failure VisitorContext
 * reports the error and the list is left alone. loadHistoryPage fills the list one page at a time,
 * calling itself again with the next timestamp the server returns. Readers get a snapshot through
 * getRecordsCopy.
 */
package app.obrazo

import callbacks.ResponseHandler
import com.jaltatia.filelistplaybackimpl.bean.CloudCallRecordListResponse
import com.jaltatia.filelistplaybackimpl.bean.VisitorCloudRequest
import com.jaltatia.gson.TPGson
import com.jaltatia.tpfilelistplaybackexport.bean.CallRecordBean
import org.json.JSONArray
import org.json.JSONObject

object CallRecordManager {
    /**
     * Shared cache that only the success lambdas below change; every loaded page is appended to
     * it.
     */
    private val records = ArrayList<CallRecordBean>()
    fun getRecordsCopy(): ArrayList<CallRecordBean> {
        // A new list, so callers adding or removing entries don't touch the cache, but the
        // CallRecordBean objects are still shared.
        return ArrayList(records)
    }

    /**
     * 清除所有历史记录
     */
    fun clearAllHistory(
        devID: String,
        channelId: Int,
        tag: String,
        callback: ResponseHandler<String>,
    ) {
        val request = VisitorCloudRequest(devID, channelId)
        VisitorContext.cloudRequest(
            "cleanAllHistoryList",
            "/biz/ring/v1/",
            request.toString(),
            callback,
            tag
        ) {
            // The cache is emptied only after the cloud accepts the request, so a failed call
            // leaves the local records as they were.
            records.clear()
            callback.onResponse(0, "", "")
        }
    }


    /**
     * 删除指定通话记录
     */
    fun deleteHistory(
        devID: String,
        channelId: Int,
        deviceType: Int,
        timeStamps: LongArray,
        tag: String,
        callback: ResponseHandler<String>
    ) {
        val request = VisitorCloudRequest(devID, channelId)
        // Timestamps go out as strings, e.g. longArrayOf(100, 200) becomes ["100","200"].
        val array =JSONArray(timeStamps.map { it.toString() })
        request.put("timestampList", array)
        VisitorContext.cloudRequest(
            "deleteHistoryList",
            "/biz/ring/v1/",
            request.toString(),
            callback,
            tag
        ) {
            // Drops every cached record whose timeStamp was in the request; timestamps that are
            // not cached are simply ignored.
            records.removeAll { timeStamps.contains(it.timeStamp) }
            callback.onResponse(0, "", "")
        }
    }

    /**
     * 获取指定日期的通话记录数量
     */
    fun queryHistoryCount(
        devID: String,
        channelId: Int,
        date: String,
        region: String?,
        tag: String,
        callback: ResponseHandler<String>
    ) {
        val request = VisitorCloudRequest(devID, channelId)
        request.put("date", date)
        VisitorContext.cloudRequest(
            "getHistoryCountOfDate",
            "/biz/ring/v1/",
            request.toString(),
            callback,
            tag,
            region
        ) { data ->
            val count = JSONObject(data).optInt("count")
            // A missing "count" field gives 0 from optInt; the count goes back as a string in the
            // second argument.
            callback.onResponse(0, count.toString(), "")
        }
    }

    /**
     * 获取全部的通话记录，支持根据时间段分页获取
     */
    fun loadHistoryPage(
        devID: String,
        channelId: Int,
        startTimestamp: Long,
        endTimestamp: Long,
        region: String?,
        tag: String,
        callback: ResponseHandler<String>
    ) {
        // A negative start marks a fresh load and empties the cache first; a non-negative start
        // appends to what is already cached.
        if (startTimestamp < 0) {
            records.clear()
        }
        val request = VisitorCloudRequest(devID, channelId)
        request.put("startTimestamp", startTimestamp.toString())
        request.put("endTimestamp", endTimestamp.toString())
        // Each page asks for at most 20 records.
        request.put("limit", 20)
        VisitorContext.cloudRequest(
            "getHistoryListByPage",
            "/biz/ring/v1/",
            request.toString(),
            callback,
            tag,
            region
        ) { data ->
            val resp = TPGson.fromJson(data, CloudCallRecordListResponse::class.java)
            // A null parse result or a null eventList adds nothing, and paging then stops because
            // nextTimestamp is null.
            if (resp != null) {
                resp.eventList?.forEach {
                    records.add(
                        it.toCallRecordBean()
                    )
                }
            }
            val nextTimestamp = resp?.nextTimestamp
            // Null or "0" ends paging; the callback gets the total cached count, not the size of
            // this page.
            if (nextTimestamp == null || nextTimestamp == "0") {
                callback.onResponse(0, records.size.toString(), "")
            } else {
                // Each further page is a new cloudRequest, so callback.onRequest fires again for
                // every page; the end timestamp stays fixed.
                loadHistoryPage(
                    devID,
                    channelId,
                    nextTimestamp.toLong(),
                    endTimestamp,
                    region,
                    tag,
                    callback
                )
            }
        }
    }

    /**
     * 更新通话呼叫状态
     * @param callStatus 呼叫状态: 2: ANSWERED, 3: REFUSED
     */
    fun updateCallStatus(
        devID: String,
        channelId: Int,
        timestamp: Long,
        callStatus: Int,
        region: String?,
        devTypeStr: String,
        tag: String,
        callback: ResponseHandler<String>
    ) {
        val request = VisitorCloudRequest(devID, channelId)
        request.put("timestamp", timestamp)
        // Only 2 and 3 have names; any other value sends no callStatus field but is still written
        // to the cached record on success.
        if (callStatus == 2) {
            request.put("callStatus", "ANSWERED")
        }
        if (callStatus == 3) {
            request.put("callStatus", "REFUSED")
        }
        request.put("deviceType", devTypeStr)
        VisitorContext.cloudRequest(
            "modifyCallStatus",
            "/biz/ring/v1/",
            request.toString(),
            callback,
            tag,
            region
        ) {
            // Only the first cached record with this timestamp is updated; if none is cached,
            // success is still reported.
            val record = records.firstOrNull { it.timeStamp == timestamp }
            record?.callStatus = callStatus
            callback.onResponse(0, "", "")
        }
    }
}
