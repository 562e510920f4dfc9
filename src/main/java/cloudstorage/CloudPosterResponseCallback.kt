/*
 * Turns a poster request result into the callback's code, poster URL and holiday flag: code 0
 * parses the JSON body, and any other code passes through with empty defaults.
 */
package cloudstorage

import com.jaltatia.gson.TPGson
import com.jaltatia.tpserviceimplmodule.bean.CloudStoragePosterBean

internal class CloudPosterResponseCallback(
    private val callback: (Int, String, Boolean) -> Unit
): (Pair<Int, String>) -> Unit {

    override fun invoke(it: Pair<Int, String>) {
        when (it.first) {
            0 -> {
                val bean = TPGson.fromJson(it.second, CloudStoragePosterBean::class.java)
                // A null bean or null fields fall back to an empty URL and false, still with code
                // 0.
                callback.invoke(0, bean?.posterURL ?: "", bean?.isHoliday ?: false)
            }
            else -> callback.invoke(it.first, "", false)
        }
    }
}
