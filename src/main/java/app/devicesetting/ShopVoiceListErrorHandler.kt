/*
 * Reports any throwable to the callback as code -1 with an empty list, using the throwable's
 * string as the message.
 */
package app.devicesetting

import callbacks.ResponseHandler
import com.jaltatia.tpdevicesettingexportmodule.bean.ShopVoiceDetailBean

class ShopVoiceListErrorHandler(
    private val callback: ResponseHandler<List<ShopVoiceDetailBean>>
) : (Throwable) -> Unit {
    override fun invoke(throwable: Throwable) {
        callback.onResponse(-1, arrayListOf(), throwable.toString())
    }
}
