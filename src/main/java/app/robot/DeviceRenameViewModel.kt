/*
 * Renames a device on the server through the device setting service and reports progress as
 * integer statuses on renameResultLiveData. The callback's onLoading shows a loading indicator and
 * posts 0. onRequest hides the indicator, then branches on the result code. On success it updates
 * the stored alias, refreshes the device list entry, notifies that device info changed and posts
 * 1. On failure it shows the mapped error message and posts 2. Device, map and channel identifiers
 * come from RobotBaseViewModel.
 */
package app.robot

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.res3.ServiceLocator
import settingcallback.LoadCallback
import com.jaltatia.tpnetworkutil.TPNetworkContext

class DeviceRenameViewModel : RobotBaseViewModel() {
    /**
     * Holds 0 while the request is in flight, 1 after success and 2 after failure, as set by the
     * callbacks in renameDevice.
     */
    private val renameResult = MutableLiveData<Int>()
    val renameResultLiveData: LiveData<Int> = renameResult

    fun renameDevice(newName: String) {
        ServiceLocator.deviceSettingService.modifyDeviceName(
            viewModelScope,
            device.getCloudDeviceID(),
            newName,
            mapId,
            channelId,
            0,
            0,
            object : LoadCallback {
                override fun onRequest(code: Int) {
                    updateBaseUIState(
                        dismissLoading = true
                    )
                    // A zero code is success, and only then is local state touched: alias first,
                    // then the list refresh, then the change notification.
                    if (code == 0) {
                        ServiceLocator.deviceSettingService.updateDeviceAlias(
                            devId,
                            "",
                            channelId,
                            mapId,
                            newName
                        )
                        ServiceLocator.deviceListService.refreshDevice(devId)
                        ServiceLocator.deviceSettingService.notifyDeviceInfoChanged(
                            devId,
                            "",
                            channelId,
                            mapId
                        )
                        postStatus(1)
                    } else {
                        // On failure the local alias and list are left unchanged, and the toast
                        // text is whatever TPNetworkContext maps the code to.
                        updateBaseUIState(
                            showToastMsg = TPNetworkContext.getErrorMessage(code)
                        )
                        postStatus(2)
                    }
                }

                override fun onLoading() {
                    updateBaseUIState(showLoadingMsg = "")
                    postStatus(0)
                }
            },
            ""
        )
    }

    fun postStatus(status: Int) {
        // This is LiveData.setValue, which must run on the main thread, so the callbacks that call
        // it must be delivered there.
        renameResult.value = status
    }

    companion object
}
