/*
 * Fetches cloud storage service data for device channels and keeps it in process-wide caches keyed
 * by device ID and a channel clamped to zero or above. Each request method builds a JSON body and
 * hands the call to RequestExecutor. Its onSuccess parses the reply with TPGson, updates the
 * caches and then reports through a ResponseHandler. The two paged lists report only a status or
 * count in the callback, so callers read the data afterwards through the getters. Two paging
 * offsets persist between calls, so a first-page request has to come before any load-more request.
 * clearCache, which runs on every account change, empties all caches and zeroes both offsets.
 */
package cloudstorage

import android.text.TextUtils
import app.cloudstorage3.ServiceHub
import app.cloudstorage3.CloudServiceHelper
import app.utils.CommonHelper
import callbacks.RequestExecutor
import callbacks.ResponseHandler
import com.jaltatia.gson.TPGson
import com.jaltatia.tpnetworkutil.TPNetworkContext
import com.jaltatia.tpserviceexportmodule.bean.CloudStorageServiceInfo
import com.jaltatia.tpserviceimplmodule.bean.ServeTransBean
import com.jaltatia.tpserviceimplmodule.bean.ServiceListResponseBean
import com.jaltatia.tpserviceimplmodule.bean.ServiceResponseBean
import com.jaltatia.tpserviceimplmodule.bean.TransferDeviceListResponseBean
import devicelist.callback.OrderUpdateCallback
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import org.json.JSONArray
import org.json.JSONObject
import java.util.Collections

object PaidShareServiceManagerImpl : CloudOrderService {

    private val TAG = PaidShareServiceManagerImpl::class.java.simpleName

    // 缓存设备通道的服务信息
    private val serviceInfoCache = Collections.synchronizedMap(LinkedHashMap<Pair<String, Int>, CloudStorageServiceInfo>())
    /**
     * Holds the accumulated pages of services per device and channel. Pages from load-more
     * requests are appended to the same list instance, so a list already returned by
     * getServiceListCache grows in place.
     */
    private val serviceInfoListCache = Collections.synchronizedMap(LinkedHashMap<Pair<String, Int>, ArrayList<CloudStorageServiceInfo>>())
    /**
     * Holds transferable-device entries from every page loaded so far, after the filter in
     * setAutoRenewal.
     */
    private val shareTransferBeans = Collections.synchronizedList(ArrayList<ServeTransBean>())

    /**
     * Start index for the next service-list page. It is a single value shared by all devices and
     * channels, so a load-more for one channel continues from whatever offset the last request
     * left.
     */
    private var serviceListOffset = 0
    private var transferOffset = 0

    // 账号切换监听器
    private val accountListener = AccountChangeListener()

    /**
     * 获取缓存的服务信息
     */
    override fun getServiceInfo(deviceID: String, channel: Int): CloudStorageServiceInfo? {
        // Clamping matches the key used on write: a channel of -1 looks up (deviceID, 0).
        return serviceInfoCache[Pair(deviceID, channel.coerceAtLeast(0))]
    }

    fun getServiceListCache(deviceID: String, channel: Int): ArrayList<CloudStorageServiceInfo> {
        // A missing key yields a new empty list that is not stored, so adding to it changes
        // nothing in the cache.
        return serviceInfoListCache[Pair(deviceID, channel.coerceAtLeast(0))] ?: arrayListOf()
    }

    override fun submitOrder(
        deviceID: String,
        channel: Int,
        serviceID: String,
        autoRenew: Boolean,
        callback: ResponseHandler<Int>,
        tag: String
    ) {
    }

    override fun submitOrderIds(
        deviceIdList: List<String>,
        channelIdArray: IntArray,
        orderType: Int,
        autoRenew: Boolean,
        callback: ResponseHandler<Int>,
        tag: String
    ) {
    }

    fun getRequestTag(): String? {
        return CloudServiceHelper.getShopUrl()
    }

