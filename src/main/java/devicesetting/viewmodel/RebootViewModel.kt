/*
 * Edits and sends a device's timed-reboot schedule, with the working RebootInfoBean read back from
 * SettingManagerContext on each access. syncRebootSetting reads the device's schedule, picks the
 * channel entry or the device-wide one and stores it. loadWeekdays and loadHours turn that
 * schedule into the picker's selection flags and labels, and firstSelectedDay maps a selection
 * back to a day code. saveRebootSettings sends the bean after randomizeRebootTime has moved a
 * default schedule elsewhere, while applyTimingReboot and toggleTimingReboot send switch changes.
 * checkAndReboot queries the device first and then calls rebootDevice.
 */
package devicesetting.viewmodel

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.devicesetting.DevCallback
import app.devicesetting.DeviceSettingManagerImpl
import app.devicesetting.StatusCallback
import com.melsaro.ipc.R.string as StringRes
import com.jaltatia.deviceinfoliststorage.DevResponse
import com.jaltatia.gson.TPGson
import com.jaltatia.text.string.toIntSafe
import com.jaltatia.tpdevicesettingexportmodule.bean.DeviceForSetting
import com.jaltatia.tpdevicesettingimplmodule.bean.RebootInfoBean
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.DeviceRebootBean
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.RebootBean
import com.jaltatia.tpdevicesettingimplmodule.manager.SettingManagerContext
import com.jaltatia.tpdevicesettingimplmodule.ui.SettingRebootFragment
import com.jaltatia.tplibcomm.app.BaseApplication
import com.jaltatia.tpnetworkutil.TPNetworkContext
import deviceadd.ResultCallback
import java.io.UnsupportedEncodingException
import java.net.URLDecoder
import java.util.Locale
import java.util.Random

/**
 * Holds the reboot schedule edited on the settings screen. Each request reports its outcome on its
 * own LiveData, and loading and toasts go through updateBaseUIState.
 */
class RebootViewModel : SettingBaseViewModel() {

    /**
     * Last code passed to rebootDevice's onError; a later success does not reset it.
     */
    var errorCode = 0
    /**
     * Set true by rebootDevice's onFinish and false by its onError and onSuccess; no other method
     * in this class reads it.
     */
    var rebooting = false

    /**
     * Outcome of saveRebootSettings' request: false for a negative response error, true otherwise.
     */
    private val rebootNowResult = MutableLiveData<Boolean>()
    /**
     * Set by syncRebootSetting: false on a negative error or a payload that can't be parsed, true
     * once a schedule has been stored.
     */
    private val fetchResult = MutableLiveData<Boolean>()
    /**
     * Outcome of applyTimingReboot: false for a negative response error, true otherwise.
     */
    private val toggleResult = MutableLiveData<Boolean>()
    /**
     * Outcome of toggleTimingReboot: false for a negative response error, true otherwise.
     */
    private val enableResult = MutableLiveData<Boolean>()
    /**
     * Only ever set to true, by rebootDevice's onFinish.
     */
    private val saveResult = MutableLiveData<Boolean>()
    /**
     * Set by rebootDevice: true on onSuccess and false on onError.
     */
    private val timeResult = MutableLiveData<Boolean>()

    val toggleLiveData: LiveData<Boolean> get() = toggleResult
    val fetchLiveData: LiveData<Boolean> get() = fetchResult
    val timeLiveData: LiveData<Boolean> get() = timeResult
    val saveLiveData: LiveData<Boolean> get() = saveResult
    val enableLiveData: LiveData<Boolean> get() = enableResult
    val rebootNowLiveData: LiveData<Boolean> get() = rebootNowResult

    /**
     * Resolved once, on first use, from the selected device, stream and channel ids, so later
     * changes to those ids don't change it.
     */
    private val deviceLazy: DeviceForSetting by lazy {
        DeviceSettingManagerImpl.getDeviceSettingById(selectedDeviceId, streamIndex, channelIndex)
    }

    /**
     * Picker flags, 1 for the chosen entry and 0 otherwise: indices 0 to 6 are the weekdays in
     * weekdayResIds order and index 7 is every day.
     */
    val selectedDays = IntArray(8)
    val weekdayNames: MutableList<String> = ArrayList(8)
    /**
     * The order must match selectedDays, because loadWeekdays uses the same index for the flag and
     * the label.
     */
    private val weekdayResIds = intArrayOf(
        StringRes.monday, StringRes.tuesday, StringRes.wednesday, StringRes.thursday,
        StringRes.friday, StringRes.saturday, StringRes.sunday, StringRes.every_day
    )
    /**
     * Filled by loadHours.
     */
    val hourOptions = ArrayList<String>()

