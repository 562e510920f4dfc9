package cloudstorage

import app.cloudstorage3.ServiceHub
import callbacks.RequestExecutor
import callbacks.ResponseHandler
import com.jaltatia.gson.TPGson
import com.jaltatia.tpnetworkutil.TPNetworkContext
import com.jaltatia.tpserviceexportmodule.bean.BusinessShareDeviceBean
import com.jaltatia.tpserviceexportmodule.bean.CloudStorageServiceInfo
import com.jaltatia.tpserviceimplmodule.bean.ServiceListResponseBean
import com.jaltatia.tpserviceimplmodule.bean.ServiceResponseBean
import devicelist.callback.OrderUpdateCallback
import org.json.JSONArray
import org.json.JSONObject

/**
 * The company share service (a business account sharing one cloud service over the devices it
 * picks), for the share screens, CompanyCloudStorageService and the module init. No cloud call is
 * known for it (the older screens asked a native library), so its requests go to a sub-URL of its
 * own, COMPANY_SHARE_URL (a guess).
 *
 * The device lists: shareDevices are the channels in the share (a "valid device" to the callers),
 * validDevices and invalidDevices the account's channels that may or may not be added.
 */
object CompanyShareServiceManager : CompanyShareManager {
    const val COMPANY_SHARE_URL = "/companyshare/v1/"
    private const val SERVICE_KEY = "service.bizCloud"

    /** Service type of the company share in CloudStorageServiceInfo. */
    private const val SERVICE_TYPE = 3

    var serviceInfo: CloudStorageServiceInfo? = null
    private val services = ArrayList<CloudStorageServiceInfo>()
    private val shareDevices = ArrayList<BusinessShareDeviceBean>()
    private val validDevices = ArrayList<BusinessShareDeviceBean>()
    private val invalidDevices = ArrayList<BusinessShareDeviceBean>()

    /** Any login or logout drops what the last account loaded. */
    val accountListener = OrderUpdateCallback { _, _, _ -> clearCache() }

    fun clearCache() {
        serviceInfo = null
        services.clear()
        shareDevices.clear()
        validDevices.clear()
        invalidDevices.clear()
    }

    override fun getCompanyId(): String = CompanyShareServiceManager::class.java.simpleName

    override fun getValidDevices(): ArrayList<BusinessShareDeviceBean> = ArrayList(validDevices)

    override fun getInvalidDevices(): ArrayList<BusinessShareDeviceBean> = ArrayList(invalidDevices)

    /** The channels chosen into the share (the same list as getShareDevices). */
    override fun getSelectedDevices(): ArrayList<BusinessShareDeviceBean> = ArrayList(shareDevices)

    override fun getShareDevices(): ArrayList<BusinessShareDeviceBean> = ArrayList(shareDevices)

    fun getServices(): List<CloudStorageServiceInfo> = ArrayList(services)

    fun isValidDevice(cloudDeviceId: String?, channelId: Int): Boolean {
        val channel = channelId.coerceAtLeast(0)
        return shareDevices.any { it.deviceID == cloudDeviceId && it.channelID.coerceAtLeast(0) == channel }
    }

    /** Loads the company's current service into serviceInfo (null when it has none). */
    override fun requestCurService(handler: ResponseHandler<CloudStorageServiceInfo?>, name: String) {
        handler.onRequest()
        val job = RequestExecutor.executeRequest(
            request = { TPNetworkContext.submitCloudRequestWithSubUrl(COMPANY_SHARE_URL, "getCurService", "{}", SERVICE_KEY) },
            onSuccess = {
                if (it.first == 0) {
                    serviceInfo = TPGson.fromJson(it.second, ServiceResponseBean::class.java)?.transfer(SERVICE_TYPE)
                    handler.onResponse(0, serviceInfo, "")
                } else {
                    handler.onResponse(it.first, null, TPNetworkContext.getErrorMessage(it.first))
                }
            },
            onError = { handler.onResponse(-1, null, it.message.toString()) }
        )
        ServiceHub.addJob(name, job)
    }

