/*
 * Holds one power-supply time plan for the UI: start and end times as zero-padded "HH:mm" strings,
 * an enabled flag, and whether a range is set, all exposed as LiveData. refreshPlanState copies a
 * plan from SolarControllerRepository into these fields. saveSchedule parses the strings back into
 * hours and minutes and sends them through the repository; on success it refreshes the fields
 * again and raises saveDone. deviceId, moduleId and channelId must be set before any request,
 * because getDeviceSetting looks the device up by them. Every request is tagged with TAG so that
 * onCleared can cancel it.
 */
package app.solar

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.base.viewmodel.BaseViewModel2
import app.devicesetting.DeviceSettingManagerImpl
import app.devicesetting.DevCallback
import app.base.viewmodel.setLoadingState as showStatus
import app.solar.SupplyTimePlanBean as SupplyTimePlan
import app.devicesetting.SolarControllerRepository
import com.melsaro.ipc.R.string as StringRes
import com.jaltatia.deviceinfoliststorage.DevResponse
import com.jaltatia.tpdevicesettingexportmodule.bean.DeviceForSetting
import com.jaltatia.tplibcomm.app.BaseApplication
import com.jaltatia.tpnetworkutil.TPNetworkContext
import java.util.Locale

class SolarControllerPowerSupplyViewModel : BaseViewModel2() {

    companion object {
        private val TAG = SolarControllerPowerSupplyViewModel::class.java.simpleName

        fun getTAG() = TAG
    }

    /**
     * Starts true; SetPowerSupplyCallback rewrites it during loading and clears it on every
     * response.
     */
    internal val submitting = MutableLiveData(true)
    private val saveDone = MutableLiveData(false)
    private val startTime = MutableLiveData("00:00")
    private val endTime = MutableLiveData("23:59")
    private val enabled = MutableLiveData(true)
    private val timeRangeSet = MutableLiveData(false)
    /**
     * -1 means unset; for loadIndex it makes hasLoadIndex false, so saving may go through
     * loadPowerStats.
     */
    var deviceId = -1L
    var channelId = -1
    var moduleId = -1
    var loadIndex = -1

    fun getDeviceSetting(): DeviceForSetting =
        DeviceSettingManagerImpl.getDeviceSettingById(deviceId, moduleId, channelId)

    fun getEndTimeLive(): LiveData<String> = endTime
    fun getSaveDoneLive(): LiveData<Boolean> = saveDone
    fun getStartTimeLive(): LiveData<String> = startTime
    fun getEnabledLive(): LiveData<Boolean> = enabled
    fun getSubmittingLive(): LiveData<Boolean> = submitting
    fun getTimeRangeSetLive(): LiveData<Boolean> = timeRangeSet

    fun getPeriodStatusText(): String {
        // A null enabled value counts as disabled and picks the second string.
        val resId = if (getEnabledLive().value == true) StringRes.vt else StringRes.ut
        return BaseApplication.BASEINSTANCE.getString(resId)
    }

    fun getDefaultPlan(): SupplyTimePlan =
        SolarControllerRepository.selectedRange

    fun refreshPlanState() {
        // With load-time support the index is read 1-based, so loadIndex 2 with three history
        // entries gives statusHistory[1]. Otherwise a non-negative index is read 0-based, and
        // anything out of range falls back to selectedRange.
        val plan = when {
            hasLoadTimeSupport() &&
                    loadIndex in 1..SolarControllerRepository.statusHistory.size ->
                SolarControllerRepository.statusHistory[loadIndex - 1]

            hasLoadIndex() &&
                    loadIndex in 0 until SolarControllerRepository.statusHistory.size ->
                SolarControllerRepository.statusHistory[loadIndex]

            else -> getDefaultPlan()
        }
        setStartTime(plan.startHour, plan.startMin)
        setEndTime(plan.endHour, plan.endMin)
        setEnabled(plan.enabled)
        // Only an all-zero plan, 00:00 to 00:00, counts as no range; setTimeRangeEnabled(false)
        // writes exactly that.
        timeRangeSet.value = plan.startHour != 0 ||
                plan.startMin != 0 ||
                plan.endHour != 0 ||
                plan.endMin != 0
    }

    override fun onCleared() {
        super.onCleared()
        // Drops repository work registered under this model's tag when the ViewModel goes away.
        SolarControllerRepository.cancelJobs(listOf(TAG))
    }

