/*
 * Holds the current account's cloud space service state in a single shared object and wraps each
 * cloud space endpoint in a coroutine-scoped request. requestServiceInfo stores the active service
 * in currentService, and requestServiceList pages through services, splitting each page into
 * selected and available lists by comparing against currentService, so calling it after
 * requestServiceInfo lets that split reflect the active service. The probation, to-be-cleared-days
 * and auto-upload requests hand their results straight to their callbacks and touch no shared
 * state. Callbacks get the response's error code (0 for success) or -1 when the request's error
 * path runs. reset clears all state and is run by accountListener whenever the account changes.
 */
package cloudstorage

import devicelist.callback.OrderUpdateCallback
import android.text.TextUtils
import callbacks.RequestExecutor
import app.cloudstorage3.CloudServiceHelper
import com.jaltatia.tpnetworkutil.TPNetworkContext
import com.jaltatia.tpserviceexportmodule.bean.CloudStorageServiceInfo
import com.jaltatia.tpserviceimplmodule.bean.DalraNiaAutoUploadConfig
import com.jaltatia.tpserviceimplmodule.bean.DalraNiaServiceResponseBean
import com.jaltatia.tpserviceimplmodule.bean.GetToBeClearedPackagesResponse
import com.jaltatia.tpserviceimplmodule.bean.ServiceListResponseBean
import java.util.Collections
import kotlinx.coroutines.CoroutineScope
import org.json.JSONArray
import org.json.JSONObject
import app.utils.CommonHelper

/**
 * 云空间服务管理类
 */
object DalraNiaServiceManager {
    /**
     * Read again from CloudServiceHelper on every access, so it follows whatever shop URL is
     * current rather than a cached value.
     */
    val accountId: String
        get() = CloudServiceHelper.getShopUrl()

    // 分页拉取服务列表的偏移量
    private var pageOffset = 0
    /**
     * Written only by a successful requestServiceInfo whose body parses, and cleared by reset;
     * requestServiceList reads it to decide which services count as current.
     */
    private var currentService: CloudStorageServiceInfo? = null

    fun getCurrentServiceInfo() = currentService

    /**
     * Both lists are filled page by page by requestServiceList and emptied on refresh or reset;
     * outside code reaches them only through the copy methods below.
     */
    private val selectedServices: MutableList<CloudStorageServiceInfo> =
        Collections.synchronizedList(ArrayList())
    private val availableServices: MutableList<CloudStorageServiceInfo> =
        Collections.synchronizedList(ArrayList())

    /**
     * Returns a new ArrayList each time, so callers can sort or modify the result without changing
     * the shared list.
     */
    fun copyAvailableServices(): ArrayList<CloudStorageServiceInfo> = ArrayList(availableServices.toList())
    fun copySelectedServices(): ArrayList<CloudStorageServiceInfo> = ArrayList(selectedServices.toList())

    /**
     * 拉取用户当前生效的服务
     */
    fun requestServiceInfo(scope: CoroutineScope, callback: (Int, CloudStorageServiceInfo?) -> Unit) {
        RequestExecutor.executeRequestWithScope(
            scope = scope,
            request = {
                TPNetworkContext.submitCloudReqWithSubUrl(
                    "/tcss/space/v1/",
                    "getServiceInfo",
                    "{}",
                    "service.bizCloud"
                )
            },
            success = { (error, response) ->
                if (error == 0) {
                    // If parsing yields null, currentService keeps its earlier value and the
                    // callback still reports 0 with that older service.
                    val serviceInfoResponse: DalraNiaServiceResponseBean? =
                        CommonHelper.fromJson(response, DalraNiaServiceResponseBean::class.java)
                    if (serviceInfoResponse != null) {
                        currentService = serviceInfoResponse.transfer()
                    }
                    callback(0, currentService)
                } else {
                    callback(error, null)
                }
            },
            error = {
                callback(-1, null)
            }
        )
    }

