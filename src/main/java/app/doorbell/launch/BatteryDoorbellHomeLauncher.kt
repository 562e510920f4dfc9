/*
 * Starts BatteryDoorbellHomeActivity for a result with request code 1703, from either an activity
 * or a fragment. Every variant puts device id, channel id and list type under the same three extra
 * keys. The jump variant adds a jump source and a low-power value. The channel variants add a
 * second device, channel and list-type triple plus the jump source. Extra keys are plain strings
 * repeated in each method, so a renamed key must change in all five.
 */
package app.doorbell.launch

import android.app.Activity
import android.content.Intent
import androidx.fragment.app.Fragment
import com.jaltatia.tpdevicesettingimplmodule.ui.batterydoorbell.BatteryDoorbellHomeActivity

object BatteryDoorbellHomeLauncher {
    /**
     * The result arrives in the activity's onActivityResult with request code 1703.
     */
    @JvmStatic
    fun startFromActivity(activity: Activity, deviceId: Long, channelId: Int, listType: Int) {
        val intent = Intent(activity, BatteryDoorbellHomeActivity::class.java)
        intent.putExtra("extra_device_id", deviceId)
        intent.putExtra("extra_channel_id", channelId)
        intent.putExtra("extra_list_type", listType)
        activity.startActivityForResult(intent, 1703)
    }

    /**
     * No channel extras are put here, and the channel variants put no low-power value, so each
     * variant passes only its own extras.
     */
    @JvmStatic
    fun startFromActivityWithJump(
        activity: Activity,
        deviceId: Long,
        channelId: Int,
        listType: Int,
        jumpFrom: Int,
        lowPowerMode: Int
    ) {
        val intent = Intent(activity, BatteryDoorbellHomeActivity::class.java)
        intent.putExtra("extra_device_id", deviceId)
        intent.putExtra("extra_channel_id", channelId)
        intent.putExtra("extra_list_type", listType)
        intent.putExtra("battery_doorbell_home_jump_from", jumpFrom)
        intent.putExtra("setting_low_power_mode", lowPowerMode)
        activity.startActivityForResult(intent, 1703)
    }

    /**
     * channelDeviceId, channelChannelId and channelListType go under separate channel_ keys and
     * sit alongside the three main extras rather than replacing them.
     */
    @JvmStatic
    fun startFromActivityWithChannel(
        activity: Activity,
        deviceId: Long,
        channelId: Int,
        listType: Int,
        channelDeviceId: Long,
        channelChannelId: Int,
        channelListType: Int,
        jumpFrom: Int
    ) {
        val intent = Intent(activity, BatteryDoorbellHomeActivity::class.java)
        intent.putExtra("extra_device_id", deviceId)
        intent.putExtra("extra_channel_id", channelId)
        intent.putExtra("extra_list_type", listType)
        intent.putExtra("channel_device_id", channelDeviceId)
        intent.putExtra("channel_channel_id", channelChannelId)
        intent.putExtra("channel_list_type", channelListType)
        intent.putExtra("battery_doorbell_home_jump_from", jumpFrom)
        activity.startActivityForResult(intent, 1703)
    }

    /**
     * Started through the fragment, so the result goes to the fragment's onActivityResult.
     * fragment.activity supplies the Intent's context, so call this while the fragment is
     * attached.
     */
    @JvmStatic
    fun startFromFragment(fragment: Fragment, deviceId: Long, channelId: Int, listType: Int) {
        val intent = Intent(fragment.activity, BatteryDoorbellHomeActivity::class.java)
        intent.putExtra("extra_device_id", deviceId)
        intent.putExtra("extra_channel_id", channelId)
        intent.putExtra("extra_list_type", listType)
        fragment.startActivityForResult(intent, 1703)
    }

    /**
     * Fragment form of startFromActivityWithChannel, putting the same extras.
     */
    @JvmStatic
    fun startFromFragmentWithChannel(
        fragment: Fragment,
        deviceId: Long,
        channelId: Int,
        listType: Int,
        channelDeviceId: Long,
        channelChannelId: Int,
        channelListType: Int,
        jumpFrom: Int
    ) {
        val intent = Intent(fragment.activity, BatteryDoorbellHomeActivity::class.java)
        intent.putExtra("extra_device_id", deviceId)
        intent.putExtra("extra_channel_id", channelId)
        intent.putExtra("extra_list_type", listType)
        intent.putExtra("channel_device_id", channelDeviceId)
        intent.putExtra("channel_channel_id", channelChannelId)
        intent.putExtra("channel_list_type", channelListType)
        intent.putExtra("battery_doorbell_home_jump_from", jumpFrom)
        fragment.startActivityForResult(intent, 1703)
    }
}
