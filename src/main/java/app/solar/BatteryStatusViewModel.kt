/*
 * Reads battery status and battery settings from a device and turns them into observable UI state
 * for the battery screen. refresh calls postResult(true), hides the watt indicator, then starts
 * both requests at once, so they may finish in either order. Each request sends on the IO
 * dispatcher and handles its reply on Main. The info reply replaces statusModel and calls
 * clearData to redraw every field. The settings reply only updates lowPercentThreshold. Both paths
 * end in updateChartEnabled, which compares batteryPercent against lowPercentThreshold.
 */
package app.solar

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.melsaro.ipc.R.string as StringRes
import com.jaltatia.deviceinfoliststorage.DevResponse
import com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext
import com.jaltatia.gson.TPGson
import com.jaltatia.tpdevicesettingimplmodule.SettingUtil
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.BatteryGet
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.BatteryInfoResponse
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.BatteryResponseBean
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.CommonGetBean
import com.jaltatia.tpdevicesettingimplmodule.manager.SettingManagerContext
import com.jaltatia.tplibcomm.app.BaseApplication
import com.jaltatia.tpnetworkutil.TPNetworkContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * Battery status view model.
 */
class BatteryStatusViewModel : SolarControllerViewModel() {

    /**
     * Maintained data.
     */
    var statusModel = BatteryStatusModel()
    /**
     * Int.MIN_VALUE marks "no valid reading": it falls outside 0..lowPercentThreshold, so the
     * chart stays disabled until a real percentage arrives.
     */
    private var batteryPercent = Int.MIN_VALUE
    /**
     * Starts at 10, the same value requestBatterySetting falls back to when the reply lacks
     * lowPercent.
     */
    private var lowPercentThreshold = 10

    // Whether to enable switch.
    private val switchEnabled = MutableLiveData<Boolean>()

    /**
     * Whether to enable line chart observer properties.
     */
    private val chartEnabled = MutableLiveData<Boolean>()

    /**
     * Redraws all UI fields from statusModel rather than emptying them. Statuses 3–7 show the
     * abnormal text and reset batteryPercent to the sentinel. Otherwise the percentage is
     * truncated, so 57.8 shows as "57" and stores 57.
     */
    override fun clearData() {
        if (isStatusAbnormal()) {
            inputText.set(BaseApplication.instance.getString(StringRes.batteryAbnormalText))
            voltage.set(Float.MIN_VALUE)
            batteryPercent = Int.MIN_VALUE
            mutableResultCode.postValue(batteryPercent)
        } else {
            inputText.set(statusModel.batteryPercentage.toInt().toString())
            voltage.set(statusModel.inputWatt)
            batteryPercent = statusModel.batteryPercentage.toInt()
            mutableResultCode.postValue(batteryPercent)
        }
        // Must follow the batteryPercent assignment above so the chart decision uses the new
        // reading.
        updateChartEnabled()
        powerLabel.set(getStatusText(statusModel))
        switchOn.set(isValidMode(statusModel.status))
        autoMode.set(statusModel.isBatteryNormal(0))
        outputEnabled.set(statusModel.isBatteryNormal(1))
        inputEnabled.set(statusModel.isBatteryNormal(2))

        // An unset battery flag counts as true, which keeps the switch from being enabled; unset
        // watt and power-saving flags count as false.
        val isBatteryCableUnplugged = batteryVisible.get() ?: true
        val isWattAbnormal = wattVisible.get() ?: false
        val isPowerSaving = powerSaving.get() ?: false

        // If any flag is set, switchEnabled is not posted at all, so it keeps whatever value it
        // last had instead of becoming false.
        val shouldEnableSwitch = !(isBatteryCableUnplugged || isWattAbnormal || isPowerSaving)

        if (shouldEnableSwitch) {
            val hasBattery = statusModel.hasInsertedBattery()
            // The switch is enabled only when hasInsertedBattery() is true.
            switchEnabled.postValue(hasBattery)
        }
    }

    /**
     * Get the current status mode.
     */
    fun getStatusMode(): Int = statusModel.status

    /**
     * Get chart enabled data.
     */
    fun getChartEnabled(): LiveData<Boolean> = chartEnabled

    fun getStatusText(statusModel: BatteryStatusModel): String {
        // The percentage is truncated to an Int before it is passed on.
        return SettingUtil.getBatteryStatusText(statusModel.status, statusModel.batteryPercentage.toInt(), getDeviceForSetting().isSupportSolarControllerCapability)
    }

    /**
     * Get switch enabled data.
     */
    fun getSwitchEnabled(): LiveData<Boolean> = switchEnabled

    /**
     * Determine if it is a valid status mode.
     */
    fun isValidMode(mode: Int): Boolean {
        // Only modes 0, 1 and 2 turn the switch on.
        return (mode == 0 || mode == 2 || mode == 1)
    }

    /**
     * Whether to be marked as status exception.
     */
    fun isStatusAbnormal(): Boolean {
        // A status outside 0–7 is neither a valid mode nor abnormal.
        return statusModel.status == 3 || statusModel.status == 4 || statusModel.status == 5 || statusModel.status == 6 || statusModel.status == 7
    }

