/*
 * Backs a solar controller status tab by copying the device status snapshot held in
 * SolarControllerRepository into observable fields inherited from SolarControllerViewModel and
 * into LiveData for the view. refresh() drives the main flow: it fetches status on the IO
 * dispatcher, then on the main thread stores the result, repopulates the fields, and chains
 * refreshAddress and fetchRelayStatus. Write actions call updateBaseUIState("") before the
 * repository call and updateBaseUIState(dismissLoading = true) in its callback, then report
 * success or the network error text. Several actions run only while isPageIdle holds, meaning
 * sourceType is 0.
 */
package app.solar

import android.widget.ImageView
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.devicesetting.SolarControllerRepository
import com.melsaro.ipc.R.drawable as ResourceIds
import app.filter.codes.ServiceLocator
import com.melsaro.ipc.R.string as StringRes
import com.jaltatia.tpdevicesettingexportmodule.bean.SolarControllerCapability
import com.jaltatia.tpdevicesettingimplmodule.SettingUtil
import com.jaltatia.tpdevicesettingimplmodule.bean.SolarControllerLoadInfoBean
import com.jaltatia.tplibcomm.app.BaseApplication
import com.jaltatia.tplibcomm.bean.LocationBean
import com.jaltatia.tplibcomm.bean.LocationInfoBean
import com.jaltatia.tpnetworkutil.TPNetworkContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

//统计的tab界面
class SolarControllerStatisticsStatusViewModel : SolarControllerViewModel() {

    /**
     * Public and writable, and also exposed read-only as switchStatusData; only renameDevice sets
     * it here, to 1 on success.
     */
    val switchStatus = MutableLiveData<Int>()
    private val addressLiveData = MutableLiveData<String>()
    private val loadInfoList = MutableLiveData<List<SolarControllerLoadInfoBean>>()
    /**
     * Values set in this class are 0 before loadDeviceSettings, 1 for an empty load list, 2 for a
     * non-empty list, and 3 when loadDeviceSettings returns 101.
     */
    private val pageState = MutableLiveData<Int>()

    val switchStatusData: LiveData<Int> get() = switchStatus
    val address: LiveData<String> get() = addressLiveData
    val loadInfoListData: LiveData<List<SolarControllerLoadInfoBean>> get() = loadInfoList
    val pageStateData: LiveData<Int> get() = pageState

    /**
     * Recomputed on every access; a default-constructed capability stands in when the device has
     * none, so callers never see null.
     */
    val solarCapability: SolarControllerCapability get() = getDeviceForSetting().solarControllerCapability ?: SolarControllerCapability()

    fun getNetworkPort(): Int {
        return solarCapability.networkPortNumber
    }

    /**
     * Fills the fields from the repository's current deviceStatus rather than emptying them.
     * Without the capability, voltage is panelCurrent × panelVoltage (2 × 18 = 36) and current is
     * payloadOutPutCurrent × 12 (1.5 × 12 = 18).
     */
    override fun clearData() {
        val batteryInfo = SolarControllerRepository.deviceStatus
        inputText.set(SettingUtil.getBatteryPercentText(batteryInfo.batteryPercentage.toInt()))
        voltage.set(
            if (getDeviceForSetting().isSupportSolarControllerCapability) {
                batteryInfo.inputWatt
            } else {
                batteryInfo.panelCurrent * batteryInfo.panelVoltage
            }
        )
        current.set(
            if (getDeviceForSetting().isSupportSolarControllerCapability) {
                batteryInfo.outputWatt
            } else {
                batteryInfo.payloadOutPutCurrent * 12
            }
        )
        count.set(batteryInfo.environmentTemperature.toInt())
        // Must follow the voltage and current assignments, because formatStatusText reads both
        // fields when the device lacks the capability.
        powerLabel.set(formatStatusText(batteryInfo))
        //更新智能模式状态
        autoMode.set(batteryInfo.isBatteryNormal(0))
        //更新供电开关状态
        outputEnabled.set(batteryInfo.isBatteryNormal(1))
        //更新充电开关状态
        inputEnabled.set(batteryInfo.isBatteryNormal(2))

    }

    override fun onCleared() {
        super.onCleared()
        // Cancels repository jobs registered under this class's simple name.
        SolarControllerRepository.cancelJobs(listOf(TAG159))
    }

    fun getLocation(): LocationBean {
        return SolarControllerRepository.locationBean
    }

    fun getTimeInfoList(): List<LocationInfoBean> {
        return SolarControllerRepository.getLocationInfoList()
    }

