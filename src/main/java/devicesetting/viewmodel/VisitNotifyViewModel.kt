/*
 * Sends the visit notification and stranger alarm settings for the device to the server through
 * DoorbellSettingManager. Each request begins with showLoading(false), either directly or in
 * onRequest, which opens the base UI loading state. Each response ends with showResult(false) or
 * showError(false, ...), and both close that state with dismissLoading. selectedMode becomes 0
 * after a successful requestVisitReport and 1 after a successful saveVisitConfig, while the two
 * plan-setting calls leave it unchanged. All requests pass TAG.
 */
package devicesetting.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.devicesetting.DeviceSettingManagerImpl
import app.devicesetting.DoorbellSettingManager
import callbacks.ResponseHandler
import com.jaltatia.tpdevicesettingexportmodule.bean.DeviceForSetting
import com.jaltatia.tpdevicesettingimplmodule.manager.SettingManagerContext
import com.jaltatia.tpnetworkutil.TPNetworkContext

/**
 * 到访提醒viewModel
 */
class VisitNotifyViewModel : SettingBaseViewModel() {
    private val selectedMode = MutableLiveData<Int>()
    /**
     * Resolved on first access from selectedDeviceId, streamIndex and channelIndex, so these must
     * be set before then.
     */
    val device: DeviceForSetting by lazy {
        DeviceSettingManagerImpl.getDeviceSettingById(
            selectedDeviceId,
            streamIndex,
            channelIndex
        )
    }

    /**
     * 获得到选择的模式
     */
    fun getSelectedModeLive(): LiveData<Int> {
        return selectedMode
    }

    fun getSelectedModeData(): MutableLiveData<Int> {
        return selectedMode
    }

    /**
     * 显示加载框
     */
    fun showLoading(loading: Boolean) {
        // Only the false branch touches the base UI state; true only calls setEnabled(true).
        if (loading) {
            setEnabled(true)
        } else {
            updateBaseUIState("")
        }
    }

    /**
     * 显示错误界面
     */
    fun showError(show: Boolean, errMsg: String) {
        // With true, the view is disabled and the toast is set without dismissing; with false,
        // dismissing and the toast go in one update.
        if (show) {
            setEnabled(false)
            updateBaseUIState(showToastMsg = errMsg)
        } else {
            updateBaseUIState(dismissLoading = true, showToastMsg = errMsg)
        }
    }

    /**
     * 显示结果界面
     */
    fun showResult(show: Boolean) {
        // With true, only the view is disabled; with false, only loading is dismissed.
        if (show) {
            setEnabled(false)
        } else {
            updateBaseUIState(dismissLoading = true)
        }
    }

    /**
     * 请求服务器接口，选择关闭到访报告
     */
    fun requestVisitReport() {
        showLoading(false)
        // Success sets selectedMode to 0 before the loading state is dismissed.
        DoorbellSettingManager.requestDeviceSetting(viewModelScope, device.getCloudDeviceID(), channelIndex, object :
            ResponseHandler<Unit> {
            override fun onResponse(errorCode: Int, data: Unit, msg: String) {
                if (errorCode == 0) {
                    getSelectedModeData().value = 0
                    showResult(false)
                } else {
                    showError(false, TPNetworkContext.getErrorMessage(errorCode))
                }
            }
        }, TAG)
    }

    /**
     * 请求服务器接口，选择关闭陌生人告警
     */
    fun requestPlanSettingOff() {
        // Sends plan value 0, whereas setVisitNotifyOn sends 1 through the same call.
        DoorbellSettingManager.requestPlanSetting(device.getCloudDeviceID(), channelIndex, 0, object :
            ResponseHandler<Unit> {

            override fun onRequest() {
                showLoading(false)
            }

            override fun onResponse(errorCode: Int, data: Unit, msg: String) {
                if (errorCode == 0) {
                    showResult(false)
                } else {
                    showError(false, TPNetworkContext.getErrorMessage(errorCode))
                }
            }

        }, TAG)
    }

    /**
     * 打开陌生人告警或者到访提醒，请求服务器接口
     */
    fun setVisitNotifyOn() {
        DoorbellSettingManager.requestPlanSetting(device.getCloudDeviceID(), channelIndex, 1, object :
            ResponseHandler<Unit> {

            override fun onRequest() {
                showLoading(false)
            }

            override fun onResponse(errorCode: Int, data: Unit, msg: String) {
                if (errorCode == 0) {
                    showResult(false)
                } else {
                    showError(false, TPNetworkContext.getErrorMessage(errorCode))
                }
            }

        }, TAG)
    }

    fun saveVisitConfig(
        isEnable: Boolean?,
        visitNotify: Boolean?,
        visitReport: Boolean?
    ) {
        showLoading(false)
        val config = SettingManagerContext.peopleVisitDetectInfo
        // Each null argument keeps the current value from peopleVisitDetectInfo, with visitNotify
        // paired to isStrangeAlarmEnabled and visitReport to isVisitNotifyEnabled; for example,
        // saveVisitConfig(null, true, null) keeps isEnabled and isVisitNotifyEnabled and turns the
        // stranger alarm on.
        DoorbellSettingManager.setRingAlarmConfig(device.getCloudDeviceID(), channelIndex,
            isEnable ?: config.isEnabled, visitNotify ?: config.isStrangeAlarmEnabled, visitReport ?: config.isVisitNotifyEnabled, object : ResponseHandler<Unit> {
                override fun onResponse(errorCode: Int, data: Unit, msg: String) {
                    if (errorCode == 0) {
                        getSelectedModeData().value = 1
                        showResult(false)
                    } else {
                        // Uses the server's msg, whereas the other requests map the error code to
                        // text.
                        showError(false, msg)
                    }
                }
            }, TAG
        )
    }

    companion object {
        /**
         * Shared by every request in this model.
         */
        private val TAG = VisitNotifyViewModel::class.java.simpleName
    }
}
