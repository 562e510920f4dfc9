/*
 * Drives discovery of cameras reachable through an NVR and the assignment of IP settings to them.
 * discoverDevices probes and publishes the found devices as unselected NVRDiscoverCameraBean
 * entries, with resultState telling observers whether the list is empty, filled or changed in
 * place. checkIpConflicts sends each device's UUID and IP for conflict detection; a conflict
 * publishes the conflicting UUIDs, and otherwise the non-conflicting devices are turned into
 * set-IP requests and passed to applyIpSettings, whose results go to setIpList. setDevicesIp is a
 * separate path that asks the repository to allocate addresses from a base IP and posts them to
 * setIpResults. Progress and errors are reported through updateLoadingStatus.
 */
package device.add

import android.annotation.SuppressLint
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.base.viewmodel.BaseViewModel2
import app.deviceadd.DeviceAddRepository
import app.deviceadd.FinishCallback
import app.deviceadd.LoginCallback
import app.deviceadd.ProbeCallback
import com.melsaro.ipc.R.string as StringRes
import com.jaltatia.deviceinfoliststorage.DevLoginResponse
import com.jaltatia.deviceinfoliststorage.DevResponse
import com.jaltatia.gson.TPGson
import com.jaltatia.tpdeviceaddimplmodule.bean.NVRDiscoverCameraBean
import com.jaltatia.tpdeviceaddimplmodule.bean.protocolbean.ChmAllocateIpDeviceInfoBean
import com.jaltatia.tpdeviceaddimplmodule.bean.protocolbean.ChmDevIpConflictListBean
import com.jaltatia.tpdeviceaddimplmodule.bean.protocolbean.ChmDevIpConflictResBean
import com.jaltatia.tpdeviceaddimplmodule.bean.protocolbean.ChmDevListSetIpListBean
import com.jaltatia.tpdeviceaddimplmodule.bean.protocolbean.ChmDevListSetIpResBean
import com.jaltatia.tpdeviceaddimplmodule.bean.protocolbean.ChmDeviceListBean
import com.jaltatia.tpdeviceaddimplmodule.bean.protocolbean.ChmSetIpDeviceListBean
import com.jaltatia.tpdeviceaddimplmodule.ui.NVRDiscoverCameraActivity
import com.jaltatia.tplibcomm.app.BaseApplication
import com.jaltatia.tplibcomm.bean.CameraDisplayProbeDeviceBean
import com.jaltatia.tpnetworkutil.TPNetworkContext

open class NvrDiscoverViewModel : BaseViewModel2() {
    companion object {
        const val DISCOVER_STATE_INIT = 0
        const val DISCOVER_STATE_SUCCESS = 1
        /**
         * EMPTY is reported both for a successful probe with no devices and for a failed probe.
         */
        const val DISCOVER_STATE_EMPTY = 2
        /**
         * Set after toggling selection, when the same list instance has been changed in place and
         * observers must redraw it.
         */
        const val DISCOVER_STATE_UPDATE_LIST = 3

        const val SELECT_ALL_STATE_UNSELECTED = 0
        const val SELECT_ALL_STATE_SELECTED = 1

        /**
         * Sent as the ciphertext whenever a device's own cipher text is not kept or is empty.
         */
        const val CHAR_FOR_CIPHER_TEXT = "null"
    }

    //数据
    var deviceId = -1L
    /**
     * deviceId and channelNo identify the NVR for every repository call here and must be set
     * before any of them.
     */
    var channelNo = -1
    /**
     * Upper bound for countAvailableChannels.
     */
    var maxCount = 64

    // 核心数据
    private val cameraList = MutableLiveData<ArrayList<NVRDiscoverCameraBean>>()
    private val selectAllState = MutableLiveData(SELECT_ALL_STATE_UNSELECTED)
    private val resultState = MutableLiveData<Int>()
    private val setIpList = MutableLiveData<ArrayList<ChmDevListSetIpListBean>>()
    private val conflictUuids = MutableLiveData<ArrayList<String>>()
    /**
     * Holds results of address allocation from setDevicesIp, while setIpList holds results of
     * applyIpSettings.
     */
    private val setIpResults = MutableLiveData<ArrayList<ChmDevListSetIpListBean>>()

