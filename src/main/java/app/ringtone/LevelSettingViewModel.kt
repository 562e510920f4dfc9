/*
 * Tracks a level from the fixed options "1" to "5" in LiveData and sends new levels to the device
 * with setImageCommonValue, using the cloud device ID. requestLevel publishes the requested level
 * only after a successful response, and on error it restores the value held before the request.
 * getLevelIndex maps the current level to a position in the options list for a picker.
 */
package app.ringtone

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.devicesetting.DeviceSettingManagerImpl
import app.devicesetting.DoorbellSettingManager
import app.utils.isDryDoorbellSleeping
import com.jaltatia.gson.TPGson
import com.jaltatia.tpdevicesettingexportmodule.bean.DeviceForSetting
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.SuccessResponseBean
import com.jaltatia.tpnetworkutil.TPNetworkContext
import devicesetting.viewmodel.SettingBaseViewModel

class LevelSettingViewModel : SettingBaseViewModel() {

    companion object {
        /**
         * One shared list for all instances. getLevels returns this same object, so a change made
         * through it affects every instance.
         */
        val levels = arrayListOf("1", "2", "3", "4", "5")
    }

    private val lazyDeviceSetting2: DeviceForSetting by lazy {
        DeviceSettingManagerImpl.getDeviceSettingById(this.selectedDeviceId,streamIndex,channelIndex)}
    private val levels = Companion.levels

    private val levelLiveData: MutableLiveData<Int> = MutableLiveData()
    private val onlineLiveData: MutableLiveData<Boolean> = MutableLiveData()
    fun getLevels(): ArrayList<String> { return levels }
    fun getLevelIndex(): Int{
        // A null or unknown level gives -1, which is clamped to 0. For example, level 3 gives "3"
        // at index 2, and level 7 gives index 0.
        return levels.indexOf(levelLiveData.value?.toString()).coerceAtLeast(0)
    }
    fun getDeviceSetting2(): DeviceForSetting {return lazyDeviceSetting2}
    fun getLevelLiveData(): LiveData<Int> {
        return levelLiveData
    }
    fun getOnlineLiveData(): LiveData<Boolean> {
        return onlineLiveData
    }
    fun requestLevel(level: Int) {
        // The value is captured before the request so the error path can roll back to it, or to 0
        // if no level was ever set.
        val originLevel = levelLiveData.value ?: 0
        updateBaseUIState("")
        DoorbellSettingManager.setImageCommonValue(viewModelScope,getDeviceSetting2().getCloudDeviceID(),channelIndex,streamIndex,level) { response ->
            if (response.error == 0) {
                updateBaseUIState(dismissLoading = true)
                levelLiveData.value = level
                val sbr = TPGson.fromJson(response.data,SuccessResponseBean::class.java)
                // A missing online flag counts as online
                onlineLiveData.value =  isDryDoorbellSleeping(sbr?.result?.online ?: true,getDeviceSetting2().isSupportShadow,getDeviceSetting2().getSubType())
            } else {
                updateBaseUIState(dismissLoading = true, showToastMsg = TPNetworkContext.getErrorMessage(response.error))
                // The rollback also overwrites any setLevelValue call made while the request was
                // pending.
                levelLiveData.value = originLevel
            }
        }
    }

    /**
     * Sets the level locally and sends nothing to the device.
     */
    fun setLevelValue(value: Int) {
        levelLiveData.value = value
    }

}
