/*
 * After a user-defined audio deletion answers with error 0, removes every entry whose audioID is
 * in audioIds from the list getUserDefineAudios returns. A null list is skipped, and the listener
 * gets the error code in every case.
 */
package app.devicesetting

import app.device.callback.StatusListener
import com.jaltatia.deviceinfoliststorage.DevResponse
import com.jaltatia.tpdevicesettingimplmodule.manager.SettingManagerContext

class UserDefAudioFilterCallback(
    private val listener: StatusListener,
    private val audioIds: IntArray
) : (DevResponse) -> Unit {

    override fun invoke(result: DevResponse) {
        handleResponse(result)
    }

    private fun handleResponse(result: DevResponse) {
        if (result.error == 0) {
            SettingManagerContext.getUserDefineAudios()?.also { audioBeans ->
                val iterator = audioBeans.iterator()
                while (iterator.hasNext()) {
                    val filter = iterator.next()
                    if (filter.audioID in audioIds) {
                        iterator.remove()
                    }
                }
            }
        }
        listener.onFinish(result.error)
    }
}
