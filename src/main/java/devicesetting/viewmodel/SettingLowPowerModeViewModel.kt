/*
 * Holds the low-power settings of one device channel and sends their changes. Load calls go
 * through SettingLowPowerRequests, DoorbellSettingManager or direct device requests; their
 * callbacks copy values from SettingManagerContext or the parsed response into private
 * MutableLiveData, which the UI reads through getters. Set calls show a loading state, send the
 * request, and on success update LiveData and the SettingManagerContext caches, sometimes
 * reloading afterwards. The batch loaders run quiet sub-loads that record failures in errorCode,
 * then show one toast when they finish. The duration helpers turn milliseconds into a value and a
 * unit, capped by the device's sleep-interval range.
 */
package devicesetting.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.devicesetting.DevCallback
import app.devicesetting.DeviceSettingManagerImpl
import app.devicesetting.DoorbellSettingManager
import app.devicesetting.SettingLowPowerRequests
import com.melsaro.ipc.R.string as StringRes
import callbacks.ResponseHandler
import com.jaltatia.deviceinfoliststorage.DevResponse
import com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext
import com.jaltatia.gson.TPGson
import com.jaltatia.tpdevicesettingimplmodule.SettingUtil
import com.jaltatia.tpdevicesettingimplmodule.bean.BatterySettingBean
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.CommonGetBean
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.LowPowerBean
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.LowPowerGet
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.LowPowerResponseBean
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.LowPowerSet
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.PowerModeBean
import com.jaltatia.tpdevicesettingimplmodule.manager.SettingManagerContext
import com.jaltatia.tplibcomm.app.BaseApplication
import com.jaltatia.tplibcomm.bean.AovDetIntervalItem
import com.jaltatia.tplibcomm.bean.AovRecordTimeItem
import com.jaltatia.tpnetworkutil.TPNetworkContext
import com.jaltatia.tpplayexport.router.DeviceInfoServiceForPlay
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.alibaba.android.arouter.launcher.ARouter
import app.base.viewmodel.setLoadingState
import devicesetting.viewmodel.IntervalUnit
import kotlin.math.roundToInt

class SettingLowPowerModeViewModel : SettingBaseViewModel() {

    /**
     * Holds the last non-zero error from a quiet load or setter callback. Each new failure
     * overwrites it, and the batch loaders reset it to 0 before they start.
     */
    var errorCode = 0

    /**
     * Resolved through the ARouter path on first use. The cast throws if that route yields an
     * object of another type.
     */
    private val deviceInfoService by lazy {
        ARouter.getInstance().build("/DevInfoManager/DevInfoForPlay").navigation() as DeviceInfoServiceForPlay
    }

    /**
     * Computed once from the cloud device ID, channel ID and streamIndex, then read by almost
     * every member. The `getLowPowerCapability()!!` reads throughout assume it has a low-power
     * capability and throw if it is null.
     */
    val deviceCapability by lazy {
        deviceInfoService.getPtzMoveStatus(
            getDeviceSetting().getCloudDeviceID(),
            getDeviceSetting().getChannelID(),
            streamIndex
        )
    }
    /**
     * Reads the capability stored under ID 0, then drops nulls, duplicates and empty strings, so
     * ["1080P", null, "1080P", ""] becomes ["1080P"].
     */
    private val _resolutionList: List<String> by lazy {
        DeviceSettingManagerImpl.getDeviceVideoCapabilityOnlyByID(0).resolutionStrList.filterNotNull().distinct().filter { value -> value.isNotEmpty() }
    }

    /**
     * Pairs each supported record time with its duration text. Items whose text comes back empty
     * are dropped after de-duplication.
     */
    private val _aovRecordTimeItems: List<AovRecordTimeItem> by lazy {
        deviceCapability.getLowPowerCapability()!!.aovRecordTimeList.map {
            AovRecordTimeItem(it, SettingUtil.getDurationText(it, true))
        }.distinct().filter { it.name.isNotEmpty() }
    }
    private val _aovDetIntervalItems: List<AovDetIntervalItem> by lazy {
        deviceCapability.getLowPowerCapability()!!.aovDetIntervalList.map {
            AovDetIntervalItem(it, SettingUtil.getIntervalText(it, true))
        }.distinct().filter { it.name.isNotEmpty() }
    }

