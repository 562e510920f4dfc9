/*
 * Wraps the cloud and device requests that event playback relies on: threshold config, per-date
 * event statistics, the day of the latest event, the device's video storage rule, batched event
 * deletion and a paged event list over a time range. Each public method builds a request bean and
 * submits it on the caller's coroutine scope, either through RequestExecutor or with a launch on
 * Dispatchers.IO. It then parses the JSON reply with TPGson and hands an error code and the parsed
 * value to a callback. The delete and list methods chain several requests inside one coroutine and
 * call back only once, on Dispatchers.Main. The object holds no fields, so calls share no state.
 */
package app.obrazo

import app.playback.timeline.HighlightType
import callbacks.RequestExecutor
import callbacks.ResponseHandler
import com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext
import com.jaltatia.filelistplaybackimpl.bean.CloudStorage
import com.jaltatia.filelistplaybackimpl.bean.CloudStorageRuleGet
import com.jaltatia.filelistplaybackimpl.bean.CloudStorageRuleInfoBean
import com.jaltatia.filelistplaybackimpl.bean.DeleteEventResponse
import com.jaltatia.filelistplaybackimpl.bean.DeleteEventsReq
import com.jaltatia.filelistplaybackimpl.bean.EventStatisticsOfDate
import com.jaltatia.filelistplaybackimpl.bean.EventStatisticsOfDateReq
import com.jaltatia.filelistplaybackimpl.bean.GetEventListByPageReq
import com.jaltatia.filelistplaybackimpl.bean.GetEventListByPageResponse
import com.jaltatia.filelistplaybackimpl.bean.ThresholdConfig
import com.jaltatia.filelistplaybackimpl.bean.ThresholdConfigReq
import com.jaltatia.filelistplaybackimpl.bean.ThresholdConfigResultGet
import com.jaltatia.gson.TPGson
import com.jaltatia.tplibcomm.bean.CloudStorageEvent
import com.jaltatia.tpnetworkutil.TPNetworkContext
import com.jaltatia.tpplayexport.bean.protocolbean.CommonGetBean
import com.jaltatia.text.string.toLongSafe
import com.jaltatia.util.TPTimeUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object CloudStorageManager {

    /**
     * Asks for five named config keys for this ospf and channel. On code 0 the parsed
     * configValues, which may be null, is delivered with an empty message. Any other code delivers
     * null with the mapped error text, and the third lambda reports -1 with the text of its
     * argument.
     */
    fun cloudReqGetConfig(scope: CoroutineScope,ospf: String,channelId: Int,callback: ResponseHandler<ThresholdConfig?>){
        callback.onRequest()
        RequestExecutor.executeRequestWithScope(scope, {
            val req=ThresholdConfigReq(
                ospf,channelId,arrayOf("showMallConfig","dayEventDurationThreshold","dayEventCountThreshold","slideCountThreshold", "slideDurationThreshold")
            )
            TPNetworkContext.submitCloudReqWithSubUrl("/biz/appConfig/v1/","getConfig",req,"service.bizCloud")
        },{
            if (it.first==0) {
                val result = TPGson.fromJson(it.second, ThresholdConfigResultGet::class.java)
                val config = result?.configValues
                callback.onResponse(0, config, "")
            }else callback.onResponse(it.first,null,TPNetworkContext.getErrorMessage(it.first))
        },{
            callback.onResponse(-1,null,it.toString())
        })
    }
    /**
     * Always delivers a (count, totalDuration) pair, zero-filled when the code is non-zero or a
     * field is missing. The error message is looked up even for code 0.
     */
    fun cloudReqGetEventStatisticsOfDate(scope: CoroutineScope,deviceId: String,channelId: Int,date:String,callback: ResponseHandler<Pair<Int,Int>>){
        callback.onRequest()
        RequestExecutor.executeRequestWithScope(scope, {
            // The local time zone name is sent alongside the date string.
            val timeZone = TPTimeUtils.getTimeZoneName()
            val req=EventStatisticsOfDateReq(deviceId,channelId,date,timeZone)
            TPNetworkContext.submitCloudReqWithSubUrl("/tcss/index/v1/","getEventStatisticsOfDate",req,"service.bizCloud")
        },{
            var count=0
            var duration=0
            if (it.first==0) {
                val result = TPGson.fromJson(it.second, EventStatisticsOfDate::class.java)
                count=result?.count?:0
                duration=result?.totalDuration?:0
            }
            callback.onResponse(it.first,Pair(count,duration),TPNetworkContext.getErrorMessage(it.first))
        },{
            callback.onResponse(-1, Pair(0,0),it.toString())
        })
    }
    fun cloudReqGetLatestCloudStorageTimestamp(scope: CoroutineScope,cloudDeviceId: String,channelId: Int,singleton:String?,callback: ResponseHandler<Long>) {
        callback.onRequest()
        // A negative channel such as -1 is coerced to 0. Both bounds are sent as "-1" with a page
        // size of 1, so only the first listed event is used.
        val req=GetEventListByPageReq(cloudDeviceId,channelId.coerceAtLeast(0),"-1","-1", 1)
        RequestExecutor.executeRequestWithScope(scope, {
            TPNetworkContext.submitCloudReqWithSubUrl("/tcss/index/v1/","getEventListByPage",req,"service.bizCloud",false,singleton)
        },{ resultPair->
            var latestTimestamp=TPTimeUtils.getCalendarInGMTByTimeZone().timeInMillis
            // latestTimestamp starts as the current time from the GMT-by-time-zone calendar. An
            // error code, an unparsable body or an empty event list therefore all report "now".
            // Otherwise the first event's start is truncated to its day.
            if (resultPair.first==0){
                val resultBean=TPGson.fromJson(resultPair.second,GetEventListByPageResponse::class.java)
                if (resultBean != null && !resultBean.eventList.isEmpty()) {
                    latestTimestamp = TPTimeUtils.ignoreTimeInADay(resultBean.eventList.first().startTimeStamp).timeInMillis
                }
            }
            // The message is always empty; the caller must rely on the code.
            callback.onResponse(resultPair.first,latestTimestamp,"")
        })
    }
    fun devReqGetCloudStorageRule(coroutineScope: CoroutineScope,deviceID:String,channelId: Int,loadCallback: ResponseHandler<CloudStorageRuleInfoBean?>){
        loadCallback.onRequest()
        val req=
            CloudStorageRuleGet(
                CommonGetBean(
                    listOf("video_storage_rule")
                )
            )
        // Unlike the cloud calls, this runs directly on IO without RequestExecutor.
        coroutineScope.launch(Dispatchers.IO) {
            val resultBean=TPDeviceInfoStorageContext.submitDevRequest(deviceID,channelId,0,req)
            // The null-safe chain yields null if the body or any nested level is missing.
            val ruleInfo=TPGson.fromJson(resultBean.data, CloudStorage::class.java)?.cloudStorage?.videoStorageRule
            // The callback is switched to Main so it can touch UI state.
            withContext(Dispatchers.Main){
                loadCallback.onResponse(resultBean.error,ruleInfo,TPNetworkContext.getErrorMessage(resultBean.error))
            }
        }
    }

    /**
     * Timestamps are turned into strings and deleted in sequential requests of up to 100 each. The
     * callback receives the full list, the accumulated failures and an error code that stays 0
     * unless some request returned a negative code.
     */
    fun reqDeleteCloudRecord(deviceID:String,channelId:Int,highLightListType: HighlightType,timestamps:LongArray,scope: CoroutineScope,callback:(total:ArrayList<String>,failList:ArrayList<String>,error:Int)->Unit){
        val size = timestamps.size
        val requestList = ArrayList<String>()
        for (timestamp in timestamps) {
            requestList.add(timestamp.toString())
        }
        var errorCode=0
        var startIndex = 0
        val failFeature = ArrayList<String>()
        scope.launch(Dispatchers.IO) {
            //delete in batches of at most 100 timestamps
            while (startIndex < size) {
                val fragmentRequestList = ArrayList<String>()
                // With 250 timestamps the chunks are [0,100), [100,200) and [200,250); the last
                // endIndex is capped at the list size.
                val endIndex = if (startIndex + 100 < requestList.size) startIndex + 100 else requestList.size
                for (j in startIndex until endIndex) {
                    fragmentRequestList.add(requestList[j])
                }
                val req = DeleteEventsReq(deviceID, channelId, fragmentRequestList)
                // The endpoint depends on the highlight type; any other type goes to the general
                // deleteEvents endpoint.
                val result = when (highLightListType) {
                    HighlightType.PET_HIGH_LIGHT -> {
                        TPNetworkContext.submitCloudReqWithSubUrl(
                            "/tcss/petDetect/v1/",
                            "deleteHighlightList",
                            req,
                            "service.bizCloud"
                        )
                    }
                    HighlightType.TIME_MINIATURE ->{
                        TPNetworkContext.submitCloudReqWithSubUrl(
                            "/tcss/timeMiniature/v1/",
                            "deleteTimeMiniatureList",
                            req,
                            "service.bizCloud"
                        )
                    }
                    HighlightType.SECURITY_BULLETIN ->{
                        TPNetworkContext.submitCloudReqWithSubUrl(
                            "/taas/humanHighlight/v1/",
                            "deleteHighlightList",
                            req,
                            "service.bizCloud"
                        )
                    }
                     else -> {
                        TPNetworkContext.submitCloudReqWithSubUrl(
                            "/tcss/index/v1/",
                            "deleteEvents",
                            req,
                            "service.bizCloud"
                        )
                    }
                }
                // A negative code ends the loop. Everything from startIndex to the end, including
                // the chunk just sent, is reported as failed. With 250 timestamps and a failure on
                // the second request, startIndex is 100, so 150 entries fail. Zero and positive
                // codes take the parse path instead.
                if (result.first < 0) {
                    errorCode = result.first
                    //timestamps not yet requested are reported as failed
                    if (startIndex <= size && size <= requestList.size) {
                        failFeature.addAll(requestList.subList(startIndex, size))
                    }
                    break
                } else {
                    val resultBean =
                        TPGson.fromJson(result.second, DeleteEventResponse::class.java)
                    // Failures reported by the server for this chunk are appended. startIndex then
                    // moves past the chunk so the next iteration sends the following one.
                    resultBean?.failedTimestampList?.let { failFeature.addAll(it) }
                    startIndex += fragmentRequestList.size
                }
            }
            // Called once after the loop ends, whether by finishing or by breaking on error.
            withContext(Dispatchers.Main){
                callback(requestList,failFeature,errorCode)
            }
        }
    }

    /**
     * Requests one page of at most 20 events between the bounds, sent as strings. isOnlyCacheData
     * and singleton are passed through to the network layer unchanged.
     */
    private suspend fun reqEventListByPage(deviceId:String,channId:Int,timestampStart:Long,timestampEnd:Long,isOnlyCacheData:Boolean,singleton: String?):Pair<Int,String>{
        val req=GetEventListByPageReq(deviceId,channId,timestampStart.toString(),timestampEnd.toString(), 20, null)
        return TPNetworkContext.submitCloudReqWithSubUrl("/tcss/index/v1/", "getEventListByPage",req, "service.bizCloud",isOnlyCacheData,singleton)
    }

    /**
     * Follows pagination from startTimestamp until the range is exhausted, collecting every event
     * into one list. error starts at -1 and becomes 0 only when paging finishes normally.
     */
    fun reqGetCloudStorageEventList(
        scope: CoroutineScope,
        deviceId: String,
        channelId: Int,
        startTimestamp:Long,
        endTimestamp:Long,
        isOnlyCacheData: Boolean,
        tag: String?,
        callback:(result: Int,data:ArrayList<CloudStorageEvent>)->Unit
    ) {
        val tempList = ArrayList<CloudStorageEvent>()
        var error=-1
        scope.launch(Dispatchers.IO) {
            var timestampStart= startTimestamp
            var result=reqEventListByPage(deviceId, channelId, timestampStart, endTimestamp, isOnlyCacheData, tag)
            while (true) {
                //query pages of 20 events in the time range
                if(result.first==0){
                    val resultBean = TPGson.fromJson(result.second, GetEventListByPageResponse::class.java)
                    // An unparsable body stops paging with error still -1, though events from
                    // earlier pages are still delivered.
                    resultBean?:break
                    if (!resultBean.eventList.isNullOrEmpty()) tempList.addAll(resultBean.eventList)
                    // Paging continues only when the page was full, nextTimestamp is non-zero and
                    // it is before endTimestamp. Example: a page of 20 with nextTimestamp 1700 and
                    // an end of 2000 fetches again from 1700. A page of 12, or a nextTimestamp of
                    // 2000, ends with code 0.
                    val nextTimestamp = resultBean.nextTimestamp.toLongSafe()
                    //if nextTimestamp == 0 means all events have been obtained
                    if (resultBean.eventList.size >= 20 && nextTimestamp != 0L && nextTimestamp < endTimestamp) {
                        //request from the next timestamp
                        timestampStart = nextTimestamp
                        result=reqEventListByPage(deviceId, channelId, timestampStart, endTimestamp, isOnlyCacheData, tag)
                    } else {
                        error=0
                        break
                    }
                }else{
                    // A non-zero code stops paging and is reported, but events already gathered
                    // stay in the list.
                    error=result.first
                    break
                }
            }
            // The accumulated list is delivered on Main together with the final code.
            withContext(Dispatchers.Main) {
                callback(error, tempList)
            }
        }
    }
}
