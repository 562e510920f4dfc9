/*
 * Declares the calls for reading a device channel's miniature status and changing its switch, each
 * run in a caller-given coroutine scope and answered through a callback.
 */
package app.devicesetting

import app.push.listener.BaseApi
import callbacks.ResponseHandler
import com.jaltatia.tpdevicesettingimplmodule.bean.CheckDevTimeMiniatureStatusResponse
import kotlinx.coroutines.CoroutineScope

/**
 * Miniature status API
 */
interface MiniatureStatusApi : BaseApi {
    fun getMiniatureStatus(scope: CoroutineScope, deviceId: String, channelId: Int, callback: (Int, CheckDevTimeMiniatureStatusResponse?) -> Unit)
    fun setMiniatureSwitch(scope: CoroutineScope, deviceId: String, channelId: Int, status: Boolean?, immediately: Boolean?, callback: ResponseHandler<String>)
}
