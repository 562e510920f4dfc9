package app.obrazo

import callbacks.ResponseHandler
import org.json.JSONArray
import org.json.JSONObject

/**
 * A classical [Function1] that receives a [String] as param, parse it,
 * then send result to register callback.
 */
class DateListCallback2(private val callback: ResponseHandler<String>): Function1<String, Unit> {
    override fun invoke(result: String) {
        val dateList = JSONObject(result).optJSONArray("dateList") ?: JSONArray()
        // Dates are appended and never cleared here, so repeated calls accumulate entries.
        for (i in 0 until dateList.length()) {
            FaceVisitorRepository.historyCalendarDates.add(dateList.optString(i))
        }
        // Always reports code 0; callers read the dates from the repository.
        callback.onResponse(0, "", "")
    }
}
