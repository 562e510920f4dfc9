/*
 * Shows the outcome of adding cameras to an NVR as LiveData: the cameras that were added, the ones
 * that failed along with their error codes, the select-all state and an overall result. All of it
 * is read from the shared NvrDeviceState. refreshCameras republishes the shared lists and works
 * out the result from them. reAddCameras first has NvrDeviceState apply re-add results for the
 * given cameras and then refreshes.
 */
package app.fenrovia

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.base.viewmodel.BaseViewModel2
import com.jaltatia.tpdeviceaddimplmodule.bean.NVRDiscoverCameraBean
import com.jaltatia.tplibcomm.bean.CameraDisplayProbeDeviceBean

class ResultViewModel : BaseViewModel2() {
    var devId: Long = -1

    var channelIndex: Int = -1

    private val mutableCameraAddResults = MutableLiveData<ArrayList<CameraAddResult>>()
    val cameraAddResults: LiveData<ArrayList<CameraAddResult>>
        get() = mutableCameraAddResults

    private val mutableDiscoveredCameras = MutableLiveData<ArrayList<NVRDiscoverCameraBean>>()
    val discoveredCameras: LiveData<ArrayList<NVRDiscoverCameraBean>>
        get() = mutableDiscoveredCameras

    private val mutableResult = MutableLiveData(ResultType.ResultFail)
    val result: LiveData<ResultType>
        get() = mutableResult

    private val mutableSelectStatus = MutableLiveData(SelectStatus.SELECTED_NONE)
    val selectStatus: LiveData<SelectStatus>
        get() = mutableSelectStatus

    /**
     * Anything other than SELECTED_ALL moves to SELECTED_ALL; only SELECTED_ALL moves back to
     * SELECTED_NONE.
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
     * Success needs no failures and at least one added camera: 3 added and 0 failed is success,
     * while 0 added and 0 failed is fail.
     */
    fun refreshCameras() {
        mutableDiscoveredCameras.value = NvrDeviceState.addedCameras
        mutableCameraAddResults.value = NvrDeviceState.addFailCameras
        if (NvrDeviceState.addFailCameras.isEmpty()
            && !NvrDeviceState.addedCameras.isEmpty()) {
            setResult(ResultType.ResultSuccess)
        } else {
            setResult(ResultType.ResultFail)
        }
    }

    fun reAddCameras(reAddDevs: ArrayList<CameraDisplayProbeDeviceBean>) {
        NvrDeviceState.applyReAddResults(reAddDevs)
        refreshCameras()
    }
}
