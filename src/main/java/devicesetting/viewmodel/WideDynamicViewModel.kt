/*
 * Edits wide-dynamic enable and gain per channel. loadWideDynamic sets currentInfo from this
 * channel's cached edit, or else from SettingManagerContext's stored info. cacheWideDynamic keeps
 * the edit only while it differs from the stored info. submitWideDynamic sends every cached
 * channel concurrently and reports the outcome through enableLiveData.
 */
package devicesetting.viewmodel

import android.util.SparseArray
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.jaltatia.tpdevicesettingimplmodule.bean.WideDynamicInfo
import com.jaltatia.tpdevicesettingimplmodule.manager.SettingManagerContext
import com.jaltatia.tpnetworkutil.TPNetworkContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class WideDynamicViewModel : SettingBaseViewModel() {

    companion object {
        const val MAX_LEVEL = 6
    }

    val gainOptions = arrayListOf<String>()
    var currentInfo = WideDynamicInfo()
        private set
    var wideDynamicCache = SparseArray<WideDynamicInfo>()
        private set
    private var enableLiveData = MutableLiveData(false)

    /**
     * Counts as changed when no stored info exists for the channel.
     */
    fun isChanged() = SettingManagerContext.getWideDynamicInfos()?.get(channelIndex)?.let {
        it.enable != currentInfo.enable || it.gain != currentInfo.gain
    } ?: true

    /**
     * Uses integer division, so gain 50 gives "3" at index 2, gain 0 gives "1" at index 0, and
     * gain 125 gives "6", which is not an option, so the result is -1.
     */
    fun getGainIndex() = gainOptions.indexOf((currentInfo.gain / 25 + 1).toString())

    fun getEnableLiveData(): LiveData<Boolean> = enableLiveData

    fun submitWideDynamic() {
        updateBaseUIState(showLoadingMsg = "")
        // Holds a nonzero code from any failed channel, and if several fail, only one of their
        // codes is kept.
        var error = 0
        viewModelScope.launch(Dispatchers.IO) {
            // coroutineScope waits for every per-channel launch before the result is reported.
            coroutineScope {
                wideDynamicCache.run {
                    for (i in 0 until this.size()) {
                        val ch = this.keyAt(i)
                        val info = this.valueAt(i)
                        launch(Dispatchers.IO) {
                            val res = deviceRepository.setWideDynamic(
                                getDeviceSetting().deviceID,
                                info.enable, info.gain, ch, streamIndex
                            )
                            if (res.error != 0)
                                error = res.error
                        }
                    }
                }
            }
            withContext(Dispatchers.Main) {
                updateBaseUIState(dismissLoading = true)
                // With an empty cache no request is sent and the result is true.
                if (error == 0) {
                    enableLiveData.postValue(true)
                } else {
                    updateBaseUIState(showToastMsg = TPNetworkContext.getErrorMessage(error))
                    enableLiveData.postValue(false)
                }
            }
        }
    }

    fun cacheWideDynamic() {
        if (isChanged()) {
            wideDynamicCache.put(channelIndex, currentInfo)
        } else {
            wideDynamicCache.remove(channelIndex)
        }
    }

    fun loadWideDynamic() {

        gainOptions.clear()
        // Produces the labels "1" to "5", because until excludes MAX_LEVEL.
        for (i in 1 until MAX_LEVEL) {
            gainOptions.add(i.toString())
        }

        val remoteInfo = SettingManagerContext.getWideDynamicInfos()?.get(channelIndex)
        val cachedInfo = wideDynamicCache.get(channelIndex)

        // Without a cached edit or stored info, the default is disabled with gain 0.
        currentInfo = cachedInfo ?: WideDynamicInfo(remoteInfo?.enable ?: false, remoteInfo?.gain ?: 0)
    }

}
