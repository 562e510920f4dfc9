/*
 * Drives a device's SIM card settings screen: it refreshes online status, SIM card details and
 * flow card data from the cloud, switches the active SIM card and saves the smart switch state.
 * reqGetSIMCardAllInfo runs the online status check and the flow card query together, then reports
 * on the main thread. A successful switch sets pendingSelect, waits 10 s, starts a 50 s timer and
 * polls the online status every 3 s until the device reports online or the timer ends. Results
 * reach the UI through three LiveData flags and updateBaseUIState. While a switch is pending,
 * errors are shown at once; otherwise they are kept in errorCode for the next report.
 */
package com.jaltatia.tpdevicesettingimplmodule.ui.viewmodel

import android.annotation.SuppressLint
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.device.callback.StatusListener
import app.devicesetting.DevCallback
import app.devicesetting.DeviceSettingManagerImpl
import app.devicesetting.SimCardSettingManager
import app.filter.codes.ServiceLocator
import devicesetting.viewmodel.SettingBaseViewModel
import com.melsaro.ipc.R.string as StringRes
import app.flowcard3.hasAnyActivePackage
import com.jaltatia.deviceinfoliststorage.DevResponse
import com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext
import callbacks.ResponseHandler
import com.jaltatia.tpdevicesettingexportmodule.bean.DeviceForSetting
import com.jaltatia.tpdevicesettingimplmodule.SettingUtil
import com.jaltatia.tpdevicesettingimplmodule.bean.SIMCardInfoBean
import com.jaltatia.tpdevicesettingimplmodule.manager.SettingManagerContext
import com.jaltatia.tplibcomm.app.BaseApplication
import com.jaltatia.tpnetworkutil.TPNetworkContext
import com.jaltatia.tpserviceexportmodule.bean.FlowCardInfoBean
import com.jaltatia.tpserviceexportmodule.service.ServiceService
import com.jaltatia.util.timer.AbstractCountDownTimer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.supervisorScope
import kotlinx.coroutines.withContext

class SettingSIMCardManageViewModel: SettingBaseViewModel() {

    /**
     * Used only to look up the switching, success and failure strings.
     */
    private val application: BaseApplication = BaseApplication.getInstance()
    var deviceInfo: DeviceForSetting? = null
        private set
    /**
     * Zero means no error. It is reset at the start of reqGetSIMCardAllInfo and shown as a toast
     * once that refresh finishes.
     */
    var errorCode = 0
    var flowCardInfo: FlowCardInfoBean = FlowCardInfoBean()
        private set
    /**
     * Has no initial value, so observers get nothing until a save or cloud status query completes.
     */
    private val saveStatusLive: MutableLiveData<Boolean> = MutableLiveData()
    /**
     * Set true only when a switch is confirmed through queryCloudStatus, and false when the switch
     * command itself fails.
     */
    private val selectStatusLive: MutableLiveData<Boolean> = MutableLiveData(false)
    /**
     * Set true after each successful online status, SIM info or flow card refresh, including the
     * case where the device is offline.
     */
    private val updateStatusLive: MutableLiveData<Boolean> = MutableLiveData(false)
    private val serviceService: ServiceService
        get() = ServiceLocator.getServiceService()
    /**
     * True from a successful switch command until the switch is confirmed, the polling window ends
     * or an error is shown.
     */
    var pendingSelect = false

    /**
     * Starts true. onTick sets it false and onFinish, or a successful SIM info fetch after a
     * switch, sets it back to true; the retry loops check it.
     */
    var timerFinished = true
    // Runs while a SIM card switch is pending; status queries are retried until it finishes.
    private val countDownTimer: AbstractCountDownTimer by lazy {
        object : AbstractCountDownTimer() {
            override fun onFinish() {
                timerFinished = true
            }

            override fun onTick(millisUntilFinished: Long) {
                timerFinished = false
            }

        }.apply {
            // A 50 000 ms window with 1 000 ms ticks bounds how long the post-switch retries
            // continue.
            setTPCountDownTimerParams(50000L, 1000L)
        }

    }

    /**
     * Returns an empty map when the context holds none, so callers need no null check.
     */
    fun getSimCardMap(): Map<Int, SIMCardInfoBean> = SettingManagerContext.getSimCardMap()?.toMap() ?: hashMapOf()

    /**
     * An empty ID is sent when deviceInfo has not been loaded yet.
     */
    private fun getCloudDeviceId() = deviceInfo?.getCloudDeviceID() ?: ""

