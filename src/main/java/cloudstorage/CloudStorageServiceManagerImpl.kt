/*
 * Acts as a process-wide facade over cloud-storage service requests. Most public methods build a
 * JSON or bean request body, call onRequest on their callback, and pass a suspend request with
 * success and error wrappers to RequestExecutor; a few launch a coroutine directly instead.
 * Results live in shared state on the object: service info maps keyed by device ID and
 * non-negative channel, transfer lists, lifetime-support flags, event lists and two paging
 * offsets. Accessor methods read this state, and clearAll empties most of it when the account
 * listener fires. Device lists go out in batches of at most 20, and jobs started without a caller
 * scope are registered in ServiceHub under the caller's tag.
 */
package cloudstorage

import android.annotation.SuppressLint

import com.google.gson.JsonObject
import com.jaltatia.deviceinfoliststorage.DevResponse
import com.jaltatia.gson.TPGson
import com.jaltatia.storage.SPUtils
import com.jaltatia.tplibcomm.app.BaseApplication
import com.jaltatia.tplibcomm.bean.CloudDetInfoBean
import com.jaltatia.tplibcomm.bean.CloudStorageEvent
import com.jaltatia.tplibcomm.bean.VideoData
import com.jaltatia.tplibcomm.bean.VideoDataReqBean
import com.jaltatia.tpnetworkutil.TPNetworkContext
import com.jaltatia.tpserviceexportmodule.bean.CloudStorageServiceInfo
import com.jaltatia.tpserviceexportmodule.bean.CloudStorageUpgradeInfoBean
import com.jaltatia.tpserviceimplmodule.bean.CSProbationResponseBean
import com.jaltatia.tpserviceimplmodule.bean.CloudStorageRuleGet
import com.jaltatia.tpserviceimplmodule.bean.CloudStorageRuleInfoBean
import com.jaltatia.tpserviceimplmodule.bean.CloudStorageRuleSet
import com.jaltatia.tpserviceimplmodule.bean.CommonGetBean
import com.jaltatia.tpserviceimplmodule.bean.GetSupLifeTimeServiceRequest
import com.jaltatia.tpserviceimplmodule.bean.ServeTransBean

import java.util.Collections
import java.util.LinkedHashMap
import java.util.Locale

import kotlin.Pair
import kotlin.jvm.internal.Ref

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.json.JSONArray
import org.json.JSONObject

import app.cloudstorage3.CloudServiceHelper
import app.cloudstorage3.ServiceHub
import com.melsaro.ipc.R.string as StringRes
import callbacks.RequestExecutor
import callbacks.ResponseHandler

import devicelist.callback.OrderUpdateCallback

/**
 * Because this is a Kotlin object, one instance holds every cache and offset below for the whole
 * process, so every screen that calls it reads and changes the same state.
 */
object CloudStorageServiceManagerImpl : CloudOrderService, DeviceLifeTimeSupportService {

    /**
     * Resolves to the simple class name of this object, which getDefaultServiceName also returns.
     */
    private val TAG: String = CloudStorageServiceManagerImpl::class.java.simpleName

    /**
     * Latest service info per device and channel. The lookups below clamp the channel to 0 or
     * above, so a lookup with -1 reads the same entry as 0. The synchronized LinkedHashMap keeps
     * insertion order, which getUsedServiceInfoList preserves.
     */
    internal var serviceInfoCache: MutableMap<Pair<String, Int>, CloudStorageServiceInfo> = Collections.synchronizedMap(LinkedHashMap())

    /**
     * Full list of service infos per device and channel key, looked up the same way.
     * getServiceInfoList returns an empty list for an unknown key rather than null.
     */
    internal val serviceInfoListCache: MutableMap<Pair<String, Int>, ArrayList<CloudStorageServiceInfo>> = Collections.synchronizedMap(LinkedHashMap())

    /**
     * Exposed read-only by getServeTransList and emptied by clearAll.
     */
    internal val serviceTransferBeans = Collections.synchronizedList(ArrayList<ServeTransBean>())

    /**
     * Exposed read-only by getServeTransHistory and emptied by clearAll.
     */
    internal val transferableDeviceBeans = Collections.synchronizedList(ArrayList<ServeTransBean>())

    /**
     * Per-device lifetime-service support flag, filled from stored preferences in
     * cloudReqGetDeviceSupportLifeTimeServiceSuspend. A device missing here counts as unsupported.
     */
    internal val lifeTimeSupportCache = Collections.synchronizedMap(LinkedHashMap<String, Boolean>())

    /**
     * Paging offset sent as "start" by loadCloudEvents; it is reset to 0 when reset is true and by
     * clearAll.
     */
    internal var cloudListOffset: Int = 0

    /**
     * Paging offset sent as "start" by setAutoRenewal. It is kept when autoDraw is true, set back
     * to 0 otherwise, and zeroed by clearAll.
     */
    internal var eventListOffset: Int = 0

