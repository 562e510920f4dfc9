/*
 * Nearly every request follows one pattern: build a JSON body with the channel clamped to at least
 * 0, call the callback's onRequest, then pass a request lambda plus success and failure handler
 * objects to RequestExecutor, either with a tag (executeRequest) or inside the caller's scope
 * (executeRequestWithScope). The caches are keyed by Pair(deviceID, clamped channel), so channel
 * -1 and 0 share one entry. Two methods, submitOrderIds and queryBatchPushInfo, run their own
 * request loops on the IO dispatcher and switch to Main only to report. clearAll resets every
 * cache and both offsets and runs on any call of accountListener.
 */
package cloudstorage

import app.cloudstorage3.CloudServiceHelper
import app.cloudstorage3.ServiceHub
import callbacks.RequestExecutor
import callbacks.ResponseHandler
import com.jaltatia.gson.TPGson
import com.jaltatia.tpnetworkutil.TPNetworkContext
import com.jaltatia.tpserviceexportmodule.bean.CloudAccountDimensionPushBean
import com.jaltatia.tpserviceexportmodule.bean.CloudPushMobileBean
import com.jaltatia.tpserviceexportmodule.bean.CloudStorageServiceInfo
import com.jaltatia.tpserviceimplmodule.bean.AccountDimensionPushConfigInfoBean
import com.jaltatia.tpserviceimplmodule.bean.PelreRexBatchPushInfoBean
import com.jaltatia.tpserviceimplmodule.bean.PelreRexNotificationBean
import com.jaltatia.tpserviceimplmodule.bean.ServeTransBean
import devicelist.callback.OrderUpdateCallback
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject
import java.util.Collections
import kotlin.jvm.internal.Ref

/**
 * The AI (phone-alert) service manager: the /taas/ service and push calls of one account, with the
 * service infos, service lists and transfer lists it has fetched kept by device and channel.
 */
object PelreRexServiceManagerImpl : CloudOrderService {

    /**
     * The class's simple name, also returned as the default service name.
     */
    private val TAG: String = PelreRexServiceManagerImpl::class.java.simpleName

    /** Page size of the service list and transferable-device list requests. */
    private const val PAGE_SIZE = 20

    /**
     * A synchronized LinkedHashMap: each single get or put holds the map's lock and insertion
     * order is kept; iterating needs that lock held by the caller.
     */
    val serviceInfoMap: MutableMap<Pair<String, Int>, CloudStorageServiceInfo> =
        Collections.synchronizedMap(LinkedHashMap())

    /**
     * Same key form as serviceInfoMap, but each entry holds a list of service infos for that
     * channel.
     */
    val serviceInfoListMap: MutableMap<Pair<String, Int>, ArrayList<CloudStorageServiceInfo>> =
        Collections.synchronizedMap(LinkedHashMap())

    /** Offset of the next service-list page. */
    var recordOffset: Int = 0

    /** Devices the service can be transferred to (paged by [getPushOffset]). */
    private val serviceTransferBeans: MutableList<ServeTransBean> = Collections.synchronizedList(ArrayList())

    /** Devices checked one by one for a single-service transfer. */
    val transferableDeviceBeans: MutableList<ServeTransBean> = Collections.synchronizedList(ArrayList())

    /**
     * Start index sent by setAutoRenewal when it loads more; this object never advances it, only
     * setPushOffset and clearAll change it.
     */
    private var pushOffset: Int = 0

    /**
     * The callback ignores its three arguments: any call drops every cache and offset.
     */
    private val accountListener = OrderUpdateCallback { _, _, _ ->
        clearAll()
    }

    /**
     * Returns the live synchronized list, not a copy, so changes by the caller reach the cache;
     * getServeTransList instead gives a read-only view.
     */
    fun getServiceTransferBeans(): MutableList<ServeTransBean> = serviceTransferBeans

    fun getPushOffset(): Int = pushOffset

    /**
     * No range check: any value is sent as the next "start".
     */
    fun setPushOffset(offset: Int) {
        pushOffset = offset
    }

    /**
     * Returns the same listener instance on every call.
     */
    fun getAccountListener(): OrderUpdateCallback = accountListener

    /** Base of the service's web pages (plans, agreement, menu). */
    fun getCloudAccountId(): String = CloudServiceHelper.getShopUrl()

    override fun getDefaultServiceName(): String = TAG

