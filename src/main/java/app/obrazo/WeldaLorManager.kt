package app.obrazo

import com.jaltatia.filelistplaybackimpl.bean.WeldaLorBean
import com.jaltatia.filelistplaybackimpl.bean.WeldaLorFilterOrBean
import com.jaltatia.filelistplaybackimpl.bean.WeldaLorResponse
import com.jaltatia.filelistplaybackimpl.bean.GetWeldaLorByPageReq
import com.jaltatia.gson.TPGson
import com.jaltatia.text.string.toLongSafe
import com.jaltatia.tpnetworkutil.TPNetworkContext
import com.jaltatia.util.TPTimeUtils
import callbacks.RequestExecutor
import callbacks.ResponseHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 门铃日志管理器单例
 *
 * 提供门铃事件日志的查询功能
 */
object WeldaLorManager : WeldaLorApi {

    //region 核心方法

    /**
     * 查询门铃事件日志（单次请求）
     *
     * @param scope 协程作用域
     * @param deviceId 设备节点ID，对应接口的 deviceId 字段
     * @param channel 通道ID
     * @param startTimestamp 查询开始时间戳
     * @param endTimestamp 查询结束时间戳
     * @param onlyValid 是否仅查询有效日志
     * @param pageSize 每页大小
     * @param filterOr 可选的过滤条件
     * @param cloudId 云凭证ID
     * @param callback 请求结果回调（透传jsonParam、status和errorMsg）
     */
    override fun reqGetWeldaLor(
        scope: CoroutineScope,
        deviceId: String,
        channel: Int,
        startTimestamp: String,
        endTimestamp: String,
        onlyValid: Boolean,
        pageSize: Int,
        filterOr: String?,
        cloudId: String?,
        callback: ResponseHandler<String>
    ) {
        // 构建请求参数
        val filterOrObj = filterOr?.let { WeldaLorFilterOrBean(it) }
        // The request encodes onlyValid as 1 or 0 instead of a boolean.
        val req = GetWeldaLorByPageReq(
            deviceId = deviceId,
            channelId = channel,
            startTimestamp = startTimestamp,
            endTimestamp = endTimestamp,
            supportHiddenVideo = if (onlyValid) 1 else 0,
            limit = pageSize,
            filterOr = filterOrObj
        )

        // 执行网络请求（透传jsonParam、status和errorMsg）
        callback.onRequest()
        // The fail branch reports status -1 with an empty body, so callers see the same shape as a
        // server error.
        RequestExecutor.executeRequestWithScope(
            null,
            scope,
            {
                TPNetworkContext.submitCloudReqWithSubUrl(
                    "/tcss/doorbellLog/v1/",
                    "getWeldaLorByPage",
                    req,
                    "service.bizCloud",
                    cloudId = cloudId,
                )
            },
            success = { pair ->
                // 直接透传jsonParam、status和localized error message
                val status = pair.first
                val jsonParam = pair.second
                val errorMsg: String = TPNetworkContext.getErrorMessage(status)
                callback.onResponse(status, jsonParam, errorMsg)
            },
            fail = { exception ->
                // 失败时透传异常信息
                callback.onResponse(-1, "", exception.message.toString())
            }
        )
    }

    /**
     * 查询指定时间段内的所有门铃事件日志（自动分页）
     *
     * @param scope 协程作用域
     * @param deviceId 设备节点ID，对应接口的 deviceId 字段
     * @param channel 通道ID
     * @param startTimestamp 查询开始时间戳
     * @param endTimestamp 查询结束时间戳
     * @param onlyValid 是否仅查询有效日志
     * @param filterOr 可选的过滤条件
     * @param cloudId 云凭证ID
     * @param callback 最终结果回调，返回状态码和所有日志列表
     *
     * **工作原理**:
     * 1. 在 IO 调度器上循环查询
     * 2. 使用 nextTimestamp 作为下一页的开始时间戳
     * 3. nextTimestamp 不在 [startTimestamp, endTimestamp) 范围内时停止
     * 4. 全部完成后切换到主线程返回结果
     */
    fun queryAllLogs(
        scope: CoroutineScope,
        deviceId: String,
        channel: Int,
        startTimestamp: Long,
        endTimestamp: Long,
        onlyValid: Boolean,
        filterOr: String?,
        cloudId: String?,
        callback: (Int, ArrayList<WeldaLorBean>) -> Unit
    ) {
        // One list per call gathers the logs from every page. It is handed to the callback even
        // when paging stops early.
        val logList = arrayListOf<WeldaLorBean>()

        scope.launch(Dispatchers.IO) {
            var currentStartTimestamp = startTimestamp
            // -1 means no page has succeeded yet.
            var status = -1

            // 循环查询，直到 nextTimestamp 超出 [startTimestamp, endTimestamp) 范围
            do {
                // 发送单次查询请求
                val filterOrObj = filterOr?.let { WeldaLorFilterOrBean(it) }
                // The request is made directly inside the coroutine rather than through
                // RequestExecutor, so each page's nextTimestamp is known before the next request
                // is built. pageSize is not passed here, so each page uses the request class
                // default.
                val pair = TPNetworkContext.submitCloudReqWithSubUrl(
                    "/tcss/doorbellLog/v1/",
                    "getWeldaLorByPage",
                    GetWeldaLorByPageReq(
                        deviceId = deviceId,
                        channelId = channel,
                        startTimestamp = currentStartTimestamp.toString(),
                        endTimestamp = endTimestamp.toString(),
                        supportHiddenVideo = if (onlyValid) 1 else 0,
                        filterOr = filterOrObj
                    ),
                    "service.bizCloud",
                    cloudId = cloudId,
                )

                // 仅处理服务端成功的响应
                if (pair.first == 0) {
                    // 解析响应
                    val data = TPGson.fromJson(pair.second, WeldaLorResponse::class.java) ?: break
                    // Only a successful, parseable page sets status. If the first page fails or
                    // its body doesn't parse, status stays -1 and the callback gets an empty list.
                    // A missing or non-numeric nextTimestamp becomes 0, which ends the loop unless
                    // startTimestamp is 0 or below. For example, with a range of 1000 to 5000, a
                    // nextTimestamp of 3000 fetches another page, while 5000 stops because the end
                    // is excluded.
                    status = pair.first

                    // 收集日志数据
                    data.weldaLorList?.let { logList.addAll(it) }

                    // 安全地解析 nextTimestamp，处理空字符串和格式错误
                    currentStartTimestamp = data.nextTimestamp?.toLongSafe() ?: 0
                } else {
                    break
                }
            } while (status == 0 && currentStartTimestamp in startTimestamp until endTimestamp)

            // 切换到主线程返回结果
            withContext(Dispatchers.Main) {
                // The callback runs on the main thread with the status of the last successful
                // page, or -1 if there was none.
                callback.invoke(status, logList)
            }
        }
    }

