/*
 * Loads and holds the battery and power state of a doorbell-style device for a settings page and
 * exposes it as LiveData. Two request paths, requestBatteryInfo and requestDoorbellSetting, each
 * set loadState to LOADING and then map the returned error code to OFFLINE, SUCCESS or FAIL. On
 * success they copy the manager's cached beans into the LiveData fields through updateBatteryInfo
 * or updateDoorbellSetting. The capability beans are computed lazily on first access and then kept
 * for the ViewModel's lifetime. requestAndOpenSettings fetches one boolean status and passes it to
 * the bell ring screen.
 */
package app.ringtone

import android.app.Activity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.devicesetting.DevCallback
import app.devicesetting.DoorbellSettingManager
import callbacks.ResponseHandler
import com.jaltatia.deviceinfoliststorage.DevResponse
import com.jaltatia.tpdevicesettingexportmodule.bean.BatteryCapabilityBean
import com.jaltatia.tpdevicesettingexportmodule.bean.DeviceForSetting
import com.jaltatia.tpdevicesettingimplmodule.bean.BatteryInfoBean
import com.jaltatia.tpdevicesettingimplmodule.bean.DoorbellSettingBean
import com.jaltatia.tpdevicesettingimplmodule.manager.SettingManagerContext
import com.jaltatia.tpdevicesettingimplmodule.ui.DeviceSettingActivity
import com.jaltatia.tpnetworkutil.TPNetworkContext
import devicesetting.viewmodel.WakeUpSettingViewModel
import kotlin.math.max

class BatteryDoorbellViewModel : WakeUpSettingViewModel() {

    /**
     * Computed once on first access, so later capability changes held by the manager are not seen
     * here.
     */
    private val doorbellCapability by lazy {
        DoorbellSettingManager.getDoorbellCapabilityOf(
            deviceForSetting.getCloudDeviceID(),
            deviceIndex,
            channelIndex
        )
    }
    val batteryCapability by lazy {
        DoorbellSettingManager.getBatteryCapability(
            deviceForSetting.getCloudDeviceID(),
            deviceIndex,
            channelIndex
        )
    }
    /**
     * Compares against a freshly constructed bean, so a capability equal to the default counts as
     * missing, as does a device without battery capability support.
     */
    val isBatteryCapabilityMissing: Boolean
        get() = !deviceForSetting.isSupportBatteryCapability || batteryCapability == BatteryCapabilityBean()
    private val _remainPercent = MutableLiveData<Int>()
    val remainPercentLiveData: LiveData<Int>
        get() = _remainPercent
    private val _chargingState = MutableLiveData<Boolean>()
    val chargingLiveData: LiveData<Boolean>
        get() = _chargingState
    val isFourCellBattery: Boolean
        get() = batteryCapability.isFourCellBattery()
    /**
     * The code yields powerPerCell when cells are shown and the capability supports display by
     * cell. It yields 20 when cells are shown only because the device is a battery doorbell
     * without charge support, and 0 when cells are not shown.
     */
    val displayedCellPower: Int
        get() {
            return if (isCellDisplayed()) {
                val bieCapabilityBean = batteryCapability
                if (bieCapabilityBean.isSupportDisplayByCell()) bieCapabilityBean.powerPerCell
                else 20
            } else 0
        }
    private val _lowPower = MutableLiveData<Boolean>()
    val lowPowerLiveData: LiveData<Boolean>
        get() = _lowPower
    val batteryType = MutableLiveData<Int>()
    /**
     * Set only by updateBatteryInfo, from status values 6 and 7; updateDoorbellSetting leaves it
     * unchanged.
     */
    var batteryCharging = false
        private set
    var batteryFullyCharged = false
        private set
    val loadState = MutableLiveData<LoadStatus>()
    val loadStateLiveData: LiveData<LoadStatus>
        get() = loadState
    private val lowPofwerWarning = MutableLiveData<Boolean>()
    val lowPowerWarningLiveData: LiveData<Boolean>
        get() = lowPofwerWarning
    val isOtherDevice: Boolean
        get() = deviceForSetting.isOthers()
    val isSharedDevice2: Boolean
        get() = deviceForSetting.isSharedDevice(channelIndex)
    val isCallRecordSupported: Boolean
        get() = deviceForSetting.isSupportCallRecord(deviceIndex)

    /** The device by its id, list type (deviceIndex) and channel (channelIndex), as this page's requests name them. */
    override fun loadDeviceForSetting(): DeviceForSetting = repository.getDeviceSettingById(cloudDeviceId, deviceIndex, channelIndex)

    /**
     * True for devices with no battery capability at all, so the second branch of isCellDisplayed
     * only applies to devices that report a capability without charge support.
     */
    val isChargeSupported: Boolean
        get() = batteryCapability.isSupportCharge || !deviceForSetting.isSupportBatteryCapability

    val isDisassembleDetectionSupported: Boolean
        get() = SettingManagerContext.getDetectionInfo(
            deviceForSetting.getCloudDeviceID(),
            channelIndex,
            deviceIndex
        )?.isSupportDisassembleDet == true

    fun isCellDisplayed(): Boolean {
        return batteryCapability.isSupportDisplayByCell() ||
                deviceForSetting.isBatteryDoorbell() && !isChargeSupported
    }