    /**
     * A plain ArrayList shared with getPetEventList, which wraps this same list rather than
     * copying it. clearPetEvents and clearAll empty it in place.
     */
    internal var petCollectionList = ArrayList<CloudStorageEvent>()

    /**
     * Backing list for getHumanEventList, emptied in place by clearHumanEvents.
     */
    internal var humanCollectionList = ArrayList<CloudStorageEvent>()

    /**
     * Backing list for getTimeMiniatureEventList, emptied in place by clearTimeMiniatureEvents.
     */
    internal var timeMiniatureCollectionList = ArrayList<CloudStorageEvent>()

    // 初始化账号变化监听器
    private val accountListener = OrderUpdateCallback { _, account, token ->
        clearAll()
    }


    fun setServiceSwitch(serviceID: String, state: Boolean) {
        // Stored in the app's shared preferences under "serviceId_" followed by the ID, so the
        // value survives restarts and clearAll does not touch it.
        SPUtils.putBoolean(BaseApplication.BASEINSTANCE, "serviceId_$serviceID", state)
    }

    fun isServiceSwitchOn(serviceID: String): Boolean {
        // Reads the same key that setServiceSwitch writes; an ID that was never set reads as
        // false.
        return SPUtils.getBoolean(BaseApplication.BASEINSTANCE, "serviceId_$serviceID", false)
    }

    fun getUsedServiceInfoList(): List<CloudStorageServiceInfo> {
        // Map.filter returns an order-preserving copy, and its values are wrapped in a new
        // ArrayList, so callers can change the result without touching the cache.
        return ArrayList(serviceInfoCache.filter { it.value.isUsedInMyCloudStorage }.values)
    }

    fun isLifeTimeServiceSupported(deviceId: String): Boolean {
        // Only the cached flag is read and no request is made, so a device that has not yet been
        // checked reports false.
        return lifeTimeSupportCache[deviceId] ?: false
    }

    @SuppressLint("NewApi")
    fun queryServiceInfoList(scope: CoroutineScope, deviceIdList: ArrayList<String>, channelIdArray: IntArray, startIndex: Int, callback: ResponseHandler<Int>) {
        // onRequest fires once for the whole query, not once per batch. Batching then starts at
        // index 0 with an empty accumulator, and the list result is wrapped in
        // ServiceInfoListCallback around the caller's Int callback.
        callback.onRequest()
        getServiceInfoBatch(scope, deviceIdList, channelIdArray, 0, ArrayList<CloudStorageServiceInfo>(), ServiceInfoListCallback(callback))
    }

    internal fun getServiceInfoBatch(scope: CoroutineScope, deviceIds: List<String>, channelIds: IntArray, startIndex: Int, result: MutableList<CloudStorageServiceInfo>, callback: ResponseHandler<List<CloudStorageServiceInfo>>) {
        // Once startIndex reaches the end of deviceIds, the accumulated result is delivered with
        // code 0. This also covers an empty device list, which gives an empty result and sends no
        // request.
        if (deviceIds.size <= startIndex) {
            callback.onResponse(0, result, "")
        } else {
            // Caps a batch at 20 devices. With 45 IDs, start 0 gives end 20, start 20 gives end
            // 40, and start 40 gives end 45.
            val endIndex = if (deviceIds.size - startIndex > 20) startIndex + 20 else deviceIds.size

            val jsonArray = JSONArray()
            for (index in startIndex until endIndex) {
                val device = JSONObject()
                device.put("deviceId", deviceIds[index])
                // channelIds is indexed in step with deviceIds, so it must be at least as long;
                // negative channels are sent as 0.
                device.put("channelId", channelIds[index].coerceAtLeast(0))
                jsonArray.put(device)
            }

            val jsonObject = JSONObject()
            jsonObject.put("deviceList", jsonArray)
            jsonObject.put("isAppSupIntelligent", true)
            // The success handler gets endIndex, which is where the next batch would start,
            // together with the shared result list and the callback. The error handler also
            // receives the partial result collected so far.
            RequestExecutor.executeRequestWithScope(null, scope, { getServiceInfoByDeviceListCoroutine(jsonObject) },
                    ServiceListCallback(deviceIds, endIndex, scope, channelIds, result, callback),
                    CloudStorageErrorCallback(callback, result))
        }
    }

    override fun getServiceInfo(deviceID: String, channelId: Int): CloudStorageServiceInfo? {
        // A cache lookup only; it returns null when no info has been stored for the clamped key.
        return serviceInfoCache[deviceID.to(channelId.coerceAtLeast(0))]
    }

    fun getServiceInfoList(deviceID: String, channelId: Int): ArrayList<CloudStorageServiceInfo> {
        return serviceInfoListCache[deviceID.to(channelId.coerceAtLeast(0))] ?: ArrayList()
    }

