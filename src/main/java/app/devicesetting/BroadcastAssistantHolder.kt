/*
 * Holds one shared BroadcastAssistantBean, reached through the companion singleton, that starts as
 * a bean built from false, zero, empty texts and a new PlanBean.
 */
package app.devicesetting

import com.jaltatia.ipc.bean.PlanBean
import com.jaltatia.manager.BaseSingletonCompanion
import com.jaltatia.tpdevicesettingimplmodule.bean.BroadcastAssistantBean
import com.jaltatia.tpdevicesettingimplmodule.bean.BroadcastAudioInfo

class BroadcastAssistantHolder private constructor() {
    var broadcastAssistant =
        BroadcastAssistantBean(
            false, 0, "",
            BroadcastAudioInfo("", ""),
            PlanBean()
        )
        /**
         * Outside code can read the reference but not reassign it.
         */
        private set

    companion object : BaseSingletonCompanion<BroadcastAssistantHolder>() {
        /**
         * Supplies the instance for the singleton base companion.
         */
        override fun constructInstance(): BroadcastAssistantHolder {
            return BroadcastAssistantHolder()
        }
    }
}