    /**
     * The channel is clamped the same way requests clamp it; e.g. ("d", -1) reads the entry
     * Pair("d", 0).
     */
    override fun getServiceInfo(deviceID: String, channel: Int): CloudStorageServiceInfo? {
        return serviceInfoMap[Pair(deviceID, channel.coerceAtLeast(0))]
    }

    fun getServiceInfoList(deviceID: String, channel: Int): ArrayList<CloudStorageServiceInfo> {
        // A missing key gives a fresh list that is not stored, so adding to it does not fill the
        // cache.
        return serviceInfoListMap[Pair(deviceID, channel.coerceAtLeast(0))] ?: ArrayList()
    }

    override fun requestServiceInfo(
        scope: CoroutineScope,
        deviceID: String,
        channel: Int,
        callback: ResponseHandler<CloudStorageServiceInfo?>?
    ): Job {
        val channelId = channel.coerceAtLeast(0)
        val json = JSONObject()
        json.put("deviceId", deviceID)
        json.put("channelId", channelId)
        callback?.onRequest()
        // No tag is given: the request runs in the caller's scope and the returned Job lets the
        // caller cancel it. The success handler gets deviceID and the clamped channelId, the key
        // form getServiceInfo reads.
        return RequestExecutor.executeRequestWithScope(null, scope, {
            TPNetworkContext.submitCloudRequestWithSubUrl(
                "/taas/service/v1/", "getServiceInfo", json.toString(), "service.bizCloud"
            )
        }, CloudStorageInfoCallback(callback, deviceID, channelId), ServiceInfoErrorHandler(callback))
    }

    /** One page of the device's service list; [reset] starts again from the first page. */
    fun queryStorageServiceList(deviceID: String, channel: Int, reset: Boolean, callback: ResponseHandler<Int>, tag: String) {
        val channelId = channel.coerceAtLeast(0)
        val json = JSONObject()
        json.put("deviceId", deviceID)
        json.put("channelId", channelId)
        // recordOffset itself is not changed here. Example: recordOffset 40 and reset false sends
        // start 40, limit 20; reset true sends start 0 whatever recordOffset holds.
        json.put("start", if (reset) 0 else recordOffset)
        json.put("limit", PAGE_SIZE)
        callback.onRequest()
        // This getServiceInfoList takes the JSON body, unlike the cache reader of the same name
        // above, which takes a device and channel.
        RequestExecutor.executeRequest(tag, { getServiceInfoList(json) },
            ServiceListPageHandler(reset, deviceID, channelId, callback), NetworkErrorCallback(callback))
    }

    /** Fetches the next page of [fetchServiceInfoByDeviceList] from [index]. */
    fun bridgeFetchStoragePage(
        scope: CoroutineScope,
        list: List<Pair<String, Int>>,
        index: Int,
        serviceInfoList: MutableList<CloudStorageServiceInfo>,
        callback: ResponseHandler<List<CloudStorageServiceInfo>>
    ) {
        // Runs on IO inside the caller's scope; note the argument order here puts index before
        // list.
        scope.launch(Dispatchers.IO) {
            fetchServiceInfoByDeviceList(index, list, scope, serviceInfoList, callback)
        }
    }

    override fun openProbationService(deviceID: String, channel: Int, deviceType: Int, callback: ResponseHandler<Int>, tag: String) {
        val json = JSONObject()
        json.put("deviceId", deviceID)
        json.put("channelId", channel.coerceAtLeast(0))
        // deviceType goes into the request along with device and channel.
        json.put("deviceType", deviceType)
        callback.onRequest()
        RequestExecutor.executeRequest(tag, { OpenProbationServiceLambda(json).invoke() },
            IntegerResultHandler(callback), ErrorCodeCallback3(callback))
    }

    /** Enables (or pauses) the service [serviceID] on the channel. */
    override fun submitOrder(deviceID: String, channel: Int, serviceID: String, enable: Boolean, callback: ResponseHandler<Int>, tag: String) {
        val json = JSONObject()
        json.put("deviceId", deviceID)
        json.put("channelId", channel.coerceAtLeast(0))
        json.put("serviceId", serviceID)
        callback.onRequest()
        RequestExecutor.executeRequest(tag, {
            // enable picks the cloud method, enableService or disableService; the body is the same
            // for both.
            TPNetworkContext.submitCloudRequestWithSubUrl(
                "/taas/service/v1/", if (enable) "enableService" else "disableService",
                json.toString(), "service.bizCloud"
            )
        }, PairIntResultCallback(callback), ErrorCodeCallback3(callback))
    }

