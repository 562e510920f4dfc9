package app.deviceadd

import settingcallback.LoadCallback

/**
 * A set-by-MAC request that threw is reported as error -1.
 */
class SetDeviceByMacErrorCallback(private val callback: LoadCallback) : (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        callback.onRequest(-1)
    }
}
