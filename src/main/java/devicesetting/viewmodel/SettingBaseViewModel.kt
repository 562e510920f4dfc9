/*
 * Holds the device, channel and stream selection that setting screens share, plus two boolean
 * LiveData flags that start false and change only through their setters. Callers set
 * selectedDeviceId, channelIndex and streamIndex, each -1 until assigned, before calling
 * getDeviceSetting. That call passes them to the repository with the stream index ahead of the
 * channel index.
 */
package devicesetting.viewmodel

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.base.viewmodel.BaseViewModel2
import app.devicesetting.DeviceSettingManagerImpl
import com.jaltatia.tpdevicesettingexportmodule.bean.DeviceForSetting
import com.jaltatia.tplibcomm.app.BaseApplication

open class SettingBaseViewModel : BaseViewModel2() {

    // 设备id
    var selectedDeviceId: Long = -1
    // 通道
    var channelIndex = -1
    // 按钮下角标
    var streamIndex = -1

    private val enabledLiveData = MutableLiveData<Boolean>(false)

    private val flagLiveData = MutableLiveData<Boolean>(false)

    fun setFlag(flag: Boolean) {
        flagLiveData.value = flag
    }

    fun getFlagLiveData(): LiveData<Boolean> = flagLiveData

    val appContext: Context get() = BaseApplication.INSTANCE

    /**
     * Refers to the DeviceSettingManagerImpl object itself, and the private setter means no
     * subclass or caller can replace it.
     */
    var deviceRepository: DeviceSettingManagerImpl = DeviceSettingManagerImpl
        private set

    fun getEnabledLiveData(): LiveData<Boolean> = enabledLiveData

    // 通过 带索引的id 获取数据
    fun getDeviceSetting(): DeviceForSetting = deviceRepository.getDeviceSettingById(selectedDeviceId, streamIndex, channelIndex)

    fun setEnabled(enabled: Boolean) {
        enabledLiveData.value = enabled
    }

}
