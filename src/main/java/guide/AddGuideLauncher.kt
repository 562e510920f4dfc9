package guide

import android.app.Activity

/**
 * Written for this build from its one caller (BaseDeviceAddActivity.startConfigFlow, for a device
 * type that is not set up by smart config). Nothing names the guide it opens, so it opens none.
 */
object AddGuideLauncher {
    @JvmStatic
    fun start(activity: Activity, type: Int) {
    }
}