    //发现设备
    @SuppressLint("NewApi")
    fun discoverDevices() {
        DeviceAddRepository.probeCameras(deviceId, channelNo,
            object : ProbeCallback {
                override fun onStart() {
                    setResultState(DISCOVER_STATE_INIT)
                }

                override fun onProbeResult(response: DevResponse, devs: ArrayList<CameraDisplayProbeDeviceBean>) {
                    // A failed probe only shows a toast and reports EMPTY; the previous camera
                    // list is left unchanged.
                    if (response.error == 0) {
                        val processedList = arrayListOf<NVRDiscoverCameraBean>().apply {
                            devs.forEach { device -> add(NVRDiscoverCameraBean(device, false)) }
                        }
                        // Setting value directly, here and for conflictUuids, assumes the callback
                        // arrives on the main thread, as LiveData requires for setValue.
                        cameraList.value = processedList
                        setResultState(
                            if (cameraList.value.isNullOrEmpty()) {
                                DISCOVER_STATE_EMPTY
                            } else {
                                DISCOVER_STATE_SUCCESS
                            }
                        )
                    } else {
                        this@NvrDiscoverViewModel.updateLoadingStatus(
                            toastText = TPNetworkContext.getErrorMessage(response.error)
                        )
                        setResultState(DISCOVER_STATE_EMPTY)
                    }
                }
            },
            NVRDiscoverCameraActivity.discoverRequestTag
        )
    }

    fun getSetIpResults(): LiveData<ArrayList<ChmDevListSetIpListBean>> {
        return this.setIpResults
    }

    @SuppressLint("NewApi")
    fun countAvailableChannels() : Int {
        val device = DeviceAddRepository.getSettings(deviceId, channelNo)
            val count = device.channelList.fold(0) { acc, chm ->
            if (!chm.isActive)
                acc + 1
            else
                acc
        }

        return if (count > maxCount) {
            maxCount
        } else {
            count
        }
    }

    fun getCameraList(): LiveData<ArrayList<NVRDiscoverCameraBean>> {
        return this.cameraList
    }

    fun getConflictUuids(): LiveData<ArrayList<String>> {
        return this.conflictUuids
    }

    fun getSelectAllState(): LiveData<Int> {
        return this.selectAllState
    }

    fun getSetIpList(): LiveData<ArrayList<ChmDevListSetIpListBean>> {
        return this.setIpList
    }

    fun getResultState(): LiveData<Int> {
        return this.resultState
    }

    fun setDevicesIp(baseIp: String, uuidList: ArrayList<ChmAllocateIpDeviceInfoBean>) {
        // An empty list returns without a callback, so no loading indicator is shown or closed.
        if (uuidList.isEmpty()) return

        DeviceAddRepository.allocateChmIp(
            viewModelScope,
            deviceId,
            channelNo,
            baseIp,
            uuidList,
            object : FinishCallback {
                override fun onFinish(code: Int, res: String?) {
                    // Loading ends first in every outcome; a response with no result, including
                    // one that fails to parse, shows the message for error -1.
                    this@NvrDiscoverViewModel.updateLoadingStatus(
                        isFinished = true
                    )
                    if (code == 0) {
                        val respBean = TPGson.fromJson(res, ChmDevListSetIpResBean::class.java)
                        val result = respBean?.result
                        if (result != null) {
                            // postValue lets this callback run on any thread.
                            setIpResults.postValue(result)
                        } else {
                            this@NvrDiscoverViewModel.updateLoadingStatus(
                                toastText = TPNetworkContext.getErrorMessage(-1)
                            )
                        }
                    } else {
                        this@NvrDiscoverViewModel.updateLoadingStatus(
                            toastText = TPNetworkContext.getErrorMessage(code)
                        )
                    }
                }

                override fun onLoading() {
                    this@NvrDiscoverViewModel.updateLoadingStatus(loadingText = "")
                }
            }
        )
    }


