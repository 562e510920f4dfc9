package app.startup2

import com.jaltatia.tpnetworkutil.TPNetworkContext
import com.jaltatia.tpurlmanager.TPUrlManager

/**
 * Hands the service addresses that the URL manager kept from the last session to the cloud
 * client (runs after the URL manager's task), as a fresh answer of the cloud does.
 */
class NetworkInitTask : StartupTask("task_init_network", true) {
    override fun execute(name: String) {
        val urlInfo = TPUrlManager.getCurrentUrlInfo() ?: return
        urlInfo.msg?.let { TPNetworkContext.updateServiceUrl("service.messageCloud", it) }
        urlInfo.msgAlarm?.let { TPNetworkContext.updateServiceUrl("service.msgAlarmCloud", it) }
    }
}