    fun getClientId(): String {
        // Takes its value directly from CloudServiceHelper.getShopUrl.
        return CloudServiceHelper.getShopUrl()
    }

    override fun requestServiceInfo(coroutineScope: CoroutineScope, deviceID: String, channelId: Int, callback: ResponseHandler<CloudStorageServiceInfo?>?): Job {
        // Clamped once here so the request body and ServiceInfoResultHandler receive the same
        // channel value.
        val channelConstVal = channelId.coerceAtLeast(0)
        val shopPostBeyondJson = JSONObject()
        shopPostBeyondJson.put("deviceId", deviceID)
        shopPostBeyondJson.put("channelId", channelConstVal)
        shopPostBeyondJson.put("isAppSupIntelligent", true)
        callback?.onRequest()
        // callback may be null, in which case onRequest is skipped and both handlers get the same
        // nullable callback. The Job is returned so the caller can cancel or join this request.
        val job = RequestExecutor.executeRequestWithScope(null, coroutineScope, { getServiceInfoCoroutine(shopPostBeyondJson) },
                ServiceInfoResultHandler(deviceID, channelConstVal, callback),
                ServiceInfoErrorHandler(callback))
        return job
    }

    fun requestServiceInfoWithAutoStart(deviceID: String, channelId: Int, deviceType: Int, callback: ResponseHandler<CloudStorageServiceInfo?>, tag: String) {
        callback.onRequest()
        // Two mutable Int holders that start at 0 and are handed to AutoStartServiceCoroutine, so
        // its body can update them across suspension points.
        val systemErrorCode = Ref.IntRef()
        val taskResult = Ref.IntRef()
        // Runs in a new IO scope that is not tied to any caller lifecycle. The only handle kept is
        // the job registered in ServiceHub under tag on the next line.
        val coroutine = CoroutineScope(Dispatchers.IO).launch(block = { AutoStartServiceCoroutine(systemErrorCode, deviceID, taskResult, channelId, deviceType, callback, tag).invoke(this) })
        ServiceHub.addJob(tag, coroutine)
    }

    fun queryServiceInfoWithType(coroutineScope: CoroutineScope, deviceID: String, channelId: Int, deviceType: Int, callback: ResponseHandler<CloudStorageServiceInfo?>) {
        val channelConstVal = channelId.coerceAtLeast(0)
        val shopPostBeyondJson = JSONObject()
        shopPostBeyondJson.put("deviceId", deviceID)
        shopPostBeyondJson.put("channelId", channelConstVal)
        callback.onRequest()
        // Unlike requestServiceInfo, the body carries no isAppSupIntelligent flag. deviceType and
        // the clamped channel go to CloudReqPollCoroutine, which is launched on the IO dispatcher
        // inside the caller's scope.
        coroutineScope.launch(Dispatchers.IO, block = { CloudReqPollCoroutine(shopPostBeyondJson, deviceType, deviceID, channelConstVal, callback).invoke() })
    }

    private fun requestDetectInfo(scope: CoroutineScope, deviceId: String, channelId: Int, detectionTarget: DetectionTarget, callback: ResponseHandler<CloudDetInfoBean>) {
        callback.onRequest()
        // Only the sub URL differs between targets: Pet selects the pet detection path, and any
        // other target falls back to the human highlight path.
        val detTypeConst = if (detectionTarget == DetectionTarget.Pet) "/tcss/petDetect/v1/" else "/tcss/humanHighlight/v1/"

        // The loader runs on IO inside the caller's scope and reports through the same callback
        // that got onRequest above.
        scope.launch(Dispatchers.IO, block = { cloudDetInfoLoader(detTypeConst, deviceId, channelId, callback) })
    }

    fun requestPetDetectInfo(scope: CoroutineScope, deviceId: String, channelId: Int, callback: ResponseHandler<CloudDetInfoBean>) {
        // A thin entry point that fixes the detection target to Pet.
        requestDetectInfo(scope, deviceId, channelId, DetectionTarget.Pet, callback)
    }

    fun updateServiceTypes(scope: CoroutineScope, deviceID: String, channelId: Int, serviceID: String, enable: Boolean,
                           serviceTypes: List<CloudServiceType>, callback: (Int) -> Unit) {
        val channelConstVal = channelId.coerceAtLeast(0)
        val shopPostBeyondJson = JSONObject()
        shopPostBeyondJson.put("serviceId", serviceID)
        shopPostBeyondJson.put("deviceId", deviceID)
        shopPostBeyondJson.put("channelId", channelConstVal)
        val targetList = JSONArray()
        // changeTypeList holds each type's code in the given order. Duplicates are sent as they
        // are, and an empty list sends an empty array.
        for (item in serviceTypes) {
            targetList.put(item.code)
        }
        shopPostBeyondJson.put("changeTypeList", targetList)
        // The enable flag is not in the JSON body; it is passed alongside the body to
        // enableServiceRequestTask. Success and failure each reach the plain Int callback through
        // their own wrapper.
        RequestExecutor.executeRequestWithScope(null, scope, { enableServiceRequestTask(enable, shopPostBeyondJson) },
                PairResultCallback(callback), ErrorCallback(callback))
    }