    /**
     * 请求设备通道的服务信息
     */
    override fun requestServiceInfo(
        scope: CoroutineScope,
        deviceID: String,
        channel: Int,
        callback: ResponseHandler<CloudStorageServiceInfo?>?
    ): Job {
        val channelId = channel.coerceAtLeast(0)
        val requestData = JSONObject()
        requestData.put("deviceId", deviceID)
        requestData.put("channelId", channelId)
        // onRequest fires synchronously, before the network call is even scheduled.
        callback?.onRequest()
        // Runs in the caller's scope and returns the Job to the caller. Unlike the other requests
        // here, it is not registered with ServiceHub.
        return RequestExecutor.executeRequestWithScope(
            scope = scope,
            request = {
                TPNetworkContext.submitCloudRequestWithSubUrl(
                    "/tvss/service/v1/", "getServiceInfo", requestData.toString(), "service.bizCloud"
                )
            },
            onSuccess = {
                if (it.first == 0) {
                    val serviceBean = TPGson.fromJson(it.second, ServiceResponseBean::class.java)
                    // A reply that parses to null is reported as -1 and leaves the cache
                    // untouched.
                    if (serviceBean != null) {
                        val serviceInfo = serviceBean.transfer(1)
                        serviceInfoCache[Pair(deviceID, channelId)] = serviceInfo
                        // Only states 1 and 2 set the share state, and they set it to true. Any
                        // other state leaves the share state as it was, since nothing in this
                        // method sets it to false.
                        if (serviceInfo.state == 1 || serviceInfo.state == 2) {
                            ServiceHub.shareService.setShareState(deviceID, channel, true)
                        }
                        // 回调返回服务信息
                        callback?.onResponse(0, serviceInfoCache[Pair(deviceID, channelId)], "")
                    } else {
                        callback?.onResponse(-1, null, "")
                    }
                } else {
                    // A non-zero server code is passed through unchanged, with its message looked
                    // up by code.
                    callback?.onResponse(it.first, null, TPNetworkContext.getErrorMessage(it.first))
                }
            },
            onError = {
                callback?.onResponse(-1, null, it.message.toString())
            }
        )
    }

    /**
     * 获取服务列表，首次请求时reset为true，之后加载更多时reset为false
     */
    fun requestServiceList(deviceID: String, channel: Int, reset: Boolean, callback: ResponseHandler<Int>, tag: String) {
        val channelId = channel.coerceAtLeast(0)
        // With reset false, the stored offset is kept and sent as "start". For example, after
        // pages of 20 and 7 it sends 27.
        serviceListOffset = if (reset) 0 else serviceListOffset
        val requestData = JSONObject().apply {
            put("deviceId", deviceID)
            put("channelId", channelId)
            put("start", serviceListOffset)
            // Page size. The offset advances by the number of services actually returned, not by
            // this limit.
            put("limit", 20)
            put("filterAnd", JSONObject().apply {
                val array = JSONArray()
                array.put(CloudStorageServiceInfo.getRequestString(1))
                array.put(CloudStorageServiceInfo.getRequestString(2))
                array.put(CloudStorageServiceInfo.getRequestString(4))
                put("state", array)
            })
        }

        callback.onRequest()
        // onSuccess runs only after the reply arrives, so a reset call made after a load-more can
        // clear pages that the load-more appends later.
        val job = RequestExecutor.executeRequest(
            request = {
                TPNetworkContext.submitCloudRequestWithSubUrl(
                    "/tvss/service/v1/", "getServiceListByPage", requestData.toString(), "service.bizCloud"
                )
            },
            onSuccess = {
                if (it.first == 0) {
                    val currentServiceId = serviceInfoCache[Pair(deviceID, channelId)]?.serviceID
                    if (reset) {
                        // A reset empties the page lists of every device and channel, not just
                        // this one. It also drops this channel's single-service entry, whose ID is
                        // read first for the isCurrent check below.
                        serviceInfoListCache.clear()
                        serviceInfoCache.remove(Pair(deviceID, channelId))
                        serviceListOffset = 0
                    }
                    val serviceBean = TPGson.fromJson(it.second, ServiceListResponseBean::class.java)
                    // Worked example: a reset that returns 20 services sets the offset to 0 + 20 =
                    // 20, and a following load-more that returns 7 makes it 27. A null body or
                    // list adds 0.
                    serviceListOffset += serviceBean?.serviceList?.size ?: 0
                    val arrayList = ArrayList<CloudStorageServiceInfo>()
                    serviceBean?.serviceList?.forEach { service ->
                        service.transfer(1).let { serviceInfo ->
                            if (TextUtils.equals(serviceInfo.serviceID, currentServiceId)) {
                                serviceInfo.isCurrent = true
                            }
                            arrayList.add(serviceInfo)
                        }
                    }
                    // After a reset, the clear above leaves no entry, so the first page starts a
                    // new list and later pages are appended to it.
                    if (serviceInfoListCache[Pair(deviceID, channelId)] == null) {
                        serviceInfoListCache[Pair(deviceID, channelId)] = arrayList
                    } else {
                        serviceInfoListCache[Pair(deviceID, channelId)]?.addAll(arrayList)
                    }
                    // The value passed is just 0. The services themselves are read through
                    // getServiceListCache.
                    callback.onResponse(0, 0, "")
                } else {
                    callback.onResponse(it.first, it.first, TPNetworkContext.getErrorMessage(it.first))
                }
            },
            onError = {
                callback.onResponse(-1, -1, it.message.toString())
            }
        )
        // The Job is registered under the caller's tag with ServiceHub.
        ServiceHub.addJob(tag, job)
    }

