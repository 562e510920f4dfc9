/*
 * Keeps a local cache of a device's video messages in step with a cloud voicemail service.
 * reqVideoMessageList fetches every page on an IO coroutine and replaces the cache only when the
 * error code is zero. Delete and modify send batch requests through RequestExecutor, then prune or
 * update the cached entries whose timestamps appear in the server's success list. Every compound
 * change to the cache holds the list's own lock, and callers read the cache through
 * getVideoMessageList.
 */
package app.devicesetting

import callbacks.RequestExecutor
import callbacks.ResponseHandler
import com.jaltatia.gson.TPGson
import com.jaltatia.manager.BaseSingletonCompanion
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.MessageResultList
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.VideoMessageBean
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.VideoMessageList
import com.jaltatia.tpnetworkutil.TPNetworkContext
import java.util.Collections
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject

class VideoMessageManager private constructor() {
    /**
     * The synchronized wrapper only guards single calls, so multi-step edits below take
     * synchronized(messages) explicitly; as with any synchronizedList, callers iterating it need
     * that same lock.
     */
    private val messages = Collections.synchronizedList(mutableListOf<VideoMessageBean>())

    fun deleteVideoMessage(
        deviceId: String,
        clientId: String,
        messageTimeStampList: List<Long>,
        callback: ResponseHandler<String>
    ) {
        val requestJson = JSONObject()
        requestJson.put("deviceId", deviceId)
        // Channel is always sent as 0; this manager has no way to address another channel.
        requestJson.put("channelId", 0)
        requestJson.put("clientId", clientId)
        val messageTimeList = JSONArray()
        // Timestamps go out in the caller's order; an empty list still sends a request, with an
        // empty array.
        for (timestamp in messageTimeStampList) {
            messageTimeList.put(timestamp)
        }
        requestJson.put("messageList", messageTimeList)
        // RequestExecutor runs the request lambda and hands its Pair to onSuccess, or a thrown
        // exception to onError, which reports code -1.
        RequestExecutor.executeRequest(
            request = {
                //body
                val pair = TPNetworkContext.submitCloudRequestWithSubUrl(
                    "/biz/voicemail/v1/",
                    "batchDeleteMessageRecordByApp",
                    requestJson.toString(),
                    "service.bizCloud"
                )
                if (pair.first == 0) {
                    // The body is parsed only on code 0; a null parse result or missing
                    // successList leaves the cache unchanged.
                    val messageResultList = TPGson.fromJson(pair.second, MessageResultList::class.java)
                    val successList = messageResultList?.successList
                    synchronized(messages) {
                        successList?.forEach { cloudMessage ->
                            messages.removeAll {
                                it.timestamp == cloudMessage.timestamp
                            }
                        }                    }
                }
                Pair(pair.first, pair.second)
            },
            onSuccess = { pair ->
                //onSuccess
                callback.onResponse(pair.first, "", TPNetworkContext.getErrorMessage(pair.first))
            },
            onError = { throwable ->
                //onException
                callback.onResponse(-1, "", throwable.toString())
            }
        )
    }

    /**
     * Returns the live cache object itself, so later refreshes and edits are visible through it.
     */
    fun getVideoMessageList(): List<VideoMessageBean> = messages

    fun modifyVideoMessageStatus(
        deviceId: String,
        clientId: String,
        messageTimeStampList: List<Long>,
        status: String,
        callback: ResponseHandler<String>
    ) {
        val requestJson = JSONObject()
        requestJson.put("deviceId", deviceId)
        requestJson.put("channelId", 0)
        // The same status string is sent to the server and later written into each confirmed
        // cached bean.
        requestJson.put("status", status)
        requestJson.put("clientId", clientId)
        val messageTimeList = JSONArray()
        for (timestamp in messageTimeStampList) {
            messageTimeList.put(timestamp)
        }
        requestJson.put("messageList", messageTimeList)
        RequestExecutor.executeRequest(
            request = {
                //body
                val pair = TPNetworkContext.submitCloudRequestWithSubUrl(
                    "/biz/voicemail/v1/",
                    "batchModifyMessageStatusByApp",
                    requestJson.toString(),
                    "service.bizCloud"
                )
                if (pair.first == 0) {
                    val messageResultList = TPGson.fromJson(pair.second, MessageResultList::class.java)
                    val successList = messageResultList?.successList
                    synchronized(messages) {
                        successList?.forEach { cloudMessage ->
                            messages.forEach {
                                // Only timestamps the server lists as successful change; requested
                                // timestamps absent from successList keep their old status
                                // locally.
                                if (it.timestamp == cloudMessage.timestamp) {
                                    it.status = status
                                }
                            }
                        }                    }
                }
                Pair(pair.first, pair.second)
            },
            onSuccess = { pair ->
                //onSuccess
                callback.onResponse(pair.first, "", TPNetworkContext.getErrorMessage(pair.first))
            },
            onError = { throwable ->
                //onException
                callback.onResponse(-1, "", throwable.toString())
            }
        )
    }

