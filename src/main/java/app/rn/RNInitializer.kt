package app.rn

import android.app.Application
import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.jaltatia.log.TPLog

/**
 * Sets up React Native for plug-in pages: keeps the packages the app hands in, and on preload
 * builds the React context and the packages' native modules, so the first plug-in page finds
 * them ready.
 */
object RNInitializer {
    private const val TAG = "RNInitializer"

    private var application: Application? = null
    private val packages = ArrayList<ReactPackage>()
    private var isDebug = false
    private var useDeveloperSupport = false

    @JvmStatic
    var reactContext: ReactApplicationContext? = null
        private set

    @JvmStatic
    val nativeModules = ArrayList<NativeModule>()

    @JvmStatic
    fun init(application: Application, packageList: List<ReactPackage>, isDebug: Boolean, useDeveloperSupport: Boolean) {
        this.application = application
        this.isDebug = isDebug
        this.useDeveloperSupport = useDeveloperSupport
        packages.clear()
        packages.addAll(packageList)
    }

    @JvmStatic
    fun preload() {
        val app = application ?: return
        val context = ReactApplicationContext(app)
        nativeModules.clear()
        packages.forEach { nativeModules.addAll(it.createNativeModules(context)) }
        reactContext = context
        TPLog.d(TAG, "preload: ${nativeModules.size} native modules, debug $isDebug, dev support $useDeveloperSupport")
    }
}