    /**
     * These start at -1, the same value their getters return when nothing is held.
     */
    private val powerMode = MutableLiveData(-1)
    private val lowPowerMode = MutableLiveData(-1)
    /**
     * Set to false when a set request starts and to true only after the status reload that follows
     * a successful set has answered.
     */
    private val _saving = MutableLiveData<Boolean>(false)
    private val _protectionEnabled = MutableLiveData<Boolean>(false)
    private val aovSwitchValue = MutableLiveData(-1)
    private val _protectionWorking = MutableLiveData<Boolean>(false)
    private val autoSwitchStyle = MutableLiveData(-1)
    private val batterySetting = MutableLiveData<BatterySettingBean?>()
    private val sleepInterval = MutableLiveData<Int>()
    private val modeName = MutableLiveData<String>()
    private val recordTime = MutableLiveData<Int>()
    private val detectInterval = MutableLiveData<Int>()
    private val setSuccess = MutableLiveData<Boolean>()
    private val shadowFailed = MutableLiveData<Boolean>()

    /**
     * Throws when the low-power capability is null, like the other `!!` reads.
     */
    fun isPowerModeListEmpty() = deviceCapability.getLowPowerCapability()!!.powerModeList.isEmpty()

    /**
     * Shows loading, then sends the set request on the IO dispatcher. On success it runs the
     * caller's update and reloads low-power status, and the loading state is dismissed only when
     * that reload answers. Error -69602 produces a battery-percentage toast, and any other error
     * produces the network error message.
     */
    fun reqSetPowerMode(powerModeBean: PowerModeBean, callbackWhenSuccess: () -> Unit) {
        setLoadingState(showLoadingMsg = "")
        _saving.value = false
        viewModelScope.launch(Dispatchers.IO) {
            val setBean = LowPowerSet(LowPowerBean(powerModeBean))
            val response = TPDeviceInfoStorageContext.sendDeviceRequest(
                deviceCapability.devID,
                channelIndex,
                streamIndex,
                setBean
            )
            // LiveData values are assigned with setValue here and in the callbacks, which must
            // happen on the main thread, so the result is handled after switching back to Main.
            withContext(Dispatchers.Main) {
                if (response.error == 0) {
                    // The caller's LiveData and cache update runs before the status reload is
                    // started.
                    callbackWhenSuccess.invoke()
                    DeviceSettingManagerImpl.loadLowPowerStatus(
                        viewModelScope,
                        deviceCapability.devID,
                        channelIndex,
                        streamIndex,
                        object :
                            DevCallback {
                            override fun onLoading() {
                            }

                            override fun onResponse(response: DevResponse) {
                                setLoadingState(dismissLoading = true)
                                _saving.value = true
                            }
                        })
                } else {
                    // For this error, the toast's percentage comes from the device's battery
                    // setting when battery capability is supported and can be fetched, and is 20
                    // otherwise.
                    if (response.error == -69602) {
                        if (deviceCapability.isSupportBatteryCapability) {
                            DoorbellSettingManager.fetchBatteryInfoIfValid(
                                viewModelScope,
                                deviceCapability.devID,
                                deviceCapability.channelID,
                                streamIndex
                            ) { errorCode, _, _, _ ->
                                var realValue = 20
                                // The fetched normalPercent replaces 20 only when the fetch
                                // succeeds and the cached setting has a value.
                                if (errorCode == 0) {
                                    realValue =
                                        SettingManagerContext.getBatterySetting()?.normalPercent
                                            ?: realValue
                                }
                                val msg =
                                    BaseApplication.BASEINSTANCE.getString(StringRes.batteryPercentToastText, realValue)
                                setLoadingState(dismissLoading = true, showToastMsg = msg)
                            }
                        } else {
                            // Devices without battery capability always show the toast with 20.
                            val realValue = 20
                            val msg =
                                BaseApplication.BASEINSTANCE.getString(StringRes.batteryPercentToastText, realValue)
                            setLoadingState(dismissLoading = true, showToastMsg = msg)
                        }

                    } else {
                        setLoadingState(dismissLoading = true, showToastMsg = TPNetworkContext.getErrorMessage(response.error))
                    }
                }
            }
        }
    }