    /**
     * onRequest fires on the calling thread before the launch, while onResponse runs later on an
     * IO thread.
     */
    fun reqVideoMessageList(scope: CoroutineScope, deviceId: String, clientId: String, callback: ResponseHandler<String>?) {
        callback?.onRequest()
        scope.launch(Dispatchers.IO) {
            // "-1" starts paging from the first page; later pages use the server's nextTimestamp.
            val pair = reqVideoMessageListByPage(deviceId, clientId, "-1")
            // On a nonzero code the existing cache is kept as it was.
            if (pair.first == 0) {
                synchronized(messages) {
                    messages.clear()
                    messages.addAll(pair.second)
                }
            }
            callback?.onResponse(pair.first, "", TPNetworkContext.getErrorMessage(pair.first))
        }
    }

    private suspend fun reqVideoMessageListByPage(
        deviceId: String,
        clientId: String,
        nextTimestamp: String
    ): Pair<Int, List<VideoMessageBean>> {
        val resultMessageList = mutableListOf<VideoMessageBean>()
        val requestJson = JSONObject()
        requestJson.put("isUnread", false)
        requestJson.put("msgType", "all")
        requestJson.put("deviceId", deviceId)
        requestJson.put("channelId", 0)
        requestJson.put("clientId", clientId)
        requestJson.put("startTimestamp", nextTimestamp)
        requestJson.put("endTimestamp", -1)
        // Page size 100 must match the size check below, which decides whether to keep paging.
        requestJson.put("limit", 100)
        val bodyString = requestJson.toString()
        val pair = TPNetworkContext.submitCloudRequestWithSubUrl(
            "/biz/voicemail/v1/",
            "getMessageListByPageByApp",
            bodyString,
            "service.bizCloud"
        )
        var errorCode: Int = pair.first
        if (errorCode == 0) {
            val videoMessageModel = TPGson.fromJson(pair.second, VideoMessageList::class.java)
            // A successful response with no model or no messageList returns code 0 with an empty
            // list, which makes reqVideoMessageList clear the cache.
            if (videoMessageModel != null) {
                val messageList = videoMessageModel.messageList
                if (messageList != null) {
                    // A short page is treated as the last; 250 messages arrive as pages of 100,
                    // 100 and 50, taking three nested calls.
                    if (messageList.size < 100) {
                        resultMessageList.addAll(messageList)
                    }
                    else {
                        // A full page means more messages may follow: fetch the next page
                        resultMessageList.addAll(messageList)
                        val nextStamp = videoMessageModel.nextTimestamp
                        val nextPair = reqVideoMessageListByPage(deviceId, clientId, nextStamp)
                        // A failing later page replaces the code, so the caller discards all
                        // pages, including those already collected.
                        errorCode = nextPair.first
                        if (errorCode == 0) {
                            resultMessageList.addAll(nextPair.second)
                        }
                    }
                }
            }
        }
        return Pair(errorCode, resultMessageList)
    }

    /**
     * constructInstance supplies the single instance, and the private constructor keeps this as
     * the only path to create one.
     */
    companion object : BaseSingletonCompanion<VideoMessageManager>() {
        override fun constructInstance(): VideoMessageManager {
            return VideoMessageManager()
        }
    }
}