    fun hasLoadTimeSupport(): Boolean {
        // A null or empty supportSetLoadTimeChn list counts as no support, even when the
        // capability flag is set.
        return getDeviceSetting().isSupportSolarControllerCapability &&
                getDeviceSetting().solarControllerCapability?.supportSetLoadTimeChn?.isNotEmpty() == true
    }

    fun hasLoadIndex(): Boolean {
        return loadIndex >= 0
    }

    /**
     * "08:30" gives [8, 30]; a part that is not a number makes toInt throw NumberFormatException.
     */
    fun parseTimeParts(value: String): List<Int> =
        value.split(":").map { it.toInt() }

    fun isValidTimeRange(): Boolean {
        val startParts = parseTimeParts(startTime.value.toString())
        val endParts = parseTimeParts(endTime.value.toString())
        if (startParts.isEmpty() || endParts.isEmpty()) {
            return false
        }
        // Compares minutes since midnight: 08:30 is 510 and 23:59 is 1439, so the range is valid.
        // Equal or reversed times are rejected.
        return startParts[0] * 60 + startParts[1] < endParts[0] * 60 + endParts[1]
    }

    /**
     * The silent flag is passed through as the callback's showState.
     */
    fun applySupplyState(silent: Boolean = false) {
        val setting = getDeviceSetting()
        SolarControllerRepository.loadDeviceInfo(
            setting.getCloudDeviceID(),
            channelId,
            moduleId,
            getTAG(),
            SetPowerSupplyCallback(silent, this)
        )
    }

    fun saveSchedule() {
        // With load-time support or a load index, the plan goes to loadSolarSettings together with
        // loadIndex; otherwise loadPowerStats gets the same fields without an index. Null values
        // fall back to 00:00, 23:59 and enabled.
        if (hasLoadTimeSupport() || hasLoadIndex()) {
            val setting = getDeviceSetting()
            SolarControllerRepository.loadSolarSettings(
                setting.getCloudDeviceID(),
                channelId,
                moduleId,
                loadIndex,
                parseTimeParts(startTime.value ?: "00:00")[0],
                parseTimeParts(startTime.value ?: "00:00")[1],
                parseTimeParts(endTime.value ?: "23:59")[0],
                parseTimeParts(endTime.value ?: "23:59")[1],
                enabled.value ?: true,
                getTAG(),
                object : DevCallback {
                    override fun onResponse(response: DevResponse) {
                        super.onResponse(response)
                        if (response.error == 0) {
                            refreshPlanState()
                            showStatus(null, true, null)
                            // saveDone is set only on success; on failure the error text is shown
                            // and saveDone keeps its value.
                            saveDone.value = true
                        } else {
                            showStatus(null, true, TPNetworkContext.getErrorMessage(response.error))
                        }
                    }

                    override fun onLoading() {
                        showStatus("")
                    }
                },
            )
        } else {
            val setting = getDeviceSetting()
            SolarControllerRepository.loadPowerStats(
                setting.getCloudDeviceID(),
                channelId,
                moduleId,
                parseTimeParts(startTime.value ?: "00:00")[0],
                parseTimeParts(startTime.value ?: "00:00")[1],
                parseTimeParts(endTime.value ?: "23:59")[0],
                parseTimeParts(endTime.value ?: "23:59")[1],
                enabled.value ?: true,
                getTAG(),
                object : DevCallback {
                    override fun onResponse(response: DevResponse) {
                        super.onResponse(response)
                        if (response.error == 0) {
                            refreshPlanState()
                            showStatus(null, true, null)
                            // Same success handling as the indexed branch, so the UI sees one
                            // outcome whichever route was taken.
                            saveDone.value = true
                        } else {
                            showStatus(null, true, TPNetworkContext.getErrorMessage(response.error))
                        }
                    }

                    override fun onLoading() {
                        showStatus("")
                    }
                },
            )
        }
    }

    fun setStartTime(startHour: Int, startMin: Int) {
        // Zero padding turns (8, 5) into "08:05", the format that parseTimeParts reads back.
        startTime.value =
            String.format(Locale.getDefault(), "%02d:%02d", startHour, startMin)
    }

    fun setEndTime(endHour: Int, endMin: Int) {
        endTime.value =
            String.format(Locale.getDefault(), "%02d:%02d", endHour, endMin)
    }

    fun setTimeRangeEnabled(enabled: Boolean) {
        // Turning the range off also zeroes both times, so a later save sends 00:00 to 00:00.
        if (!enabled) {
            setStartTime(0, 0)
            setEndTime(0, 0)
        }
        timeRangeSet.value = enabled
    }

    fun setEnabled(enabled: Boolean) {
        this.enabled.value = enabled
    }
}
