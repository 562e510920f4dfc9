package app.obrazo

import app.res.StringRes
import callbacks.ResponseHandler
import com.jaltatia.deviceinfoliststorage.DevResponse
import com.jaltatia.filelistplaybackimpl.bean.CloudAddWatchedVisitorFeatureReq
import com.jaltatia.filelistplaybackimpl.bean.CloudAddWatchedVisitorFeatureResp
import com.jaltatia.filelistplaybackimpl.bean.CloudCancelWatchedVisitorReq
import com.jaltatia.filelistplaybackimpl.bean.CloudGetWatchedVisitorListReq
import com.jaltatia.filelistplaybackimpl.bean.CloudGetWatchedVisitorListResp
import com.jaltatia.filelistplaybackimpl.bean.CloudVisitorListResponse
import com.jaltatia.filelistplaybackimpl.bean.FaceWatchedRespBean
import com.jaltatia.filelistplaybackimpl.bean.FeaturePicInfo
import com.jaltatia.gson.TPGson
import com.jaltatia.tpnetworkutil.TPNetworkContext
import com.jaltatia.tplibcomm.app.BaseApplication
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext

object  FaceVisitorRepository {

    /**
     * Runs the request in a child coroutine and awaits it, so the deferred handed to the result
     * step is always already complete.
     */
    suspend fun CoroutineScope.setGalleryEnableTask(
        isVisitor: Boolean,
        bOpen: Boolean,
        deviceId: String,
        chnId: Int,
        mainAccountType: Int,
        devRequestCallback: DevRequestCallback
    ) {
        val requestAsync = async {
            SetGalleryStatusRequestCoroutine(
                isVisitor,
                bOpen,
                deviceId,
                chnId,
                mainAccountType
            )
        }

        val devResponse = requestAsync.await()
        // The cached mode flag changes only when the device reports error 0. On any failure it
        // keeps its previous value.
        if (devResponse.error == 0) {
            if (isVisitor) {
                visitorModeEnabled = bOpen
            } else {
                faceModeEnabled = bOpen
            }
        }

        // The result callback always runs on the main thread, whether the request succeeded or
        // failed.
        withContext(Dispatchers.Main) {
            SetGalleryStatusResultCoroutine(devRequestCallback, requestAsync)
        }
    }

    class VisitorErrorReporter(
        private val handler: ResponseHandler<String>
    ) : (Throwable) -> Unit {
        override fun invoke(p1: Throwable) {
            // Any exception is reported as code -1, with the exception text as the message.
            handler.onResponse(-1, "", p1.toString())
        }
    }

    /**
     * 请求列表核心流程：
     * - 成功：拼装列表并判断是否还有下一页
     * - 失败：透传云服务错误码
     */
    class VisitorListPageHandler(
        private val handler: ResponseHandler<String>,
        private val deviceId: String,
        private val channelId: Int,
        private val subscope: CoroutineScope,
        private val watchedType: String,
        private val requestId: String
    ) : (Pair<Int, String>) -> Unit {
        override fun invoke(result: Pair<Int, String>) {
            when (result.first) {
                0 -> {
                    val cloudGetVisitorResp = TPGson.fromJson(
                        result.second,
                        CloudVisitorListResponse::class.java
                    )
                    // Each page's entries are appended to the shared visitors list, which is not
                    // cleared here. The final count therefore covers every page fetched into it.
                    cloudGetVisitorResp?.visitorList?.map {
                        visitors.add(it.toFollowedPersonBean())
                    }
                    // A null or "0" nextSequenceId ends paging. Any other value fetches the next
                    // page with the same handler, requestId and scope.
                    if (cloudGetVisitorResp?.nextSequenceId !=null && cloudGetVisitorResp?.nextSequenceId != "0"){
                        subscope.let {
                            FaceVisitorRepository.cloudReqGetVisitorListV2(
                                deviceId,
                                channelId,
                                it,
                                watchedType,
                                handler,
                                cloudGetVisitorResp.nextSequenceId,
                                requestId
                            )
                        }
                    }else
                        handler.onResponse(
                            0,
                            visitors.size.toString(),
                            ""
                        )
                }
                else   -> {
                    // If a later page fails, the entries from earlier pages remain in visitors,
                    // and the cloud error code is passed through.
                    handler.onResponse(
                        result.first,
                        "",
                        TPNetworkContext.getErrorMessage(result.first)
                    )
                }
            }
        }
    }


