package reactnative

import com.facebook.react.ReactInstanceManager

/**
 * Holds the React instance that plug-in pages run in, so screens that return results to a page
 * can reach its current React context.
 */
class DeviceSettingManager private constructor() {
    val reactInstanceManager = ReactInstanceManager()

    companion object {
        private val instance = DeviceSettingManager()

        @JvmStatic
        fun getInstance() = instance

        /**
         * Asked once per crash module by a plug-in page's JS (CrashModule.initCoverageEnv). The
         * page's instrumented bundle gathers its coverage itself and hands it back through
         * CrashModule.recordJSCoverage; no code names anything native to set up before that, so
         * nothing is done here.
         */
        @JvmStatic
        fun initCoverageEnv() {
        }
    }
}
