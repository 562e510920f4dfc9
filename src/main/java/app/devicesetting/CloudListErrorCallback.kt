/*
 * Turns a failure into a response with code -1, an empty list and the throwable's string as
 * message.
 */
package app.devicesetting

import callbacks.ResponseHandler
import com.jaltatia.tpdevicesettingexportmodule.bean.AudioCloudDetailBean

class CloudListErrorCallback(private val callback: ResponseHandler<List<AudioCloudDetailBean>>) : Function1<Throwable, Unit> {
    override fun invoke(throwable: Throwable) {
        callback.onResponse(-1, arrayListOf(), throwable.toString())
    }
}
