/*
 * Loads the cloud space screen's data through a chain of requests and publishes each result
 * through LiveData. loadDalraNia first runs the probation service request and, on success, starts
 * the auto-upload switch request and the service info request. The service info reply stores the
 * capacity and sets status. For state 1 it then fetches space usage before the days value;
 * otherwise it fetches only the days value. Failures are reported through setLoadingState with the
 * network error message, and recordEvent sends a tracking event tagged with the stored entrance
 * value.
 */
package app.cloudstorage

import android.app.Activity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.obrazo.DalraNiaManager
import app.base.viewmodel.BaseViewModel2
import app.base.viewmodel.setLoadingStatus
import app.base.viewmodel.setLoadingState
import app.cloudstorage3.ServiceHub
import com.melsaro.ipc.R.string as StringRes
import callbacks.ResponseHandler
import cloudstorage.DalraNiaServiceManager
import com.jaltatia.storage.SPUtils
import com.jaltatia.tpdatastatistics.DataRecordUtils
import com.jaltatia.tplibcomm.app.BaseApplication
import com.jaltatia.tplibcomm.bean.DalraNiaUsage
import com.jaltatia.tpnetworkutil.TPNetworkContext
import com.jaltatia.tpserviceexportmodule.bean.CloudStorageServiceInfo
import com.jaltatia.tpserviceimplmodule.bean.DalraNiaAutoUploadConfig

class DalraNiaViewModel : BaseViewModel2() {

    private val _usedSpace = MutableLiveData<Long>()

    val usedSpace: LiveData<Long>
        get() = _usedSpace

    private val _totalSpace = MutableLiveData<Long?>()

    val totalSpace: LiveData<Long?>
        get() = _totalSpace

    private val _status = MutableLiveData<Int?>()

    // 0 while loading, 1 when loaded, 2 when the request failed
    val status: LiveData<Int?>
        get() = _status

    private val _autoUploadEnabled = MutableLiveData<Boolean?>()

    val autoUploadEnabled: LiveData<Boolean?>
        get() = _autoUploadEnabled

    private val _autoUploadConfig = MutableLiveData<DalraNiaAutoUploadConfig?>()

    val autoUploadConfig: LiveData<DalraNiaAutoUploadConfig?>
        get() = _autoUploadConfig

    private val _serviceInfo = MutableLiveData<CloudStorageServiceInfo?>()

    val serviceInfo: LiveData<CloudStorageServiceInfo?>
        get() = _serviceInfo

    /**
     * Holds the capacity from the last service info reply, or 0 when the reply had none;
     * fetchUsedSpace publishes usage only when this is above 0.
     */
    var spaceCapacity: Long = 0

    fun loadDalraNia() {
        setLoadingState("")
        DalraNiaServiceManager.requestProbationService(viewModelScope) { errorCode ->
            if (errorCode == 0) {
                fetchAutoUploadConfig(showLoading = false, checkMasterSwitch = true)
                // fetchServiceInfo is called right after fetchAutoUploadConfig returns, not from
                // inside that method's reply callback.
                fetchServiceInfo()
            } else {
                setLoadingState(null, true, TPNetworkContext.getErrorMessage(errorCode))
            }
        }
    }

    fun fetchAutoUploadConfig(showLoading: Boolean, checkMasterSwitch: Boolean) {
        if (showLoading) {
            setLoadingState("")
        }
        DalraNiaServiceManager.requestAutoUploadSwitch(viewModelScope) { errorCode, config ->
            setLoadingState(null, true, null)
            if (errorCode == 0) {
                if (checkMasterSwitch) {
                    // A null config or a false switch sets autoUploadEnabled to true; a true
                    // switch instead reports the auto-upload-enabled string as a loading message.
                    if (config?.autoUploadMasterSwitch != true) {
                        _autoUploadEnabled.value = true
                    } else {
                        setLoadingState(null, false, BaseApplication.getInstance().getString(StringRes.cloud_space_auto_upload_enabled))
                    }
                }
                // A null config keeps the last published config.
                if (config != null) {
                    _autoUploadConfig.value = config
                }
            } else {
                setLoadingState(null, false, TPNetworkContext.getErrorMessage(errorCode))
            }
        }
    }

    fun fetchServiceInfo() {
        _status.value = 0
        DalraNiaServiceManager.requestServiceInfo(viewModelScope) { errorCode, cloudStorageServiceInfo ->
            if (errorCode == 0) {
                spaceCapacity = cloudStorageServiceInfo?.capacity ?: 0
                if (cloudStorageServiceInfo != null) {
                    _serviceInfo.value = cloudStorageServiceInfo
                }
                _status.value = 1
                // Any state other than 1, including a null reply, skips the usage request and goes
                // straight to the days request.
                if (cloudStorageServiceInfo?.state == 1) {
                    fetchUsedSpace()
                } else {
                    fetchTotalSpace()
                }
            } else {
                _status.value = 2
            }
        }
    }

    fun fetchUsedSpace() {
        DalraNiaManager.reqSpaceUsage(
            viewModelScope,
            object : ResponseHandler<DalraNiaUsage?> {
                override fun onRequest() {
                }

                override fun onResponse(
                    errorCode: Int,
                    data: DalraNiaUsage?,
                    msg: String,
                ) {
                    if (errorCode == 0) {
                        // With a capacity of 0 the usage is not published, but the days request
                        // still follows.
                        if (spaceCapacity > 0) {
                            val usedCapacity = data?.usedSize
                            if (usedCapacity != null) {
                                _usedSpace.value = usedCapacity.toLong()
                            }
                        }
                        fetchTotalSpace()
                    } else {
                        setLoadingState(null, false, TPNetworkContext.getErrorMessage(errorCode))
                    }
                }
            })
    }

    private fun fetchTotalSpace() {
        DalraNiaServiceManager.requestToBeClearedDays(viewModelScope) { errorCode, days ->
            if (errorCode == 0) {
                // totalSpace receives the days value returned by this request.
                _totalSpace.value = days
            } else {
                setLoadingState(null, false, TPNetworkContext.getErrorMessage(errorCode))
            }
        }
    }

    fun refreshAutoUploadConfig() {
        // Does nothing before service info has loaded or while its state is not 1.
        if (serviceInfo.value?.state == 1) {
            fetchAutoUploadConfig(showLoading = true, checkMasterSwitch = false)
        }
    }

    fun recordEvent(eventId: String, activity: Activity, param: HashMap<String, String>?) {
        val data: HashMap<String, String> = HashMap<String, String>()
        val entranceValue = SPUtils.getString(activity, "cloud_space_entrance_event", "")
        data["enid"] = entranceValue

        if (param != null && !param.isEmpty()) {
            // These entries are added after enid, so a param entry with the key enid replaces the
            // stored entrance value.
            data.putAll(param)
        }
        DataRecordUtils.trackEntranceClick(eventId, activity, data)
    }

}
