/*
 * Handles one page of highlight results. On code 0 each event is appended to the shared
 * CloudStorageServiceManagerImpl.timeMiniatureCollectionList, and the page's nextTimestamp goes to
 * the Long handler.
 */
package cloudstorage

import callbacks.ResponseHandler
import com.jaltatia.gson.TPGson
import com.jaltatia.text.string.toLongSafe
import com.jaltatia.tpnetworkutil.TPNetworkContext
import com.jaltatia.tpserviceimplmodule.bean.GetHighlightResponse
import kotlin.Pair

internal class HighlightListCallback(private val callback: ResponseHandler<Long>): Function1<Pair<Int, String>, Unit> {
    override

    fun invoke(it: Pair<Int, String>) {
        if (it.first == 0) {
            val highlightList = TPGson.fromJson(it.second, GetHighlightResponse::class.java)
            if (highlightList != null) {
                for (element in highlightList.eventList) {
                    // Events are only appended here and never cleared, so the list grows across
                    // calls.
                    CloudStorageServiceManagerImpl.timeMiniatureCollectionList.add((element))
                }
                callback.onResponse(0, highlightList.nextTimestamp.toLongSafe(), "")
            } else {
                // An unparseable body gives code -1, value 0 and an empty message.
                callback.onResponse(-1, 0, "")
            }
        } else {
            callback.onResponse(it.first, 0, TPNetworkContext.getErrorMessage(it.first))
        }
    }
}
