/*
 * Formats a chosen set of NVR disks and shows the outcome on screen through LiveData. formatHd
 * sends the disk names to DeviceAddRepository.formatDisks. When the request returns, the shared
 * NvrDeviceState.targetStorages is rebuilt, loading is marked finished, and reloadHdInfos applies
 * the results and republishes the failed and still-to-format disk lists. devId and channelIndex
 * start at -1 and go to the repository as they stand, so they must be set before formatHd is
 * called.
 */
package app.fenrovia

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.base.viewmodel.BaseViewModel2
import app.deviceadd.DeviceAddRepository
import com.jaltatia.tpdeviceaddimplmodule.ui.nvrconfig.NVRConfigHDFormatResultActivity
import com.jaltatia.tpdevicesettingexportmodule.bean.DeviceStorageInfo
import storagecallback.FormatCallback

class HDFormatViewModel : BaseViewModel2() {
    var devId: Long = -1

    var channelIndex: Int = -1

    private val disks = ArrayList<DeviceStorageInfo>()

    private val mutableHdInfoList = MutableLiveData<ArrayList<HDFormatInfo>>()
    val hdInfoList: LiveData<ArrayList<HDFormatInfo>>
        get() = mutableHdInfoList

    private val mutableDisabledHdInfos = MutableLiveData<ArrayList<HDFormatInfo>>()
    val disabledHdInfos: LiveData<ArrayList<HDFormatInfo>>
        get() = mutableDisabledHdInfos

    /**
     * Stays ResultFail until setResult is called.
     */
    private val mutableResult = MutableLiveData(ResultType.ResultFail)
    val result: LiveData<ResultType>
        get() = mutableResult

    private val mutableSelectStatus = MutableLiveData(SelectStatus.SELECTED_NONE)
    val selectStatus: LiveData<SelectStatus>
        get() = mutableSelectStatus

    fun formatHd(disks: ArrayList<DeviceStorageInfo>) {
        // Clearing first means the copy holds only this call's disks.
        this.disks.clear()
        this.disks.addAll(disks)
        val disksStr = ArrayList<String>()
        disks.forEach { disksStr.add(it.diskName) }
        DeviceAddRepository.formatDisks(devId, channelIndex, disksStr,
            object : FormatCallback {
                // errorCode is not checked; success and failure alike rebuild targetStorages and
                // reload both lists.
                override fun onRequest(errorCode: Int) {
                    NvrDeviceState.targetStorages.clear()
                    val targetSetting = DeviceAddRepository.getSettings(devId, channelIndex)
                    NvrDeviceState.targetStorages.addAll(
                        DeviceAddRepository.getStorageInfoList(targetSetting.cloudDeviceID, channelIndex, targetSetting.channelID)
                    )
                    updateLoadingStatus(isFinished = true)
                    reloadHdInfos()
                }

                override fun onLoading() {
                    // Loading starts with an empty message; onRequest later sets the finished
                    // state.
                    updateLoadingStatus("")
                }
            }, NVRConfigHDFormatResultActivity.getBatchFormatReqTag())
    }

    /**
     * Any state other than SELECTED_ALL, SELECTED_PARTIAL included, moves to SELECTED_ALL; only
     * SELECTED_ALL moves back to SELECTED_NONE.
     */
    fun toggleSelectAll() {
        if (mutableSelectStatus.value != SelectStatus.SELECTED_ALL) {
            setSelectStatus(SelectStatus.SELECTED_ALL)
        } else {
            setSelectStatus(SelectStatus.SELECTED_NONE)
        }
    }

    fun setSelectStatus(status: SelectStatus) {
        mutableSelectStatus.value = status
    }

    fun setResult(type: ResultType) {
        mutableResult.value = type
    }

    /**
     * Publishes the shared lists as they stand; unlike reloadHdInfos, it does not call
     * applyFormatResults first.
     */
    fun refreshLiveData() {
        mutableHdInfoList.value = NvrDeviceState.formatFailHDs
        mutableDisabledHdInfos.value = NvrDeviceState.needFormatHDs
    }

    fun reloadHdInfos() {
        NvrDeviceState.applyFormatResults()
        mutableHdInfoList.value = NvrDeviceState.formatFailHDs
        mutableDisabledHdInfos.value = NvrDeviceState.needFormatHDs
    }
}
