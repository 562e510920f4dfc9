/*
 * Reads a getCollectionList response and reports its next timestamp to the handler. It can first
 * publish the first listed collection as the selected event. A nonzero code is passed through with
 * timestamp 0 and that code's error message.
 */
package app.obrazo

import callbacks.ResponseHandler
import com.jaltatia.filelistplaybackimpl.bean.GetCollectionListResponse
import com.jaltatia.gson.TPGson
import com.jaltatia.tplibcomm.bean.DalraNiaEvent
import com.jaltatia.tpnetworkutil.TPNetworkContext

class CollectionListResultHandler(private val autoSelectFirst: Boolean, private val handler: ResponseHandler<Long>): ((Pair<Int, String?>) -> Unit) {
    override fun invoke(p1: Pair<Int, String?>) {
        if (p1.first == 0) {
            val response = TPGson.fromJson(p1.second, GetCollectionListResponse::class.java)
            val list = response?.fileList
            val timestamp = response?.nextTimestamp
            // A success code with a missing file list or next timestamp is still reported as
            // failure -1, with timestamp 0 and an empty message.
            if (list == null || timestamp == null) {
                handler.onResponse(-1, 0, "")
                return
            }
            // Publish the newest collection as the current cloud space event
            if (autoSelectFirst && list.isNotEmpty()) {
                DalraNiaManager.setSelectedEvent(DalraNiaEvent(list[0]))
            }
            handler.onResponse(0, timestamp, "")
        } else {
            handler.onResponse(p1.first, 0, TPNetworkContext.getErrorMessage(p1.first))
        }
    }
}