    @SuppressLint("NewApi")
    fun queryCloudEventTime(scope: CoroutineScope, deviceId: String, channelId: Int, start: Long, end: Long, pageIndex: Int, callback: ResponseHandler<Long>) {
        // No onRequest is called here, unlike the load methods below. The request object is built
        // and invoked inside the lambda, so its work happens only when RequestExecutor runs it.
        RequestExecutor.executeRequestWithScope(null, scope, { HumanHighlightListRequest(deviceId, channelId, start, end, pageIndex).invoke() },
                HumanHighlightListCallback(callback),
                TimestampErrorCallback(callback))
    }


    @SuppressLint("NewApi")
    fun queryHumanEventTime(scope: CoroutineScope, deviceId: String, channelId: Int, start: Long, end: Long, pageIndex: Int, callback: ResponseHandler<Long>) {
        RequestExecutor.executeRequestWithScope(null, scope, { PetHighlightListRequest(deviceId, channelId, start, end, pageIndex).invoke() },
                PetHighlightListCallback(callback),
                LongFailureCallback(callback))
    }

    @SuppressLint("NewApi")
    fun queryPetEventTime(scope: CoroutineScope, deviceId: String, channelId: Int, start: Long, end: Long, pageIndex: Int, callback: ResponseHandler<Long>) {
        // Same pattern as the two methods above: the page index and time range go into the request
        // object, and results reach the Long callback through the paired wrappers.
        RequestExecutor.executeRequestWithScope(null, scope, { TimeMiniatureListCoroutine(deviceId, channelId, start, end, pageIndex).invoke() },
                HighlightListCallback(callback),
                LongErrorHandler(callback))
    }

    fun loadHumanEvents(scope: CoroutineScope, deviceId: String, channelId: Int, start: Long, end: Long, callback: ResponseHandler<Int>) {
        callback.onRequest()
        // The count request is built and run through its invoke operator inside the lambda, and
        // onRequest fires before the request is handed off.
        RequestExecutor.executeRequestWithScope(null, scope, { HumanHighlightCountRequest(deviceId, channelId, start, end)() },
                HighlightCountCallback(callback),
                IntErrorCallback(callback))
    }

    fun loadPetEvents(scope: CoroutineScope, deviceId: String, channelId: Int, start: Long, end: Long, callback: ResponseHandler<Int>) {
        callback.onRequest()
        // Same shape as loadHumanEvents, using the pet count coroutine and its own pair of
        // handlers.
        RequestExecutor.executeRequestWithScope(null, scope, { PetHighlightCountCoroutine(deviceId, channelId, start, end)() },
                HighlightCountCallback2(callback),
                IntErrorCallbackB(callback))
    }

    fun loadTimeMiniatureEvents(scope: CoroutineScope, deviceId: String, channelId: Int, start: Long, end: Long, callback: ResponseHandler<Int>) {
        callback.onRequest()
        RequestExecutor.executeRequestWithScope(null, scope, { timeMiniatureCountRequestTask(deviceId, channelId, start, end) },
                HighlightCountHandler(callback),
                CloudIntErrorCallback(callback))
    }

    fun loadProbationState(scope: CoroutineScope, callback: (Int, String, Boolean) -> Unit) {
        // Takes no device parameters. The three-value callback is wrapped for both success and
        // failure.
        RequestExecutor.executeRequestWithScope(null, scope, { cloudPosterRequest() },
                CloudPosterResponseCallback(callback),
                CloudPosterErrorCallback(callback))
    }

    suspend fun checkProbationBridge(deviceId: String): Pair<Int, Boolean> {
        val jsonObject = JsonObject()
        jsonObject.addProperty("deviceId", deviceId)

        // Sent with a Gson JsonObject body to the service sub URL. The returned Pair holds a
        // status code and the response body text.
        val result = TPNetworkContext.submitCloudRequestWithSubUrl(
                "/tcss/service/v1/",
                "checkProbation",
                jsonObject.toString(),
                "service.bizCloud"
        )

        // A negative status code counts as failure: parsing is skipped and the method returns that
        // code with false.
        if (result.first < 0) {
            return Pair(result.first, false)
        }

        val response = TPGson.fromJson(result.second, CSProbationResponseBean::class.java)
        // Only the exact string "true" counts. A null parse result or any other value gives false,
        // paired with the non-negative code.
        return Pair(result.first, response?.probation == "true")
    }

