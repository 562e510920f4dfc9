/*
 * Keeps the cloud storage service list for the user's devices and reports the progress of each
 * refresh. updateCloudStorageStatusInfos gathers bound devices that support cloud storage and
 * their channels, then on an IO coroutine queries service info alongside coupon, flow card and
 * lifetime-service refreshes. When all of that work is done, it switches to the main thread, reads
 * the service infos from the manager, sorts them and publishes them. Service subscription and
 * probation upgrades both call the refresh again when they succeed. Progress goes to either the
 * loading flag or statusType, chosen by isLoadingMode.
 */
package cloudstorage.viewmodel

import android.annotation.SuppressLint
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.base.viewmodel.BaseViewModel2
import app.base.viewmodel.setLoadingStatus
import app.base.viewmodel.setLoadingState
import app.cloudstorage3.ServiceHub
import com.melsaro.ipc.R.string as StringRes
import app.coupon.CouponManager
import app.flowcard2.cloudBatchReqGetFlowCardInfosSuspend
import callbacks.ResponseHandler
import cloudservice.sortByState
import cloudstorage.CloudServiceType
import cloudstorage.CloudStorageServiceManagerImpl
import com.jaltatia.tplibcomm.app.BaseApplication
import com.jaltatia.tpnetworkutil.TPNetworkContext
import com.jaltatia.tpserviceexportmodule.bean.CloudStorageServiceInfo
import com.jaltatia.tpserviceexportmodule.bean.DeviceForService
import com.jaltatia.tpserviceexportmodule.bean.UpgradePackageInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CloudStorageStatusViewModel : BaseViewModel2() {

    companion object {
        /**
         * Callbacks report 0 as success, and every other error code counts as a failure.
         */
        private const val SUCCESS_CODE = 0
    }

    private val cloudStorageInfos = MutableLiveData<List<CloudStorageServiceInfo>>()
    private val loading = MutableLiveData(false)
    /**
     * In non-loading mode this is 0 while a refresh runs and 1 when it succeeds or finds no
     * devices. It is 2 when the service query fails.
     */
    private val statusType = MutableLiveData<Int>()
    /**
     * The first value says whether the probation service opened, and the second is the service's
     * upgrade package, or null on failure. It is only set when the service supports a free
     * upgrade.
     */
    private val upgradeResult = MutableLiveData<Pair<Boolean, UpgradePackageInfo?>>()
    fun getCloudStorageInfosLiveData(): LiveData<List<CloudStorageServiceInfo>> = cloudStorageInfos
    fun getStatusLiveData(): MutableLiveData<Int> = statusType
    fun getUpgradeResultLiveData(): LiveData<Pair<Boolean, UpgradePackageInfo?>> = upgradeResult
    fun getLoadingLiveData(): MutableLiveData<Boolean> = loading
    @SuppressLint("NewApi")
    suspend fun getDeviceServiceInfos() {
        val deviceServiceInfos = CloudStorageServiceManagerImpl.getUsedServiceInfoList()
        for (info in deviceServiceInfos) {
            // The lifetime flag comes from the manager's cache, which the refresh fills through
            // refreshCloudDevices before this runs.
            info.setIsSupportLifeTimeService(CloudStorageServiceManagerImpl.isLifeTimeServiceSupported(info.cloudDeviceID))
        }
        withContext(Dispatchers.IO) {
            sortByState(deviceServiceInfos)
        }
        // Setting value must happen on the main thread, so callers run this on Main, as the
        // refresh does.
        cloudStorageInfos.value = deviceServiceInfos
    }

    fun startServiceSubscription(deviceId: String, channelId: Int, curServiceInfo: CloudStorageServiceInfo) {
        setLoadingState("")
        // Cloud storage is always requested; a smart service also adds CLOUD_AI to the same
        // request.
        val cloudServiceTypeList: ArrayList<CloudServiceType> =
            arrayListOf(CloudServiceType.CLOUD_STORAGE)
        if (curServiceInfo.isSmartCloudStorageService) {
            cloudServiceTypeList.add(CloudServiceType.CLOUD_AI)
        }
        CloudStorageServiceManagerImpl.updateServiceTypes(viewModelScope, deviceId, channelId, curServiceInfo.serviceID, true, cloudServiceTypeList) { errorCode ->
            if (errorCode == SUCCESS_CODE) {
                setLoadingStatus(isFinished = true)
                // On success, the list is refreshed in loading mode.
                updateCloudStorageStatusInfos(true)
            } else {
                setLoadingStatus(isFinished = true, toastMessage = TPNetworkContext.getErrorMessage(errorCode))
            }
        }
    }

    private suspend fun refreshCloudDevices(batchDevices: ArrayList<String>) {
        CloudStorageServiceManagerImpl.cloudReqGetDeviceSupportLifeTimeServiceSuspend(batchDevices)
    }

    private suspend fun refreshCloudStorageStatus() {
        CouponManager.getInstance().awaitCouponRefresh(0)
    }

    private suspend fun refreshCloudStorageInfos(batchDevices: ArrayList<String>) {
        cloudBatchReqGetFlowCardInfosSuspend(batchDevices)
    }

    fun upgradeDevice(deviceBean: DeviceForService, channelId: Int, serviceInfo: CloudStorageServiceInfo?) {
        // A null serviceInfo is treated as not supporting a free upgrade.
        val supportFreeUpgrade = serviceInfo?.isSupportFreeUpgrade == true
        CloudStorageServiceManagerImpl.openProbationService(
            deviceBean.getCloudDeviceID(),
            channelId,
            deviceBean.getSubType(),
            object : ResponseHandler<Int> {
                override fun onResponse(
                    errorCode: Int,
                    data: Int,
                    errorMsg: String
                ) {
                    if (errorCode == SUCCESS_CODE) {
                        if (supportFreeUpgrade) {
                            setLoadingStatus(isFinished = true)
                            // Observers of upgradeResult get the package to show instead of a
                            // toast.
                            upgradeResult.value = Pair(true, serviceInfo?.upgradePackageInfo)
                        } else {
                            setLoadingStatus(isFinished = true, toastMessage = BaseApplication.getInstance().getString(StringRes.upgrade_success))
                        }
                        // Every successful opening triggers a refresh, with or without a free
                        // upgrade.
                        updateCloudStorageStatusInfos(true)
                    } else {
                        if (supportFreeUpgrade) {
                            // Free-upgrade observers learn of the failure, and the error toast is
                            // shown either way.
                            upgradeResult.value = Pair(false, null)
                        }
                        setLoadingStatus(isFinished = true, toastMessage = errorMsg)
                    }
                }

                override fun onRequest() {
                    setLoadingState("")
                }

            },
            "upgradeDevice"
        )
    }


    /**
     * 刷新云存储服务状态信息
     */
    fun updateCloudStorageStatusInfos(isLoadingMode: Boolean) {
        val dbStorageDevices =
            ServiceHub.instance.deviceListService.getDeviceList(0)
        val batchDevices = ArrayList<String>()
        val batchChannels = ArrayList<Int>()
        for (item in dbStorageDevices) {
            // Entries where isOthers() is true, unbound devices and devices without cloud storage
            // are skipped.
            if (item.isOthers() || !item.isBind || !item.isSupportCloudStorage()) {
                continue
            }
            // The two lists stay index-aligned. For example, an NVR with channels 1, 2 and 3 adds
            // its cloud ID three times, paired with 1, 2 and 3. A plain camera adds one entry
            // paired with channel 0.
            if (item.isNVR() || item.isSupportMultiSensor()) {
                val num = item.getChannelList().size
                for (i in 0 until num) {
                    batchDevices.add(item.getCloudDeviceID())
                    batchChannels.add(item.getChannelList()[i].getChannelID())
                }
            } else {
                batchDevices.add(item.getCloudDeviceID())
                batchChannels.add(0)
            }
        }
        // With no devices, no request is made: a toast is shown, progress ends as finished and an
        // empty list is published.
        if (batchDevices.isEmpty()) {
            setLoadingStatus(toastMessage = BaseApplication.getInstance().getString(StringRes.no_cloud_storage_device))
            if (isLoadingMode) {
                loading.value = false
            } else {
                statusType.value = 1
            }
            cloudStorageInfos.value = ArrayList()
            return
        }
        val channelIds = IntArray(batchChannels.size).apply {
            for (i in batchChannels.indices) {
                this[i] = batchChannels[i]
            }
        }

        if (isLoadingMode) {
            loading.value = true
        } else {
            statusType.value = 0
        }
        // These are written by the query callback and read only after coroutineScope returns.
        var success = false
        var errorMsg2 = ""
        viewModelScope.launch (Dispatchers.IO){
            // Each parallel refresh gets its own copy, so the three calls never share one list.
            val batchDevices1 = ArrayList(batchDevices)
            val batchDevices2 = ArrayList(batchDevices)
            // coroutineScope returns only when every child started in it has finished, including
            // the three refresh launches.
            coroutineScope {
                CloudStorageServiceManagerImpl.queryServiceInfoList(this, batchDevices, channelIds, batchDevices.size, object : ResponseHandler<Int> {
                    override fun onResponse(
                        errorCode: Int,
                        data: Int,
                        errorMsg: String
                    ) {
                        errorMsg2 = errorMsg
                        success = errorCode == SUCCESS_CODE
                    }
                })
                launch {
                    refreshCloudStorageStatus()
                }
                launch {
                    refreshCloudStorageInfos(batchDevices1)
                }
                launch {
                    refreshCloudDevices(batchDevices2)
                }
            }
            // The LiveData updates below and getDeviceServiceInfos need the main thread.
            withContext(Dispatchers.Main) {
                if (success) {
                    getDeviceServiceInfos()
                } else {
                    // On failure, the callback's message is shown and the list is cleared, so no
                    // outdated entries stay on screen.
                    setLoadingStatus(toastMessage = errorMsg2)
                    cloudStorageInfos.value = ArrayList()
                }
                // Progress is closed in whichever channel was opened before the launch.
                if (isLoadingMode) {
                    loading.value = false
                } else {
                    statusType.value = if (success) 1 else 2
                }
            }
        }
    }

}
