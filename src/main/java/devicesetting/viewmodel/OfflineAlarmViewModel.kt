/*
 * Reads and changes a device's offline-alarm setting through cloud requests, choosing one of three
 * request paths. When mode is 1 it works on the all-time flag in enabled and publishes it on
 * enableResult. Otherwise an NVR channel (channelIndex not -1) uses channel-level calls and any
 * other device uses the cloud offline-alarm calls. Those paths then reload the cached alarmBean
 * from SettingManagerContext and publish true on saveResult. Each request shows and dismisses
 * loading and shows error toasts through updateBaseUIState. Call setMode first, since mode starts
 * at 0 and only setMode with 0 or null loads alarmBean.
 */
package devicesetting.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.devicesetting.CloudOfflineSettingImpl
import app.filter.codes.ServiceLocator
import callback.LoadingCallback
import callbacks.ResponseHandler
import com.jaltatia.tpdevicesettingexportmodule.bean.DeviceForSetting
import com.jaltatia.tpdevicesettingimplmodule.SettingUtil
import com.jaltatia.tpdevicesettingimplmodule.bean.DeviceOfflineAlarmBean
import com.jaltatia.tpdevicesettingimplmodule.manager.SettingManagerContext
import com.jaltatia.tpnetworkutil.TPNetworkContext

class OfflineAlarmViewModel: SettingBaseViewModel() {

    /**
     * Cached copy read from SettingManagerContext; it stays null until refreshAlarmBean runs, and
     * saveAlarm and saveEnableWithPlans do nothing while it is null.
     */
    private var alarmBean: DeviceOfflineAlarmBean? = null

    /**
     * Renaming the JVM getter keeps the delegated property's getter from clashing with the
     * explicit getDevice() below, which has the same JVM signature.
     */
    @get:JvmName("deviceValue")
    private val device: DeviceForSetting by lazy {
        getDeviceSetting()
    }

    /**
     * 1 selects the all-time path in isAlarmOn, saveEnable and dispatchEnable; any other value
     * takes the alarmBean-based paths.
     */
    private var mode = 0

    /**
     * Local copy of the all-time flag, changed only after a successful server call or by
     * setAllTimeEnabled.
     */
    private var enabled = false

    /**
     * Both LiveData values are set only on success, so observers never receive false from
     * saveResult.
     */
    private val enableResult = MutableLiveData<Boolean>()

    private val saveResult = MutableLiveData<Boolean>()

    /**
     * Changes local state only; no request is sent.
     */
    fun setAllTimeEnabled(enable: Boolean) {
        enabled = enable
    }

    fun updateEnable(enable: Boolean) {
        // The loading overlay uses an empty message, and the new flag is stored and published only
        // when the result code is 0.
        ServiceLocator.getDeviceListService().setAllTimeOfflineAlarmEnabled(viewModelScope, getDevice().getCloudDeviceID(), channelIndex, streamIndex, enable, object: LoadingCallback {
            override fun onLoading() {
                updateBaseUIState("")
            }

            override fun onFinish(code: Int) {
                updateBaseUIState(dismissLoading = true)
                if (code == 0) {
                    enableResult.value = enable
                    setAllTimeEnabled(enable)
                } else {
                    updateBaseUIState(showToastMsg = TPNetworkContext.getErrorMessage(code))
                }
            }
        })
    }

    fun getAlarmBean() = alarmBean

    fun getDevice() = device

    /**
     * A null mode maps to 0, and only mode 0 reloads the bean: setMode(null) reloads it, while
     * setMode(1) leaves alarmBean unchanged.
     */
    fun setMode(integer: Int?) {
        this.mode = integer ?: 0
        if (this.mode == 0) {
            refreshAlarmBean()
        }
    }

    fun getEnableResult(): LiveData<Boolean> = this.enableResult

    fun isEnabled() = enabled

    /**
     * Outside mode 1 a missing bean reads as off.
     */
    fun isAlarmOn(): Boolean = if (mode == 1) {
        // 此时为全天候模式
        enabled
    } else {
        alarmBean?.isEnable ?: false
    }

    fun getSaveResult(): LiveData<Boolean> = this.saveResult

