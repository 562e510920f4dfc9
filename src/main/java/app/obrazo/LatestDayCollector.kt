/*
 * Parses a people reply and picks one of three callbacks to run on the main thread: the latest
 * recorded day, today's date, or an error carrying the raw JSON.
 */
package app.obrazo

import com.jaltatia.filelistplaybackimpl.bean.PeopleResponse
import com.jaltatia.gson.TPGson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class LatestDayCollector(
        private val callback: DevResponseCallback
) {
    suspend operator fun invoke(json: String) {
        val response = TPGson.fromJson(json, PeopleResponse::class.java)

        // A null parse result or a nonzero errorCode goes to the error branch.
        if (response != null && response.errorCode == 0) {
            // A missing latestDay counts as zero. For example, totalNum 0, or a positive count
            // with a null day, falls back to today's date.
            val totalNum = response.latestDay?.totalNum ?: 0
            val day = response.latestDay?.day

            if (totalNum > 0 && day != null) {
                // Switch to main thread for success case
                withContext(Dispatchers.Main) {
                    LatestDayCallback(callback, response).invoke()
                }
            } else {
                // Switch to main thread for today date case
                withContext(Dispatchers.Main) {
                    TodayDateCallback(callback).invoke()
                }
            }
        } else {
            // Switch to main thread for error case
            withContext(Dispatchers.Main) {
                LatestDayErrorCallback(callback, response, json).invoke()
            }
        }
    }
}
