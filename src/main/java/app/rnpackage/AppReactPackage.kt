package app.rnpackage

import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ViewManager
import com.jaltatia.rnsdk.nativemodules.TRNShareModule
import com.jaltatia.rnsdk.nativemodules.TRNSystemModule
import com.jaltatia.rnsdk.nativemodules.TRNWifiModule
import com.jaltatia.tppluginmanagerimplmodule.rnpackage.CrashModule
import com.jaltatia.tppluginmanagerimplmodule.rnpackage.DataRecordModule
import com.jaltatia.tppluginmanagerimplmodule.rnpackage.viewmanager.TRNDevicePlayerViewManager

/**
 * The app's own native modules for plug-in pages (crash reports, usage statistics, sharing, the
 * phone's system and Wi-Fi) and the device player view they show.
 */
class AppReactPackage : ReactPackage {
    override fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule> =
        listOf(CrashModule(reactContext), DataRecordModule(reactContext), TRNShareModule(reactContext),
            TRNSystemModule(reactContext), TRNWifiModule(reactContext))

    override fun createViewManagers(reactContext: ReactApplicationContext): List<ViewManager<*>> =
        listOf(TRNDevicePlayerViewManager(reactContext))
}