    fun requestBatteryInfo() {
        loadState.value = LoadStatus.LOADING

        // Only errorCode is used; the two strings and the boolean passed to the callback are
        // ignored.
        DoorbellSettingManager.fetchBatteryInfoIfValid(
            viewModelScope, deviceForSetting.getDevID(), channelIndex, deviceIndex
        ) { errorCode: Int, _: String?, _: String?, _: Boolean ->
            when (errorCode) {
                -20573, -20571 -> loadState.value =
                    LoadStatus.OFFLINE

                // Values are updated before SUCCESS is posted, so an observer reacting to SUCCESS
                // can read the new battery fields.
                0 -> {
                    updateBatteryInfo()
                    loadState.value = LoadStatus.SUCCESS
                }

                else -> loadState.value = LoadStatus.FAIL
            }
        }
    }

    fun updateBatteryInfo() {
        val batteryInfoBean = DoorbellSettingManager.getBatteryInfo()
        val batterySettingBean = DoorbellSettingManager.getBatterySetting()
        // An all-default bean leaves every field at its previous value, yet the caller still posts
        // SUCCESS.
        if (batteryInfoBean == BatteryInfoBean()) {
            return
        }
        // Only the first entry of percent is used, both here and for the low power check.
        _remainPercent.value = batteryInfoBean.percent[0].toInt()
        // The charging LiveData uses statuses 1 and 2, while batteryCharging below uses 6 and 7,
        // so the two flags can disagree.
        _chargingState.value =
            batteryInfoBean.status == 1
                    || batteryInfoBean.status == 2
        batteryType.value = batteryInfoBean.type
        // The threshold comes from the battery setting: with lowPercent 20, a percent of 15 or 20
        // counts as low, and 21 does not.
        _lowPower.value = batteryInfoBean.percent[0].toInt() <= batterySettingBean.lowPercent
        when (batteryInfoBean.status) {
            6, 7 -> {
                batteryCharging = true
                batteryFullyCharged = false
            }

            4, 5 -> {
                batteryCharging = false
                batteryFullyCharged = true
            }

            else -> {
                batteryCharging = false
                batteryFullyCharged = false
            }
        }
        // The && binds before the ||, so this reads (low and not charging) or batteryCharging or
        // batteryFullyCharged. For example, status 4 at 80 percent still sets the warning to true.
        lowPofwerWarning.value = lowPowerLiveData.value == true
                && chargingLiveData.value != true || batteryCharging || batteryFullyCharged
    }

    fun requestDoorbellSetting() {
        DoorbellSettingManager.getDoorbellStatus(viewModelScope, deviceForSetting.getDevID(), channelIndex, deviceIndex,
            object : DevCallback {
                override fun onLoading() {
                    loadState.setValue(LoadStatus.LOADING)
                }

                override fun onResponse(response: DevResponse) {
                    when (response.error) {
                        -20573, -20571 -> loadState.value =
                            LoadStatus.OFFLINE

                        0 -> {
                            updateDoorbellSetting()
                            loadState.value = LoadStatus.SUCCESS
                        }

                        else -> {
                            // Error -600002 sets FAIL without a toast; every other unmatched code
                            // shows the network error message first.
                            if (response.error != -600002) updateBaseUIState(
                                showToastMsg = TPNetworkContext.getErrorMessage(response.error)
                            )
                            loadState.value = LoadStatus.FAIL
                        }
                    }
                }

            })
    }

    fun updateDoorbellSetting() {
        val doorbellSettingBean = DoorbellSettingManager.getDoorbellSetting()
        if (doorbellSettingBean == DoorbellSettingBean()) {
            return
        }
        _remainPercent.value = doorbellSettingBean.remainPower
        _chargingState.value = doorbellSettingBean.isCharging
        // The threshold here is fixed at 10 instead of the battery setting's lowPercent, so a
        // remainPower of 10 is low and 11 is not.
        _lowPower.value = doorbellSettingBean.remainPower <= 10
        lowPofwerWarning.value = lowPowerLiveData.value == true
                && chargingLiveData.value != true
    }

    fun requestAndOpenSettings(activity: Activity) {
        // A negative channelIndex is sent as 0, for example -1 becomes 0. The screen launch below
        // still receives the unclamped channelIndex.
        DoorbellSettingManager.requestBooleanStatus(
            viewModelScope,
            deviceForSetting.getCloudDeviceID(),
            max(channelIndex, 0),
            object : ResponseHandler<Boolean> {
                override fun onRequest() {
                    updateBaseUIState("")
                }

                override fun onResponse(retCode: Int, result: Boolean, error: String) {
                    // Loading is dismissed before either outcome, so the toast and the screen
                    // launch both happen after it.
                    updateBaseUIState(dismissLoading = true)
                    // The fetched boolean result is passed to the bell ring screen; on a non-zero
                    // code the error string is shown as a toast instead.
                    if (retCode == 0) DeviceSettingActivity.startWithBellRing(
                        activity,
                        cloudDeviceId,
                        deviceIndex,
                        channelIndex,
                        result,
                        ""
                    )
                    else updateBaseUIState(showToastMsg = error)
                }
            })
    }
}
