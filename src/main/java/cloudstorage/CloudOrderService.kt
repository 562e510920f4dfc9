package cloudstorage

import callbacks.ResponseHandler
import com.jaltatia.tpserviceexportmodule.bean.CloudStorageServiceInfo
import com.jaltatia.tpserviceimplmodule.bean.ServeTransBean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

/**
 * OrderServiceFactory picks the implementation by type; cloudReqOpenProbationService defaults
 * serviceName to getDefaultServiceName().
 */
interface CloudOrderService {
    fun getDefaultServiceName(): String

    /**
     * The returned Job lets callers cancel or await the request.
     */
    fun requestServiceInfo(
        scope: CoroutineScope,
        iccId: String,
        type: Int,
        callback: ResponseHandler<CloudStorageServiceInfo>
    ): Job

    /**
     * May return null, so callers must handle a missing entry.
     */
    fun getServiceInfo(iccId: String, type: Int): CloudStorageServiceInfo?

    fun cloudReqOpenProbationService(
        iccId: String,
        days: Int,
        type: Int,
        cb: ResponseHandler<Int>,
        serviceName: String = getDefaultServiceName()
    )

    fun setAutoRenewal(
        on: Boolean,
        cb: ResponseHandler<Int>,
        serviceName: String
    )

    fun submitOrderIds(
        orderIds: List<String>,
        deviceList: IntArray,
        type: Int,
        needInvoice: Boolean,
        callback: ResponseHandler<Int>,
        serviceName: String
    )

    fun submitOrder(
        orderId: String,
        type: Int,
        deviceId: String,
        needInvoice: Boolean,
        callback: ResponseHandler<Int>,
        serviceName: String
    )

    /**
     * Both lists may contain null elements.
     */
    fun getServeTransList(): MutableList<ServeTransBean?>

    fun getServeTransHistory(): MutableList<ServeTransBean?>
}
