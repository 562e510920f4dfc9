package appservice

import android.os.Bundle
import app.plugin2.PluginConfig

/**
 * The app's services for the add flow (BaseDeviceAddActivity hands the plug-in config to the
 * smart-home plug-in's add page). The plug-in config is the host values PluginManager2 keeps for
 * its plug-ins.
 */
object AppServiceLocator {
    val appService = AppService()

    class AppService {
        fun getPluginConfig(): Bundle = Bundle().apply {
            putString("appPackageName", PluginConfig.appPackageName)
            putString("uuid", PluginConfig.uuid)
            putString("hostVersion", PluginConfig.hostVersion)
        }
    }
}