    fun getSelectStatus(): LiveData<Boolean> = selectStatusLive

    fun getUpdateStatus(): LiveData<Boolean> = updateStatusLive

    val saveStatus: LiveData<Boolean>
        get() = saveStatusLive

    fun getFlowCardInfo() {
        // Falls back to an empty bean when the service has no card for this device.
        flowCardInfo = serviceService.findFlowCardByDevId(getCloudDeviceId()) ?: FlowCardInfoBean()
    }

    /**
     * True only when the card found under "unUse" has an active package and cloud storage info
     * exists and reports a service for this channel.
     */
    fun hasFlowCardService(): Boolean {
        val simCardManage = SettingUtil.findSimCard("unUse")
        val flowCardInfoBean = simCardManage.flowCardInfoBean
        val cloudStorageInfo = serviceService.findCloudStorageInfo(
            getCloudDeviceId(), channelIndex)
        return flowCardInfoBean.hasAnyActivePackage() && cloudStorageInfo != null && cloudStorageInfo.hasService()
    }

    fun reqGetSIMCardAllInfo(withLoading: Boolean = false) {
        if (withLoading) {
            updateBaseUIState("")
        }
        errorCode = 0
        viewModelScope.launch(Dispatchers.IO) {
            // supervisorScope returns only after coroutines started in it finish. Both requests
            // receive this scope, so the main-thread block below follows them, and a failing
            // request does not cancel the other.
            supervisorScope {
                cloudReqUpdateOnlineStatus(false, this)
                reqFlowCardInfos()
            }
            withContext(Dispatchers.Main) {
                if (withLoading) {
                    updateBaseUIState(dismissLoading = true)
                } else {
                    setEnabled(false)
                }
                if (errorCode != 0) {
                    updateBaseUIState(showToastMsg = TPNetworkContext.getErrorMessage(errorCode))
                }
            }
        }
    }

    /**
     * withLoading is true only for the polls made after a switch; the default scope is used by
     * those polls.
     */
    private fun cloudReqUpdateOnlineStatus(withLoading: Boolean, scope: CoroutineScope = viewModelScope) {
        TPDeviceInfoStorageContext.cloudGetDeviceOnlineStatus(scope, getCloudDeviceId(), object : ResponseHandler<Boolean> {
            override fun onResponse(code: Int, response: Boolean, message: String) = onCloudOnlineStatus(withLoading, scope, code, response)
        })
    }

    /**
     * Example: after a switch, with withLoading true, pendingSelect true and the timer running, an
     * offline reply (flag false) retries in 3 s. Once the timer has finished, polling stops, the
     * loading is dismissed and the screen is told to update.
     */
    private fun onCloudOnlineStatus(withLoading: Boolean, scope: CoroutineScope, error: Int, flag: Boolean?) {
        if (error == 0) {
            updateDeviceInfo()
            if (flag == true) {
                reqSIMCardAllInfo(withLoading, scope)
            } else if (withLoading.not() || pendingSelect.not() || timerFinished) {
                if (withLoading) {
                    pendingSelect = false
                    updateBaseUIState(dismissLoading = true)
                }
                updateStatusLive.value = true
            } else {
                // The retry uses viewModelScope rather than the passed scope, so it is not tied to
                // the supervisorScope of a refresh.
                viewModelScope.launch(Dispatchers.IO) {
                    delay(3000)
                    withContext(Dispatchers.Main) {
                        cloudReqUpdateOnlineStatus(true)
                    }
                }
            }
        } else {
            errorCodeOperation(error)
        }
    }

    /**
     * On success it refreshes the cloud status and ends the polling window early. On error it
     * retries every 1 s while a switch poll window is still open, and otherwise reports the error.
     */
    private fun reqSIMCardAllInfo(withLoading: Boolean, scope: CoroutineScope) {
        SimCardSettingManager.reqGetSimCardAllInfo(scope, getCloudDeviceId(), channelIndex, streamIndex) { error ->
            if (error == 0) {
                // If a switch is pending, this query is what sends the success toast and sets
                // selectStatusLive.
                queryCloudStatus(false, scope)
                updateStatusLive.value = true
                if (withLoading && timerFinished.not()) {
                    countDownTimer.cancel()
                    timerFinished = true
                }
            } else {
                if (withLoading && timerFinished.not()) {
                    viewModelScope.launch(Dispatchers.IO) {
                        delay(1000)
                        withContext(Dispatchers.Main) {
                            reqSIMCardAllInfo(withLoading, scope)
                        }
                    }
                } else {
                    errorCodeOperation(error)
                }
            }
        }
    }

