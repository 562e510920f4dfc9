/*
 * Sends one password request per listed device and gathers the results: channels go through
 * modifyChannelPassword, other devices through verifyDevicePasswordAsync, and all callbacks share
 * the counters declared in this call. When the last callback arrives the loading UI is dismissed,
 * the devices are copied into modifiedDevices and the success count is posted.
 */
package app.devicelist2

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.base.viewmodel.BaseViewModel2
import settingcallback.LoadCallback
import com.jaltatia.devmanager.ui.bean.ModifyPwdDeviceBean
import devicelist.ServiceLocator

class ModifyPwdViewModel : BaseViewModel2() {
    private var loading = false
    private val successCountLiveData = MutableLiveData<Int>()
    val successCount: LiveData<Int>
        get() = successCountLiveData
    var devices = ArrayList<ModifyPwdDeviceBean>()
    val modifiedDevices = ArrayList<ModifyPwdDeviceBean>()

    fun modifyPassword(oldPwd: String) {
        // The loading flag blocks a second batch until every callback of the current one has
        // reported, and an empty list never starts one.
        if (loading) return
        if (devices.isEmpty()) return
        loading = true
        updateBaseUIState(showLoadingMsg = "")
        var successCount = 0
        var finishCount = 0
        for (device in devices) {
            val listener =  object : LoadCallback {
                override fun onLoading() {
                }

                override fun onRequest(error: Int) {
                    // Each result code sets the device's modifyStatus: 0 gives 1 and stores oldPwd
                    // on the bean, the listed codes give 4 or 3, and anything else gives 6.
                    when(error) {
                        -71554,-51281,-40401 -> device.modifyStatus = 4
                        -20571 -> device.modifyStatus = 3
                        0 -> {
                            device.modifyStatus = 1
                            device.oldPwd = oldPwd
                            successCount++
                        }
                        else -> device.modifyStatus = 6
                    }
                    finishCount++
                    // all requests answered
                    if(finishCount >= devices.size) {
                        updateBaseUIState(dismissLoading = true)
                        modifiedDevices.clear()
                        modifiedDevices.addAll(devices)
                        successCountLiveData.value = successCount
                        loading = false
                    }
                }

            }
            if (device.isChannel) {
                ServiceLocator.accessDeviceSettingService().modifyChannelPassword(
                    viewModelScope,
                    device.cloudDeviceID,
                    device.channelID,
                    device.listType,
                    5,
                    oldPwd,
                    oldPwd,
                    listener
                )
            } else {
                ServiceLocator.accessDeviceSettingService().verifyDevicePasswordAsync(
                    viewModelScope,
                    device.cloudDeviceID,
                    device.channelID,
                    device.listType,
                    oldPwd,
                    false,
                    listener
                )
            }

        }

    }


}