    /** The phone-alert count left on the channel's service, or null when it can't be read. */
    fun queryChannelStatus(scope: CoroutineScope, deviceID: String, channel: Int, callback: ResponseHandler<Int?>) {
        val json = JSONObject()
        json.put("deviceId", deviceID)
        json.put("channelId", channel.coerceAtLeast(0))
        callback.onRequest()
        RequestExecutor.executeRequestWithScope(null, scope, { phoneNotificationCountRequest(json) }, { result ->
            val count = if (result.first == 0) TPGson.fromJson(result.second, PelreRexNotificationBean::class.java)?.count else null
            // The message is looked up for every code, including 0.
            callback.onResponse(result.first, count, TPNetworkContext.getErrorMessage(result.first))
        }, { callback.onResponse(-1, null, it.message.toString()) })
    }

    /** Transferable devices, a page at a time ([isLoadMore] continues from the last page). */
    override fun setAutoRenewal(isLoadMore: Boolean, callback: ResponseHandler<Int>, tag: String) {
        val json = JSONObject()
        // A first load starts at 0; the offset for loading more comes from pushOffset as it
        // stands.
        json.put("start", if (isLoadMore) pushOffset else 0)
        json.put("limit", PAGE_SIZE)
        callback.onRequest()
        RequestExecutor.executeRequest(tag, { CloudReqGetTransferDevicesLambda(json).invoke() },
            TransferDevicesResultHandler(isLoadMore, callback), NetworkErrorCallback(callback))
    }

    /** Checks the given channels one by one as targets of a single-service transfer. */
    override fun submitOrderIds(
        deviceIdList: List<String>,
        channelIdArray: IntArray,
        orderType: Int,
        autoRenew: Boolean,
        callback: ResponseHandler<Int>,
        tag: String
    ) {
        callback.onRequest()
        // A new scope of its own, not the caller's, so the loop is not cancelled with a screen;
        // the job is registered with ServiceHub under tag.
        val job = CoroutineScope(Dispatchers.IO).launch {
            val result = ArrayList<ServeTransBean>()
            var error = 0
            for (i in deviceIdList.indices) {
                val json = JSONObject()
                json.put("deviceId", deviceIdList[i])
                // channelIdArray is read at the positions of deviceIdList, so it must be at least
                // as long as the list.
                json.put("channelId", channelIdArray[i].coerceAtLeast(0))
                val response = transferableDeviceInfoRequest(json)
                // The loop stops at the first non-zero code, but channels checked before it stay
                // in result. Example: three channels, the second fails with 5: result holds the
                // first one's answer and error is 5.
                if (response.first != 0) {
                    error = response.first
                    break
                }
                // An answer that does not parse is skipped without setting error.
                TPGson.fromJson(response.second, ServeTransBean::class.java)?.let { result.add(it) }
            }
            withContext(Dispatchers.Main) {
                // error stays 0 when every channel answered 0.
                ServeTransListCallback(callback).onResponse(error, result, TPNetworkContext.getErrorMessage(error))
            }
        }
        ServiceHub.addJob(tag, job)
    }

    fun transferService(destDeviceID: String, destChannelId: Int, srcDeviceID: String, srcChannelId: Int, callback: ResponseHandler<Int>, tag: String) {
        val json = JSONObject()
        json.put("destDeviceId", destDeviceID)
        // Both destination and source channels are clamped to at least 0.
        json.put("destChannelId", destChannelId.coerceAtLeast(0))
        json.put("srcDeviceId", srcDeviceID)
        json.put("srcChannelId", srcChannelId.coerceAtLeast(0))
        callback.onRequest()
        RequestExecutor.executeRequest(tag, { transferServiceCoroutine(json) },
            PairIntResultCallback(callback), ErrorCodeCallback3(callback))
    }

    /**
     * A read-only view over the live list, so later changes to the cache show through it.
     */
    override fun getServeTransList(): List<ServeTransBean> = Collections.unmodifiableList(serviceTransferBeans)

    /**
     * Returns transferableDeviceBeans, the list filled by the one-by-one checks.
     */
    override fun getServeTransHistory(): List<ServeTransBean> = Collections.unmodifiableList(transferableDeviceBeans)

    fun queryPushMobileConfig(deviceID: String, channel: Int, callback: ResponseHandler<CloudPushMobileBean?>, tag: String) {
        val json = JSONObject()
        json.put("deviceId", deviceID)
        json.put("channelId", channel.coerceAtLeast(0))
        callback.onRequest()
        RequestExecutor.executeRequest(tag, { pushMobileNumberRequest(json) },
            PushMobileResultHandler(callback), PushMobileErrorHandler(callback))
    }

