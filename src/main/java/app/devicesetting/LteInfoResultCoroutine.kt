/*
 * Runs on the main thread with the LTE query's status and bean, caching the bean and then
 * reporting the status.
 */
package app.devicesetting

import com.jaltatia.deviceinfoliststorage.DevResponse
import com.jaltatia.tpdevicesettingimplmodule.bean.DeviceLTEBaseInfoBean
import com.jaltatia.tpdevicesettingimplmodule.manager.SettingManagerContext

internal class LteInfoResultCoroutine(
    private val pair: Pair<Int, DeviceLTEBaseInfoBean>,
    private val callback: DevCallback
) {
    operator fun invoke() {
        // Only a zero status stores the bean. Any other status, such as -1, skips the save but is
        // still passed to the callback.
        if (pair.first == 0) {
            SettingManagerContext.saveLteBaseInfo(pair.second)
        }
        callback.onResponse(DevResponse(pair.first))
    }
}
