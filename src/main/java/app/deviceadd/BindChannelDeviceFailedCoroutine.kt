/*
 * Reports bind failure to the callback as code -1, an empty message and two -1s.
 */
package app.deviceadd

import com.jaltatia.tpdeviceaddimplmodule.BindDevCallback

suspend fun bindChannelDeviceFailedCoroutine(callback: BindDevCallback) {
    callback.callback(-1, "", -1, -1)
}