    /** Phone and SMS push switches of one channel, read from the batch push configs. */
    fun queryPushSwitches(deviceID: String, channel: Int, callback: ResponseHandler<Pair<Boolean, Boolean>?>, tag: String) {
        callback.onRequest()
        // Reuses the batch call with a one-item list, so the first entry of its answer is this
        // channel's.
        RequestExecutor.executeRequest(tag, { batchGetPushConfigs(listOf(Pair(deviceID, channel))) }, { result ->
            val info = result.second.firstOrNull()
            if (result.first == 0 && info != null) {
                // == true turns a missing switch (null) into false.
                callback.onResponse(0, Pair(info.isPhoneRemindOn == true, info.isShortMsgPushOn == true), "")
            } else {
                // A code-0 answer without any config is reported as -1.
                val error = if (result.first == 0) -1 else result.first
                callback.onResponse(error, null, TPNetworkContext.getErrorMessage(error))
            }
        }, PairFailureHandler(callback))
    }

    fun updatePushSwitches(deviceID: String, channel: Int, phoneOn: Boolean, smsOn: Boolean, callback: ResponseHandler<Pair<Boolean, Boolean>?>, tag: String) {
        val json = JSONObject()
        json.put("deviceId", deviceID)
        json.put("channelId", channel.coerceAtLeast(0))
        json.put("isPhoneRemindOn", phoneOn)
        json.put("isShortMsgPushOn", smsOn)
        callback.onRequest()
        // The requested phoneOn and smsOn go to the result handler as well as into the body.
        RequestExecutor.executeRequest(tag, { updatePushEnableCoroutine(json) },
            BooleanPairResultCallback(callback, phoneOn, smsOn), PairFailureHandler(callback))
    }

    /** Sends a verification code to [pushMobile] before it becomes the channel's push number. */
    fun sendPushVerificationCode(deviceID: String, channel: Int, pushMobile: String, eventType: Int, callback: ResponseHandler<String?>, tag: String) {
        val json = JSONObject()
        json.put("deviceId", deviceID)
        json.put("channelId", channel.coerceAtLeast(0))
        json.put("pushMobile", pushMobile)
        json.put("eventType", eventType)
        callback.onRequest()
        // The same lambda class also sends the unbind code in sendMobileVerificationCode, with a
        // body holding only "account".
        RequestExecutor.executeRequest(tag, { SendPhoneVerificationCodeLambda(json).invoke() },
            PairStringResultCallback(callback), StringFailureCallback(callback))
    }

    /** Sets the channel's push number once [verificationCode] checks out. */
    fun verifyPushVerificationCode(
        deviceID: String, channel: Int, pushMobile: String, verificationCode: String, pushType: Int,
        callback: ResponseHandler<String?>, tag: String
    ) {
        val json = JSONObject()
        json.put("deviceId", deviceID)
        json.put("channelId", channel.coerceAtLeast(0))
        json.put("pushMobile", pushMobile)
        json.put("verificationCode", verificationCode)
        json.put("pushType", pushType)
        callback.onRequest()
        RequestExecutor.executeRequest(tag, { SetPushMobileLambda(json).invoke() },
            PushConfigStringResultHandler(callback), StringFailureHandlerTwo(callback))
    }

    /** Sends a verification code for the account's push number (several devices at once). */
    fun sendMobileCode(scope: CoroutineScope, pushMobile: String, pushType: Int, callback: ResponseHandler<String?>) {
        val json = JSONObject()
        json.put("pushMobile", pushMobile)
        json.put("pushType", pushType)
        callback.onRequest()
        RequestExecutor.executeRequestWithScope(null, scope, { BatchSendPhoneVerificationCodeLambda(json).invoke() },
            BatchCodeStringResultHandler(callback), StringFailureHandler(callback))
    }

    /** Sets [pushMobile] on every listed channel once [verificationCode] checks out. */
    fun submitDevicePushVerification(
        scope: CoroutineScope, deviceInfoList: ArrayList<Pair<String, Int>>, pushMobile: String,
        verificationCode: String, callback: ResponseHandler<String?>
    ) {
        val devices = JSONArray()
        deviceInfoList.forEach {
            // Every listed channel is clamped to at least 0 before it joins deviceList.
            devices.put(JSONObject().put("deviceId", it.first).put("channelId", it.second.coerceAtLeast(0)))
        }
        val json = JSONObject()
        json.put("deviceList", devices)
        json.put("pushMobile", pushMobile)
        json.put("verificationCode", verificationCode)
        callback.onRequest()
        RequestExecutor.executeRequestWithScope(null, scope, { setPushMobile(json) },
            PushConfigStringResultHandler(callback), StringFailureHandler(callback))
    }

