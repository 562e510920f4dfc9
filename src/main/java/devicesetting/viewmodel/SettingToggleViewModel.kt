/*
 * Writes one integer audio setting per channel and keeps the local copy in SettingManagerContext
 * in step with the device. The enabled flag picks which setting is used, voice setting or cloud
 * voice status, for the request, the success update and refreshValue alike. applyValue stores the
 * value before sending it. The shared callback then either commits that value to
 * SettingManagerContext or, on error, reloads the stored value into currentValue.
 */
package devicesetting.viewmodel

import app.devicesetting.DevCallback
import app.devicesetting.SettingAudioManagerImp
import com.jaltatia.deviceinfoliststorage.DevResponse
import com.jaltatia.tpdevicesettingimplmodule.manager.SettingManagerContext
import com.jaltatia.tpnetworkutil.TPNetworkContext

class SettingToggleViewModel : SettingBaseViewModel() {
    /**
     * 选择写入与读取的设置项
     */
    private var enabled: Boolean = false
    /**
     * 当前状态值，不等同与enabled
     */
    private var currentValue: Int = 0

    /**
     * Reads enabled and currentValue when the reply arrives, not when the request was sent.
     */
    private val responseCallback = object : DevCallback {
        override fun onResponse(response: DevResponse) {
            updateBaseUIState(dismissLoading = true)
            if (response.error == 0) {
                if (isEnabled()) {
                    SettingManagerContext.updateVoiceSetting(channelIndex, getCurrentValue())
                } else {
                    SettingManagerContext.updateCloudVoiceStatus(channelIndex, getCurrentValue())
                }
            } else {
                updateBaseUIState(showToastMsg = TPNetworkContext.getErrorMessage(response.error))
                // On failure currentValue goes back to the stored value. For example,
                // applyValue(2) over a stored 1 leaves currentValue at 1 again.
                refreshValue()
            }
        }

        override fun onLoading() {
            updateBaseUIState("")
        }
    }

    fun getCurrentValue(): Int {
        return currentValue
    }

    fun setMicrophoneMode(enabled: Boolean) {
        this.enabled = enabled
    }

    fun isEnabled(): Boolean {
        return enabled
    }

    fun applyValue(value: Int) {
        currentValue = value
        if (enabled) {
            SettingAudioManagerImp.queryVoiceSetting(getDeviceSetting().getDevID(),
                value,
                channelIndex,
                streamIndex,
                responseCallback)
        } else {
            SettingAudioManagerImp.queryCloudVoiceStatus(getDeviceSetting().getDevID(),
                value,
                channelIndex,
                streamIndex,
                responseCallback)
        }
    }

    fun refreshValue() {
        currentValue = if (enabled) {
            SettingManagerContext.getVoiceSetting(channelIndex)
        } else {
            SettingManagerContext.getCloudVoiceStatus(channelIndex)
        }
    }

}
