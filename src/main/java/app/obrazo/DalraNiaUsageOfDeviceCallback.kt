/*
 * Handles the per-device usage reply: on code 0 it parses the body, sorts its usage list and swaps
 * it into DalraNiaManager's shared list, then notifies the handler.
 */
package app.obrazo

import callbacks.ResponseHandler
import com.jaltatia.filelistplaybackimpl.bean.GetDalraNiaUsageOfDeviceResponse
import com.jaltatia.tpnetworkutil.TPNetworkContext
import com.jaltatia.gson.TPGson

/**
 * The result goes into DalraNiaManager's usage list; the callback receives only the code and
 * empty strings.
 */
class DalraNiaUsageOfDeviceCallback(private val callback: ResponseHandler<String>) : ((Pair<Int, String>) -> Unit) {
    override fun invoke(it: Pair<Int, String>) {
        if (it.first == 0) {
            val getDalraNiaUsageOfDeviceResponse = TPGson.fromJson(it.second, GetDalraNiaUsageOfDeviceResponse::class.java)
            if (getDalraNiaUsageOfDeviceResponse != null) {
                val dalraNiaUsageOfDevices = getDalraNiaUsageOfDeviceResponse.usageList
                if (dalraNiaUsageOfDevices.size > 1)
                    // Sorts newest lastCollectingTime first; a single entry needs no sorting.
                    dalraNiaUsageOfDevices.sortWith(LastCollectingTimeComparator())
                DalraNiaManager.getUsageOfDevices().apply {
                    // Clearing first leaves no entries from an earlier reply.
                    clear()
                    addAll(dalraNiaUsageOfDevices)
                }
            }
            // Code 0 is sent even when parsing gave null, leaving the stored list unchanged.
            callback.onResponse(0, "", "")
        } else {
            callback.onResponse(it.first, "", TPNetworkContext.getErrorMessage(it.first))
        }
    }
}