    val device: DeviceForSetting get() = deviceLazy

    /**
     * This is read from SettingManagerContext on every access. When nothing is stored, the
     * default schedule (off, day 7 at 03:00:00) is stored and returned, so the switch and the
     * save act on the one kept bean.
     */
    val rebootInfo: RebootInfoBean
        get() = SettingManagerContext.getRebootInfo()
            ?: RebootInfoBean(0, RebootInfoBean.DEFAULT_DAY, RebootInfoBean.DEFAULT_TIME).also { SettingManagerContext.setRebootInfo(it) }

    /**
     * Rebuilds both the flags and the labels from the stored schedule. For example, day 3 sets
     * only selectedDays[2]. A day outside 0 to 7 leaves every flag at 0. The first seven labels go
     * through weekly_day_format, and the last is shown as its own string.
     */
    fun loadWeekdays() {
        weekdayNames.clear()
        for (i in 0..7) {
            // Day 0 means "every day", which is the last entry
            if (rebootInfo.day == 0) {
                selectedDays[i] = if (i == 7) 1 else 0
            } else {
                selectedDays[i] = if (i == rebootInfo.day - 1) 1 else 0
            }

            val result = if (i < 7) {
                BaseApplication.getInstance().getString(
                    StringRes.weekly_day_format,
                    BaseApplication.getInstance().getString(weekdayResIds[i])
                )
            } else {
                BaseApplication.getInstance().getString(weekdayResIds[i])
            }
            weekdayNames.add(result)
        }
    }

    /**
     * Always 24 entries, for hours 0 to 23, each formatted with the hour passed twice to
     * hour_option_format. The list is cleared first, so repeated calls don't append.
     */
    fun loadHours() {
        hourOptions.clear()
        for (index in 0..23) {
            hourOptions.add(BaseApplication.getInstance().getString(StringRes.hour_option_format, index, index))
        }
    }

    /**
     * Inverse of loadWeekdays' mapping: the first index set to 1 gives the day code, with index 0
     * to 6 giving 1 to 7 and index 7 giving 0, so [0,0,1,0,...] yields 3. With no flag set it also
     * returns 0, the every-day code. The array needs at least 8 entries or indexing throws.
     */
    fun firstSelectedDay(intArray: IntArray): Int {
        for (index in 0..7) {
            if (intArray[index] == 1) {
                return if (index != 7) index + 1 else 0
            }
        }
        return 0
    }

    /**
     * True only for an enabled schedule at day 7, 03:00:00. saveRebootSettings and
     * randomizeRebootTime use it to decide whether to randomize.
     */
    fun isDefaultRebootTime(): Boolean {
        return rebootInfo.isEnabled && rebootInfo.day == 7 && rebootInfo.time == "03:00:00"
    }

    /**
     * With a channel index of 0 or more, only that channel's flag counts, and a missing channel
     * bean gives false. The device-wide flag applies only when the channel index is negative.
     */
    fun isTimingRebootSupported(): Boolean {
        if (channelIndex >= 0 && (device.getChannelBeanByID(channelIndex)?.isSupportTimingReboot() ?: false))
            return true

        return channelIndex < 0 && device.isSupportTimingReboot
    }

    /**
     * Rewrites rebootInfo in place. A draw from 0 to 3599 is split into minutes and seconds, so
     * 2745 gives 45 and 45. For a default schedule the hour (0 to 23) and the day (1 to 7) are
     * drawn too. Otherwise the hour comes from the time argument and the day is kept.
     */
    fun randomizeRebootTime(time: String) {
        val random = Random()
        val totalMinutes = random.nextInt(60 * 60)
        val minutes = totalMinutes / 60
        val seconds = totalMinutes % 60
        val hour = if (isDefaultRebootTime()) {
            random.nextInt(24)
        } else {
            hourOfRebootTime(time)
        }
        Locale.getDefault().run {
            String.format(
                this,
                BaseApplication.getInstance().getString(StringRes.reboot_time_format, hour, minutes, seconds)
            )
        }.also { formatted ->
            if (isDefaultRebootTime()) {
                // Reached only while the time is still the old default, because the new time is
                // stored on the next line; the drawn day is 1 to 7.
                rebootInfo.day = random.nextInt(7) + 1
            }
            rebootInfo.time = formatted
            // Randomize again if the result is still the default time
            if (isDefaultRebootTime()) {
                // Each retry draws a new day, hour, minutes and seconds, so it ends once any of
                // them differs from day 7 at 03:00:00.
                randomizeRebootTime(rebootInfo.time)
            }
        }
    }