    fun refreshAddress() {
        // Skipped while the page is not idle; on success the address comes from the repository's
        // locationBean.
        if (!canSwitchMode()) {
            return
        }
        SolarControllerRepository.requestDeviceAddress(
            viewModelScope, getDeviceForSetting().getCloudDeviceID()
        ) { errorCode ->
            if (errorCode == 0) {
                addressLiveData.value = getLocation().address
            } else {
                updateBaseUIState(showToastMsg = TPNetworkContext.getErrorMessage(errorCode))
            }
        }
    }

    /**
     * Also sets inputText and mutableResultCode as side effects. In the non-capability branch,
     * battery temperatures equal to -40 are dropped and the highest remaining value is taken, or 4
     * if none remain. For temperatures 1, -40 and 2 the max is 2, which is below 3, so voltage and
     * current are compared.
     */
    fun formatStatusText(batteryInfo: BatteryStatusModel): String {
        inputText.set(SettingUtil.getBatteryPercentText(batteryInfo.batteryPercentage.toInt()))
        mutableResultCode.value = batteryInfo.batteryPercentage.toInt()
        if (getDeviceForSetting().isSupportSolarControllerCapability) {
            return SettingUtil.getBatteryStatusText(
                batteryInfo.status,
                batteryInfo.batteryPercentage.toInt(),
                true
            )
        } else {
            //状态是否正常：非-40 则为正常
            val listStatus = listOf(
                batteryInfo.battery1Temperature, batteryInfo.battery2Temperature, batteryInfo.battery3Temperature
            ).filterNot { it == -40 }
            //状态是否正常
            val isNormalStatus = listStatus.maxOrNull() ?: 4
            val voltage1 = voltage.get() ?: 0f
            val current1 = current.get() ?: 0f
            // In normal mode, voltage 20 and current 18 differ by 2 (more than 1), giving status 3
            // and lw. Auto mode reverses the comparison, so current 20 and voltage 18 gives status
            // 0 and pw.
            val msgRes = when {
                isNormalStatus < 3 -> {
                    if (autoMode.get() != true) {//当前为常规模式；
                        if ((voltage1 - current1) > 1f) {
                            status = 3
                            StringRes.lw
                        } else {
                            status = 0
                            StringRes.pw
                        }
                    } else {// 自动模式
                        if ((current1 - voltage1) > 1f) {
                            status = 0
                            StringRes.pw
                        } else {
                            status = 3
                            StringRes.lw
                        }
                    }

                }

                else -> {//不充电也不放电；
                    status = 0
                    // All three at -40 gives an empty list and a max of 4, which selects kw. A max
                    // of 3 or more from real readings selects pw.
                    if (batteryInfo.battery1Temperature == -40 && batteryInfo.battery2Temperature == -40 && batteryInfo.battery3Temperature == -40) {
                        StringRes.kw
                    } else {
                        StringRes.pw
                    }
                }
            }
            return BaseApplication.BASEINSTANCE.getString(msgRes)
        }
    }

    /**
     * 是否能切换模式：
     */
    fun canSwitchMode(): Boolean = isPageIdle()

    /**
     * 是否能查找设备； 支持查找设备能力-部分型号支持； 当前界面空闲；
     */
    fun canFindDevice(): Boolean = solarCapability.isSupportFindDevInfo && isPageIdle()

    /**
     * 当前界面是否空闲； 没有在切换模式；
     */
    fun isPageIdle(): Boolean = sourceType == 0

    /**
     * Passes viewModelScope, the model string, the target view and resIdL1 to the device add
     * service's image loader.
     */
    fun showDeviceImage(imageView: ImageView, deviceModel: String) {
        ServiceLocator.getDeviceAddService().loadDeviceImg(
            viewModelScope, deviceModel, imageView, ResourceIds.resIdL1
        )
    }

    /**
     * Sends the bean with the fixed argument 1. On success the list view is rebuilt from the
     * repository's loadList before the confirmation toast.
     */
    fun updateLoadInfo(loadInfo: SolarControllerLoadInfoBean) {
        updateBaseUIState("")
        SolarControllerRepository.setSolarLoadInfo(
            viewModelScope, getDeviceForSetting().getCloudDeviceID(), 1, loadInfo
        ) { errorCode ->
            updateBaseUIState(dismissLoading = true)
            if (errorCode == 0) {
                refreshLoadList()
                updateBaseUIState(showToastMsg = BaseApplication.BASEINSTANCE.getString(StringRes.Z2))
            } else {
                updateBaseUIState(showToastMsg = TPNetworkContext.getErrorMessage(errorCode))
            }
        }
    }

