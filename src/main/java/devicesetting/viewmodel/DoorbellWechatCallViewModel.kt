/*
 * Reads and changes a doorbell's call switch and its WeChat call config through
 * DoorbellSettingManager. Each confirmed value is mirrored into SettingManagerContext and then
 * into a LiveData that the page observes. Turning the call switch on, whether by fetch or by
 * update, chains into fetchThirdCallConfig, which is the step that ends the loading state, so one
 * loading state spans both requests. A bind request works the same way. All requests use the
 * lazily built device's cloud ID and the view model's channel index.
 */
package devicesetting.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.devicesetting.DoorbellSettingManager
import com.melsaro.ipc.R.string as StringRes
import com.jaltatia.tpdevicesettingexportmodule.bean.DeviceForSetting
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.DoorbellWechatCallBean
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.MiniProgramInfoBean
import com.jaltatia.tpdevicesettingimplmodule.manager.SettingManagerContext
import com.jaltatia.tplibcomm.app.BaseApplication
import com.jaltatia.tpnetworkutil.TPNetworkContext
import callbacks.ResponseHandler

/**
 * Drives the doorbell call switch and the WeChat call config. Each request first calls
 * updateBaseUIState("") and later updateBaseUIState(dismissLoading = true) to end the loading
 * state.
 */
class DoorbellWechatCallViewModel : SettingBaseViewModel() {
    /**
     * The JVM getter name is changed because the default one would clash with the explicit
     * getDeviceForSetting() below.
     */
    @get:JvmName("lazyDeviceForSetting")
    private val deviceForSetting: DeviceForSetting by lazy {
        deviceRepository.getDeviceSettingById(
            selectedDeviceId, streamIndex, channelIndex
        )
    }

    private val enabled = MutableLiveData<Boolean>()
    private val wechatCallConfig = MutableLiveData<DoorbellWechatCallBean>()
    private val alarmEnabled = MutableLiveData<Boolean>()
    private val miniProgramInfo = MutableLiveData<MiniProgramInfoBean>()

    fun getDeviceForSetting(): DeviceForSetting {
        return deviceForSetting
    }

    fun getMiniProgramInfo(): LiveData<MiniProgramInfoBean> {
        return miniProgramInfo
    }

    fun getEnabled(): LiveData<Boolean> {
        return enabled
    }

    fun getAlarmEnabled(): LiveData<Boolean> {
        return alarmEnabled
    }

    fun getWechatCallConfig(): LiveData<DoorbellWechatCallBean> {
        return wechatCallConfig
    }

    /**
     * On success the loading state stays up and only a toast is shown; fetchThirdCallConfig then
     * reloads the config and dismisses the loading state.
     */
    fun requestBindWechat() {
        updateBaseUIState("")
        DoorbellSettingManager.bindWechatCall(
            viewModelScope, deviceForSetting.getCloudDeviceID(), channelIndex
        ) {
            if (it == 0) {
                updateBaseUIState(showToastMsg = BaseApplication.getAppContext().getString(StringRes.request_success_tip))
                fetchThirdCallConfig()
            } else {
                updateBaseUIState(
                    dismissLoading = true,
                    showToastMsg = BaseApplication.getAppContext().getString(StringRes.request_failed_tip)
                )
            }
        }
    }

    fun fetchMiniProgramInfo() {
        updateBaseUIState("")
        DoorbellSettingManager.getMiniProgramInfo(viewModelScope) { error, mini ->
            updateBaseUIState(dismissLoading = true)
            if (error == 0) {
                // A successful reply that carries no info keeps the previous value.
                if (mini != null) miniProgramInfo.value = mini
            } else {
                updateBaseUIState(showToastMsg = TPNetworkContext.getErrorMessage(error))
            }
        }
    }

    /**
     * Writes the shared SettingManagerContext copy before the LiveData, so observers reacting to
     * the change read the same value there.
     */
    private fun setEnabledFromSetting(enabled: Boolean) {
        SettingManagerContext.setDoorbellCallEnabled(enabled)
        this.enabled.value = enabled
    }