    /** Checks [verificationCode] for the account's push number of [pushType]. */
    fun verifyAccountPushMobile(
        scope: CoroutineScope, pushMobile: String, verificationCode: String, pushType: Int,
        callback: ResponseHandler<String?>
    ) {
        val json = JSONObject()
        json.put("pushMobile", pushMobile)
        json.put("verificationCode", verificationCode)
        json.put("pushType", pushType)
        callback.onRequest()
        RequestExecutor.executeRequestWithScope(null, scope, { verifyPhoneNumberRequest(json) }, { result ->
            if (result.first == 0) {
                // Success carries an empty string; a failure passes the response body as the
                // payload.
                callback.onResponse(0, "", "")
            } else {
                callback.onResponse(result.first, result.second, TPNetworkContext.getErrorMessage(result.first))
            }
        }, StringFailureHandler(callback))
    }

    /** Sends a verification code to the account ([account]) before the service is unbound. */
    fun sendMobileVerificationCode(scope: CoroutineScope, account: String, callback: (Int) -> Unit) {
        // No onRequest here: the callback only ever gets one Int.
        val json = JSONObject()
        json.put("account", account)
        RequestExecutor.executeRequestWithScope(null, scope, { SendPhoneVerificationCodeLambda(json).invoke() },
            PairToIntForwarder(callback), ThrowableToIntForwarder(callback))
    }

    /** The official numbers the phone alerts call from. */
    fun queryPushMobiles(scope: CoroutineScope, callback: ResponseHandler<ArrayList<String?>?>) {
        callback.onRequest()
        RequestExecutor.executeRequestWithScope(null, scope, { officialVoiceNumbersCoroutine() },
            OfficialNumbersResponseHandler(callback), StringListFailureHandler(callback))
    }

    fun queryAccountDimensionPush(scope: CoroutineScope, callback: (Int, CloudAccountDimensionPushBean?) -> Unit) {
        // Also without onRequest; the callback gets the code and the parsed bean.
        RequestExecutor.executeRequestWithScope(null, scope, { accountDimensionPushConfigCoroutine() },
            AccountDimensionPushConfigParser(callback), ThrowableToPushBeanForwarder(callback))
    }

    fun updateAccountDimensionPush(scope: CoroutineScope, bean: CloudAccountDimensionPushBean, callback: (Int) -> Unit) {
        // The plan goes out URL-encoded and the interval in seconds: the reverse of
        // AccountDimensionPushConfigParser.
        val config = AccountDimensionPushConfigInfoBean(
            bean.isShortMsgPushOn,
            bean.isPhoneRemindOn,
            bean.pushPlan.planBean2URLString(),
            bean.pushInterval * 60,
            bean.unansweredStrategy
        )
        // The converted config, not bean, is what the request sends.
        RequestExecutor.executeRequestWithScope(null, scope, { modifyAccountPushConfig(config) },
            PairToIntForwarder(callback), ThrowableToIntForwarder(callback))
    }

    /** Push configs of the given channels, [PAGE_SIZE] channels a request; the first failure code is kept. */
    fun queryBatchPushInfo(scope: CoroutineScope, list: List<Pair<String, Int>>, callback: (Int, List<PelreRexBatchPushInfoBean>) -> Unit) {
        // error and result are shared by the collector, which fills them per chunk, and the
        // deliverer, which reads them on Main.
        val error = Ref.IntRef()
        val result = ArrayList<PelreRexBatchPushInfoBean>()
        scope.launch(Dispatchers.IO) {
            val collector = BatchPushInfoCollector(result, error)
            // Chunks are requested one after another, and later chunks are still requested after
            // one fails. Example: 45 channels give three requests of 20, 20 and 5.
            list.chunked(PAGE_SIZE).forEach { collector.invoke(batchGetPushConfigs(it)) }
            withContext(Dispatchers.Main) { PushInfoDeliverer(callback, error, result).invoke() }
        }
    }

    /**
     * Only caches and offsets are reset; running jobs are not touched.
     */
    fun clearAll() {
        serviceInfoMap.clear()
        serviceInfoListMap.clear()
        serviceTransferBeans.clear()
        transferableDeviceBeans.clear()
        recordOffset = 0
        pushOffset = 0
    }
}
