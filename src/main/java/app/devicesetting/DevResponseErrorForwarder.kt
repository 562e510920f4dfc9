/*
 * Drops the throwable's details, so the next callback sees only the fixed error code -1.
 */
package app.devicesetting

import com.jaltatia.deviceinfoliststorage.DevResponse

/** 将协程异常通过 DevResponse(-1) 转发给原回调 */
internal class DevResponseErrorForwarder(
    private val next: (DevResponse) -> Unit,
) : (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
        next(DevResponse(-1))
    }
}