    /**
     * Maps the switch style to the plan list sent with the mode: 0 gives ["power"], 1 gives
     * ["time"], and anything else gives null. For example, setPowerMode(2, 1) sends
     * PowerModeBean("2", null, ["time"]).
     */
    fun setPowerMode(mode: Int, lowPowerMode: Int) {
        val powerModePlan = when (lowPowerMode) {
            0 -> {
                arrayListOf("power")
            }

            1 -> {
                arrayListOf("time")
            }

            else -> {
                null
            }
        }

        val setBean = PowerModeBean(
            mode.toString(),
            null,
            powerModePlan
        )
        // On success the style argument is stored in autoSwitchStyle, not in the lowPowerMode
        // LiveData, and both values are written to the SettingManagerContext caches.
        this.reqSetPowerMode(setBean) {
            this.powerMode.value = mode
            this.autoSwitchStyle.value = lowPowerMode
            SettingManagerContext.setPowerModeCache(mode)
            SettingManagerContext.setLowPowerModeCache(lowPowerMode)
        }
    }

    /**
     * Sends only the protection field, as "on" or "off". Mode and plan stay null.
     */
    fun setProtection(isOpen: Boolean) {
        val setBean = PowerModeBean(null, if (isOpen) "on" else "off", null)
        // After success the full low-power info is fetched again with visible loading, alongside
        // the status reload that reqSetPowerMode starts.
        this.reqSetPowerMode(setBean) {
            this._protectionEnabled.value = isOpen
            fetchLowPowerInfo()
        }
    }

    fun getPowerModeLive(): LiveData<Int> {
        return powerMode
    }

    fun getPowerMode(): Int {
        return powerMode.value ?: -1
    }

    fun getLowPowerModeLive(): LiveData<Int> {
        return lowPowerMode
    }

    fun getLowPowerMode(): Int {
        return lowPowerMode.value ?: -1
    }

    fun getSleepIntervalLive(): LiveData<Int> {
        return sleepInterval
    }

    fun getSleepInterval(): Int {
        return sleepInterval.value ?: 0
    }

    val savingLive: LiveData<Boolean> get() = _saving
    val protectionEnabledLive: LiveData<Boolean> get() = _protectionEnabled
    val protectionEnabled: Boolean get() = _protectionEnabled.value ?: false
    val protectionWorking: Boolean get() = _protectionWorking.value ?: false
    val protectionWorkingLive: LiveData<Boolean> get() = _protectionWorking

    fun getAutoSwitchStyle(): Int {
        return autoSwitchStyle.value ?: -1
    }

    fun getAutoSwitchStyleLive(): LiveData<Int> {
        return autoSwitchStyle
    }

    fun getBatterySettingLive(): LiveData<BatterySettingBean?> {
        return batterySetting
    }

    /**
     * Loading is shown only for a non-quiet call that asks for it.
     */
    private fun handleLoadingStart(quiet: Boolean, loading: Boolean) {
        if (!quiet && loading) {
            setLoadingState(showLoadingMsg = "")
        }
    }

    /**
     * A quiet call changes no UI state here. A non-quiet call dismisses loading if it showed it,
     * and otherwise calls setEnabled(false).
     */
    private fun handleLoadingEnd(quiet: Boolean, loading: Boolean) {
        if (!quiet) {
            if (loading) {
                setLoadingState(dismissLoading = true)
            } else {
                setEnabled(false)
            }
        }
    }

    /**
     * On success the cached battery setting is published. On failure only errorCode is recorded,
     * so the LiveData keeps its previous value.
     */
    fun loadBatterySetting(scope: CoroutineScope) {
        DoorbellSettingManager.fetchBatteryInfoIfValid(
            scope, deviceCapability.devID, channelIndex, streamIndex
        ) { errorCode, _, _, _ ->
            if (errorCode == 0) {
                batterySetting.value = SettingManagerContext.getBatterySetting();
            } else {
                this.errorCode = errorCode
            }
        }
    }

