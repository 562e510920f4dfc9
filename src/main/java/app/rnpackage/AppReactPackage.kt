package app.rnpackage

import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ViewManager
import com.jaltatia.tppluginmanagerimplmodule.rnpackage.CrashModule
import com.jaltatia.tppluginmanagerimplmodule.rnpackage.DataRecordModule

/**
 * The app's own native modules for plug-in pages: crash reports and usage statistics.
 */
class AppReactPackage : ReactPackage {
    override fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule> =
        listOf(CrashModule(reactContext), DataRecordModule(reactContext))

    override fun createViewManagers(reactContext: ReactApplicationContext): List<ViewManager<*>> =
        emptyList()
}
