/*
 * Backs the NVR PoE settings screen by sending port commands through PoeSettingService and turning
 * each DevCallback result into LiveData that the view observes. Most commands show loading in
 * onLoading, end it in onResponse and, on a non-zero error, show the TPNetworkContext message
 * instead of updating their value. When setPortEnable turns a port on, it chains into
 * setPortPriority. reqGetPOEInfo re-queries itself every 4 seconds for about 20 seconds. The power
 * and capability getters re-read SettingManagerContext on every access, so they reflect whatever
 * it holds at that moment.
 */
package devicesetting.viewmodel

import android.annotation.SuppressLint
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.devicesetting.DevCallback
import app.devicesetting.PoeSettingService
import app.base.viewmodel.setLoadingState
import com.jaltatia.deviceinfoliststorage.DevResponse
import com.jaltatia.text.string.toFloatSafe
import com.jaltatia.tpdevicesettingimplmodule.bean.PoePortInfoBean
import com.jaltatia.tpdevicesettingimplmodule.manager.SettingManagerContext
import com.jaltatia.tpnetworkutil.TPNetworkContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.math.roundToInt

class SettingNVRPOEControlViewModel : SettingBaseViewModel() {
    /**
     * Set true by reqGetPOEInfo when the query succeeds and false when it fails; the response body
     * is not read here.
     */
    private val poeEnabled = MutableLiveData<Boolean>()
    private val priority = MutableLiveData<Int>()
    private val portPowerLimit = MutableLiveData<Int>()
    private val maxPowerInWatt = MutableLiveData<String>()

    /**
     * Divides poeTotalPowerLimit by 1000 and truncates, e.g. 120500 gives 120. It is 0 when no
     * capability is cached, and powerUsagePercent then divides by that 0.
     */
    val totalPowerLimit: Int
        get() {
            val poeCapabilityBean = SettingManagerContext.getPoeCapabilityBean()
            return if (poeCapabilityBean != null) {
                (poeCapabilityBean.poeTotalPowerLimit / 1000f).toInt()
            } else 0
        }

    fun getPoeEnabledLiveData(): LiveData<Boolean> {
        return poeEnabled
    }

    fun getPriorityLiveData(): LiveData<Int> {
        return priority
    }

    fun getMaxPowerLiveData(): LiveData<String> {
        return maxPowerInWatt
    }

    /**
     * Holds the enabled state sent by setPortEnable, so false means a port was switched off, not
     * that saving failed.
     */
    private var saveSuccess = MutableLiveData<Boolean>()
    val saveSuccessLiveData: LiveData<Boolean>
        get() = saveSuccess

    /**
     * Only rebootPort drives this; the other commands use setLoadingState.
     */
    private var loading = MutableLiveData<Boolean>()
    private var rebootResult = MutableLiveData<Boolean>()

    val singlePowerLimit: Int
        get() {
            val poeCapabilityBean = SettingManagerContext.getPoeCapabilityBean()
            // Rounds to nearest, unlike the truncation in totalPowerLimit: 15400 gives 15 and
            // 15500 gives 16. A missing or non-positive limit gives 20.
            return (if (poeCapabilityBean != null && poeCapabilityBean.poeSinglePowerLimit > 0) {
                poeCapabilityBean.poeSinglePowerLimit / 1000f
            } else 20f).roundToInt()
        }

    fun getPortPowerLimitLiveData(): LiveData<Int> {
        return portPowerLimit
    }

    val rebootResultLiveData: LiveData<Boolean>
        get() = rebootResult

    val loadingLiveData: LiveData<Boolean>
        get() = loading

    fun reqGetPOEInfo(showLoading: Boolean = true, fetchPoeFailure: Boolean = false, startTime: Long? = null) {
        // Repeat calls pass the first call's time back in, so the 20-second window is measured
        // from the first query, not from each repeat.
        val time = startTime ?: System.currentTimeMillis()
        PoeSettingService.queryPoeInfo(viewModelScope, getDeviceSetting().getDevID(), channelIndex, streamIndex, object : DevCallback {
            override fun onLoading() {
                // Only the first call shows the loading dialog. With fetchPoeFailure, it instead
                // calls setEnabled(true) while the query runs and setEnabled(false) on the
                // response.
                if (showLoading) {
                    setLoadingState(showLoadingMsg = "")
                } else if (fetchPoeFailure) {
                    setEnabled(true)
                }
            }

            override fun onResponse(response: DevResponse) {
                if (showLoading) {
                    this@SettingNVRPOEControlViewModel.setLoadingState(dismissLoading = true)
                } else if (fetchPoeFailure) {
                    setEnabled(false)
                }
                if (response.error == 0) {
                    poeEnabled.value = true
                } else {
                    setLoadingState(showToastMsg = TPNetworkContext.getErrorMessage(response.error))
                    poeEnabled.value = false
                }
                // PoE接口轮询
                if (System.currentTimeMillis() - time < 20000) {
                    viewModelScope.launch(Dispatchers.IO) {
                        delay(4000)
                        withContext(Dispatchers.Main) {
                            reqGetPOEInfo(showLoading = false, fetchPoeFailure = false, startTime = time)
                        }
                    }
                }
            }
        })
    }