    /**
     * 分页拉取用户的服务列表
     */
    fun requestServiceList(scope: CoroutineScope, refresh: Boolean, callback: (Int, Int) -> Unit) {
        // Without refresh, the offset stays where earlier pages left it; after two full pages of
        // 20 the next request starts at 40.
        pageOffset = if (refresh) 0 else pageOffset
        val requestObj = JSONObject()
        requestObj.put("start", pageOffset)
        requestObj.put("limit", 20)
        val stateArray = JSONArray()
        // Only services in the two states produced by getRequestString(1) and getRequestString(4)
        // are requested.
        stateArray.put(
            CloudStorageServiceInfo.getRequestString(1)
        )
        stateArray.put(
            CloudStorageServiceInfo.getRequestString(4)
        )
        val stateObj = JSONObject()
        stateObj.put("state", stateArray)
        requestObj.put("filterAnd", stateObj)

        RequestExecutor.executeRequestWithScope(
            scope = scope,
            request = {
                TPNetworkContext.submitCloudReqWithSubUrl(
                    "/tcss/space/v1/",
                    "getServiceListByPage",
                    requestObj.toString(),
                    "service.bizCloud"
                )
            },
            success = { (error, response) ->
                if (error == 0) {
                    // Clearing waits for a successful response, so a failed refresh keeps the
                    // previously loaded lists even though the offset was already set back to 0.
                    if (refresh) {
                        selectedServices.clear()
                        availableServices.clear()
                        pageOffset = 0
                    }
                    val getServiceListResponse: ServiceListResponseBean? =
                        CommonHelper.fromJson(response, ServiceListResponseBean::class.java)
                    // The offset grows by the number of items actually returned, not by the limit:
                    // pages of 20 and then 7 leave it at 27.
                    pageOffset += getServiceListResponse?.serviceList?.size ?: 0
                    val selectedList = mutableListOf<CloudStorageServiceInfo>()
                    val availableList = mutableListOf<CloudStorageServiceInfo>()
                    getServiceListResponse?.serviceList?.forEach { item ->
                        val service = item.transferDalraNia()
                        // TextUtils.equals treats two nulls as equal, so while currentService is
                        // null, any service whose serviceID is null also lands in the selected
                        // list.
                        if (TextUtils.equals(service.serviceID, currentService?.serviceID)
                            || service.isFreeProductByBuyCloudStorage
                        ) {
                            service.isCurrent = true
                            selectedList.add(service)
                        } else {
                            availableList.add(service)
                        }
                    }
                    selectedServices.addAll(selectedList)
                    availableServices.addAll(availableList)
                    // The second value is the server's total count, not the number loaded so far;
                    // callers can compare it with the copied list sizes to decide whether to
                    // request another page.
                    callback(0, getServiceListResponse?.total ?: 0)
                } else {
                    callback(error, 0)
                }
            },
            error = {
                callback(-1, 0)
            }
        )
    }

    /**
     * 开通试用云空间
     */
    fun requestProbationService(scope: CoroutineScope, callback: (Int) -> Unit) {
        RequestExecutor.executeRequestWithScope(
            scope = scope,
            request = {
                TPNetworkContext.submitCloudReqWithSubUrl(
                    "/tcss/space/v1/",
                    "openProbationService",
                    "{}",
                    "service.bizCloud"
                )
            },
            success = { result ->
                callback.invoke(result.first)
            },
            error = {
                callback.invoke(-1)
            }
        )
    }

