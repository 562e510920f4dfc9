/*
 * Splits an Int-and-list pair into the handler's code and list result, always with an empty
 * message.
 */
package app.devicesetting

import callbacks.ResponseHandler
import com.jaltatia.tpdevicesettingexportmodule.bean.AudioRingtoneAdjustBean

private class PairListCallback(private val handler: ResponseHandler<List<AudioRingtoneAdjustBean>>) : (Pair<Int, List<AudioRingtoneAdjustBean>>) -> Unit {
    override fun invoke(pair: Pair<Int, List<AudioRingtoneAdjustBean>>) {
        handler.onResponse(pair.first, pair.second, "")
    }
}