    fun fetchRelayStatus(moreCycle: Boolean) {
        // Requires both the find-device capability and an idle page.
        if (!canFindDevice()) {
            return
        }
        SolarControllerRepository.requestDeviceLoadInfo(
            viewModelScope, getDeviceForSetting().getCloudDeviceID(), moreCycle, true
        ) { result ->
            when (result) {
                0 -> refreshLoadList()
                // Result 100 triggers sendDeviceMode instead of refreshing the list;
                // postResult(false) below runs for every result.
                100 -> sendDeviceMode()
                else -> updateBaseUIState(showToastMsg = TPNetworkContext.getErrorMessage(result))
            }
            postResult(false)
        }
    }

    fun sendDeviceMode() {
        // Page state goes to 0 before the request. Result 101 moves to state 3 without refreshing
        // the list, while success and other errors both rebuild it.
        setPageState(0)
        SolarControllerRepository.loadDeviceSettings(
            viewModelScope, getDeviceForSetting().getDevID(), loadIndex, sourceType
        ) { result ->
            when (result) {
                0 -> {
                    updateBaseUIState(showToastMsg = BaseApplication.BASEINSTANCE.getString(StringRes.zw))
                    refreshLoadList()
                }

                101 -> setPageState(3)
                else -> {
                    updateBaseUIState(showToastMsg = TPNetworkContext.getErrorMessage(result))
                    refreshLoadList()
                }
            }
        }
    }

    fun renameDevice(name: String?) {
        updateBaseUIState("")
        // The name, which may be null, is passed to requestDistricts; only success changes
        // switchStatus.
        SolarControllerRepository.requestDistricts(viewModelScope, name) { errorCode ->
            updateBaseUIState(dismissLoading = true)
            if (errorCode == 0) {
                switchStatus.value = 1
            } else {
                updateBaseUIState(showToastMsg = TPNetworkContext.getErrorMessage(errorCode))
            }
        }
    }

    fun updateNetworkConfig(
        address: String,
        httpsPort: String?,
        dnsPort: String?,
        ntpPort: String?,
        httpDnPort: String?
    ) {
        updateBaseUIState("")
        // All four port arguments may be null and are forwarded unchanged. On success the address
        // LiveData is re-read from the repository.
        SolarControllerRepository.setDeviceAddress(
            viewModelScope,
            getDeviceForSetting().getCloudDeviceID(),
            address,
            httpsPort,
            dnsPort,
            ntpPort,
            httpDnPort
        ) { errorCode ->
            updateBaseUIState(dismissLoading = true)
            if (errorCode == 0) {
                addressLiveData.value = getLocation().address
                updateBaseUIState(showToastMsg = BaseApplication.BASEINSTANCE.getString(StringRes.S3))
            } else {
                updateBaseUIState(showToastMsg = TPNetworkContext.getErrorMessage(errorCode))
            }
        }
    }

    fun refreshLoadList() {
        // An empty repository list sets state 1 without touching loadInfoList, so observers keep
        // the previous list.
        if (SolarControllerRepository.loadList.isEmpty()) {
            setPageState(1)
        } else {
            setPageState(2)
            loadInfoList.value = SolarControllerRepository.loadList
        }
    }

    fun setPageState(state: Int) {
        pageState.value = state
    }

    companion object {
        private val TAG159 = SolarControllerStatisticsStatusViewModel::class.java.simpleName
    }

    override fun refresh() {
        // postResult(true) is paired with postResult(false) on both the success and error paths.
        postResult(true)
        wattVisible.set(false)
        viewModelScope.launch(Dispatchers.IO) {
            val (errorCode, response) = SolarControllerRepository.fetchDeviceStatus(
                getDeviceForSetting().getDevID(), loadIndex, sourceType
            )
            // The network call runs on IO, while field, LiveData and repository updates are
            // switched back to the main thread.
            withContext(Dispatchers.Main) {
                if (errorCode == 0) {
                    // Must precede clearData, which reads deviceStatus from the repository.
                    SolarControllerRepository.deviceStatus = response
                    powerSaving.set(false)
                    wattVisible.set(false)
                    //更新界面数据；
                    clearData()
                    refreshAddress()
                    fetchRelayStatus(true)
                    batteryVisible.set(false)
                    //隐藏刷新状态；
                    postResult(false)
                } else {
                    // Error -20571 turns powerSaving on and hides both battery and watt views
                    // without a toast. Other errors show a toast, and wattVisible follows
                    // batteryVisible.
                    powerSaving.set(errorCode == -20571)
                    if (errorCode == -20571) {
                        batteryVisible.set(false)
                        wattVisible.set(false)
                    } else {
                        updateBaseUIState(showToastMsg = TPNetworkContext.getErrorMessage(errorCode))
                        wattVisible.set(batteryVisible.get() == true)
                    }
                    postResult(false)
                    // Runs on failure too, so the fields show the previously stored snapshot.
                    clearData()
                }
            }
        }
    }

}
