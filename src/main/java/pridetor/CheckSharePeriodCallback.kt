/*
 * Turns a share-period response pair into one result code for the wrapped callback.
 */
package pridetor

import com.jaltatia.filelistplaybackimpl.bean.CheckSharePeriodResponse
import com.jaltatia.gson.TPGson

internal class CheckSharePeriodCallback(private val callback: (Int) -> Unit) : (Pair<Int, String?>) -> Unit {

    override operator fun invoke(it: Pair<Int, String?>) {
        // Nonzero request codes pass through unchanged.
        if (it.first != 0) {
            callback.invoke(it.first)
        } else {
            val result = TPGson.fromJson(it.second, CheckSharePeriodResponse::class.java)
            // Status 0 yields a fixed negative code; a null parse or any other status yields 0.
            if (result != null && result.status == 0) {
                callback.invoke(-82423)
            } else {
                callback.invoke(0)
            }
        }
    }
}
