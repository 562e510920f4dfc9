/*
 * Wakes a low-power device and reports the result to the UI. checkWakeUpStatus reads the status
 * off the main thread, then on the main thread either reports success or starts a WakeUpTimer.
 * reqWakeUp either runs that check or starts the timer directly. The timer reruns a main-looper
 * Runnable every 500 ms, publishing remaining seconds and polling in coroutines until the device
 * is awake, a request fails or time runs out. At most one timer exists; cancelWakeUpTimer stops
 * and clears it, and onCleared calls it so polling ends with the ViewModel.
 */
package app.devicesetting.pwd

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.base.viewmodel.BaseViewModel2
import com.alibaba.android.arouter.launcher.ARouter
import com.jaltatia.log.TPLog
import com.jaltatia.tpdevicesettingexportmodule.bean.DeviceForSetting
import com.jaltatia.tpdevicesettingexportmodule.bean.LowPowerWakeUpEntity
import com.jaltatia.tpdevicesettingexportmodule.service.DeviceSettingService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

open class DeviceWakeUpViewModel : BaseViewModel2() {

    /**
     * Resolved through the ARouter path at construction; the cast throws if the route yields
     * nothing or another type.
     */
    private val deviceSettingService: DeviceSettingService =
        ARouter.getInstance().build("/DeviceSetting/DeviceSettingService").navigation() as DeviceSettingService

    /**
     * Null while no polling runs; startTimer relies on this to keep a single timer.
     */
    private var timer: WakeUpTimer? = null
    /**
     * Whole seconds left in the wait, set on every tick.
     */
    private val _scanProgressData = MutableLiveData<Int>()

    /**
     * Final code: ERR_CODE_SUCCESS or the error code that ended the attempt.
     */
    private val _scanCompleteData = MutableLiveData<Int>()


    override fun onCleared() {
        super.onCleared()
        cancelWakeUpTimer()
    }

    /**
     * A sleeping device gets a timer with reqWakeUp true, so it only polls; any other status gets
     * false, so the first tick also sends the wake-up request.
     */
    fun checkWakeUpStatus(
        deviceForSetting: DeviceForSetting,
        wakeUpIndex: Int,
        isShowLoadingView: Boolean = false,
        wakeUpCallback: WakeUpCallback? = null
    ) {
        if (isShowLoadingView) {
            updateBaseUIState("")
        }
        viewModelScope.launch(Dispatchers.IO) {
            val getLowPowerWakeUpResult: LowPowerWakeUpEntity = deviceSettingService.getLowPowerWakeUp(
                deviceForSetting.getDevID(),
                deviceForSetting.getChannelID(),
                wakeUpIndex
            )
            // LiveData.value must be set on the main thread, hence the switch back before
            // reporting.
            withContext(Dispatchers.Main) {
                if (isShowLoadingView) {
                    updateBaseUIState(dismissLoading = true)
                }

                if (getLowPowerWakeUpResult.errorCode == ERR_CODE_SUCCESS) {
                    when (getLowPowerWakeUpResult.lowPower.wakeupStatus.getStatusInt()) {
                        WAKE_UP_STATUS_SLEEP -> startTimer(deviceForSetting, wakeUpIndex, true, wakeUpCallback)
                        WAKE_UP_STATUS_WAKEUP -> {
                            wakeUpCallback?.onResult(ERR_CODE_SUCCESS)
                            _scanCompleteData.value = ERR_CODE_SUCCESS
                        }

                        else -> {
                            startTimer(deviceForSetting, wakeUpIndex, false, wakeUpCallback)
                        }
                    }
                } else {
                    wakeUpCallback?.onResult(getLowPowerWakeUpResult.errorCode)
                    _scanCompleteData.value = getLowPowerWakeUpResult.errorCode
                }
            }
        }
    }

    private fun startTimer(
        deviceForSetting: DeviceForSetting,
        wakeUpIndex: Int,
        reqWakeUp: Boolean,
        wakeUpCallback: WakeUpCallback? = null
    ) {
        // If a timer already runs the call is ignored, so a second device or index is dropped
        // until cancelWakeUpTimer.
        if (timer == null) {
            timer = WakeUpTimer(deviceForSetting, wakeUpIndex, reqWakeUp, wakeUpCallback)
            timer?.start()
        }
    }

    fun reqWakeUp(
        deviceForSetting: DeviceForSetting,
        wakeUpIndex: Int,
        show: Boolean,
        isShowLoadingView: Boolean = false
    ) {
        // Does nothing when the device has wake-up disabled; no callback or LiveData update
        // follows.
        if (deviceForSetting.isDeviceWakeUpEnable) {
            if (show) {
                checkWakeUpStatus(deviceForSetting, wakeUpIndex, isShowLoadingView)
            } else {
                startTimer(deviceForSetting, wakeUpIndex, false)
            }
        }
    }

    open fun onWakeUpChanged(wakeUp: Boolean) {}

    fun getProgressData(): LiveData<Int> {
        return _scanProgressData
    }

    fun getCompleteData(): LiveData<Int> {
        return _scanCompleteData
    }