    /**
     * When no setting was stored before and the user is enabling, the default configuration is
     * reported instead of only flipping the switch.
     */
    fun saveAlarm(enable: Boolean) {
        val alarmBean = alarmBean ?: return
        if (!alarmBean.hasSetBefore() && enable) {
            // 此时需将结果写入到默认配置
            CloudOfflineSettingImpl.reportOfflineAlarm(getDevice().getCloudDeviceID(), DeviceOfflineAlarmBean.getDefault(), object: ResponseHandler<String> {
                override fun onRequest() {
                    updateBaseUIState("")
                }

                override fun onResponse(responseCode: Int, res: String, error: String) {
                    updateBaseUIState(dismissLoading = true)
                    if (responseCode == 0) {
                        // The default is written to the local store before refreshing, so
                        // refreshAlarmBean picks it up as the new cached bean.
                        SettingManagerContext.setDeviceOfflineAlarmBean(getDevice().isNVR(), channelIndex, DeviceOfflineAlarmBean.getDefault())
                        refreshAlarmBean()
                        saveResult.value = true
                    } else {
                        updateBaseUIState(showToastMsg = TPNetworkContext.getErrorMessage(responseCode))
                    }
                }
            })
        } else {
            CloudOfflineSettingImpl.setOfflineMsgButton(getDevice().getCloudDeviceID(), enable, object: ResponseHandler<String?> {
                override fun onRequest() {
                    updateBaseUIState("")
                }

                override fun onResponse(responseCode: Int, res: String?, error: String) {
                    updateBaseUIState(dismissLoading = true)
                    if (responseCode == 0) {
                        refreshAlarmBean()
                        // This runs after refreshAlarmBean because the refresh replaces alarmBean
                        // with whatever the store holds, and the new switch state must sit on that
                        // replaced object.
                        getAlarmBean()?.isEnable = enable
                        saveResult.value = true
                    } else {
                        updateBaseUIState(showToastMsg = TPNetworkContext.getErrorMessage(responseCode))
                    }
                }
            })
        }
    }

    fun setNvrEnable(enable: Boolean) {
        // The enable value is not sent with this request; it only decides how SaveCallback handles
        // loading.
        CloudOfflineSettingImpl.requestChannelUpDownLine(viewModelScope, getDevice().getCloudDeviceID(), channelIndex, SaveCallback(enable, this))
    }

    /**
     * A nested class holding the view model explicitly. It shows loading only when enabling, and
     * when disabling it calls setEnabled(false) instead of dismissing loading.
     */
    private class SaveCallback(private val enable: Boolean, private val viewModel: OfflineAlarmViewModel): ResponseHandler<String?> {
        override fun onRequest() {
            if (enable) viewModel.updateBaseUIState("")
        }

        override fun onResponse(code: Int, res: String?, error: String) {
            if (enable) {
                viewModel.updateBaseUIState(dismissLoading = true)
            } else {
                viewModel.setEnabled(false)
            }
            if (code == 0) {
                viewModel.refreshAlarmBean()
                viewModel.saveResult.value = true
            } else {
                // This path shows the raw error string rather than a message mapped through
                // TPNetworkContext.
                viewModel.updateBaseUIState(showToastMsg = error)
            }
        }
    }

    fun saveEnableWithPlans(enable: Boolean) {
        alarmBean?.let { alarmBean ->
            val requestBean = DeviceOfflineAlarmBean(enable, alarmBean.isAlltime, alarmBean.getTimePlans(), alarmBean.hasGetData())
            if (!requestBean.hasSetBefore() && enable) {
                // 需特殊处理默认配置
                CloudOfflineSettingImpl.setOfflineAlarmConfig(viewModelScope, getDevice().getCloudDeviceID(), channelIndex, DeviceOfflineAlarmBean.getDefault(), object: ResponseHandler<String> {
                    override fun onRequest() {
                        updateBaseUIState("")
                    }

                    override fun onResponse(code: Int, res: String, error: String) {
                        updateBaseUIState(dismissLoading = true)
                        if (code == 0) {
                            refreshAlarmBean()
                            saveResult.value = true
                        } else {
                            updateBaseUIState(showToastMsg = TPNetworkContext.getErrorMessage(code))
                        }
                    }
                })
            } else {
                CloudOfflineSettingImpl.setOfflineAlarmConfig(viewModelScope, getDevice().getCloudDeviceID(), channelIndex, requestBean, object: ResponseHandler<String> {
                    override fun onRequest() {
                        updateBaseUIState("")
                    }

                    override fun onResponse(code: Int, res: String, error: String) {
                        updateBaseUIState(dismissLoading = true)
                        if (code == 0) {
                            refreshAlarmBean()
                            getAlarmBean()?.isEnable = enable
                            saveResult.value = true
                        } else {
                            updateBaseUIState(showToastMsg = TPNetworkContext.getErrorMessage(code))
                        }
                    }
                })
            }
        }
    }

