/*
 * Reads and writes a detection percentage for the current device, channel and stream, and
 * publishes the value through percentageLiveData. setPercentage maps a choice index to a
 * percentage, shows loading and sends it through DeviceSettingHelper.setDetectionTarget. The
 * callback then either publishes and caches the value in the shared smart detection map, or shows
 * an error and republishes the cached value. Every entry point returns early unless detectionType
 * is in validDetectionTypes, which holds only 3.
 */
package app.audio

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.devicesetting.DeviceSettingHelper
import com.jaltatia.tpdevicesettingexportmodule.bean.DeviceForSetting
import com.jaltatia.tpdevicesettingimplmodule.manager.SettingManagerContext
import com.jaltatia.tpnetworkutil.TPNetworkContext
import devicesetting.viewmodel.SettingBaseViewModel

class SmartDetectionViewModel: SettingBaseViewModel() {
    val deviceForSetting: DeviceForSetting by lazy { getDeviceSetting() }
    var detectionType = 3
    private val validDetectionTypes = arrayListOf(3)
    private val percentageLiveData = MutableLiveData<Int?>()
    var retryPercentage:Int? = null

    fun getPercentageLiveData(): LiveData<Int?> {
        return percentageLiveData
    }

    /**
     * Index 0, 1 and any other value pick list entries 0, 1 and 2 when the list has at least three
     * entries, otherwise fixed values 100, 50 and 0; type 5 with the list [90, 40, 10] returns 10.
     */
    fun getDefaultPercentage(percentageType:Int):Int{
        val distanceList = deviceForSetting.peopleDetectDistancePercentList ?: intArrayOf()
        return if(distanceList.size >=3 ){
            when(percentageType){
                0->distanceList[0]
                1->distanceList[1]
                else -> distanceList[2]
            }
        }else{
            when(percentageType){
                0->100
                1->50
                else -> 0
            }
        }
    }
    fun lookupPercentage(): Int? {
        if(!validDetectionTypes.contains(detectionType)){
            return null
        }
        // The lookup key combines device id, channel, stream and detection type, the same key that
        // savePercentage writes under.
        val key = DeviceSettingHelper.getDetectionKey(deviceForSetting.getDevID(),channelIndex,streamIndex,detectionType)
        SettingManagerContext.getSmartDetectionMap()?.get(key)?.let {
            return it.percentage
        }
        return null
    }

    fun setPercentage(percentageType:Int){
        if(!validDetectionTypes.contains(detectionType)){
            return
        }
        val realVal = getDefaultPercentage(percentageType)
        updateBaseUIState("")
        DeviceSettingHelper.setDetectionTarget(viewModelScope,deviceForSetting.getDevID(),channelIndex,streamIndex,detectionType,realVal){
            updateBaseUIState(dismissLoading = true)
            // Cleared on every result, so only the latest failure can leave a retry choice behind.
            retryPercentage = null
            if(it==0){
                percentageLiveData.value = realVal
                savePercentage(realVal)
            }else{
                updateBaseUIState(showToastMsg = TPNetworkContext.getErrorMessage(it))
                // 该错误码下记录请求的类型
                if(it== -69601){
                    retryPercentage = percentageType
                }
                // On failure the LiveData rolls back to the cached value; with no cached entry it
                // is left unchanged.
                lookupPercentage()?.let {percentageVal->
                    percentageLiveData.value = percentageVal
                }
            }
        }
    }

    private fun savePercentage(realVal: Int) {
        if(!validDetectionTypes.contains(detectionType)){
            return
        }
        val key = DeviceSettingHelper.getDetectionKey(deviceForSetting.getDevID(),channelIndex,streamIndex,detectionType)
        // Only an existing entry is updated; if the map is null or has no entry for the key,
        // nothing is cached.
        SettingManagerContext.getSmartDetectionMap()?.let { map ->
            map[key]?.let {
                it.percentage = realVal
                map[key] = it
            }
        }

    }
}