    /**
     * After a successful fetch, only the cached values that are non-null overwrite the mode name,
     * record time and detect interval. Failures are recorded in errorCode.
     */
    fun loadAovConfig(scope: CoroutineScope) {
        SettingLowPowerRequests.devReqGetAOVConfig(
            scope,
            deviceCapability.devID,
            channelIndex,
            streamIndex
        ) { errorCode ->
            if (errorCode == 0) {
                SettingManagerContext.getModeName()?.let {
                    modeName.value = it
                }
                SettingManagerContext.getRecordTime()?.let {
                    recordTime.value = it
                }
                SettingManagerContext.getDetectInterval()?.let {
                    detectInterval.value = it
                }
            } else {
                this.errorCode = errorCode
            }
        }
    }

    /**
     * The cached sleep interval is published whether or not the request succeeded. Only a non-zero
     * error is recorded.
     */
    fun loadSleepInterval(scope: CoroutineScope) {
        SettingLowPowerRequests.devReqGetAOVFrameIntervals(
            scope,
            deviceCapability.devID,
            channelIndex,
            streamIndex
        ) { errorCode ->
            if (errorCode != 0) {
                this.errorCode = errorCode
            }
            sleepInterval.value = SettingManagerContext.getSleepInterval()
        }
    }

    /**
     * The request helper drives the UI through the callback: onLoading calls handleLoadingStart
     * and onResponse calls handleLoadingEnd, both with the same quiet and loading flags. On a
     * failed response, a non-quiet call shows a toast and a quiet call only records errorCode for
     * the batch loader.
     */
    fun fetchLowPowerInfo(
        scope: CoroutineScope = viewModelScope, quiet: Boolean = false, loading: Boolean = true,
    ) {
        SettingLowPowerRequests.devReqGetPowerMode(
            scope,
            deviceCapability.devID,
            channelIndex,
            streamIndex,
            object : DevCallback {
                override fun onResponse(response: DevResponse) {
                    handleLoadingEnd(quiet, loading)
                    if (response.error == 0) {
                        // The parsed bean supplies protection and auto-switch style. Power mode
                        // and the AOV switch are read from SettingManagerContext instead.
                        val bean = TPGson.fromJson(
                            response.data,
                            LowPowerResponseBean::class.java
                        )
                        // powerMode and lowPowerMode both receive the same cached value.
                        SettingManagerContext.getPowerMode().let {
                            powerMode.value = it
                            lowPowerMode.value = it
                        }

                        aovSwitchValue.value = SettingManagerContext.getAovSwitchValue()

                        // If the response has no powerMode or status section, the matching
                        // LiveData keeps its previous value.
                        bean?.lowPower?.powerMode?.let {
                            _protectionEnabled.value = it.isPortectionEnabled
                            autoSwitchStyle.value = it.autoSwitchStyleInt
                        }
                        bean?.lowPower?.status?.run {
                            _protectionWorking.value = isLowPowerProetctionWorking()
                        }
                    } else {
                        if (!quiet) {
                            setLoadingState(showToastMsg = TPNetworkContext.getErrorMessage(response.error))
                        } else {
                            errorCode = response.error
                        }
                    }
                }

                override fun onLoading() {
                    handleLoadingStart(quiet, loading)
                }

            })
    }