    suspend fun watchedFaceCommentFetch(result: String, callback: DevRequestCallback) {
        val resp: FaceWatchedRespBean? =
             TPGson.fromJson(result, FaceWatchedRespBean::class.java)
        // filteredVisitors is replaced only when the response parses, errorCode is 0 and the list
        // is present. Otherwise it keeps its old contents.
        if (null != resp && resp.errorCode==0) {
            resp.watchedFaceList?.run {
                filteredVisitors.clear()
                filteredVisitors = toFollowedPersonBeanList()
            }
        }
        withContext(Dispatchers.Main){
            callback.run {
                // An unparseable response is reported as -1. The raw result string is always
                // forwarded unchanged.
                this.onDevResponse(
                    DevResponse(
                        resp?.errorCode ?: -1, result
                    )
                )
            }
        }
    }
    /********************************************************************************************
     * 添加关注人选中图片 流程动作
     ********************************************************************************************/
    //请求
    suspend fun addWatchedVisitorFeatureRequest(
        deviceId: String,
        chnId: Int,
        visitorId: String,
        coverType: String,
        picInfoList: ArrayList<FeaturePicInfo>
    ): Pair<Int, String> {
        // A negative channel id is sent as 0, so -1 becomes 0.
        val req = CloudAddWatchedVisitorFeatureReq(
            deviceId,
            chnId.coerceAtLeast(0),
            visitorId,
            coverType,
            picInfoList
        )
        return TPNetworkContext.submitCloudReqWithSubUrl(
            "/tcss/visitor/v2/",
            "addFacePictureToWatchedVisitor",
            req,
            "service.bizCloud"
        )
    }

    //请求异常回复
    class  FaceFeatureErrorReporter(private val handler: ResponseHandler<String>
    ): (Throwable)->Unit{
        override fun invoke(p1: Throwable) {
            handler.onResponse(-1, "", p1.toString())
        }
    }


    //请求返回结果处理
    class AddWatchedVisitorFeatureResponseHandler(
        private val picInfoList: ArrayList<FeaturePicInfo>,
        private val handler: ResponseHandler<String>
    ) : (Pair<Int, String>) -> Unit {
        override fun invoke(result: Pair<Int, String>) {
            if (result.first == 0) {
                val resp = TPGson.fromJson(
                    result.second,
                    CloudAddWatchedVisitorFeatureResp::class.java
                )
                if (resp?.resultList?.isNotEmpty() == true) {
                    var errorTemp = 0
                    // With one picture, only the first result is checked. A missing error code
                    // counts as failure -1.
                    if (picInfoList.size == 1) {
                        val errorCode = resp.resultList[0].errorCode
                        if (errorCode == null) {
                            errorTemp = -1
                            handler.onResponse(
                                errorTemp, "",
                                TPNetworkContext.getErrorMessage(errorTemp)
                            )
                        } else if (errorCode != 0) {
                            errorTemp = errorCode
                            handler.onResponse(
                                errorTemp, "",
                                TPNetworkContext.getErrorMessage(errorTemp)
                            )
                        } else {
                            handler.onResponse(
                                0,
                                resp.coverUrl ?: "",
                                ""
                            )
                        }
                    } else {
                        // With several pictures, a result whose error code is null or non-zero
                        // counts as one failure.
                        var errorNum = 0
                        resp.resultList.forEach {
                            if (it.errorCode == null || it.errorCode != 0) {
                                errorNum++
                            }
                        }
                        if (errorNum == 0) {
                            handler.onResponse(0, resp.coverUrl?:"", "")
                        } else {
                            // The failure count is compared with the number of pictures sent, not
                            // the number of results. For example, 3 sent and 1 failed gives
                            // featureAddFail with 1, while 3 failed gives featureAddAllFail.
                            val errorMsg =  if(errorNum == picInfoList.size){
                                BaseApplication.instance.getString(StringRes.featureAddAllFail)
                            }else{
                                BaseApplication.instance.getString(StringRes.featureAddFail,errorNum)
                            }
                            handler.onResponse(-1, "",errorMsg  )
                        }
                    }
                } else {
                    // A success code with no results is still reported as failure -1.
                    val errorTemp = -1
                    handler.onResponse(
                        errorTemp,
                        "",
                        TPNetworkContext.getErrorMessage(errorTemp)
                    )
                }
            } else {
                handler.onResponse(
                    result.first, "",
                    TPNetworkContext.getErrorMessage(result.first)
                )
            }
        }
    }