    /**
     * Examples: with mode 1 the flag is toggled, with mode 0 on an NVR with channelIndex 2
     * saveEnableWithPlans runs, and with channelIndex -1 or a non-NVR device saveAlarm runs.
     */
    fun saveEnable(enable: Boolean) {
        if (mode == 1) {
            // 此时为全天候时间段
            updateEnable(!enabled)
        } else {
            if (getDevice().isNVR() && channelIndex != -1) {
                // 此时采用Nvr时间段接口保存设置
                saveEnableWithPlans(enable)
            } else {
                saveAlarm(enable)
            }
        }
    }

    fun setEnableCloud(enable: Boolean) {
        CloudOfflineSettingImpl.requestOfflineAlarmList(viewModelScope, getDevice().getCloudDeviceID(), FetchCallback(enable, this))
    }

    fun setEnableAllTime(enable: Boolean) {
        ServiceLocator.getDeviceListService().requestAllTimeOfflineAlarmEnabled(viewModelScope, getDevice().getCloudDeviceID(), channelIndex, streamIndex, ToggleCallback(enable, this))
    }

    /**
     * Parses the fetched list into a bean, stores it under the device's NVR flag and channel, and
     * then reloads the cache from that store.
     */
    private class FetchCallback(private val enable: Boolean, private val viewModel: OfflineAlarmViewModel): ResponseHandler<String> {
        override fun onRequest() {
            if (enable) viewModel.updateBaseUIState("")
        }

        override fun onResponse(code: Int, res: String, error: String) {
            if (enable) {
                viewModel.updateBaseUIState(dismissLoading = true)
            } else {
                viewModel.setEnabled(false)
            }
            if (code == 0) {
                // If parsing fails, the failure surfaces here, inside the response handler.
                SettingManagerContext.setDeviceOfflineAlarmBean(viewModel.getDevice().isNVR(), viewModel.channelIndex, SettingUtil.parseOfflineAlarmBean(res))
                viewModel.refreshAlarmBean()
                viewModel.saveResult.value = true
            } else {
                viewModel.updateBaseUIState(showToastMsg = error)
            }
        }
    }

    /**
     * Reads the all-time flag from the server; the Boolean response becomes the new local value.
     */
    private class ToggleCallback(private val enable: Boolean, private val viewModel: OfflineAlarmViewModel): ResponseHandler<Boolean> {
        override fun onRequest() {
            if (enable) viewModel.updateBaseUIState("")
        }

        override fun onResponse(code: Int, res: Boolean, error: String) {
            handleResult(code, res, error)
        }

        /**
         * The enable parameter shadows the field: this.enable controls loading, while enable is
         * the value returned by the server.
         */
        private fun handleResult(code: Int, enable: Boolean, error: String) {
            if (this.enable) {
                viewModel.updateBaseUIState(dismissLoading = true)
            } else {
                viewModel.setEnabled(false)
            }
            if (code == 0) {
                viewModel.setAllTimeEnabled(enable)
                // Reading back through isEnabled publishes exactly the value stored one line
                // earlier.
                viewModel.enableResult.value = viewModel.isEnabled()
            } else {
                viewModel.updateBaseUIState(showToastMsg = TPNetworkContext.getErrorMessage(code))
            }
        }
    }

    /**
     * Routes by mode and device kind the same way saveEnable does, but fetches the current state
     * rather than writing it; enable only affects the loading behavior in the callbacks.
     */
    fun dispatchEnable(enable: Boolean) {
        if (mode == 1) {
            // 此时为全天候模式
            setEnableAllTime(enable)
        } else {
            if (getDevice().isNVR() && channelIndex != -1) {
                // 此时采用Nvr接口开启报警
                setNvrEnable(enable)
            } else {
                setEnableCloud(enable)
            }
        }
    }

    fun refreshAlarmBean() {
        // The store is keyed by the device's NVR flag and channelIndex, and the result may be
        // null.
        alarmBean = SettingManagerContext.getDeviceOfflineAlarmBean(getDevice().isNVR(), channelIndex)
    }
}