    suspend fun openProbationServiceBridge(deviceId: String, channelId: Int, deviceType: Int): Pair<Int, String> {
        val jsonObject = JSONObject()
        jsonObject.put("deviceId", deviceId)
        jsonObject.put("channelId", channelId.coerceAtLeast(0))
        // The numeric device type is sent as its name from DeviceTypeNames.
        jsonObject.put("deviceType", app.common.DeviceTypeNames.getDeviceTypeName(deviceType))
        jsonObject.put("isAppSupIntelligent", true)
        // Returns the raw code and body without parsing, leaving interpretation to the caller.
        return TPNetworkContext.submitCloudRequestWithSubUrl(
                "/tcss/service/v1/",
                "openProbationService",
                jsonObject.toString(),
                "service.bizCloud"
        )
    }

    override fun openProbationService(deviceID: String, channelId: Int, deviceType: Int, callback: ResponseHandler<Int>, tag: String) {
        callback.onRequest()
        // Uses executeRequest without a caller scope, so the job is held only through ServiceHub
        // under tag.
        val job = RequestExecutor.executeRequest(null, { ProbationServiceRequest(deviceID, channelId, deviceType).invoke() },
                HumanHighlightCountCallback(callback),
                ThrowableCallback(callback))
        ServiceHub.addJob(tag, job)
    }

    fun updateServiceState(deviceID: String, channelId: Int, serviceID: String, callback: ResponseHandler<Int>, tag: String) {
        val channelConstVal = channelId.coerceAtLeast(0)
        val shopPostBeyondJson = JSONObject()
        shopPostBeyondJson.put("serviceId", serviceID)
        shopPostBeyondJson.put("deviceId", deviceID)
        shopPostBeyondJson.put("channelId", channelConstVal)
        callback.onRequest()
        // ServiceCacheLookupHandler receives the device, the clamped channel and the service ID
        // alongside the callback.
        val job = RequestExecutor.executeRequest(null, { StartServiceRequest(shopPostBeyondJson).invoke() },
                ServiceCacheLookupHandler(deviceID, channelConstVal, callback, serviceID),
                ErrorCallbackWithTask(callback))
        ServiceHub.addJob(tag, job)
    }

    override fun submitOrder(deviceID: String, channelId: Int, serviceID: String, enable: Boolean, callback: ResponseHandler<Int>, tag: String) {
        val channelConstVal = channelId.coerceAtLeast(0)
        val shopPostBeyondJson = JSONObject()
        shopPostBeyondJson.put("serviceId", serviceID)
        shopPostBeyondJson.put("deviceId", deviceID)
        shopPostBeyondJson.put("channelId", channelConstVal)
        callback.onRequest()
        // The enable flag again travels outside the JSON body. EnableServiceResultHandler receives
        // it too, along with the clamped channel.
        val job = RequestExecutor.executeRequest(null, { enableServiceCoroutine(enable, shopPostBeyondJson) },
                EnableServiceResultHandler(deviceID, channelConstVal, enable, callback),
                IntegerFailureCallback(callback))
        ServiceHub.addJob(tag, job)
    }

    @SuppressLint("NewApi")
    override fun submitOrderIds(deviceIdList: List<String>, channelIdArray: IntArray, startIndex: Int, autoDraw: Boolean, callback: ResponseHandler<Int>, tag: String) {
        // Batching starts at index 0 with an empty list, and ServeTransBeanCallback wraps the
        // caller's Int callback for the list result.
        getServiceTransferBatch(deviceIdList, channelIdArray, 0, java.util.ArrayList(), ServeTransBeanCallback(callback), tag)
    }

    fun loadCloudEvents(deviceID: String, channelId: Int, reset: Boolean, callback: ResponseHandler<Int>, tag: String) {
        val channelConstVal = channelId.coerceAtLeast(0)
        // A reset rewinds paging to the first page. Otherwise the current offset is reused, so the
        // page fetched depends on what earlier calls left in cloudListOffset.
        cloudListOffset = if (reset) 0 else cloudListOffset
        val shopPostBeyondJson = JSONObject()
        shopPostBeyondJson.put("deviceId", deviceID)
        shopPostBeyondJson.put("channelId", channelConstVal)
        shopPostBeyondJson.put("start", cloudListOffset)
        // Page size of 20, the same size used for device batches elsewhere in this object.
        shopPostBeyondJson.put("limit", 20)
        val targetList = JSONArray()
        // The state filter holds three request strings from
        // CloudStorageServiceInfo.getRequestString, for codes 1, 2 and 4, placed under filterAnd.
        targetList.put(CloudStorageServiceInfo.getRequestString(1))
        targetList.put(CloudStorageServiceInfo.getRequestString(2))
        targetList.put(CloudStorageServiceInfo.getRequestString(4))
        val statePredicateJson = JSONObject()
        statePredicateJson.put("state", targetList)
        shopPostBeyondJson.put("filterAnd", statePredicateJson)
        shopPostBeyondJson.put("isAppSupIntelligent", true)
        callback.onRequest()
        val job = RequestExecutor.executeRequest(null, { ServiceListPageRequest(shopPostBeyondJson).invoke() },
                ServiceListResultHandler(reset, deviceID, channelConstVal, callback),
                ErrorCallbackHandler(callback))
        ServiceHub.addJob(tag, job)
    }