    /**
     * 迁移服务
     */
    fun transferService(destDeviceID: String, destChannelId: Int, srcDeviceID: String, srcChannelId: Int, callback: ResponseHandler<Int>, tag: String) {
        val requestData = JSONObject().apply {
            put("destDeviceId", destDeviceID)
            // Both channels are clamped to zero or above, the same way as the cache keys.
            put("destChannelId", destChannelId.coerceAtLeast(0))
            put("sourceDeviceId", srcDeviceID)
            put("sourceChannelId", srcChannelId.coerceAtLeast(0))
        }

        callback.onRequest()
        val job = RequestExecutor.executeRequest(
            request = {
                TPNetworkContext.submitCloudRequestWithSubUrl(
                    "/tvss/service/v1/", "transferService", requestData.toString(), "service.bizCloud"
                )
            },
            onSuccess = {
                if (it.first == 0) {
                    // A successful transfer does not touch any cache. Fresh data needs a new
                    // requestServiceInfo or requestServiceList call.
                    callback.onResponse(0, 0, "")
                } else {
                    callback.onResponse(it.first, it.first, TPNetworkContext.getErrorMessage(it.first))
                }
            },
            onError = {
                callback.onResponse(-1, -1, it.message.toString())
            }
        )
        ServiceHub.addJob(tag, job)
    }

    override fun getServeTransList(): List<ServeTransBean> {
        // Returns a read-only view backed by the live synchronized list, so later page loads and
        // clears show through it.
        return Collections.unmodifiableList(shareTransferBeans)
    }

    /**
     * 分页获取可迁移服务的设备列表：isLoadMore为false时从第一页开始加载，为true时加载更多数据
     */
    override fun setAutoRenewal(isLoadMore: Boolean, callback: ResponseHandler<Int>, tag: String) {
        // A first-page call zeroes the offset before building the body, so "start" is 0.
        transferOffset = if (isLoadMore) transferOffset else 0
        val requestData = JSONObject().apply {
            put("start", transferOffset)
            put("limit", 20)
        }

        callback.onRequest()
        val job = RequestExecutor.executeRequest(
            request = {
                TPNetworkContext.submitCloudRequestWithSubUrl(
                    "/tvss/service/v1/", "getServiceTransferableDeviceListByPage", requestData.toString(), "service.bizCloud"
                )
            },
            onSuccess = {
                if (it.first == 0) {
                    if (!isLoadMore) {
                        // The list is cleared only once the reply succeeds, so a failed first-page
                        // call keeps the previous entries.
                        shareTransferBeans.clear()
                        transferOffset = 0
                    }
                    val transferBean = TPGson.fromJson(it.second, TransferDeviceListResponseBean::class.java)
                    if (transferBean != null) {
                        // The offset counts every device on the page, before filtering, so the
                        // next "start" stays in step with the server's paging.
                        transferOffset += transferBean.deviceList.size
                        // Keeps a device when at least one of these holds: its type equals
                        // CommonHelper.getNvrType(), it is offline, its boundStatus is not 1, or
                        // it is paused.
                        shareTransferBeans.addAll(transferBean.deviceList.filter { bean ->
                            bean.deviceType == CommonHelper.getNvrType() || !bean.isOnline || bean.boundStatus != 1 || bean.isPaused
                        })
                        // Reports the unfiltered page size. For example, with 20 devices returned
                        // and 5 kept, the offset grows by 20, the list gains 5 and the callback
                        // gets 20.
                        callback.onResponse(0, transferBean.deviceList.size, "")
                    } else {
                        // A null parse does not advance the offset, and a first-page call has
                        // already cleared the list by this point.
                        callback.onResponse(-1, 0, "")
                    }
                } else {
                    callback.onResponse(it.first, 0, TPNetworkContext.getErrorMessage(it.first))
                }
            },
            onError = {
                callback.onResponse(-1, 0, it.message.toString())
            }
        )
        ServiceHub.addJob(tag, job)
    }