    fun cancelWakeUpTimer() {
        timer?.stop()
        // Clearing the field lets the next startTimer build a fresh timer, which is needed because
        // a stopped timer's scope cannot launch again.
        timer = null
    }

    fun reqWakeUp(
        deviceForSetting: DeviceForSetting,
        wakeUpIndex: Int,
        show: Boolean,
        isShowLoadingView: Boolean,
        wakeUpCallback: WakeUpCallback
    ) {
        if (deviceForSetting.isDeviceWakeUpEnable) {
            if (show) {
                checkWakeUpStatus(deviceForSetting, wakeUpIndex, isShowLoadingView, wakeUpCallback)
            } else {
                startTimer(deviceForSetting, wakeUpIndex, false, wakeUpCallback)
            }
        }
    }

    // Polls the wake-up status every 500 ms until the device is awake or the wait time runs out
    inner class WakeUpTimer(
        private val deviceForSetting: DeviceForSetting,
        private val wakeUpIndex: Int,
        private var needWakeUp: Boolean,
        private var wakeUpCallback: WakeUpCallback?
    ) {

        /**
         * Milliseconds left, with 5 s added to the device's wake-up time: wakeUpTime 10 gives
         * 15000 ms, about 30 ticks. The !! throws at construction if the capability is null.
         */
        private var mDelayTime = (deviceForSetting.lowPowerCapability!!.wakeUpTime + 5) * 1000L
        private val mHandler = Handler(Looper.getMainLooper())
        /**
         * A child of the ViewModel's job, so clearing the ViewModel cancels polls; SupervisorJob
         * keeps one failed poll from cancelling the others.
         */
        private val scope = CoroutineScope(SupervisorJob(viewModelScope.coroutineContext[Job]))
        private var mRunnable: Runnable? = null

        fun start() {
            if (mRunnable != null) {
                mHandler.removeCallbacks(mRunnable ?: return)
            }
            mRunnable = Runnable {
                // Published before the check, so 0 shows on the last tick: 15000 gives 15, 14500
                // gives 14.
                _scanProgressData.value = (mDelayTime / 1000).toInt()
                if (mDelayTime <= 0) {
                    // On timeout only the callback receives ERR_CODE_TIMEOUT; _scanCompleteData is
                    // not set here.
                    wakeUpCallback?.onResult(ERR_CODE_TIMEOUT)
                    cancelWakeUpTimer()
                    return@Runnable
                }
                // The tick does not wait for this coroutine, so polls overlap if a service call
                // takes longer than 500 ms.
                scope.launch(Dispatchers.IO) {
                    if (!needWakeUp) {
                        // Set before the call so the request is sent at most once per timer.
                        needWakeUp = true
                        val reqWakeUpResult = deviceSettingService.getStorageStatus(
                            deviceForSetting.getDevID(),
                            deviceForSetting.getChannelID(),
                            wakeUpIndex
                        )
                        TPLog.d("wakeUP", "req wake up")
                        // A request already being processed counts as accepted, and polling
                        // continues.
                        val conditionResult = reqWakeUpResult == ERR_CODE_SUCCESS || reqWakeUpResult == ERR_CODE_REQUEST_BEING_PROCESSED
                        if (!conditionResult) {
                            withContext(Dispatchers.Main) {
                                wakeUpCallback?.onResult(reqWakeUpResult)
                                _scanCompleteData.value = reqWakeUpResult
                                // Cancels this timer's scope, including the coroutine running this
                                // block, and removes the pending tick.
                                cancelWakeUpTimer()
                            }
                            return@launch
                        }
                    }
                    val getLowPowerWakeUpResult = deviceSettingService.getLowPowerWakeUp(
                        deviceForSetting.getDevID(),
                        deviceForSetting.getChannelID(),
                        wakeUpIndex
                    )
                    if (getLowPowerWakeUpResult.errorCode == ERR_CODE_SUCCESS
                        && getLowPowerWakeUpResult.lowPower.wakeupStatus.getStatusInt() == WAKE_UP_STATUS_WAKEUP
                    ) {
                        withContext(Dispatchers.Main) {
                            wakeUpCallback?.onResult(ERR_CODE_SUCCESS)
                            _scanCompleteData.value = ERR_CODE_SUCCESS
                            cancelWakeUpTimer()
                        }
                    }
                }
                // Runs on the main thread right after launching, so the countdown does not depend
                // on how long the poll takes.
                mDelayTime -= 500
                mHandler.postDelayed(mRunnable ?: return@Runnable, 500)
            }
            // The first tick runs without the 500 ms delay.
            mHandler.post(mRunnable ?: return)
        }

        fun stop() {
            if (mRunnable != null) {
                mHandler.removeCallbacks(mRunnable ?: return)
            }
            mRunnable = null
            scope.cancel()
        }
    }

    companion object {
        const val ERR_CODE_SUCCESS = 0
        const val ERR_CODE_REQUEST_BEING_PROCESSED = -69603
        const val ERR_CODE_TIMEOUT = -2
        const val WAKE_UP_STATUS_SLEEP = 1
        const val WAKE_UP_STATUS_WAKEUP = 2
    }
}
