package app.startup2

import android.os.Build
import com.jaltatia.tplogservice.TPLogServiceUtils
import com.jaltatia.tpnetworkutil.TPNetworkContext

/**
 * Tells the log service which phone and app it runs on: the cloud client's terminal id and app
 * type.
 */
class ClientInfoTask : StartupTask("task_set_client_info", true) {
    override fun execute(name: String) {
        val clientInfo = TPNetworkContext.getClientInfo()
        TPLogServiceUtils.setClientInfo(
            Build.MODEL ?: "",
            Build.VERSION.RELEASE ?: "",
            Build.DISPLAY ?: "",
            clientInfo.terminalId,
            clientInfo.appType
        )
    }
}
