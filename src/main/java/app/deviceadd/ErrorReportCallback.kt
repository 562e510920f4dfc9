/*
 * Turns any throwable into the four-argument result callback as a failure: code -1, no devices and
 * an empty string.
 */
package app.deviceadd

import com.jaltatia.tpdeviceaddexportmodule.bean.DeviceAddStatus

internal class ErrorReportCallback(
    private val callback: (Int, DeviceAddStatus?, DeviceAddStatus?, String) -> Unit
) : Function1<Throwable, Unit> {
    override fun invoke(ex: Throwable) {
        callback.invoke(-1, null, null, "")
    }
}