    fun getHumanEventList(): List<CloudStorageEvent> {
        // Wraps the live list rather than copying it, so later additions and clears show through.
        // Only calls made through this wrapper synchronize on it.
        return Collections.synchronizedList(humanCollectionList)
    }

    fun clearHumanEvents() {
        // Empties the backing list in place, and any wrapper returned by getHumanEventList
        // reflects this.
        humanCollectionList.clear()
    }

    fun getPetEventList(): List<CloudStorageEvent> {
        return Collections.synchronizedList(petCollectionList)
    }

    fun clearPetEvents() {
        petCollectionList.clear()
    }

    fun getTimeMiniatureEventList(): List<CloudStorageEvent> {
        return Collections.synchronizedList(timeMiniatureCollectionList)
    }

    fun clearTimeMiniatureEvents() {
        timeMiniatureCollectionList.clear()
    }

    override fun setAutoRenewal(autoDraw: Boolean, callback: ResponseHandler<Int>, tag: String) {
        // autoDraw true continues from the stored offset; false starts again from 0.
        // TransferableDeviceListCallback receives autoDraw as well.
        eventListOffset = if (autoDraw) eventListOffset else 0
        val shopPostBeyondJson = JSONObject()
        shopPostBeyondJson.put("start", eventListOffset)
        shopPostBeyondJson.put("limit", 20)
        callback.onRequest()
        val job = RequestExecutor.executeRequest(null, { getTransferDevicesCoroutine(shopPostBeyondJson) },
                TransferableDeviceListCallback(autoDraw, callback),
                SimpleErrorCallback(callback))
        ServiceHub.addJob(tag, job)
    }

    internal fun getServiceTransferBatch(deviceIds: List<String>, channelIds: IntArray, startIndex: Int,
                                        result: MutableList<ServeTransBean>, callback: ResponseHandler<List<ServeTransBean>>,
                                        tag: String) {
        // Ends the batching with code 0 and the accumulated list once startIndex passes the last
        // device, including when the list is empty.
        if (deviceIds.size <= startIndex) {
            callback.onResponse(0, result, "")
        } else {
            // Uses the same 20-device window as getServiceInfoBatch; with 25 IDs the batches cover
            // 0 to 20 and then 20 to 25.
            val endIndex = if (deviceIds.size - startIndex > 20) startIndex + 20 else deviceIds.size
            val jsonArray = JSONArray()
            for (index in startIndex until endIndex) {
                val device = JSONObject()
                device.put("deviceId", deviceIds[index])
                device.put("channelId", channelIds[index].coerceAtLeast(0))
                jsonArray.put(device)
            }

            val jsonObject = JSONObject()
            jsonObject.put("deviceList", jsonArray)
            // Unlike getServiceInfoBatch, onRequest fires each time this method sends a batch, so
            // a callback may see it more than once.
            callback.onRequest()
            // Each batch's job is registered in ServiceHub under the same tag. The page handler
            // gets endIndex, tag and the accumulated result list.
            val job = RequestExecutor.executeRequest(null, { transferableDeviceInfoRequest(jsonObject) },
                    TransferableDeviceListPageCallback(deviceIds, endIndex, channelIds, result, callback, tag),
                    ServeTransBeanErrorCallback(callback, result))
            ServiceHub.addJob(tag, job)
        }
    }

    override fun getServeTransList(): List<ServeTransBean> {
        // A read-only view over the live synchronized list, not a snapshot. Later changes show
        // through, and writes through the view throw UnsupportedOperationException.
        return Collections.unmodifiableList(serviceTransferBeans)
    }

    override fun getServeTransHistory(): List<ServeTransBean> {
        // Same kind of live read-only view, here over transferableDeviceBeans.
        return Collections.unmodifiableList(transferableDeviceBeans)
    }

    fun copyStorageRule(destDeviceID: String, destChannelId: Int, srcDeviceID: String, srcChannelId: Int, callback: ResponseHandler<Int>, tag: String) {
        val shopPostBeyondJson = JSONObject()
        shopPostBeyondJson.put("destDeviceId", destDeviceID)
        // Only the channel IDs are clamped; device IDs are sent as given.
        shopPostBeyondJson.put("destChannelId", destChannelId.coerceAtLeast(0))
        shopPostBeyondJson.put("sourceDeviceId", srcDeviceID)
        shopPostBeyondJson.put("sourceChannelId", srcChannelId.coerceAtLeast(0))
        callback.onRequest()
        // The body names only the source and destination, with no service ID, unlike
        // copyServiceToDevice below.
        val job = RequestExecutor.executeRequest(null, { TransferServicesCoroutine(shopPostBeyondJson).invoke() },
                ZeroCountResultHandler(callback),
                ThrowableMessageIntHandler(callback))
        ServiceHub.addJob(tag, job)
    }