    /**
     * Requests only the power_mode_plan field and stores the parsed plans in SettingManagerContext
     * through SettingUtil.buildRecordPlans. It does not set any LiveData.
     */
    fun reqGetPowerModePlan(
        scope: CoroutineScope = viewModelScope,
        quiet: Boolean = false, loading: Boolean = true,
    ) {
        handleLoadingStart(quiet, loading)
        // The work is launched in the given scope, so a caller that passes a coroutineScope waits
        // for it to finish.
        scope.launch(Dispatchers.IO) {
            val getBean = LowPowerGet(CommonGetBean(arrayListOf("power_mode_plan")))
            val response = TPDeviceInfoStorageContext.sendDeviceRequest(
                deviceCapability.devID,
                channelIndex,
                streamIndex,
                getBean
            )
            withContext(Dispatchers.Main) {
                handleLoadingEnd(quiet, loading)
                if (response.error == 0) {
                    val bean = TPGson.fromJson(
                        response.data,
                        LowPowerResponseBean::class.java
                    )
                    bean?.lowPower?.powerModePlan?.let {
                        SettingManagerContext.setPowerModePlan(SettingUtil.buildRecordPlans(it))
                    }
                } else {
                    if (!quiet) {
                        setLoadingState(
                            showToastMsg = TPNetworkContext.getErrorMessage(response.error)
                        )
                    } else {
                        errorCode = response.error
                    }
                }
            }
        }
    }

    /**
     * Loads everything the main low-power page needs in one batch and reports one error at the
     * end. Battery data and the audio-codec call run only when showLoadingView is true. Sleep
     * interval and AOV config are loaded only when power mode 9 is supported, and AOV config also
     * needs supportAovConfig.
     */
    fun reqGetPowerModeInfos(
        showLoadingView: Boolean = true
    ) {
        errorCode = 0
        viewModelScope.launch {
            if (showLoadingView) {
                setLoadingState(showLoadingMsg = "")
            }
            // coroutineScope suspends until every coroutine launched in it completes. Each
            // sub-load receives this scope, and the sub-loads are quiet, so the dismissal and
            // toast below come after the work that was launched into it.
            coroutineScope {
                if (deviceCapability.isSupportBatteryCapability && showLoadingView) {
                    loadBatterySetting(this)
                }
                // Quiet, so this call shows no toast and leaves the loading state to the batch.
                fetchLowPowerInfo(this, true)
                if (deviceCapability.getLowPowerCapability()!!.isSupportPowerMode(9)) {
                    loadSleepInterval(this)
                    if (deviceCapability.getLowPowerCapability()!!.supportAovConfig) {
                        loadAovConfig(this)
                        if (showLoadingView) {
                            DeviceSettingManagerImpl.setAudioCodec(
                                this,
                                deviceCapability.devID,
                                streamIndex,
                                intArrayOf(channelIndex),
                                object : DevCallback {
                                    override fun onLoading() {

                                    }

                                    override fun onResponse(response: DevResponse) {
                                        if (response.error != 0) {
                                            errorCode = response.error
                                        }
                                    }
                                })

                        }
                    }
                }
            }
            // Without a loading view, setEnabled(false) is called in place of a dismissal.
            if (showLoadingView) {
                setLoadingState(dismissLoading = true)
            } else {
                setEnabled(false)
            }
            // Only one toast is shown, for whichever failure wrote errorCode last.
            if (errorCode != 0) {
                setLoadingState(showToastMsg = TPNetworkContext.getErrorMessage(errorCode))
            }
        }
    }

    /**
     * Same batch pattern as reqGetPowerModeInfos, but it fetches only power-mode status and, when
     * time-based auto switching is supported, the power-mode plan.
     */
    fun reqGetPowerModeInfosForSetPage(showLoadingView: Boolean = true) {
        errorCode = 0
        viewModelScope.launch {
            if (showLoadingView) {
                setLoadingState(showLoadingMsg = "")
            }
            coroutineScope {
                fetchLowPowerInfo(this, true)
                if (deviceCapability.getLowPowerCapability()!!.isSupportAutoSwitchStyleTime()) {
                    reqGetPowerModePlan(this, true)
                }
            }
            if (showLoadingView) {
                setLoadingState(dismissLoading = true)
            } else {
                setEnabled(false)
            }
            if (errorCode != 0) {
                setLoadingState(showToastMsg = TPNetworkContext.getErrorMessage(errorCode))
            }
        }
    }