    /**
     * 查询门铃日志的时间戳
     *
     * @param scope 协程作用域
     * @param cloudDeviceId 云设备ID
     * @param channel 通道号
     * @param cloudId 云凭证ID（可为null）
     * @param callback 查询结果回调
     *
     * **注意**
     * - 查询一条日志，回调其时间戳经 TPTimeUtils.ignoreTimeInADay 处理后的毫秒值
     * - 如果无数据，返回当前时间时间戳
     * - 如果状态码非0，返回当前时间时间戳
     */
    fun queryLatestTimestamp(
        scope: CoroutineScope,
        cloudDeviceId: String,
        channel: Int,
        cloudId: String?,
        callback: ResponseHandler<Long>
    ) {
        // 查询第一页日志
        callback.onRequest()
        // Only pageSize 1 is set. The start and end timestamps, onlyValid and filterOr take the
        // defaults declared on WeldaLorApi.
        reqGetWeldaLor(
            scope = scope,
            deviceId = cloudDeviceId,
            channel = channel,
            pageSize = 1,
            cloudId = cloudId,
            callback = object : ResponseHandler<String> {
                override fun onResponse(status: Int, jsonParam: String, errorMsg: String) {
                    // 获取日志的时间戳
                    val latestTimestamp = if (status == 0) {
                        val response = TPGson.fromJson(jsonParam, WeldaLorResponse::class.java)
                        val validLogList = response?.weldaLorList
                        if (!validLogList.isNullOrEmpty()) {
                            val log = validLogList.first()
                            log.timestamp?.let {
                                TPTimeUtils.ignoreTimeInADay(it.toLong()).timeInMillis
                            } ?: TPTimeUtils.getCalendarInGMTByTimeZone().timeInMillis
                        } else {
                            // 解析失败或无数据，返回当前时间
                            TPTimeUtils.getCalendarInGMTByTimeZone().timeInMillis
                        }
                    } else {
                        // 状态码非0，返回当前时间
                        TPTimeUtils.getCalendarInGMTByTimeZone().timeInMillis
                    }

                    // A non-zero status is passed through as is, next to the current-time
                    // fallback. errorMsg is always empty here, so callers must rely on status to
                    // detect failure.
                    callback.onResponse(status, latestTimestamp, "")
                }
            }
        )
    }

    /**
     * 查询门铃事件日志（单次请求，每页5条）
     *
     * @param scope 协程作用域
     * @param deviceId 设备节点ID，对应接口的 deviceId 字段
     * @param channel 通道ID
     * @param cloudId 云凭证ID
     * @param onlyValid 是否仅查询有效日志
     * @param callback 请求结果回调（透传jsonParam、status和errorMsg）
     */
    fun queryLogs(
        scope: CoroutineScope,
        deviceId: String,
        channel: Int,
        cloudId: String?,
        onlyValid: Boolean,
        callback: ResponseHandler<String>,
    ) {
        // The page size is fixed at 5. The time range and filter take the WeldaLorApi defaults.
        reqGetWeldaLor(
            scope = scope,
            deviceId = deviceId,
            channel = channel,
            onlyValid = onlyValid,
            pageSize = 5,
            cloudId = cloudId,
            callback = callback
        )
    }

}
