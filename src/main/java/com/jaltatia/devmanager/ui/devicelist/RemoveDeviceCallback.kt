/*
 * Completes a device removal: the loading view is dismissed, and then the error code picks a
 * success path, a silent path or an error toast. On 0, routers and SMB routers get a success
 * toast, and every device has its mac removed through the device list service. onLoading shows
 * nothing, but onFinish still dismisses loading.
 */
package com.jaltatia.devmanager.ui.devicelist

import app.device.callback.StatusListener
import com.jaltatia.devicelistmanagerexport.bean.DeviceForList
import com.jaltatia.tpnetworkutil.TPNetworkContext
import devicelist.ServiceLocator
import com.melsaro.ipc.R.string as ResourceIds

class RemoveDeviceCallback(
    private val fragment: DeviceListAllFragment,
    private val device: DeviceForList
) : StatusListener {

    override fun onLoading() {
    }

    override fun onFinish(errorCode: Int) {
        fragment.dismissLoading()
        // Code 0 means success; -40401 does nothing at all, with no toast and no removal; any
        // other code shows the network layer's message for that code.
        when (errorCode) {
            0 -> {
                if (device.isSmbRouter() || device.isRouter()) {
                    fragment.showToast(fragment.getString(ResourceIds.routerSuccessTip))
                }
                // The single mac is copied into a one-element ArrayList and sent with 0 as the
                // second argument.
                ServiceLocator.accessDeviceListService().removeDevicesByMac(
                    listOf(device.mac).toCollection(arrayListOf()), 0
                )
            }

            -40401 -> {
            }

            else -> {
                val message = TPNetworkContext.getErrorMessage(errorCode)
                fragment.showToast(message)
            }
        }
    }
}