    fun copyServiceToDevice(serviceID: String, destDeviceID: String, destChannelId: Int, srcDeviceID: String, srcChannelId: Int, callback: ResponseHandler<Int>, tag: String) {
        val shopPostBeyondJson = JSONObject()
        shopPostBeyondJson.put("destDeviceId", destDeviceID)
        shopPostBeyondJson.put("destChannelId", destChannelId.coerceAtLeast(0))
        shopPostBeyondJson.put("sourceDeviceId", srcDeviceID)
        shopPostBeyondJson.put("sourceChannelId", srcChannelId.coerceAtLeast(0))
        shopPostBeyondJson.put("serviceId", serviceID)
        // Adds serviceId and isAppSupIntelligent to the same source and destination fields that
        // copyStorageRule sends.
        shopPostBeyondJson.put("isAppSupIntelligent", true)
        callback.onRequest()
        val job = RequestExecutor.executeRequest(null, { transferSingleServiceCoroutine(shopPostBeyondJson) },
                IntResultHandler(callback),
                IntErrorHandler(callback))
        ServiceHub.addJob(tag, job)
    }

    fun checkLifeTimeSupportAsync(coroutineScope: CoroutineScope, deviceIds: ArrayList<String>, callback: ResponseHandler<Boolean>) {
        callback.onRequest()
        // onRequest fires on the calling thread first, and the lookup then runs on IO inside the
        // caller's scope.
        coroutineScope.launch(Dispatchers.IO, block = { deviceLifeTimeSupportRequest(deviceIds, callback) })
    }

    override suspend fun cloudReqGetDeviceSupportLifeTimeServiceSuspend(
            deviceIDList: ArrayList<String>,
            callback: ((Int, Boolean, String?) -> Unit)?
    ) {
        // Devices without a locally stored support flag are queried from the cloud
        val needReq = ArrayList<String>()
        deviceIDList.forEach {
            // Each device's flag is stored as a string under a key with the device ID embedded in
            // it.
            val key = String.format(
                    "deviceID%s_cloud_storage_support_life_time_service",
                    it
            )
            val value = SPUtils.getString(BaseApplication.BASEINSTANCE, key, null)
            // toBooleanStrictOrNull accepts only the exact strings "true" or "false". A missing
            // key or any other text leaves support null and sends the device to the cloud query.
            val support = value?.toBooleanStrictOrNull()
            if (support != null) {
                lifeTimeSupportCache[it] = support
            } else {
                needReq.add(it)
            }
        }
        if (needReq.isNotEmpty()) {
            var isFinal = false
            // For example, 45 unresolved devices are sent as 20, then 20, then the remaining 5,
            // and that last pass sets isFinal. The first two passes remove their devices from the
            // front of needReq; the final pass takes what remains without removing it.
            do {
                // At most 20 devices per request
                val temp = ArrayList<String>()
                if (needReq.size <= 20) {
                    temp.addAll(needReq)
                    isFinal = true
                } else {
                    for (i in 0 until 20) {
                        temp.add(needReq.removeAt(0))
                    }
                }
                val result = TPNetworkContext.submitCloudReqWithSubUrl(
                        "/tcss/service/v1/",
                        "getDeviceIsSupLifeTimeService",
                        GetSupLifeTimeServiceRequest(temp),
                        "service.bizCloud"
                )
                // Each batch's result is applied on the Main dispatcher before the next batch is
                // sent, so the batches run one after another.
                withContext(Dispatchers.Main) { SupportLifeTimeUpdate(result).update() }
            } while (!isFinal)
        }
        if (callback != null) {
            // The callback runs once on Main after every batch is done, and it also runs when no
            // device needed a request.
            withContext(Dispatchers.Main) { SupportResultCallback(callback).run() }
        }
    }

    fun upgradeService(scope: CoroutineScope, deviceId: String, channelId: Int,
                       serviceInfo: CloudStorageServiceInfo, isChanged: Boolean, callback: ResponseHandler<CloudStorageUpgradeInfoBean>) {
        callback.onRequest()
        // Launched on the caller scope's own dispatcher, with no switch to IO.
        scope.launch(block = { getCloudMealServiceInfoCoroutine(deviceId, channelId, serviceInfo, isChanged, callback) })
    }

    private fun queryVideoDataList(scope: CoroutineScope, deviceId: String, channelId: Int, start: Long, end: Long, datas: ArrayList<String>, stats: ArrayList<String>, interval: String, callback: ResponseHandler<ArrayList<VideoData>>) {
        callback.onRequest()
        // The channel is clamped before it goes into the request bean.
        val videoDataReqBean = VideoDataReqBean(deviceId, channelId.coerceAtLeast(0), start, end, datas, stats, interval)
        RequestExecutor.executeRequestWithScope(null, scope, { VideoDataRequest(videoDataReqBean).invoke() },
                VideoDataResponseCallback(callback),
                VideoDataErrorCallback(callback))
    }

