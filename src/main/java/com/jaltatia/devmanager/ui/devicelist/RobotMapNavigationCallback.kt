/*
 * Wraps a robot control request in the fragment's loading view and routes its result: 0 opens the
 * robot map for the device, -40401 shows the robot service dialog, and any other code shows the
 * network error message as a toast.
 */
package com.jaltatia.devmanager.ui.devicelist

import androidx.fragment.app.FragmentActivity
import com.jaltatia.devicelistmanagerexport.bean.DeviceForList
import com.jaltatia.tpnetworkutil.TPNetworkContext
import com.jaltatia.tprobotexportmodule.RobotControlCallback
import devicelist.ServiceLocator

class RobotMapNavigationCallback(
    private val fragment: DeviceListAllFragment,
    private val device: DeviceForList,
    private val activity: FragmentActivity
) : RobotControlCallback {

    override fun onRequest() {
        fragment.showLoading("")
    }

    override fun onFinish(errorCode: Int) {
        // Loading is dismissed first, before any navigation, dialog or toast.
        fragment.dismissLoading()
        when (errorCode) {
            0 -> {
                fragment.toRobotMapActivity(device)
            }

            -40401 -> {
                // The robot service shows its dialog on the given activity using the fragment's
                // child fragment manager; when the service calls the trailing lambda, it opens the
                // fragment's re-auth dialog for this device.
                ServiceLocator.accessRobotService().showRobotDialog(
                    activity,
                    fragment.childFragmentManager
                ) {
                    fragment.showReAuthRobotDialog(device)
                }
            }

            else -> {
                val message = TPNetworkContext.getErrorMessage(errorCode)
                fragment.showToast(message)
            }
        }
    }
}