    /**
     * Issues the request through setDetectionConfig and maps its four callbacks onto state.
     * onFinish posts saveResult true and sets rebooting, while onSuccess and onError post
     * timeResult and clear rebooting. Both onFinish and onError dismiss the loading view.
     */
    fun rebootDevice() {
        deviceRepository.setDetectionConfig(
            viewModelScope,
            device.getCloudDeviceID(),
            channelIndex,
            streamIndex,
            object : StatusCallback {
                override fun onFinish() {
                    saveResult.value = true
                    updateBaseUIState(dismissLoading = true)
                    rebooting = true
                }

                override fun onError(code: Int) {
                    errorCode = code
                    updateBaseUIState(dismissLoading = true)
                    timeResult.value = false
                    rebooting = false
                }

                override fun onLoading() {
                    updateBaseUIState("")
                }

                override fun onSuccess() {
                    timeResult.value = true
                    rebooting = false
                }
            }
        )
    }

    /**
     * Queries the device at its IP and, for any success value, goes on to rebootDevice, because
     * onCode ignores the number it gets. On failure it only dismisses loading and shows the
     * network error text, so no reboot request is sent.
     */
    fun checkAndReboot() {
        deviceRepository.queryInfo(
            viewModelScope,
            5,
            device.IP,
            object : ResultCallback<Int> {
                override fun onError(code: Int) {
                    updateBaseUIState(
                        dismissLoading = true,
                        showToastMsg = TPNetworkContext.getErrorMessage(code)
                    )
                }

                override fun onSuccess(data: Int) {
                    onCode((data as Number).toInt())
                }

                override fun onLoading() {
                    updateBaseUIState("")
                }

                fun onCode(result: Int) {
                    rebootDevice()
                }
            }
        )
    }

    /**
     * Sends through setPtzConfig, and status selects how progress is shown. True uses the loading
     * view from updateBaseUIState. False calls setEnabled(true) while loading and
     * setEnabled(false) on the response.
     */
    fun applyTimingReboot(status: Boolean) {
        deviceRepository.setPtzConfig(
            viewModelScope, device.getCloudDeviceID(), channelIndex, streamIndex,
            object : DevCallback {
                override fun onResponse(response: DevResponse) {
                    if (status) {
                        updateBaseUIState(dismissLoading = true)
                    } else {
                        setEnabled(false)
                    }

                    if (response.error < 0) {
                        toggleResult.value = false
                        updateBaseUIState(
                            showToastMsg = TPNetworkContext.getErrorMessage(response.error)
                        )
                    } else {
                        toggleResult.value = true
                    }
                }

                override fun onLoading() {
                    if (status) {
                        updateBaseUIState("")
                    } else {
                        setEnabled(true)
                    }
                }
            }
        )
    }