    // 检测设备IP冲突
    @SuppressLint("NewApi")
    fun checkIpConflicts(deviceInfoList: ArrayList<CameraDisplayProbeDeviceBean>, keepCipher: Boolean) {
        // Returns without any callback on an empty list, so the caller gets no loading update.
        if (deviceInfoList.isEmpty()) return
        val detectList = arrayListOf<ChmDeviceListBean>().apply {
            deviceInfoList.forEach { device -> add(ChmDeviceListBean(device.getUUID(), device.ip)) }
        }

        DeviceAddRepository.detectChmDevices(viewModelScope, deviceId, channelNo, detectList,
            object : FinishCallback {
                override fun onFinish(code: Int, res: String?) {
                    if (code == 0) {
                        val detcRspBean = TPGson.fromJson(res, ChmDevIpConflictResBean::class.java)
                        // Entries with conflict 0 go to logList and UUIDs with conflict 1 go to
                        // conflictList; any other conflict value is dropped from both.
                        val logList = ArrayList<ChmDevIpConflictListBean>().apply {
                            detcRspBean?.result?.filter { it.conflict == 0 }?.forEach { add(it) }
                        }
                        val conflictList = ArrayList<String>().apply {
                            detcRspBean?.result?.filter { it.conflict == 1 }?.forEach { add(it.uuid) }
                        }
                        // A single conflicting device blocks the whole batch; nothing is applied
                        // until no conflict is reported.
                        if (conflictList.isEmpty()) {
                            val setList = arrayListOf<ChmSetIpDeviceListBean>()
                            // Devices are matched to results by UUID, so a UUID that appears twice
                            // in the input yields two set-IP entries.
                            logList.forEach { log -> deviceInfoList.filter { log.uuid == it.getUUID() }.forEach { info ->
                                    val inputCipherText = if (info.cipherText.isNotEmpty() && keepCipher) {
                                        info.cipherText
                                    } else {
                                        CHAR_FOR_CIPHER_TEXT
                                    }

                                    setList.add(ChmSetIpDeviceListBean(uuid = info.getUUID(), ip = info.ip, netmask = info.netMask, gateway = info.gateway, ciphertext = inputCipherText))
                                } }
                            if (setList.isEmpty()) {
                                // applyIpSettings returns without a callback on an empty list, so
                                // loading must be closed here or it would stay open.
                                this@NvrDiscoverViewModel.updateLoadingStatus(isFinished = true)
                            }
                            applyIpSettings(setList, keepCipher)
                        } else {
                            conflictUuids.value = conflictList
                            this@NvrDiscoverViewModel.updateLoadingStatus(
                                isFinished = true,
                                toastText = BaseApplication.getInstance().getString(StringRes.renew_subscribe_error)
                            )
                        }
                    }else{
                        this@NvrDiscoverViewModel.updateLoadingStatus(
                            isFinished = true,
                            toastText = TPNetworkContext.getErrorMessage(code)
                        )
                    }
                }

                override fun onLoading() {
                    this@NvrDiscoverViewModel.updateLoadingStatus(
                        loadingText = ""
                    )
                }
            }
        )
    }

    fun applyIpSettings(deviceList: ArrayList<ChmSetIpDeviceListBean>, keepCipher: Boolean) {
        // Empty input is ignored silently; callers are responsible for ending any loading state.
        if (deviceList.isEmpty()) return

        DeviceAddRepository.setChmIp(viewModelScope, deviceId, channelNo, deviceList, keepCipher,
            object : FinishCallback {
                override fun onFinish(code: Int, res: String?) {
                    this@NvrDiscoverViewModel.updateLoadingStatus(
                        isFinished = true
                    )
                    if (code == 0) {
                        val setIpRspBean = TPGson.fromJson(res, ChmDevListSetIpResBean::class.java)
                        // The fallback toast runs only when the parsed result is null, since
                        // postValue returns Unit and run therefore never yields null.
                        setIpRspBean?.result?.run {
                            setIpList.postValue(this)
                        }?: let {
                            this@NvrDiscoverViewModel.updateLoadingStatus(
                                toastText = TPNetworkContext.getErrorMessage(-1)
                            )
                        }
                    } else {
                        this@NvrDiscoverViewModel.updateLoadingStatus(
                            toastText = TPNetworkContext.getErrorMessage(code)
                        )
                    }
                }

                override fun onLoading() {
                    this@NvrDiscoverViewModel.updateLoadingStatus(
                        loadingText = ""
                    )
                }
            }
        )
    }

    fun startDeviceLogin() {
        // The login callback ignores both outcomes, so this only triggers the probe and nothing
        // here reacts to its result.
        DeviceAddRepository.probeChmDevices(deviceId, channelNo,
            EmptyLoginCallback(),
            NVRDiscoverCameraActivity.turnOffSimpleModeRequestTag)
    }


    @SuppressLint("NewApi")
    fun toggleSelectAll() {
        // Any state other than SELECTED, including the initial UNSELECTED, selects every camera;
        // selection is written into the existing beans rather than a new list.
        if (selectAllState.value == SELECT_ALL_STATE_SELECTED) {
            cameraList.value?.forEach { it.selectedStatus = false }
            setSelectAllState(SELECT_ALL_STATE_UNSELECTED)
        } else {
            cameraList.value?.forEach { it.selectedStatus = true }
            setSelectAllState(SELECT_ALL_STATE_SELECTED)
        }
        setResultState(DISCOVER_STATE_UPDATE_LIST)
    }



    fun setSelectAllState(state: Int) {
        this.selectAllState.value = state
    }

    fun setResultState(state: Int) {
        this.resultState.value = state
    }

    /**
     * No-op callback used when the login outcome is not needed.
     */
    class EmptyLoginCallback : LoginCallback {
        override fun onLoginFailed() {}

        override fun onLoginResult(res: DevLoginResponse) {}
    }


}