    /********************************************************************************************
     * 获取监看列表 流程动作
     ********************************************************************************************/
    //获取监看列表请求
    suspend fun getWatchedVisitorListRequest(
        deviceId: String,
        chnId: Int,
        sequenceId: String
    ): Pair<Int, String> {
        // Negative channel ids are sent as 0. The sequence id travels as extendedData, not in the
        // request body.
        val req = CloudGetWatchedVisitorListReq(
            deviceId,
            chnId.coerceAtLeast(0)
        )
        return TPNetworkContext.submitCloudReqWithSubUrl(
            "/tcss/visitor/v2/",
            "getWatchedVisitorList",
            req,
            "service.bizCloud",
            extendedData = sequenceId
        )
    }

    //获取监看列表请求异常回复
    class  WatchedVisitorErrorReporter(
        private val handler: ResponseHandler<String>
    ): (Throwable)->Unit{
        override fun invoke(p1: Throwable) {
            handler.onResponse(-1, "", p1.toString())
        }
    }

    //获取监看列表返回结果处理
    class  GetWatchedVisitorListResponseHandler(
        private val handler: ResponseHandler<String>
    ): (Pair<Int, String>)->Unit{
        override fun invoke(result: Pair<Int, String>) {
            when(result.first){
                0->{
                    val resp = TPGson.fromJson(result.second, CloudGetWatchedVisitorListResp::class.java)
                    // On success the cached list is cleared first. If the body does not parse, it
                    // stays empty.
                    watchedVisitors.clear()
                    if (resp != null)
                        watchedVisitors = resp.toFollowedPersonBeanList()
                }
            }
            // The handler is called for every result code, including 0. The list itself is never
            // passed and is read from watchedVisitors.
            handler.onResponse(result.first, "", TPNetworkContext.getErrorMessage(result.first))
        }
    }
    /********************************************************************************************
     * 取消关注人 流程动作
     ********************************************************************************************/
    //取消监看请求
    suspend fun cancelWatchedVisitorRequest(
        deviceId: String,
        chnId: Int,
        idList: ArrayList<String>
    ): Pair<Int, String> {
        // Negative channel ids are sent as 0. All ids in idList go in one request.
        val req = CloudCancelWatchedVisitorReq(
            deviceId,
            chnId.coerceAtLeast(0),
            idList
        )
        return TPNetworkContext.submitCloudReqWithSubUrl(
            "/tcss/visitor/v2/",
            "cancelWatchedVisitorList",
            req,
            "service.bizCloud"
        )
    }

    //取消监看请求异常回复
    class  CancelWatchedErrorReporter(private val handler: ResponseHandler<String>
    ): (Throwable)->Unit{
        override fun invoke(p1: Throwable) {
            handler.onResponse(-1, "", p1.toString())
        }
    }




}
