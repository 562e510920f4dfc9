/*
 * Holds a device's auto-upload settings and its cloud-storage service info as LiveData for a
 * screen to observe. The fetch and save methods call DalraNiaServiceManager in viewModelScope and
 * get their results back through callbacks. A successful fetch or save passes the config through
 * applyConfig, which splits it into one LiveData per switch plus a PlanBean for the upload window.
 * A non-zero error code becomes a toast message through setLoadingStatus. On a save, the local
 * state changes only after the service returns 0, so the observers never show settings the service
 * has rejected.
 */
package app.cloudstorage

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import app.base.viewmodel.BaseViewModel2
import app.base.viewmodel.setLoadingStatus

import cloudstorage.DalraNiaServiceManager

import com.jaltatia.ipc.bean.PlanBean
import com.jaltatia.text.string.toIntSafe
import com.jaltatia.tpnetworkutil.TPNetworkContext
import com.jaltatia.tpserviceexportmodule.bean.CloudStorageServiceInfo
import com.jaltatia.tpserviceimplmodule.bean.DalraNiaAutoUploadConfig

class CloudStorageViewModel : BaseViewModel2() {
    private val autoUploadSwitch = MutableLiveData<Boolean>()
    private val plan = MutableLiveData<PlanBean>()
    private val videoSwitch = MutableLiveData<Boolean>()
    private val pictureSwitch = MutableLiveData<Boolean>()
    private val timeMiniatureSwitch = MutableLiveData<Boolean>()
    private val humanMiniatureSwitch = MutableLiveData<Boolean>()
    private val petDataSwitch = MutableLiveData<Boolean>()
    private val serviceInfo = MutableLiveData<CloudStorageServiceInfo>()

    /**
     * Each getter exposes its MutableLiveData as read-only LiveData, so only this class can post
     * new values.
     */
    fun getAutoUploadSwitch(): LiveData<Boolean> = this.autoUploadSwitch

    fun getHumanMiniatureSwitch(): LiveData<Boolean> = this.humanMiniatureSwitch

    fun getPetDataSwitch(): LiveData<Boolean> = this.petDataSwitch

    fun getPictureSwitch(): LiveData<Boolean> = this.pictureSwitch

    fun getPlan(): LiveData<PlanBean> = this.plan

    fun getServiceInfo(): LiveData<CloudStorageServiceInfo> = this.serviceInfo

    fun getTimeMiniatureSwitch(): LiveData<Boolean> = this.timeMiniatureSwitch

    fun getVideoSwitch(): LiveData<Boolean> = this.videoSwitch

    fun fetchAutoUploadConfig() {
        // This opens a loading status with an empty message. The callback closes it with
        // isFinished = true before it looks at the error code, so the indicator ends on success
        // and on failure alike.
        setLoadingStatus("")
        DalraNiaServiceManager.requestAutoUploadSwitch(viewModelScope) { errorCode: Int, config: DalraNiaAutoUploadConfig? ->
            setLoadingStatus(isFinished = true)
            if (errorCode == 0) {
                // The config may be null here; applyConfig then returns without changing any
                // value.
                this.applyConfig(config)
            } else {
                setLoadingStatus(toastMessage = TPNetworkContext.getErrorMessage(errorCode))
            }
        }
    }

    /**
     * Nothing opens a loading status here, but the callback still finishes one. This lets the
     * -86052 branch of saveAutoUploadConfig close the loading status it opened.
     */
    fun fetchServiceInfo() {
        DalraNiaServiceManager.requestServiceInfo(viewModelScope) { errorCode: Int, info: CloudStorageServiceInfo? ->
            setLoadingStatus(isFinished = true)
            if (errorCode == 0) {
                // A success with a null info leaves the previous serviceInfo value in place.
                info?.let {
                    this.serviceInfo.value = it
                }
            } else {
                setLoadingStatus(toastMessage = TPNetworkContext.getErrorMessage(errorCode))
            }
        }
    }

    fun saveAutoUploadConfig(autoUploadConfig: DalraNiaAutoUploadConfig) {
        setLoadingStatus("")
        DalraNiaServiceManager.requestUpdateAutoUploadSwitch(
            viewModelScope,
            autoUploadConfig
        ) { errorCode: Int ->
            if (errorCode != -86052) {
                // Both non-zero branches finish the loading status, but only the success branch
                // writes the submitted config into the LiveData.
                if (errorCode != 0) {
                    setLoadingStatus(
                        isFinished = true,
                        toastMessage = TPNetworkContext.getErrorMessage(errorCode)
                    )
                } else {
                    setLoadingStatus(isFinished = true)
                    this.applyConfig(autoUploadConfig)
                }
            } else {
                // For this error code the service info is reloaded instead of reporting the error
                this.fetchServiceInfo()
            }
        }
    }

    /**
     * Only the fields that are present are copied, so a null switch keeps whatever value was shown
     * before.
     */
    private fun applyConfig(config: DalraNiaAutoUploadConfig?) {
        val configNonNull = config ?: return
        configNonNull.autoUploadMasterSwitch?.let { autoUploadSwitch.value = it }
        val uploadStartTime = configNonNull.uploadStartTime
        val uploadEndTime = configNonNull.uploadEndTime
        // Both times must be non-empty and split on ':' into exactly two parts. For example,
        // "08:30" and "18:00" give PlanBean(8, 30, 18, 0, 127, 1). "08:30:00" splits into three
        // parts, so the plan is left unchanged.
        if (!uploadStartTime.isNullOrEmpty() && !uploadEndTime.isNullOrEmpty()) {
            val uploadStartParts = uploadStartTime.split(":")
            val uploadEndParts = uploadEndTime.split(":")
            if (uploadStartParts.size == 2 && uploadEndParts.size == 2) {
                plan.value = PlanBean(
                    uploadStartParts[0].toIntSafe(),
                    uploadStartParts[1].toIntSafe(),
                    uploadEndParts[0].toIntSafe(),
                    uploadEndParts[1].toIntSafe(),
                    127,
                    1
                )
            }
        }
        // The per-type switches follow the same rule: a missing field is skipped, not cleared.
        configNonNull.videoAutoUploadSwitch?.let { videoSwitch.value = it }
        configNonNull.pictureAutoUploadSwitch?.let { pictureSwitch.value = it }
        configNonNull.timeMiniatureAutoUploadSwitch?.let { timeMiniatureSwitch.value = it }
        configNonNull.humanMiniatureAutoUploadSwitch?.let { humanMiniatureSwitch.value = it }
        configNonNull.petDataAutoUploadSwitch?.let { petDataSwitch.value = it }
    }

    companion object
}
