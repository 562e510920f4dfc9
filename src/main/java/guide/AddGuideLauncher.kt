package guide

import android.app.Activity

/**
 * Opens the guide for a device type that is not set up by smart config
 * (BaseDeviceAddActivity.startConfigFlow). Nothing names the guide it opens, so it opens none.
 */
object AddGuideLauncher {
    @JvmStatic
    fun start(activity: Activity, type: Int) {
    }
}