    /**
     * Null arguments are passed to the request unchanged. After success, only the non-null
     * arguments update their LiveData, so one field can be changed without touching the others.
     */
    fun reqSetAovConfig(
        aovModeName: String? = null, aovRecordTime: Int? = null, aovDetectInterval: Int? = null
    ) {
        setLoadingState(showLoadingMsg = "")
        SettingLowPowerRequests.devReqSetAOVConfig(
            viewModelScope,
            deviceCapability.devID,
            channelIndex,
            streamIndex,
            aovModeName,
            aovRecordTime,
            aovDetectInterval
        ) { errorCode ->
            setLoadingState(dismissLoading = true)
            if (errorCode == 0) {
                aovModeName?.let { modeName.value = it }
                aovRecordTime?.let { recordTime.value = it }
                aovDetectInterval?.let { detectInterval.value = it }
            } else {
                setLoadingState(
                    showToastMsg = TPNetworkContext.getErrorMessage(errorCode)
                )
            }
        }
    }

    /**
     * Converts the chosen value to milliseconds before sending it, so 5 with MINUTE becomes
     * 300000.
     */
    fun reqSetSleepInterval(sleepInterval: Int, durationUnit: IntervalUnit) {
        val milliseconds = when (durationUnit) {
            IntervalUnit.SECOND -> {
                sleepInterval * 1_000
            }

            IntervalUnit.MINUTE -> {
                sleepInterval * 60_000
            }

            IntervalUnit.HOUR -> {
                sleepInterval * 3_600_000
            }
        }
        setLoadingState(showLoadingMsg = "")
        SettingLowPowerRequests.devReqSetAOVFrameIntervals(
            viewModelScope,
            deviceCapability.devID,
            channelIndex,
            streamIndex,
            milliseconds
        ) { errorCode ->
            if (errorCode == 0) {
                setLoadingState(dismissLoading = true)
                setSuccess.value = true
                this.sleepInterval.value = SettingManagerContext.getSleepInterval()
            } else {
                setLoadingState(
                    dismissLoading = true, showToastMsg = TPNetworkContext.getErrorMessage(errorCode)
                )
                setSuccess.value = false
            }
        }
    }

    val modeNameLive: LiveData<String> get() = modeName
    fun getModeName(): String = modeName.value ?: ""
    fun getRecordTimeLive(): LiveData<Int> = recordTime
    fun getRecordTime(): Int = recordTime.value ?: 0

    fun getResolutionList() = _resolutionList

    fun getAovRecordTimeItems() = _aovRecordTimeItems

    fun getAovDetIntervalItems() = _aovDetIntervalItems

    fun getDetectIntervalLive(): LiveData<Int> = detectInterval
    fun getDetectInterval() = detectInterval.value ?: 0

    /**
     * Derives the largest value offered for each unit from the upper bound of
     * aovSleepIntervalRange, which is used only when the list has exactly two entries and is
     * otherwise left as an empty map. A maximum of 7,200,000 ms gives HOUR 2, MINUTE 59 and SECOND
     * 59. A maximum of 1,800,000 ms gives MINUTE 30 and SECOND 59, with no HOUR entry.
     */
    @Suppress("LocalVariableName")
    fun buildUnitLimits(): HashMap<IntervalUnit, Int> {
        val unitLimits = hashMapOf<IntervalUnit, Int>()
        deviceCapability.getLowPowerCapability()!!.aovSleepIntervalRange.let {
            if (it.size == 2) {
                val maxMilliseconds = it[1]
                if (maxMilliseconds >= 3_600_000) {
                    unitLimits[IntervalUnit.HOUR] = maxMilliseconds / 3_600_000
                    unitLimits[IntervalUnit.MINUTE] = 59
                    unitLimits[IntervalUnit.SECOND] = 59
                } else {
                    unitLimits[IntervalUnit.MINUTE] = maxMilliseconds / 60_000
                    unitLimits[IntervalUnit.SECOND] = 59
                }
            }
        }
        return unitLimits
    }