    fun getAmountVideoData(scope: CoroutineScope, deviceId: String, channelId: Int, start: Long, end: Long, callback: ResponseHandler<ArrayList<VideoData>>) {
        // Requests count, duration and size for the cloud, pet and human kinds with interval
        // "amount". getPerDayVideoData differs only in its interval string.
        queryVideoDataList(scope, deviceId, channelId, start, end, arrayListOf("cloud", "pet", "human"), arrayListOf("count", "duration", "size"), "amount", callback)
    }

    fun getPerDayVideoData(scope: CoroutineScope, deviceId: String, channelId: Int, start: Long, end: Long, callback: ResponseHandler<ArrayList<VideoData>>) {
        queryVideoDataList(scope, deviceId, channelId, start, end, arrayListOf("cloud", "pet", "human"), arrayListOf("count", "duration", "size"), "perDay", callback)
    }

    fun getAlipayNotifyUrl(): String {
        // The shop name is a fixed lowercase literal, so the when below always compares that
        // literal against the three brand string resources.
        val shopName = "examplebrand".lowercase(Locale.ROOT)
        var shopNotifyUrl = "https://shop.example/app/alipay/notify"
        with(BaseApplication.BASEINSTANCE) {
            // A match with the primary brand keeps the default URL, as does no match at all. Each
            // of the other two brands selects its own notify URL.
            when (shopName) {
                getString(StringRes.primaryBrand) -> {
                }

                getString(StringRes.secondaryBrand) -> shopNotifyUrl = "https://shop2.example/app/alipay/notify"
                getString(StringRes.tertiaryBrand) -> shopNotifyUrl = "https://shop3.example/app/alipay/notify"
            }
        }
        return shopNotifyUrl
    }

    override fun getDefaultServiceName() = TAG

    fun getUpgradePackageInfo(scope: CoroutineScope, deviceID: String, channelId: Int, serviceId: String, callback: ResponseHandler<Int>) {
        val channelConstVal = channelId.coerceAtLeast(0)
        val shopPostBeyondJson = JSONObject()
        shopPostBeyondJson.put("serviceId", serviceId)
        shopPostBeyondJson.put("deviceId", deviceID)
        shopPostBeyondJson.put("channelId", channelConstVal)
        shopPostBeyondJson.put("isAppSupIntelligent", true)
        callback.onRequest()
        // Runs in the caller's scope, so unlike the executeRequest methods nothing is added to
        // ServiceHub.
        RequestExecutor.executeRequestWithScope(null, scope, { upgradePackageInfoRequest(shopPostBeyondJson) },
                ResultCodeCallback(callback),
                ErrorCodeCallback2(callback))
    }

    fun loadStorageRule(coroutineScope: CoroutineScope, deviceID: String, channelId: Int,
                        loadCallback: DeviceListListener) {
        loadCallback.onLoading()
        // Asks only for the video_storage_rule entry.
        val getRequest = CloudStorageRuleGet(
                CommonGetBean(
                        arrayListOf("video_storage_rule")
                )
        )
        coroutineScope.launch(Dispatchers.IO, block = { sensitivityRequestTask(deviceID, channelId, getRequest, loadCallback) })
    }

    fun saveStorageRule(coroutineScope: CoroutineScope, deviceID: String, channelId: Int,
                        ruleContent: String?, ruleExtra: String?, loadCallback: DeviceListListener) {
        // If both values are null or empty, the call ends at once with DevResponse code -1, before
        // onLoading and without any request. One non-empty value is enough to continue.
        if (ruleContent.isNullOrEmpty() && ruleExtra.isNullOrEmpty()) {
            loadCallback.onDeviceListResult(DevResponse(-1, ""))
            return
        }
        loadCallback.onLoading()
        // The middle field of the rule bean is always null here.
        val cloudStorageRuleInfoBean = CloudStorageRuleInfoBean(ruleContent, null, ruleExtra)
        val setRule = CloudStorageRuleSet(mapOf("video_storage_rule" to cloudStorageRuleInfoBean))
        coroutineScope.launch(Dispatchers.IO, block = { devReqSetRuleCoroutine(deviceID, channelId, setRule, loadCallback) })
    }


    fun clearAll() {
        // The account listener calls this on every account change. It empties both service caches,
        // both transfer lists and the pet event list, and rewinds both offsets;
        // lifeTimeSupportCache and the stored preference values are left as they are.
        serviceInfoCache.clear()
        serviceInfoListCache.clear()
        serviceTransferBeans.clear()
        transferableDeviceBeans.clear()
        petCollectionList.clear()
        cloudListOffset = 0
        eventListOffset = 0
    }

    fun getAccountListener(): OrderUpdateCallback {
        // Returns the same listener instance every time, so it can be registered and later removed
        // by reference.
        return accountListener
    }
}
