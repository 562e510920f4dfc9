/*
 * Stores the expose level locally only when the response error is 0, and always forwards the whole
 * response to the next callback.
 */
package app.devicesetting

import com.jaltatia.deviceinfoliststorage.DevResponse
import com.jaltatia.tpdevicesettingimplmodule.manager.SettingManagerContext

internal class SaveExposeLevelCallback(
    private val expose: Int,
    private val next: (DevResponse) -> Unit,
) : (DevResponse) -> Unit {
    override fun invoke(it: DevResponse) {
        if (it.error == 0) {
            SettingManagerContext.saveExposeLevel(expose)
        }
        next(it)
    }
}
