package app.devicesetting

import callbacks.ResponseHandler
import com.jaltatia.tpdevicesettingexportmodule.bean.AudioCloudDetailBean

class CloudListErrorCallback(private val callback: ResponseHandler<List<AudioCloudDetailBean>>) : Function1<Throwable, Unit> {
    override fun invoke(p1: Throwable) {
        // Any failure reports -1 with an empty list and the throwable's text.
        callback.onResponse(-1, arrayListOf(), p1.toString())
    }
}
