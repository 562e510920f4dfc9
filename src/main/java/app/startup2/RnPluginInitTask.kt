package app.startup2

import app.plugin.PluginLauncher
import app.plugin2.PluginManager2
import app.rnpackage.AppReactPackage
import com.facebook.react.ReactPackage

class RnPluginInitTask : StartupTask("task_init_rn_plugin_manager", false) {

    override fun execute(name: String) {
        val packages = mutableListOf<ReactPackage>()
        // AppReactPackage is the only package handed to the plugin launcher.
        packages.add(AppReactPackage())
        // The plug-in manager needs its context and folder before the preset plug-ins load.
        PluginManager2.getInstance().init(application, false)
        PluginLauncher.initPlugins(application, packages, true)
    }
}
