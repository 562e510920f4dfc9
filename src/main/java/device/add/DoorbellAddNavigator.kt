/*
 * Starts the battery doorbell onboarding or smart-config screens, each putting the step number
 * under the extra_step key. The variants differ only in intent flags or extras: one reuses an
 * existing top instance and clears the activities above it, one adds the new-task flag, and one
 * also passes a device id and model. Every method except the new-task variant is JvmStatic for
 * Java callers.
 */
package device.add

import android.app.Activity
import android.content.Intent
import com.jaltatia.tpdeviceaddimplmodule.ui.DeviceAddBatteryDoorbellOnboardActivity
import com.jaltatia.tpdeviceaddimplmodule.ui.DeviceAddBatteryDoorbellSmartConfigActivity

object DoorbellAddNavigator {
    @JvmStatic
    fun openOnboardStep(activity: Activity, step: Int) {
        val intent = Intent(activity, DeviceAddBatteryDoorbellOnboardActivity::class.java)
        intent.putExtra("extra_step", step)
        activity.startActivity(intent)
    }

    @JvmStatic
    fun openSmartConfig(activity: Activity, step: Int) {
        val intent = Intent(activity, DeviceAddBatteryDoorbellSmartConfigActivity::class.java)
        intent.putExtra("extra_step", step)
        activity.startActivity(intent)
    }

    @JvmStatic
    fun openSmartConfigClearTop(activity: Activity, step: Int) {
        val intent = Intent(activity, DeviceAddBatteryDoorbellSmartConfigActivity::class.java)
        intent.putExtra("extra_step", step)
        // With both flags, an instance already in the back stack is brought forward and receives
        // the intent through onNewIntent instead of being recreated.
        intent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP
        activity.startActivity(intent)
    }

    fun openSmartConfigNewTask(activity: Activity, step: Int) {
        val intent = Intent(activity, DeviceAddBatteryDoorbellSmartConfigActivity::class.java)
        intent.putExtra("extra_step", step)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        activity.startActivity(intent)
    }

    @JvmStatic
    fun openSmartConfigForDevice(activity: Activity, step: Int, deviceId: Long, devModel: String) {
        val intent = Intent(activity, DeviceAddBatteryDoorbellSmartConfigActivity::class.java)
        intent.putExtra("extra_step", step)
        intent.putExtra("device_add_device_id", deviceId)
        intent.putExtra("extra_dev_model", devModel)
        activity.startActivity(intent)
    }
}