    override fun getServeTransHistory(): ArrayList<ServeTransBean> {
        // Returns a new empty list on each call.
        return arrayListOf()
    }

    override fun getDefaultServiceName(): String {
        // TAG is this object's simple class name.
        return TAG
    }

    /**
     * 获取最新套餐的产品ID
     */
    fun requestLatestServiceInfo(deviceID: String, channel: Int, callback: ResponseHandler<Int>, tag: String) {
        val requestData = JSONObject().apply {
            put("deviceId", deviceID)
            put("channelId", channel.coerceAtLeast(0))
        }

        callback.onRequest()
        val job = RequestExecutor.executeRequest(
            request = {
                TPNetworkContext.submitCloudRequestWithSubUrl(
                    "/tvss/service/v1/", "getLatestPackageInfo", requestData.toString(), "service.bizCloud"
                )
            },
            onSuccess = {
                if (it.first == 0) {
                    val serviceBean = TPGson.fromJson(it.second, ServiceResponseBean::class.java)
                    if (serviceBean != null) {
                        // Only the parsed productId is forwarded, and nothing is cached. The value
                        // is -1 on any failure path.
                        callback.onResponse(0, serviceBean.productId, "")
                    } else {
                        callback.onResponse(-1, -1, "")
                    }
                } else {
                    callback.onResponse(it.first, -1, TPNetworkContext.getErrorMessage(it.first))
                }
            },
            onError = {
                callback.onResponse(-1, -1, it.message.toString())
            }
        )
        ServiceHub.addJob(tag, job)
    }

    fun getAccountListenerInstance(): OrderUpdateCallback {
        // Returns the same listener instance on every call, so the object registered and the
        // object later removed are the same.
        return accountListener
    }

    class AccountChangeListener : OrderUpdateCallback {

        override fun onAccountChanged(isLogin: Boolean, account: String, token: String) {
            // Login and logout alike drop every cache and reset both offsets.
            clearCache()
        }
    }

    fun refreshServiceInfoForDevices() {
        val deviceListForListList = ServiceHub.deviceListService.getDeviceList(0)
        deviceListForListList.forEach { deviceForList ->
            if (!deviceForList.isOthers()) {
                // A device is skipped when it is online and does not support sharing. Offline
                // devices are still queried.
                val isFilterDevice = !deviceForList.isSupportShare && deviceForList.isOnline()
                // A new IO scope is created per device and not kept, so these jobs are not tracked
                // or registered. Results reach only serviceInfoCache, since the callback is null.
                val scope = CoroutineScope(Dispatchers.IO)
                // Type 1 devices, and type 0 devices that support multiple sensors, are queried
                // once per channel using each channel's cloud ID. All other devices get a single
                // device-level query.
                if (deviceForList.type == 1 || (deviceForList.type == 0 && deviceForList.isSupportMultiSensor())) {
                    if (!isFilterDevice) {
                        deviceForList.getChannelList().forEach { channel ->
                            requestServiceInfo(scope, channel.getDeviceCloudID(), channel.getChannelID(), null)
                        }
                    }
                } else {
                    if (!isFilterDevice) {
                        requestServiceInfo(scope, deviceForList.getCloudDeviceID(), deviceForList.getChannelID(), null)
                    }
                }
            }
        }
    }

    fun clearCache() {
        serviceInfoCache.clear()
        serviceInfoListCache.clear()
        shareTransferBeans.clear()
        // Zeroing both offsets makes the next page request start at 0, even when it is called as a
        // load-more.
        serviceListOffset = 0
        transferOffset = 0
    }

    override fun openProbationService(deviceID: String, channel: Int, serviceType: Int, callback: ResponseHandler<Int>, tag: String) {
    }
}