    /**
     * 获取云空间待清理的剩余天数
     */
    fun requestToBeClearedDays(scope: CoroutineScope, callback: (Int, Long) -> Unit) {
        RequestExecutor.executeRequestWithScope(
            scope = scope,
            request = {
                TPNetworkContext.submitCloudReqWithSubUrl(
                    "/tcss/space/v1/",
                    "getToBeClearedPackages",
                    "{}",
                    "service.bizCloud"
                )
            },
            success = { result ->
                if (result.first == 0) {
                    val clearResponse: GetToBeClearedPackagesResponse? = CommonHelper.fromJson(
                        result.second, GetToBeClearedPackagesResponse::class.java)

                    // A missing body or package list becomes an empty list, which leads to the
                    // callback getting 0 and -1.
                    val packageList = clearResponse?.packagesList ?: ArrayList()

                    // When there is more than one package, the list is passed through retainAll with a
                    // check on origin "stoServ". A single package is used as it is.
                    if (packageList.size > 1) {
                        // This filters the parsed list in place; if no package has that origin,
                        // the list ends up empty and the result is -1.
                        packageList.retainAll { it.origin == "stoServ" }
                    }
                    val endTimeList = ArrayList<Long>()
                    packageList.forEach { item ->
                        item.clearTimestamp?.apply {
                            endTimeList.add(this)
                        }
                    }
                    // The latest clear time across the remaining packages decides the day count.
                    val endClearTimestamp = endTimeList.maxOrNull()
                    if (endClearTimestamp != null) {
                        // A missing server timestamp is taken as 0, so the remaining time is
                        // measured from the epoch.
                        val serResponseTs = clearResponse?.serverTimestamp ?: 0L

                        // Timestamps are in milliseconds; dividing by 1000 gives seconds.
                        val leftDuration = (endClearTimestamp - serResponseTs) / 1000
                        if (leftDuration > 0) {
                            // Integer ceiling division by 86400 seconds: 86400 gives 1 day, and
                            // 90000 gives (90000 + 86399) / 86400 = 2 days.
                            val leftDaysFloat = (leftDuration + 24 * 60 * 60 - 1) / (24 * 60 * 60)
                            callback.invoke(0, leftDaysFloat.toLong())
                        } else {
                            callback.invoke(0, -1)
                        }
                    } else {
                        callback.invoke(0, -1)
                    }
                } else {
                    callback.invoke(result.first, -1)
                }
            },
            error = {
                callback.invoke(-1, -1)
            }
        )
    }

    /**
     * 拉取云空间自动上传配置
     */
    fun requestAutoUploadSwitch(
        scope: CoroutineScope,
        callback: (Int, DalraNiaAutoUploadConfig?) -> Unit
    ) {
        RequestExecutor.executeRequestWithScope(
            scope = scope,
            request = {
                TPNetworkContext.submitCloudReqWithSubUrl(
                    "/tcss/collection/v1/",
                    "getAutoUploadSwitch",
                    "{}",
                    "service.bizCloud"
                )
            },
            success = { (error, response) ->
                if (error == 0) {
                    // Code 0 can still come with a null config if the body does not parse.
                    callback(0, CommonHelper.fromJson(response, DalraNiaAutoUploadConfig::class.java))
                } else {
                    callback(error, null)
                }
            },
            error = {
                callback(-1, null)
            }
        )
    }

    /**
     * 设置云空间自动上传配置
     */
    fun requestUpdateAutoUploadSwitch(
        scope: CoroutineScope,
        autoUploadConfig: DalraNiaAutoUploadConfig,
        callback: (Int) -> Unit
    ) {
        RequestExecutor.executeRequestWithScope(
            scope = scope,
            request = {
                TPNetworkContext.submitCloudReqWithSubUrl(
                    "/tcss/collection/v1/",
                    "updateAutoUploadSwitch",
                    autoUploadConfig,
                    "service.bizCloud"
                )
            },
            success = { result ->
                callback.invoke(result.first)
            },
            error = {
                callback.invoke(-1)
            }
        )
    }

    /**
     * Restores the state to its initial values, so the next requestServiceList starts from the
     * first page and compares against no current service.
     */
    fun reset() {
        pageOffset = 0
        currentService = null
        selectedServices.clear()
        availableServices.clear()
    }

    /**
     * 账号变更时重置云空间服务数据
     */
    val accountListener: OrderUpdateCallback = object : OrderUpdateCallback {
        // The flag, account and token are ignored; every account change clears all cached service
        // data.
        override fun onAccountChanged(forceLogin: Boolean, account: String, token: String) {
            reset()
        }
    }
}
