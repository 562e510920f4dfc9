package reactnative

import com.facebook.react.bridge.ReactContext
import com.facebook.react.bridge.WritableMap
import com.facebook.react.modules.core.DeviceEventManagerModule
import com.jaltatia.log.TPLog

/**
 * Sends a named event with its values to the plug-in page's JS; with no React context running
 * the event is dropped.
 */
object RNEventSender {
    private const val TAG = "RNEventSender"

    @JvmStatic
    fun sendEvent(reactContext: ReactContext?, eventName: String, params: WritableMap?) {
        if (reactContext == null) {
            TPLog.d(TAG, "no React context, $eventName dropped")
            return
        }
        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java).emit(eventName, params)
    }
}
