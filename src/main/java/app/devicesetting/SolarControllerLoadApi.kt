/*
 * Declares one call that applies solar controller load info to a device channel, taking the
 * caller's CoroutineScope and reporting back an Int.
 */
package app.devicesetting

import app.push.listener.BaseApi
import com.jaltatia.tpdevicesettingimplmodule.bean.SolarControllerLoadInfoBean
import kotlinx.coroutines.CoroutineScope

interface SolarControllerLoadApi : BaseApi {
    fun setSolarLoadInfo(
        scope: CoroutineScope,
        devID: String,
        channelId: Int,
        info: SolarControllerLoadInfoBean,
        callback: (Int) -> Unit
    )
}