    /**
     * While a switch is pending, the error is toasted at once and the pending state ends.
     * Otherwise it is stored for reqGetSIMCardAllInfo to show after both requests finish.
     */
    private fun errorCodeOperation(error: Int) {
        if (pendingSelect) {
            pendingSelect = false
            updateBaseUIState(dismissLoading = true, showToastMsg = TPNetworkContext.getErrorMessage(error))
        } else {
            errorCode = error
        }
    }

    @SuppressLint("NewApi")
    private fun CoroutineScope.reqFlowCardInfos() {
        serviceService.cloudReqGetFlowCardInfo(this@reqFlowCardInfos, getCloudDeviceId()) { error, flowCardInfoBeanList ->
            setEnabled(false)
            if (error == 0) {
                flowCardInfoBeanList?.forEach {
                    // Entries whose cardNum has no SIM card in the map are skipped.
                    val simCardInfo = SettingManagerContext.getSimCardMap()?.get(it.cardNum) ?: return@forEach
                    simCardInfo.flowCardInfoBean = it
                }
                // Reloads flowCardInfo from the service after the per-card beans are updated.
                getFlowCardInfo()
                updateStatusLive.value = true
            } else {
                errorCode = error
            }
        }
    }

    fun updateDeviceInfo() {
        deviceInfo = getDeviceSetting()
    }

    /**
     * The scope argument is not used here; the status request is made through
     * DeviceSettingManagerImpl directly.
     */
    fun queryCloudStatus(withLoading: Boolean, scope: CoroutineScope) {
        DeviceSettingManagerImpl.devReqCloudStatus(getCloudDeviceId(), streamIndex, object : StatusListener {
                override fun onLoading() {
                    if (withLoading) {
                        updateBaseUIState("")
                    }
                }

                override fun onFinish(error: Int) {
                    // The loading started by a switch is also dismissed here, even when
                    // withLoading is false.
                    if (withLoading || pendingSelect) {
                        updateBaseUIState(dismissLoading = true)
                    }
                    if (error == 0) {
                        saveStatusLive.value = true
                        if (pendingSelect) {
                            pendingSelect = false
                            updateBaseUIState(showToastMsg = application.getString(StringRes.sim_card_switch_success))
                            selectStatusLive.value = true
                        }
                    } else if (withLoading) {
                        updateBaseUIState(showToastMsg = TPNetworkContext.getErrorMessage(error))
                    } else {
                        errorCode = error
                    }
                }
            })
    }

    /**
     * The switching message is shown before deviceInfo is checked. The call needs updateDeviceInfo
     * to have run, because SIMCardSum comes from the device info.
     */
    fun devReqSetSIMCardSelected(simCardIndex: Int) {
        updateBaseUIState(application.getString(StringRes.sim_card_switching))
        val device = deviceInfo ?: return
        SimCardSettingManager.setSimCardSelected(viewModelScope, getCloudDeviceId(), channelIndex, streamIndex,
            simCardIndex, device.SIMCardSum) { error ->
            if (error == 0) {
                // The card is marked in use locally as soon as the device accepts the command,
                // before the cloud confirms the switch.
                SettingUtil.markSimCardInUse(simCardIndex)
                pendingSelect = true
                viewModelScope.launch(Dispatchers.IO) {
                    // Waits 10 s, then starts the 50 s window and the first online status poll on
                    // the main thread.
                    delay(10000)
                    withContext(Dispatchers.Main) {
                        countDownTimer.start()
                        cloudReqUpdateOnlineStatus(true)
                    }
                }
            } else {
                updateBaseUIState(dismissLoading = true)
                selectStatusLive.value = false
                updateBaseUIState(showToastMsg = application.getString(StringRes.sim_card_switch_fail))
            }
        }
    }

    /**
     * On success the new state is stored in SettingManagerContext and saveStatus becomes true. On
     * failure the error is toasted and saveStatus becomes false.
     */
    fun saveSimCardState(enabled: Boolean) {
        updateBaseUIState("")
        SimCardSettingManager.setSmartSwitchStatus(viewModelScope, getCloudDeviceId(), channelIndex, streamIndex, enabled) { error ->
            updateBaseUIState(dismissLoading = true)
            if (error == 0) {
                SettingManagerContext.setSimCardState(enabled)
                saveStatusLive.value = true
            } else {
                updateBaseUIState(showToastMsg = TPNetworkContext.getErrorMessage(error))
                saveStatusLive.value = false
            }
        }
    }

    companion object
}
