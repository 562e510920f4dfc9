/*
 * Builds the list of cloud-storage service entries for the screen and submits coupon requests for
 * the entries the user picks. loadEligibleDevices filters the device list into parallel device-id
 * and channel lists, then queries service info for them. On success it calls loadServices, which
 * reads the manager's used-service list, sorts it by state and publishes it through
 * serviceInfoList. When no device qualifies or the query fails, it publishes an empty list and
 * shows a toast. submitCoupons turns service infos into CouponBean entries and passes the success
 * string on through statusMessage.
 */
package cloudstorage.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.base.viewmodel.BaseViewModel2
import app.base.viewmodel.setLoadingStatus
import app.base.viewmodel.setLoadingState
import app.cloudstorage3.CloudServiceHelper
import app.cloudstorage3.ServiceHub
import com.melsaro.ipc.R.string as StringRes
import app.coupon.CouponManager
import callbacks.ResponseHandler
import cloudservice.sortByState
import cloudstorage.CloudStorageServiceManagerImpl
import com.jaltatia.tplibcomm.app.BaseApplication
import com.jaltatia.tpserviceexportmodule.bean.CloudStorageServiceInfo
import com.jaltatia.tpserviceimplmodule.bean.CouponBean

class CloudStorageViewModel : BaseViewModel2() {
    /**
     * Every path ends by setting a value here, an empty list included, so observers get an update
     * whether loading succeeds or fails.
     */
    private val serviceInfoList = MutableLiveData<List<CloudStorageServiceInfo>>()
    val statusMessage = MutableLiveData("")

    fun loadServices() {
        // The query callback carries only a code, so the data it fetched reaches the screen
        // through this list kept by the manager.
        val infos = CloudStorageServiceManagerImpl.getUsedServiceInfoList()
        sortByState(infos)
        serviceInfoList.setValue(infos)
    }

    fun getServiceInfoList(): LiveData<List<CloudStorageServiceInfo>> = serviceInfoList

    /**
     * Each device must be owned, bound and cloud-capable; aiOnly adds a requirement for AI
     * assistant support on top of those checks.
     */
    fun loadEligibleDevices(aiOnly: Boolean) {
        val dlm = ServiceHub.instance.deviceListService
        val devices = dlm.getDeviceList(0)
        // ids and channels stay parallel, and index i in both describes one device-channel pair.
        // For example, a 4-channel NVR plus one plain camera gives 5 pairs: the NVR id four times
        // with its channel ids, then the camera id with channel 0.
        val ids = ArrayList<String>()
        val channels = ArrayList<Int>()
        for (dev in devices) {
            if (dev.isOthers() || !dev.isBind || !dev.isSupportCloudStorage()) continue
            if (aiOnly && !dev.isSupportAIAssistant()) continue
            if (dev.isNVR() || dev.isSupportMultiSensor()) {
                // A multi-channel device whose channel list is empty adds no pairs and is left
                // out.
                val channelCount = dev.getChannelList().size
                for (i in 0 until channelCount) {
                    ids.add(dev.getCloudDeviceID())
                    channels.add(dev.getChannelList()[i].getChannelID())
                }
            } else {
                channels.add(0)
                ids.add(dev.getCloudDeviceID())
            }
        }
        // This is reached when no device passes the filters, and it also covers an empty device
        // list.
        if (ids.isEmpty()) {
            setLoadingStatus(toastMessage =
                BaseApplication.getInstance().getString(StringRes.cloud_storage_no_supported_device)
            )
            serviceInfoList.setValue(ArrayList())
            return
        }
        // The values are copied in list order, so channelArr[i] still belongs to ids[i].
        val channelArr = IntArray(channels.size) { channels[it] }
        CloudStorageServiceManagerImpl.queryServiceInfoList(
            scope = viewModelScope,
            deviceIdList = ids,
            channelIdArray = channelArr,
            startIndex = ids.size,
            callback = object : ResponseHandler<Int> {
                // The Int result is not read; loading is marked finished before the code is
                // checked, so the spinner stops on both branches.
                override fun onResponse(code: Int, result: Int, error: String) {
                    setLoadingStatus(isFinished = true)
                    when (code) {
                        0 -> loadServices()
                        else -> {
                            setLoadingStatus(toastMessage = error)
                            serviceInfoList.setValue(ArrayList())
                        }
                    }
                }

                // Starts the loading indicator with an empty message when the request begins.
                override fun onRequest() {
                    setLoadingStatus(loadingMessage = "")
                }
            }
        )
    }

    fun submitCoupons(
        sidePanelMode: Int,
        serviceInfos: List<CloudStorageServiceInfo>,
        tag: String
    ) {
        val coupons = ArrayList<CouponBean>()
        for (serviceInfo in serviceInfos) {
            // The alias or channel name is looked up per entry from the device record that matches
            // its cloud id and channel.
            val device = ServiceHub.instance.devInfoService
                .getDeviceInfo(serviceInfo.getCloudDeviceID(), serviceInfo.getChannelID(), 0)
            // Single devices without multiple sensors show their own alias, the rest a per-channel name
            val deviceAlias = if (device!!.getType() == 0 &&
                !device!!.isSupportMultiSensor()) {
                device.getAlias()
            } else CloudServiceHelper.getChannelDisplayName(
                deviceBean = device,
                channelID = serviceInfo.channelID
            )
            // Each service info adds exactly one coupon, in input order.
            coupons.add(
                CouponBean(
                    deviceId = device!!.getCloudDeviceID(),
                    deviceName = deviceAlias,
                    channelId = serviceInfo.channelID,
                    deviceType = device!!.getType()
                )
            )
        }
        // On success the response string is stored in statusMessage for the view; on failure the
        // error is shown as a toast.
        CouponManager.getInstance().let { instance ->
            instance.submitCoupons(sidePanelMode, coupons, object : ResponseHandler<String> {
                override fun onResponse(code: Int, res: String, error: String) {
                    when (code) {
                        0 -> {
                            setLoadingStatus(isFinished = true)
                            statusMessage.setValue(res)
                        }
                        else -> setLoadingStatus(isFinished = true, toastMessage = error)
                    }
                }

                override fun onRequest() {
                    setLoadingStatus(loadingMessage = "")
                }
            }, tag)
        }
    }
}
