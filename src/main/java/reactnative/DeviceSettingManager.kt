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
    }
}
