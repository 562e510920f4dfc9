package viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.base.viewmodel.BaseViewModel2
import app.base.viewmodel.setLoadingStatus
import app.cloudstorage3.ServiceHub
import callbacks.ResponseHandler
import cloudstorage.PelreRexServiceManagerImpl
import com.jaltatia.tpserviceexportmodule.bean.CloudStorageServiceInfo
import com.jaltatia.tpserviceexportmodule.bean.DeviceForService
import com.jaltatia.tpserviceimplmodule.pelrerex.PelreRexMainActivity

/**
 * The cloud AI main page's view model (PelreRexMainActivity): the AI service of each bound device
 * (each channel of an NVR or multi-sensor device) that supports the AI assistant, fetched from the
 * cloud page by page; the list's load state, the pull-to-refresh state, starting a service's free
 * trial and enabling a service.
 */
class CloudAIMainViewModel : BaseViewModel2() {

    enum class LoadState {
        GET_LIST_STATE_LOADING,
        GET_LIST_STATE_SUCCESS,
        GET_LIST_STATE_FAIL
    }

    private val serviceList = MutableLiveData<List<CloudStorageServiceInfo>>()
    private val refreshing = MutableLiveData(false)
    private val loadState = MutableLiveData<LoadState>()

    fun getServiceListLiveData(): LiveData<List<CloudStorageServiceInfo>> = serviceList

    fun getRefreshingLiveData(): LiveData<Boolean> = refreshing

    fun getLoadStateLiveData(): LiveData<LoadState> = loadState

    /**
     * A pull-to-refresh (isPullRefresh) shows only the refresh spinner; any other load goes
     * through the load state (loading, then success or failure).
     */
    fun loadServiceList(isPullRefresh: Boolean) {
        if (isPullRefresh) refreshing.value = true else loadState.value = LoadState.GET_LIST_STATE_LOADING
        PelreRexServiceManagerImpl.bridgeFetchStoragePage(
            viewModelScope, aiDeviceChannels(), 0, ArrayList(),
            object : ResponseHandler<List<CloudStorageServiceInfo>> {
                override fun onResponse(code: Int, response: List<CloudStorageServiceInfo>, message: String) {
                    if (code == 0) {
                        serviceList.value = ArrayList(response)
                    } else {
                        setLoadingStatus(toastMessage = message)
                    }
                    if (isPullRefresh) {
                        refreshing.value = false
                    } else {
                        loadState.value = if (code == 0) LoadState.GET_LIST_STATE_SUCCESS else LoadState.GET_LIST_STATE_FAIL
                    }
                }
            }
        )
    }

    /** Starts the free trial of the AI service on the device's channel, then reloads the list. */
    fun enableService(deviceBean: DeviceForService, channelId: Int) {
        PelreRexServiceManagerImpl.openProbationService(
            deviceBean.getCloudDeviceID(), channelId, deviceBean.getSubType(),
            ReloadOnSuccess(), PelreRexMainActivity.getEnableServiceKey()
        )
    }

    /** Enables the channel's AI service (its action button), then reloads the list. */
    fun openSettings(deviceId: String, channelId: Int, serviceInfo: CloudStorageServiceInfo) {
        PelreRexServiceManagerImpl.submitOrder(
            deviceId, channelId, serviceInfo.serviceID, true,
            ReloadOnSuccess(), PelreRexMainActivity.getEnableServiceKey()
        )
    }

    private inner class ReloadOnSuccess : ResponseHandler<Int> {
        override fun onRequest() {
            setLoadingStatus(loadingMessage = "")
        }

        override fun onResponse(code: Int, response: Int, message: String) {
            if (code == 0) {
                setLoadingStatus(isFinished = true)
                loadServiceList(false)
            } else {
                setLoadingStatus(isFinished = true, toastMessage = message)
            }
        }
    }
}

/**
 * The (cloud device id, channel) pairs of the bound devices that support the AI assistant: each
 * channel of an NVR or multi-sensor device, channel 0 of any other device.
 */
internal fun aiDeviceChannels(): List<Pair<String, Int>> {
    val list = ArrayList<Pair<String, Int>>()
    for (dev in ServiceHub.instance.deviceListService.getDeviceList(0)) {
        if (dev.isOthers() || !dev.isBind || !dev.isSupportAIAssistant()) continue
        if (dev.isNVR() || dev.isSupportMultiSensor()) {
            dev.getChannelList().forEach { list.add(Pair(dev.getCloudDeviceID(), it.getChannelID())) }
        } else {
            list.add(Pair(dev.getCloudDeviceID(), 0))
        }
    }
    return list
}
