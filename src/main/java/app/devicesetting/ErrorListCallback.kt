/*
 * Reports any Throwable to the list handler as code -1 with a new empty ArrayList and the
 * throwable's toString text.
 */
package app.devicesetting

import callbacks.ResponseHandler
import com.jaltatia.tpdevicesettingexportmodule.bean.AudioRingtoneAdjustBean

private class ErrorListCallback(private val handler: ResponseHandler<List<AudioRingtoneAdjustBean>>) : (Throwable) -> Unit {
    override fun invoke(throwable: Throwable) {
        handler.onResponse(-1, arrayListOf(), throwable.toString())
    }
}
