/*
 * Keeps the latest battery-optimization config and pushes its background P2P settings into the
 * pipe manager. updateConfig replaces the bean and then recomputes the background max connection
 * time. If background P2P goes from enabled to not enabled while isUpgrading is true, it first
 * calls setBackgroundChanged(false).
 */
package app.display

import com.jaltatia.manager.BaseSingletonCompanion
import com.jaltatia.tplibcomm.app.BaseApplication
import com.jaltatia.tplibcomm.bean.BatteryOptimizeConfigBean
import com.jaltatia.tppipemanager.TPPipeManagerContext

internal class BatteryOptimizeManager {
    var config: BatteryOptimizeConfigBean? = null

    fun isP2pInBackgroundEnabled() = config?.p2pInBackground?.enable == true

    fun updateConfig(bean: BatteryOptimizeConfigBean?) {
        val isUpgrading = BaseApplication.instance.isUpgrading()
        config?.let {
            if (it.p2pInBackground?.enable == true && bean?.p2pInBackground?.enable != true && isUpgrading) {
               TPPipeManagerContext.setBackgroundChanged(false)
            }
        }
        config = bean
        applyMaxConnectionTime()
    }

    private fun applyMaxConnectionTime() {
        // A missing config or value falls back to 30 minutes, which becomes 30*60*1000 = 1,800,000
        // ms.
        val mins = config?.p2pInBackground?.maxConnectionTime ?: 30
        val millis = mins * 60 * 1000
        TPPipeManagerContext.setBackgroundMaxConnectionTime(millis)
    }

    companion object : BaseSingletonCompanion<BatteryOptimizeManager>() {
        override fun constructInstance() = BatteryOptimizeManager()
    }
}