    fun setPortEnable(portId: Int, mode: Int) {
        // Modes 0 and 1 power the port on, and any other mode powers it off; e.g. mode 2 sends
        // enabled = false.
        val enabled = (mode == 0 || mode == 1)
        PoeSettingService.setPortPowerState(viewModelScope, getDeviceSetting().getDevID(), channelIndex, streamIndex, portId, enabled, object : DevCallback {
            override fun onLoading() {
                setLoadingState(showLoadingMsg = "")
            }

            override fun onResponse(response: DevResponse) {
                if (response.error == 0) {
                    saveSuccess.value = enabled
                    // When enabling, the same mode is then sent through setPortPriority, and that
                    // call dismisses loading; disabling ends here.
                    if (enabled) {
                        setPortPriority(portId, mode)
                    } else {
                        setLoadingState(dismissLoading = true)
                    }
                } else setLoadingState(dismissLoading = true, showToastMsg = TPNetworkContext.getErrorMessage(response.error))
            }
        })
    }

    fun setPortMaxPower(portId: Int, portMaxPowerInWatt: String) {
        // Converts watts to thousandths as a string, truncated by toInt, e.g. "15.5" becomes
        // "15500".
        val maxPower = (portMaxPowerInWatt.toFloatSafe() * 1000).toInt().toString()
        PoeSettingService.setPortMaxPower(viewModelScope, getDeviceSetting().getDevID(), channelIndex, streamIndex, portId, maxPower, object : DevCallback {
            override fun onLoading() {
                setLoadingState(showLoadingMsg = "")
            }

            override fun onResponse(response: DevResponse) {
                setLoadingState(dismissLoading = true)
                // On success, stores the caller's original watt string, not the converted value.
                if (response.error == 0) maxPowerInWatt.value = portMaxPowerInWatt else setLoadingState(showToastMsg = TPNetworkContext.getErrorMessage(response.error))
            }
        })
    }

    fun setPortPriority(portId: Int, mode: Int) {
        // Sends mode through PoeSettingService.setPortMode and, on success, publishes it to
        // priority.
        PoeSettingService.setPortMode(viewModelScope, getDeviceSetting().getDevID(), channelIndex, streamIndex, portId, mode, object : DevCallback {
            override fun onLoading() {
                setLoadingState(showLoadingMsg = "")
            }

            override fun onResponse(response: DevResponse) {
                setLoadingState(dismissLoading = true)
                if (response.error == 0) priority.value = mode else setLoadingState(showToastMsg = TPNetworkContext.getErrorMessage(response.error))
            }
        })
    }

    fun setPortPowerLimit(portId: Int, limit: Int) {
        // Sends limit as a string through PoeSettingService.setPortPriority and publishes it to
        // portPowerLimit on success.
        PoeSettingService.setPortPriority(viewModelScope, getDeviceSetting().getDevID(), channelIndex, streamIndex, portId, limit.toString(), object : DevCallback {
            override fun onLoading() {
                setLoadingState(showLoadingMsg = "")
            }

            override fun onResponse(response: DevResponse) {
                setLoadingState(dismissLoading = true)
                if (response.error == 0) portPowerLimit.value = limit else setLoadingState(showToastMsg = TPNetworkContext.getErrorMessage(response.error))
            }
        })
    }

    fun rebootPort(portId: Int) {
        PoeSettingService.rebootPorts(viewModelScope, getDeviceSetting().getDevID(), channelIndex, streamIndex, portId, object : DevCallback {
            override fun onLoading() {
                // Uses loading instead of setLoadingState, so this call's progress shows only
                // through loadingLiveData.
                loading.value = true
            }

            override fun onResponse(response: DevResponse) {
                loading.value = false
                if (response.error == 0) {
                    rebootResult.value = true
                } else {
                    setLoadingState(showToastMsg = TPNetworkContext.getErrorMessage(response.error))
                    rebootResult.value = false
                }
            }
        })
    }

    val powerUsagePercent: Float
        get() = totalPowerUsed.toFloat() / totalPowerLimit * 100

    @get:SuppressLint("NewApi")
    val totalPowerUsed: Int
        get() {
            var sum = 0
            for (portInfoBean in poePortInfoList) {
                // Only ports with a non-zero powerSupplyStatus count. For example, 12800 + 9500
                // gives 22300, which is returned as 22 after dividing by 1000 and truncating.
                if (portInfoBean.powerSupplyStatus != 0) {
                    sum += portInfoBean.costPower
                }
            }
            return (sum / 1000f).toInt()
        }

    val isPoeSupportReboot: Boolean
        get() {
            val poeCapabilityBean = SettingManagerContext.getPoeCapabilityBean()
            // False when no capability is cached.
            return poeCapabilityBean?.poeSupportReboot ?: false
        }

    val poePortInfoList: List<PoePortInfoBean>
        get() {
            val list = SettingManagerContext.getPoePortInfoList()
            // Returns an empty list when nothing is cached, so totalPowerUsed then returns 0.
            return list ?: ArrayList()
        }
}