    /** Loads the share's channels and the account's channels that may or may not join it. */
    override fun requestValidDevices(handler: ResponseHandler<Int>, name: String) {
        handler.onRequest()
        val job = RequestExecutor.executeRequest(
            request = { TPNetworkContext.submitCloudRequestWithSubUrl(COMPANY_SHARE_URL, "getValidDevices", "{}", SERVICE_KEY) },
            onSuccess = {
                if (it.first == 0) {
                    val body = JSONObject(it.second.ifEmpty { "{}" })
                    readDevices(body.optJSONArray("shareDevices"), shareDevices)
                    readDevices(body.optJSONArray("validDevices"), validDevices)
                    readDevices(body.optJSONArray("invalidDevices"), invalidDevices)
                    handler.onResponse(0, shareDevices.size, "")
                } else {
                    handler.onResponse(it.first, it.first, TPNetworkContext.getErrorMessage(it.first))
                }
            },
            onError = { handler.onResponse(-1, -1, it.message.toString()) }
        )
        ServiceHub.addJob(name, job)
    }

    /** Adds the channels to the share; on success they count as share devices at once. */
    fun addValidDevices(devices: List<BusinessShareDeviceBean>, handler: ResponseHandler<Int>, tag: String) {
        changeDevices("addValidDevices", devices, handler, tag) {
            devices.forEach { device ->
                if (!isValidDevice(device.deviceID, device.channelID)) shareDevices.add(device)
            }
            validDevices.removeAll { device -> isValidDevice(device.deviceID, device.channelID) }
        }
    }

    /** Takes the channels out of the share. */
    fun deleteValidDevices(devices: List<BusinessShareDeviceBean>, handler: ResponseHandler<Int>, tag: String) {
        changeDevices("deleteValidDevices", devices, handler, tag) {
            shareDevices.removeAll { shared ->
                devices.any { it.deviceID == shared.deviceID && it.channelID.coerceAtLeast(0) == shared.channelID.coerceAtLeast(0) }
            }
        }
    }

    /** Loads the company's services; without forceRefresh a list already loaded is kept. */
    fun loadServiceList(forceRefresh: Boolean, handler: ResponseHandler<Int>, tag: String) {
        if (!forceRefresh && services.isNotEmpty()) {
            handler.onResponse(0, services.size, "")
            return
        }
        handler.onRequest()
        val job = RequestExecutor.executeRequest(
            request = { TPNetworkContext.submitCloudRequestWithSubUrl(COMPANY_SHARE_URL, "getServiceList", "{}", SERVICE_KEY) },
            onSuccess = {
                if (it.first == 0) {
                    services.clear()
                    TPGson.fromJson(it.second, ServiceListResponseBean::class.java)?.serviceList?.forEach { service ->
                        services.add(service.transfer(SERVICE_TYPE))
                    }
                    handler.onResponse(0, services.size, "")
                } else {
                    handler.onResponse(it.first, it.first, TPNetworkContext.getErrorMessage(it.first))
                }
            },
            onError = { handler.onResponse(-1, -1, it.message.toString()) }
        )
        ServiceHub.addJob(tag, job)
    }

    private fun changeDevices(
        method: String,
        devices: List<BusinessShareDeviceBean>,
        handler: ResponseHandler<Int>,
        tag: String,
        onDone: () -> Unit
    ) {
        val list = JSONArray()
        devices.forEach {
            list.put(JSONObject().put("deviceId", it.deviceID).put("channelId", it.channelID.coerceAtLeast(0)))
        }
        val body = JSONObject().put("deviceList", list)
        handler.onRequest()
        val job = RequestExecutor.executeRequest(
            request = { TPNetworkContext.submitCloudRequestWithSubUrl(COMPANY_SHARE_URL, method, body.toString(), SERVICE_KEY) },
            onSuccess = {
                if (it.first == 0) {
                    onDone()
                    handler.onResponse(0, 0, "")
                } else {
                    handler.onResponse(it.first, it.first, TPNetworkContext.getErrorMessage(it.first))
                }
            },
            onError = { handler.onResponse(-1, -1, it.message.toString()) }
        )
        ServiceHub.addJob(tag, job)
    }

    private fun readDevices(array: JSONArray?, into: ArrayList<BusinessShareDeviceBean>) {
        into.clear()
        if (array == null) return
        for (i in 0 until array.length()) {
            val item = array.optJSONObject(i) ?: continue
            into.add(
                BusinessShareDeviceBean(
                    item.optString("deviceId"), item.optInt("channelId"),
                    item.optString("deviceName"), item.optString("channelName"), item.optInt("deviceType")
                )
            )
        }
    }
}