    /**
     * Request battery information.
     */
    fun requestBatteryInfo() {
        viewModelScope.launch(Dispatchers.IO) {
            val value = JSONObject()
            value.put("name", "battery_info")
            val request = JSONObject()
            request.put("battery", value)
            request.put("method", "get")
            // The body sent is {"battery":{"name":"battery_info"},"method":"get"}; the final false
            // argument is passed through unchanged.
            val resp = TPDeviceInfoStorageContext.sendDeviceRequest(getDeviceForSetting().getDevID(), loadIndex, sourceType, request.toString(), false)
            withContext(Dispatchers.Main) {
                // On success all three warning flags are cleared before clearData, so the
                // switch-enabling check sees them as false.
                if (resp.error == 0) {
                    statusModel = parseBatteryStatus(resp)
                    powerSaving.set(false)
                    batteryVisible.set(false)
                    wattVisible.set(false)
                    postResult(false)
                    clearData()
                } else {
                    // Only error -20571 sets powerSaving; it hides the battery and watt indicators
                    // without a toast.
                    powerSaving.set((resp.error == -20571))
                    if (resp.error == -20571) {
                        batteryVisible.set(false)
                        wattVisible.set(false)
                    } else {
                        // Show network error and wattage.
                        updateBaseUIState(showToastMsg = TPNetworkContext.getErrorMessage(resp.error))
                        // Any other error shows a toast and makes the watt indicator mirror the
                        // battery indicator.
                        wattVisible.set(batteryVisible.get() == true)
                    }
                    postResult(false)
                    // clearData still runs on failure and redraws from the previous statusModel.
                    clearData()
                }
            }
        }
    }

    /**
     * Request battery settings.
     */
    fun requestBatterySetting() {
        viewModelScope.launch(Dispatchers.IO) {
            // Asks only for the "setting" section of the battery data.
            val request = BatteryGet(CommonGetBean(arrayListOf("setting")))
            val resp = SettingManagerContext.sendSettingRequest(getDeviceForSetting().getDevID(), loadIndex, sourceType, request)
            withContext(Dispatchers.Main) {
                if (resp.error == 0) {
                    val response =
                        TPGson.fromJson(resp.data, BatteryResponseBean::class.java)
                    // A null body or any missing level falls back to 10.
                    val percent: Int = response?.battery?.setting?.lowPercent ?: 10
                    setLowPercent(percent)
                    // Needed because the threshold changed. Whichever request finishes last sets
                    // the final chart state using both values.
                    updateChartEnabled()
                }
            }
        }
    }

    /**
     * Parse battery status.
     */
    fun parseBatteryStatus(resp: DevResponse): BatteryStatusModel {
        // An unparsable or empty body gives a default BatteryStatusModel instead of an exception.
        val response = TPGson.fromJson(resp.data, BatteryInfoResponse::class.java)
        val batteryStatusModelCache = response?.batteryInfo?.batteryStatus ?: return BatteryStatusModel()
        // A missing list becomes three zeros. getOrElse below also covers lists shorter than
        // three, so [31] gives temperatures 31, 0, 0.
        val tempList = ArrayList<Int>(3)
        tempList.addAll(
            batteryStatusModelCache.tempList ?: IntArray(3) { 0 }.toList())

        val status = batteryStatusModelCache.status ?: 0
        val temp1 = tempList.getOrElse(0) { 0 }
        val temp2 = tempList.getOrElse(1) { 0 }
        val temp3 = tempList.getOrElse(2) { 0 }
        val envTemp = batteryStatusModelCache.envTemp ?: 0f
        // Only the first entry of percentList is used.
        val percent = batteryStatusModelCache.percentList?.firstOrNull() ?: 0f
        val inputWatt = batteryStatusModelCache.inputWatt ?: 0f
        val outputWatt = batteryStatusModelCache.outputWatt ?: 0f

        return BatteryStatusModel(
            status,
            0f,
            0f,
            0f,
            battery1Temperature = temp1,
            battery2Temperature = temp2,
            battery3Temperature = temp3,
            environmentTemperature = envTemp,
            batteryPercentage = percent,
            inputWatt = inputWatt,
            outputWatt = outputWatt,
            devID = getDeviceForSetting().getDevID(),
            channelID = loadIndex
        ).apply {
            // Each flag is true only for the string "1"; any other string becomes false.
            batteryStatusModelCache.insertStatusList?.forEachIndexed { index, s ->
                batteryInsertStatusList[index] = s == "1"
            }
            batteryStatusModelCache.illegalStatusList?.forEachIndexed { index, s ->
                batteryIllegalStatusList[index] = s == "1"
            }
            batteryStatusModelCache.overrunStatusList?.forEachIndexed { index, s ->
                batteryOverrunStatusList[index] = s == "1"
            }
        }
    }

    /**
     * Set the low battery percentage threshold.
     */
    fun setLowPercent(percent: Int) {
        this.lowPercentThreshold = percent
    }

    /**
     * Update whether chart is enabled.
     */
    private fun updateChartEnabled() {
        // The range is inclusive. With a threshold of 10, readings of 0 and 10 enable the chart,
        // 11 does not, and the Int.MIN_VALUE sentinel does not.
        chartEnabled.postValue((batteryPercent in 0..lowPercentThreshold))
    }

    override fun refresh() {
        // Marks loading before the requests start. Only the info request posts false afterwards,
        // so loading ends when that reply arrives.
        this.postResult(true)
        wattVisible.set(false)
        requestBatteryInfo()
        requestBatterySetting()
    }
}
