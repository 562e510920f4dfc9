/*
 * Declares the operations every cloud order service must offer: looking up service info per device
 * and channel, opening a probation service, setting auto-renewal, submitting orders for one or
 * many devices, and listing transactions and their history. Most operations report through a
 * ResponseHandler and take a tag string, while getServiceInfo and the transaction lists return
 * their values directly.
 */
package cloudstorage

import callbacks.ResponseHandler
import com.jaltatia.tpserviceexportmodule.bean.CloudStorageServiceInfo
import com.jaltatia.tpserviceimplmodule.bean.ServeTransBean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

/**
 * OrderServiceFactory picks the implementation by type.
 */
interface CloudOrderService {
    fun getDefaultServiceName(): String

    /**
     * Launches in the caller's scope and returns that Job, so the caller can cancel it; both the
     * callback and the info it receives may be null.
     */
    fun requestServiceInfo(
        scope: CoroutineScope,
        deviceID: String,
        channel: Int,
        callback: ResponseHandler<CloudStorageServiceInfo?>?
    ): Job

    fun getServiceInfo(deviceID: String, channel: Int): CloudStorageServiceInfo?

    fun openProbationService(
        deviceID: String,
        channel: Int,
        deviceType: Int,
        callback: ResponseHandler<Int>,
        tag: String
    )

    fun setAutoRenewal(
        isLoadMore: Boolean,
        callback: ResponseHandler<Int>,
        tag: String
    )

    fun submitOrderIds(
        deviceIdList: List<String>,
        channelIdArray: IntArray,
        orderType: Int,
        autoRenew: Boolean,
        callback: ResponseHandler<Int>,
        tag: String
    )

    fun submitOrder(
        deviceID: String,
        channel: Int,
        serviceID: String,
        enable: Boolean,
        callback: ResponseHandler<Int>,
        tag: String
    )

    fun getServeTransList(): List<ServeTransBean>

    fun getServeTransHistory(): List<ServeTransBean>
}
