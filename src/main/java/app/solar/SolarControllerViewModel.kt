/*
 * Holds the data-binding fields and battery-capability queries shared by the solar controller
 * status screens; clearData and refresh do nothing here and are left for subclasses.
 * getDeviceForSetting looks the device up again on every call from deviceId, sourceType and
 * loadIndex, so these must be assigned before any capability query. Each query then fetches the
 * battery capability for that device, sourceType and loadIndex from SettingManagerContext, falling
 * back to 0 or false when none is found. Refresh progress reaches observers as a
 * BatteryStatusUiModel through resultEvent.
 */
package app.solar

import androidx.databinding.ObservableField
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.base.viewmodel.BaseViewModel2
import app.devicesetting.DeviceSettingManagerImpl
import com.jaltatia.tpdevicesettingexportmodule.bean.DeviceForSetting
import com.jaltatia.tpdevicesettingimplmodule.R
import com.jaltatia.tpdevicesettingimplmodule.manager.SettingManagerContext
import com.jaltatia.tplibcomm.app.BaseApplication

/**
 * 状态界面的ViewModel
 */
open class SolarControllerViewModel : BaseViewModel2() {

    companion object {
        val TAG: String = SolarControllerStatisticsStatusViewModel::class.java.simpleName
    }

    val inputText = ObservableField("0")
    val voltage = ObservableField(0f)
    val current = ObservableField(0f)
    /**
     * The label is read once from the application's resources when the view model is built, so it
     * does not follow a later locale change.
     */
    val powerLabel = ObservableField(BaseApplication.getInstance().getString(R.string.pw))
    val switchOn = ObservableField(true)
    val selectedIndex = ObservableField(1)
    val autoMode = ObservableField(false)
    val outputEnabled = ObservableField(false)
    val inputEnabled = ObservableField(false)
    val count = ObservableField(0)
    val powerSaving = ObservableField(false)
    val batteryVisible = ObservableField(true)
    val wattVisible = ObservableField(false)
    private val _resultEvent = MutableLiveData<BatteryStatusUiModel>()
    val resultEvent: LiveData<BatteryStatusUiModel>
        get() = _resultEvent
    private val _resultCode = MutableLiveData<Int>()
    val resultCode: LiveData<Int>
        get() = _resultCode
    val mutableResultCode: MutableLiveData<Int>
        get() = _resultCode
    /**
     * deviceId, loadIndex and sourceType start at -1 and go unchanged into every device and
     * capability lookup below.
     */
    var status : Int = 0
    var deviceId : Long = -1
    var loadIndex = -1
    var sourceType = -1

    fun postResult(refreshing: Boolean) {
        val batteryStatusBean = BatteryStatusUiModel(refreshing)
        // postValue allows calls off the main thread; observers may see only the last of several
        // quick posts.
        _resultEvent.postValue(batteryStatusBean)
    }

    open fun clearData() {

    }

    open fun refresh() {

    }

    fun getDeviceForSetting() : DeviceForSetting {
        return  DeviceSettingManagerImpl.getDeviceSettingById(deviceId, sourceType, loadIndex)
    }

    fun getBatteryPowerPerCell() : Int {
        val batteryBean = SettingManagerContext.getBatteryCapability(getDeviceForSetting().getDevID(), sourceType, loadIndex)
        // A missing capability also gives 0, so callers cannot tell it from a stored zero.
        return if (batteryBean != null) batteryBean.powerPerCell else 0
    }

    fun isFourCellBattery() : Boolean {
        var isFourCellBattery = false
        val device = getDeviceForSetting()
        // A device without battery capability support skips the lookup and reports false;
        // isDisplayByCell and isSupportInputWatt follow the same pattern.
        if (device.isSupportBatteryCapability) {
            val batteryCapability = SettingManagerContext.getBatteryCapability(getDeviceForSetting().getDevID(), sourceType, loadIndex)
            if (batteryCapability != null) {
                isFourCellBattery = batteryCapability.isFourCellBattery()
            }
        }
        return isFourCellBattery
    }

    fun isDisplayByCell() : Boolean {
        var isDisplayByCell = false
        val device = getDeviceForSetting()
        if (device.isSupportBatteryCapability) {
            val batteryCapability = SettingManagerContext.getBatteryCapability(getDeviceForSetting().getDevID(), sourceType, loadIndex)
            if (batteryCapability != null) {
                isDisplayByCell = batteryCapability.isSupportDisplayByCell()
            }
        }
        return isDisplayByCell
    }


    fun isSupportInputWatt() : Boolean {
        var isSupportInputWatt = false
        val device = getDeviceForSetting()
        if (device.isSupportBatteryCapability) {
            val batteryCapability = SettingManagerContext.getBatteryCapability(getDeviceForSetting().getDevID(), sourceType, loadIndex)
            if (batteryCapability != null) {
                isSupportInputWatt = batteryCapability.isSupportInputWatt
            }
        }
        return isSupportInputWatt
    }

}