    /**
     * Nothing is requested, and no callback fires, unless timing reboot is supported.
     */
    fun syncRebootSetting(status: Boolean) {
        if (isTimingRebootSupported()) {
            deviceRepository.setSoundAlarm(
                device.getCloudDeviceID(), channelIndex, streamIndex,
                object : DevCallback {
                    // Every exit from this method ends progress in the style status picks, as
                    // applyTimingReboot does, except on LTE devices, where the ending is handed
                    // on.
                    override fun onResponse(response: DevResponse) {
                        if (response.error < 0) {
                            if (status) {
                                updateBaseUIState(dismissLoading = true)
                            } else {
                                setEnabled(false)
                            }
                            fetchResult.value = false
                            updateBaseUIState(
                                showToastMsg = TPNetworkContext.getErrorMessage(response.error)
                            )
                        } else {
                            // If the payload cannot be parsed, the loading state ends and
                            // fetchResult reports false.
                            val rebootInfo = TPGson.fromJson(
                                response.data, DeviceRebootBean::class.java
                            )
                            if (rebootInfo == null) {
                                if (status) {
                                    updateBaseUIState(dismissLoading = true)
                                } else {
                                    setEnabled(false)
                                }
                                fetchResult.value = false
                                return
                            }

                            // The local rebootInfo here is the parsed protocol bean and shadows
                            // the property.
                            val (info, channelReboots) = rebootInfo
                            // A channel-specific entry takes precedence over the device-wide one
                            val rebootBean: RebootBean? =
                                channelReboots?.get("chn" + (channelIndex + 1) + "_reboot") ?: info?.reboot

                            // Channel index 0 looks up chn1_reboot, and when that entry is absent
                            // the device-wide reboot is used. If both are missing, nothing is
                            // stored and fetchResult is left untouched.
                            if (rebootBean != null) {
                                try {
                                    // Enabled is 1 only for the exact string on. A missing day
                                    // becomes 0, which loadWeekdays shows as every day. A missing
                                    // time becomes 03:00:00, and the stored time is URL-decoded as
                                    // UTF-8.
                                    SettingManagerContext.setRebootInfo(
                                        RebootInfoBean(
                                            if ("on" == rebootBean.enabled) 1 else 0,
                                            rebootBean.day?.toIntSafe() ?: 0,
                                            URLDecoder.decode(
                                                rebootBean.time ?: "03:00:00", "UTF-8"
                                            )
                                        )
                                    )
                                    fetchResult.value = true
                                } catch (exception: UnsupportedEncodingException) {
                                    updateBaseUIState(
                                        showToastMsg = TPNetworkContext.getErrorMessage(response.error)
                                    )
                                    Log.e(
                                        SettingRebootFragment.TAG,
                                        "UTF-8 is not supported"
                                    )
                                }
                            }

                            // On LTE devices progress is not ended here; applyTimingReboot ends it
                            // in its own onResponse with the same status.
                            if (device.isSupportLTE) {
                                applyTimingReboot(status)
                            } else if (status) {
                                updateBaseUIState(dismissLoading = true)
                            } else {
                                setEnabled(false)
                            }
                        }
                    }

                    override fun onLoading() {
                        if (status) {
                            updateBaseUIState("")
                        } else {
                            setEnabled(true)
                        }
                    }
                }
            )
        }
    }

    /**
     * Requests the opposite of the switch state currently held in SettingManagerContext. That
     * state is not written back here, and enableResult only reports whether the request succeeded.
     */
    fun toggleTimingReboot() {
        deviceRepository.setAudioEnabled(
            viewModelScope,
            device.getCloudDeviceID(),
            !SettingManagerContext.isLteSwitchOn(),
            channelIndex,
            streamIndex,
            object : DevCallback {
                override fun onResponse(response: DevResponse) {
                    updateBaseUIState(dismissLoading = true)
                    if (response.error < 0) {
                        enableResult.value = false
                        updateBaseUIState(
                            showToastMsg = TPNetworkContext.getErrorMessage(response.error)
                        )
                    } else {
                        enableResult.value = true
                    }
                }

                override fun onLoading() {
                    updateBaseUIState("")
                }
            }
        )
    }

    /**
     * A default schedule is randomized before it is sent.
     */
    fun saveRebootSettings() {
        // For a default schedule the hour, day, minutes and seconds are all drawn anew, so the
        // hour in the time passed in is not used.
        if (isDefaultRebootTime()) {
            randomizeRebootTime(rebootInfo.time)
        }
        rebootInfo.let {
            deviceRepository.rebootDevice(
                device.getCloudDeviceID(), it, channelIndex, streamIndex,
                object : DevCallback {
                    // Loading is dismissed before the result is posted, whatever the error.
                    override fun onResponse(response: DevResponse) {
                        updateBaseUIState(dismissLoading = true)
                        if (response.error < 0) {
                            rebootNowResult.value = false
                            updateBaseUIState(
                                showToastMsg = TPNetworkContext.getErrorMessage(response.error)
                            )
                        } else {
                            rebootNowResult.value = true
                        }
                    }

                    override fun onLoading() {
                        updateBaseUIState("")
                    }
                }
            )
        }
    }

    /**
     * Takes the text before the first colon, so 21:05:00 gives 21; when that part is absent, 0 is
     * returned.
     */
    fun hourOfRebootTime(time: String = rebootInfo.time): Int {
        return time.split(":").getOrNull(0)?.toIntSafe() ?: 0
    }

    companion object
}
