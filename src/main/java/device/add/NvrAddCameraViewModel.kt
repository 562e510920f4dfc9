/*
 * Adds probed cameras to an NVR. buildResultList wraps cameraProbeList with status 0.
 * requestAddCamera sends the selected cameras to the repository, and on success handleAddResults
 * sorts each returned result by error code into buffers of cameras still to add and cameras added,
 * collecting channel ids. When locked devices are added, cameras reporting -71554 are resent once
 * on a second, unlocked pass. finishAddCamera publishes the buffers to resultList and addedList,
 * updates finish state, and sets the password on new channels unless the NVR is shared from
 * others. devId and nvrId must be set before nvrDevice is first read, because the lazy value is
 * fixed after that.
 */
package device.add

import app.deviceadd.DeviceAddRepository
import app.deviceadd.NvrAddListCallback
import app.deviceadd.ServiceLocator
import android.annotation.SuppressLint
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.base.viewmodel.BaseViewModel2
import settingcallback.LoadCallback
import com.jaltatia.deviceinfoliststorage.DevResponse
import com.jaltatia.tpdeviceaddimplmodule.bean.NVRAddCameraBean
import com.jaltatia.tpdeviceaddimplmodule.ui.NVRAddCameraActivity
import com.jaltatia.tplibcomm.bean.CameraDisplayProbeDeviceBean
import com.jaltatia.tplibcomm.bean.NVRAddMultiCamerasResult
import com.jaltatia.tpnetworkutil.TPNetworkContext
import com.jaltatia.deviceinfoliststorage.DeviceBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class NvrAddCameraViewModel : BaseViewModel2() {

    companion object {

    }

    var devId = -1L

    var nvrId = -1

    val nvrDevice: DeviceBean by lazy {
        DeviceAddRepository.getSettings(devId, nvrId)
    }

    var cameraProbeList: ArrayList<CameraDisplayProbeDeviceBean> = arrayListOf()

    var password = ""

    /**
     * Replaced by the callback's result list on each successful request.
     */
    var addResults = arrayListOf<NVRAddMultiCamerasResult>()

    /**
     * Holds the cameras not added, with status 0, 2, 3 or 4, and is published as resultList. It is
     * only appended to here, so entries build up across passes.
     */
    private val successList = arrayListOf<NVRAddCameraBean>()

    /**
     * Holds the cameras added with status 1 and is published as addedList.
     */
    private val retryList = arrayListOf<NVRAddCameraBean>()

    /**
     * Channel ids of added cameras that matched an entry in resultList, sent to
     * batchModifyChannelPwd.
     */
    private val channelIds = arrayListOf<Int>()

    /**
     * Cameras that reported -71554 on the locked pass, resent on the unlocked pass.
     */
    private val duplicateList = arrayListOf<CameraDisplayProbeDeviceBean>()

    /**
     * 添加摄像机结果列表
     */
    private val resultList = MutableLiveData<ArrayList<NVRAddCameraBean>>()

    /**
     * 已添加的摄像机列表
     */
    private val addedList = MutableLiveData<ArrayList<NVRAddCameraBean>>()

    /**
     * 全选按钮状态
     */
    private val selectAllState = MutableLiveData(0)

    /**
     * 添加成功的通道id
     */
    var channelIdList = arrayListOf<Int>()

    /**
     * 添加摄像机结束状态
     */
    private val finishState = MutableLiveData<Int>()

    /**
     * 页面加载状态
     */
    private val loadingState = MutableLiveData<Int>()

    /**
     * 当前标签页: 0 the cameras to add, 1 the cameras added
     */
    private val tabIndex = MutableLiveData(0)

    fun getTabIndex(): LiveData<Int> = tabIndex

    fun setTabIndex(index: Int) {
        tabIndex.value = index
    }

    fun postLoadingState(status: Int) {
        loadingState.value = status
    }

    fun updateAddStatus() {
        // Finish state is 1 only when nothing is left to add and at least one camera was added. A
        // null list counts as neither.
        if (resultList.value?.isEmpty() == true && addedList.value?.isNotEmpty() == true) {
            setFinishState(1)
        } else {
            setFinishState(0)
        }
    }

    fun findProbeBeanByUuid(
        list: ArrayList<NVRAddCameraBean>,
        uuid: String?,
        ip: String?,
    ): CameraDisplayProbeDeviceBean? {
        for (bean in list) {
            // Returns the first entry with a matching UUID and overwrites its IP in place, so
            // resultList entries carry the address from the result.
            if (bean.cameraDisplayProbeDeviceBean.getUUID() == uuid) {
                bean.cameraDisplayProbeDeviceBean.setIp(ip)
                return bean.cameraDisplayProbeDeviceBean
            }
        }
        return null
    }

    fun getResultList(): LiveData<ArrayList<NVRAddCameraBean>> = resultList

    fun getAddedList(): LiveData<ArrayList<NVRAddCameraBean>> = addedList

    fun getFinishState(): LiveData<Int> = finishState

    fun getSelectAllState(): LiveData<Int> = selectAllState

    fun getLoadingState(): LiveData<Int> = loadingState

    @SuppressLint("NewApi")
    fun buildResultList() {
        val list = arrayListOf<NVRAddCameraBean>()
        list.clear()
        cameraProbeList.forEach {
            // Every probed camera starts with status 0.
            list.add(NVRAddCameraBean(it, 0))
        }
        resultList.value = list
    }

    /**
     * 添加设备相关↓
     */
    fun requestAddCamera(
        selectIPCList: ArrayList<CameraDisplayProbeDeviceBean>,
        addLockedDevice: Boolean,
    ) {
        DeviceAddRepository.activateChmCameras(
            devId,
            nvrId,
            selectIPCList,
            if (addLockedDevice) "" else password,
            password,
            object : NvrAddListCallback {
                override fun onAddListResult(
                    response: DevResponse,
                    results: ArrayList<NVRAddMultiCamerasResult>,
                ) {
                    // Error 0 means results for each camera follow. Any other error shows its
                    // message and sets loading state 1.
                    if (response.error == 0) {
                        viewModelScope.launch(Dispatchers.IO) {
                            // Waits two seconds off the main thread, then returns to Main, because
                            // handleAddResults sets LiveData through value.
                            delay(2000)
                            withContext(Dispatchers.Main) {
                                addResults.clear()
                                addResults = results
                                if (addLockedDevice) {
                                    handleAddResults(true)
                                } else {
                                    handleAddResults(false)
                                }
                            }
                        }
                    } else {
                        finishLoading(errorMsg = TPNetworkContext.getErrorMessage(response.error))
                        postLoadingState(1)
                    }
                }

                override fun onLoading() {
                    // Only the locked pass shows loading and rebuilds resultList, so the unlocked
                    // retry keeps the existing entries.
                    if (addLockedDevice) {
                        postLoadingState(0)
                        buildResultList()
                    }
                }
            },
            NVRAddCameraActivity.requestKey()
        )
    }

    fun requestAddChannels(channelIds: IntArray, password: String) {
        ServiceLocator.getDeviceSettingService().batchModifyChannelPwd(nvrDevice.devID, nvrId, channelIds, password, "", object : LoadCallback {
            override fun onLoading() {
            }

            // Only errors are reported; a successful request does nothing further here.
            override fun onRequest(error: Int) {
                if (error != 0) {
                    finishLoading(errorMsg = TPNetworkContext.getErrorMessage(error))
                }
            }
        })
    }

    fun setFinishState(state: Int) {
        finishState.value = state
    }

    fun setSelectAllState(state: Int) {
        selectAllState.value = state
    }

    /**
     * 处理添加摄像机结果，并处理列表
     * @param addLockedDevice 是否添加锁定设备
     */
    @SuppressWarnings("unchecked")
    @SuppressLint("NewApi")
    fun handleAddResults(addLockedDevice: Boolean) {
        addResults.forEach {
            // Results whose UUID is not in resultList are skipped here.
            val probeBean = resultList.value?.let { list -> findProbeBeanByUuid(list, it.uuid, it.ip) }
            if (probeBean != null) {
                // Error 0 adds the camera with status 1. -71554 either queues it for resend on the
                // locked pass or gives status 2. -71552 gives status 4. Any other code gives
                // status 3 when vender is 2 and the password is longer than 16 characters, for
                // example 17, and status 0 otherwise.
                when (it.errorCode) {
                    0 -> {
                        retryList.add(NVRAddCameraBean(probeBean, 1))
                        channelIds.add(it.channelID)
                    }

                    -71554 -> {
                        if (addLockedDevice) {
                            duplicateList.add(probeBean)
                        } else {
                            successList.add(NVRAddCameraBean(probeBean, 2))
                        }
                    }

                    -71552 -> {
                        successList.add(NVRAddCameraBean(probeBean, 4))
                    }

                    else -> {
                        if (probeBean.vender == 2 && password.length > 16) {
                            successList.add(NVRAddCameraBean(probeBean, 3))
                        } else {
                            successList.add(NVRAddCameraBean(probeBean, 0))
                        }
                    }
                }
            }
        }
        // All ids with error 0 are collected here, even for results that matched no entry above,
        // so channelIdList can hold ids that channelIds lacks.
        addResults.forEach {
            if (it.errorCode == 0) {
                channelIdList.add(it.channelID)
            }
        }

        // There is at most one resend, since the retry pass runs with addLockedDevice false.
        if (addLockedDevice) {
            if (duplicateList.size == 0) {
                finishAddCamera()
            } else {
                requestAddCamera(duplicateList, false)
            }
        } else {
            finishAddCamera()
        }
    }

    /**
     * 从成功列表中根据uuid更新已添加列表
     */
    @SuppressWarnings("unchecked")
    fun updateAddedStatus(uuids: ArrayList<String>) {
        // These locals shadow the properties. Entries already added are kept, matched entries move
        // across with addStatus 1, and the rest stay to add.
        val successList = arrayListOf<NVRAddCameraBean>()
        val addedList = arrayListOf<NVRAddCameraBean>()
        successList.clear()
        addedList.clear()
        this.addedList.value?.forEach { addedList.add(it) }
        this.resultList.value?.forEach {
            var addToSuccess = true
            // Every UUID is checked, so a UUID listed twice adds the same entry twice.
            uuids.forEach { uuid ->
                if (it.cameraDisplayProbeDeviceBean.getUUID() == uuid) {
                    it.addStatus = 1
                    addedList.add(it)
                    addToSuccess = false
                }
            }
            if (addToSuccess) {
                successList.add(it)
            }
        }
        resultList.value = successList
        this.addedList.value = addedList
        updateAddStatus()
    }

    /**
     * 完成所有设备添加
     */
    fun finishAddCamera() {
        postLoadingState(1)
        // The buffer lists themselves are published, so later appends to them show up in the
        // LiveData values.
        resultList.value = successList
        addedList.value = retryList
        updateAddStatus()
        // Channel passwords are set only for NVRs not shared from others, and only when some
        // camera was added.
        if (!nvrDevice.isShareFromOthers && channelIds.isNotEmpty()) {
            requestAddChannels(channelIds.toIntArray(), password)
        }
    }

    fun toggleSelectAll() {
        // A null or 0 state switches to 1; only state 1 switches back to 0.
        if (selectAllState.value != 1) {
            selectAllState.value = 1
        } else {
            selectAllState.value = 0
        }
    }
}
