/*
 * Turns any Throwable into a DevCallback response with code -1 and drops the exception itself.
 */
package app.devicesetting

import com.jaltatia.deviceinfoliststorage.DevResponse

public class ErrorCallbackHandler(public val callback: DevCallback) : (Throwable) -> Unit {
    public override fun invoke(it: Throwable) {
        this.callback.onResponse(DevResponse(-1))
    }
}