    private fun setWechatCallConfigFromSetting(
        enabled: Boolean, name: String
    ) {
        SettingManagerContext.setThirdCallEnabled(enabled)
        wechatCallConfig.value = DoorbellWechatCallBean(enabled, name)
    }

    /**
     * On success the reported switch is stored. When the switch is off there is no WeChat config
     * to load, so loading ends here; otherwise fetchThirdCallConfig ends it.
     */
    fun fetchCallEnabled() {
        DoorbellSettingManager.getCallEnabled(viewModelScope,
            deviceForSetting.getCloudDeviceID(),
            channelIndex,
            object : ResponseHandler<Boolean> {
                override fun onRequest() {
                    updateBaseUIState("")
                }

                override fun onResponse(
                    error: Int, response: Boolean, msg: String
                ) {
                    if (error == 0) {
                        setEnabledFromSetting(response)
                        if (response) fetchThirdCallConfig()
                        else updateBaseUIState(dismissLoading = true)
                    } else {
                        updateBaseUIState(dismissLoading = true, showToastMsg = msg)
                    }
                }
            })
    }

    /**
     * Ends the loading state started by whichever request led here. A callMode of 1 counts as
     * enabled; any other mode, or a null result, counts as disabled with an empty alias.
     */
    fun fetchThirdCallConfig() {
        DoorbellSettingManager.getThirdCallConfig(
            viewModelScope,
            deviceForSetting.getCloudDeviceID(),
            channelIndex,
            deviceForSetting.type
        ) { errorCode, result ->
            updateBaseUIState(dismissLoading = true)
            if (errorCode == 0) {
                setWechatCallConfigFromSetting(result?.callMode == 1, result?.alias ?: "")
            } else {
                updateBaseUIState(showToastMsg = TPNetworkContext.getErrorMessage(errorCode))
            }
        }
    }

    /**
     * Compares against the flag held in SettingManagerContext, so a request is sent only when the
     * wanted state differs. For example, with the stored flag true, applyCallEnabled(true) does
     * nothing.
     */
    fun applyCallEnabled(v: Boolean) {
        val cur = SettingManagerContext.getThreeCallConfig()
        if (cur != v) updateThirdCallConfig(v)
    }

    private fun updateThirdCallConfig(v: Boolean) {
        updateBaseUIState("")
        DoorbellSettingManager.modifyThirdCallConfig(
            viewModelScope,
            deviceForSetting.getCloudDeviceID(),
            channelIndex,
            if (v) 1 else 0,
            deviceForSetting.type
        ) { error, res ->
            updateBaseUIState(dismissLoading = true)
            // This code shows no toast and leaves the config unchanged; it only sets alarmEnabled
            // to true for the page to react to.
            if (error == ERROR_CODE_THIRD_CALL_BIND_STATUS) {
                alarmEnabled.value = true
            } else if (error != 0) {
                updateBaseUIState(showToastMsg = TPNetworkContext.getErrorMessage(error))
            } else {
                setWechatCallConfigFromSetting(v, res?.alias ?: "")
            }
        }
    }

    /**
     * Follows the same flow as fetchCallEnabled, but stores the requested switch value, since the
     * reply carries no value.
     */
    fun updateCallEnabled(enabled: Boolean) {
        DoorbellSettingManager.setCallEnabled(
            viewModelScope,
            deviceForSetting.getCloudDeviceID(),
            channelIndex,
            enabled,
            object : ResponseHandler<Unit> {
                override fun onRequest() {
                    updateBaseUIState("")
                }

                override fun onResponse(
                    error: Int, response: Unit, msg: String
                ) {
                    if (error == 0) {
                        setEnabledFromSetting(enabled)
                        if (enabled) fetchThirdCallConfig()
                        else updateBaseUIState(dismissLoading = true)
                    } else {
                        updateBaseUIState(dismissLoading = true, showToastMsg = msg)
                    }
                }
            })
    }

    companion object {
        private const val ERROR_CODE_THIRD_CALL_BIND_STATUS = -83614
    }
}
