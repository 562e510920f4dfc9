/*
 * Runs a batch password change over devices and channels, tracking each device's outcome in its
 * numeric modifyStatus and publishing the results as LiveData. startBatchModify sends one request
 * per device, and each request gets a ModifyPwdCallback that shares two counters with the others.
 * When the last reply arrives, the callback dismisses loading, calls mergeResults and publishes
 * successCount. sortDevicesByStatus splits allDevices into queued and failed lists, mergeResults
 * moves recovered devices from failed to queued, and updateFinishState turns both lists into
 * showResult or canSubmit.
 */
package app.devicelist2

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.base.viewmodel.BaseViewModel2
import settingcallback.LoadCallback
import com.jaltatia.devmanager.ui.bean.BatchModifyPwdSelectDeviceBean
import com.jaltatia.devmanager.ui.bean.ModifyPwdDeviceBean
import devicelist.ServiceLocator
import kotlin.jvm.internal.Ref

class BatchModifyPwdViewModel : BaseViewModel2() {

    companion object

    private val _selectMode = MutableLiveData(0)
    val selectMode: LiveData<Int> get() = _selectMode

    private val _canSubmit = MutableLiveData<Boolean>()
    val canSubmit: LiveData<Boolean> get() = _canSubmit

    private val _successCount = MutableLiveData<Int>()
    val successCount: LiveData<Int> get() = _successCount

    private val _showResult = MutableLiveData<Boolean>()
    val showResult: LiveData<Boolean> get() = _showResult

    /**
     * Blocks a second batch from starting; only the callback that handles the last reply clears
     * it.
     */
    private var running = false

    /**
     * Replaced as a whole list in mergeResults, so holders of the old reference will not see later
     * changes.
     */
    var failedDevices = arrayListOf<BatchModifyPwdSelectDeviceBean>()
        private set

    val queuedDevices = arrayListOf<BatchModifyPwdSelectDeviceBean>()

    /**
     * Input for sortDevicesByStatus; it is not read by startBatchModify.
     */
    var allDevices = arrayListOf<ModifyPwdDeviceBean>()

    fun startBatchModify(deviceList: java.util.ArrayList<ModifyPwdDeviceBean>) {
        if (running) return
        running = true

        updateBaseUIState(showLoadingMsg = "")

        // All callbacks share these IntRefs, so every reply increments the same success and
        // finished counters.
        val successRef = Ref.IntRef()
        val finishedRef = Ref.IntRef()
        // The callbacks measure completion against this list's size and later merge statuses from
        // it.
        val devices = deviceList.clone() as? java.util.ArrayList<ModifyPwdDeviceBean>

        devices?.forEach { device ->
            val callbackListener = ModifyPwdCallback(device, successRef, finishedRef, devices, this)
            if (device.isChannel) {
                ServiceLocator.accessDeviceSettingService().modifyChannelPassword(
                    viewModelScope,
                    device.cloudDeviceID,
                    device.channelID,
                    device.listType,
                    0,
                    device.newPwd,
                    device.oldPwd,
                    callbackListener
                )
            } else {
                ServiceLocator.accessDeviceSettingService().modifyDevicePassword(
                    viewModelScope,
                    device.cloudDeviceID,
                    device.listType,
                    device.oldPwd,
                    device.newPwd,
                    callbackListener
                )
            }
        }
    }

    /**
     * Statuses 1 and 2 go to queuedDevices and 3 to 6 go to failedDevices; any other value appears
     * in neither list.
     */
    fun sortDevicesByStatus() {
        failedDevices.clear()
        queuedDevices.clear()
        allDevices.forEach {
            when (it.modifyStatus) {
                1 -> {
                    queuedDevices.add(BatchModifyPwdSelectDeviceBean(it))
                }
                2 -> {
                    queuedDevices.add(BatchModifyPwdSelectDeviceBean(it))
                }
                3 -> {
                    failedDevices.add(BatchModifyPwdSelectDeviceBean(it))
                }
                4 -> {
                    failedDevices.add(BatchModifyPwdSelectDeviceBean(it))
                }
                5 -> {
                    failedDevices.add(BatchModifyPwdSelectDeviceBean(it))
                }
                6 -> {
                    failedDevices.add(BatchModifyPwdSelectDeviceBean(it))
                }
            }
        }
        // Called without animation, so this only updates canSubmit.
        updateFinishState()
    }

    /**
     * Matches each failed entry to a result by cloudDeviceID and channelID, then copies its
     * modifyStatus and oldPwd. For example, a failed device whose reply set status 2 moves to
     * queuedDevices.
     */
    fun mergeResults(
        resultDeviceList: ArrayList<ModifyPwdDeviceBean>
    ) {
        val tempList = arrayListOf<BatchModifyPwdSelectDeviceBean>()
        failedDevices.forEach {
            val originDevice = it.modifyPwdDeviceBean
            val target = resultDeviceList.find { device ->
                originDevice.cloudDeviceID == device.cloudDeviceID &&
                        originDevice.channelID == device.channelID
            }
            if (target != null) {
                originDevice.modifyStatus = target.modifyStatus
                originDevice.oldPwd = target.oldPwd
            }
            if (originDevice.modifyStatus == 1 ||
                originDevice.modifyStatus == 2
            ) {
                queuedDevices.add(it)
            } else {
                tempList.add(it)
            }
        }
        // A new list is built instead of removing entries during forEach.
        failedDevices = tempList
        updateFinishState(true)
    }

    /**
     * With 0 failed and 2 queued, finished is true: needAnim sets showResult, otherwise canSubmit
     * is set to true.
     */
    fun updateFinishState(needAnim: Boolean = false) {
        // No failed devices left and at least one device modified
        val finished = failedDevices.isEmpty() && queuedDevices.isNotEmpty()
        if (finished && needAnim) {
            _showResult.value = true
        } else {
            setCanSubmit(finished)
        }
    }

    fun toggleSelectMode() {
        // Any value other than 1, including null, switches the mode to 1.
        if (_selectMode.value == 1) {
            _selectMode.setValue(0)
        } else {
            _selectMode.setValue(1)
        }
    }

    fun setSelectMode(selectMode: Int) {
        this._selectMode.setValue(selectMode)
    }

    fun setCanSubmit(canSubmit: Boolean) {
        this._canSubmit.setValue(canSubmit)
    }

    class ModifyPwdCallback(
        private val device: ModifyPwdDeviceBean,
        private val successRef: Ref.IntRef,
        private val finishedRef: Ref.IntRef,
        private val devices: java.util.ArrayList<ModifyPwdDeviceBean>,
        private val viewModel: BatchModifyPwdViewModel
    ) : LoadCallback {

        override fun onLoading() = Unit

        /**
         * Maps reply codes to statuses: -60512 gives 5, -20571 gives 3, 0 gives 2 and counts a
         * success, and any other code gives 6.
         */
        override fun onRequest(code: Int) {
            when (code) {
                -60512 -> {
                    device.modifyStatus = 5
                }
                -20571 -> {
                    device.modifyStatus = 3
                }
                0 -> {
                    device.modifyStatus = 2
                    successRef.element += 1
                }
                else -> {
                    device.modifyStatus = 6
                }
            }
            // Every reply counts, whatever its code. With 3 devices, the third reply makes 3 >= 3,
            // so loading is dismissed and results are merged before successCount is published.
            finishedRef.element += 1
            if (finishedRef.element >= devices.size) {
                viewModel.updateBaseUIState(dismissLoading = true)
                viewModel.mergeResults(devices)
                viewModel._successCount.value = successRef.element
                viewModel.running = false
            }
        }
    }
}