    /**
     * Picks the largest unit the duration reaches and rounds half up to a whole count. If the
     * rounded count is above that unit's limit from buildUnitLimits, it is reduced by one. Amounts
     * from 1 to 999 ms become 1 SECOND, and 0 or a negative value becomes 0 SECOND.
     */
    fun splitDuration(durationMilliseconds: Int): Pair<Int, IntervalUnit> {
        val unitLimits = buildUnitLimits()

        return when {
            durationMilliseconds >= 3_600_000 -> {
                val hours = (durationMilliseconds / 3_600_000f).roundToInt()
                val unit = IntervalUnit.HOUR
                // With a maximum of 5,400,000 ms the HOUR limit is 1, so 5,400,000 ms rounds to 2
                // hours and is reduced to 1.
                val value = unitLimits[unit]?.let {
                    if (hours > it) hours - 1 else hours
                } ?: hours
                value to unit
            }

            durationMilliseconds >= 60_000 -> {
                val minutes = (durationMilliseconds / 60_000f).roundToInt()
                val unit = IntervalUnit.MINUTE
                // With no MINUTE limit the rounded minutes are returned as they are. For example,
                // with a limit of 59, 3,570,000 ms rounds to 60 and becomes 59 MINUTE.
                unitLimits[unit]?.let {
                    when {
                        minutes > it -> (minutes - 1) to unit
                        minutes == 60 -> 1 to IntervalUnit.HOUR
                        else -> minutes to unit
                    }
                } ?: (minutes to unit)
            }

            durationMilliseconds >= 1_000 -> {
                val seconds = (durationMilliseconds / 1_000f).roundToInt()
                // Rounding can reach a whole minute, so 59,600 ms becomes 1 MINUTE instead of 60
                // SECOND.
                if (seconds == 60) {
                    1 to IntervalUnit.MINUTE
                } else {
                    seconds to IntervalUnit.SECOND
                }
            }

            durationMilliseconds > 0 -> 1 to IntervalUnit.SECOND
            else -> 0 to IntervalUnit.SECOND
        }
    }

    /**
     * Formats the result of splitDuration with the unit's string resource, so 120,000 ms gives
     * minutesFormat filled with 2.
     */
    @Suppress("DEPRECATION", "LocalVariableName")
    fun formatDuration(millisecond: Int): String {
        val (value, unit) = splitDuration(millisecond)
        val resId = when (unit) {
            IntervalUnit.SECOND -> StringRes.secondsFormat
            IntervalUnit.MINUTE -> StringRes.minutesFormat
            IntervalUnit.HOUR -> StringRes.hoursFormat
        }
        return BaseApplication.BASEINSTANCE.getString(resId, value)
    }

    /**
     * Changes only the local LiveData and cache. No request is sent to the device.
     */
    fun setAutoSwitchStyle(autoSwitchStyle: Int) {
        this.autoSwitchStyle.value = autoSwitchStyle
        SettingManagerContext.setAutoSwitchStyleCache(autoSwitchStyle)
    }

    /**
     * Changes only the LiveData. Neither the cache nor the device is updated.
     */
    fun setLowPowerMode(lowPowerMode: Int) {
        this.lowPowerMode.value = lowPowerMode
    }

    fun getSetSuccessLive(): LiveData<Boolean> = setSuccess
    fun getShadowFailedLive(): LiveData<Boolean> = shadowFailed
    /**
     * When the device supports shadow and this is stream 0, the cloud online status is checked
     * first. The power mode is set only if the device is reported online; otherwise shadowFailed
     * becomes true and nothing is sent. Other devices and streams set the mode directly.
     */
    fun setPowerModeOrShadow(powerMode: Int, lowPowerMode: Int = -1) {
        if (deviceCapability.isSupportShadow && streamIndex == 0) {
            TPDeviceInfoStorageContext.cloudGetDeviceOnlineStatus(
                viewModelScope,
                deviceCapability.cloudDeviceID,
                object : ResponseHandler<Boolean> {
                    override fun onRequest() {
                        setLoadingState(showLoadingMsg = "")
                        shadowFailed.value = false
                    }

                    override fun onResponse(
                        errorCode: Int,
                        data: Boolean,
                        msg: String
                    ) {
                        setLoadingState(dismissLoading = true)
                        // The decision uses only the returned online flag, not errorCode.
                        if (data) {
                            setPowerMode(powerMode, lowPowerMode)
                        } else {
                            shadowFailed.value = true
                        }
                    }
                })
        } else {
            setPowerMode(powerMode, lowPowerMode)
        }
    }
}
