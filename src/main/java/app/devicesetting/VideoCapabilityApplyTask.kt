/*
 * Pushes the main and sub video capabilities to the setting manager, and pushes the extra one only
 * when asked.
 */
package app.devicesetting

import com.jaltatia.tpdevicesettingimplmodule.bean.DeviceVideoCapabilityBean
import com.jaltatia.tpdevicesettingimplmodule.manager.SettingManagerContext

class VideoCapabilityApplyTask(
    private val mainCapability: DeviceVideoCapabilityBean,
    private val subCapability: DeviceVideoCapabilityBean,
    private val applyExtra: Boolean,
    private val extraCapability: DeviceVideoCapabilityBean?
) {
    /**
     * Runs synchronously in a fixed order: main first, then sub, then extra.
     */
    fun run() {
        SettingManagerContext.applyMainVideoCapability(mainCapability)
        SettingManagerContext.applySubVideoCapability(subCapability)
        // Only applyExtra decides this call, not whether extraCapability is null, so a true flag
        // passes a null extra capability through as null.
        if (applyExtra) {
            SettingManagerContext.applyExtraVideoCapability(extraCapability)
        }
    }
}
