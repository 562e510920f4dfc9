/*
 * Starts BatteryDoorbellBatteryActivity with device id, list type and channel id as extras, using
 * startActivity, so no result comes back. Its argument order puts list type before channel id,
 * unlike BatteryDoorbellHomeLauncher.
 */
package app.doorbell.launch

import android.app.Activity
import android.content.Intent
import com.jaltatia.tpdevicesettingimplmodule.ui.batterydoorbell.BatteryDoorbellBatteryActivity

object BatteryDoorbellBatteryLauncher {
    @JvmStatic
    fun startBatteryActivity(activity: Activity, deviceId: Long, listType: Int, channelId: Int) {
        val intent = Intent(activity, BatteryDoorbellBatteryActivity::class.java)
        intent.putExtra("extra_device_id", deviceId)
        intent.putExtra("extra_list_type", listType)
        intent.putExtra("extra_channel_id", channelId)
        activity.startActivity(intent)
    }
}
