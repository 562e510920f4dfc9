/*
 * Parses a cloud result's body as a TpdsResponseBean and passes its data to the callback, and the
 * Int code is ignored.
 */
package devicelist

import com.jaltatia.devicelistmanagerexport.bean.TpdsResponseBean
import com.jaltatia.gson.TPGson

class TpdsResponseCallback(private val callback: (String) -> Unit) : (Pair<Int, String>) -> Unit {
    override fun invoke(it: Pair<Int, String>) {
        val result = TPGson.fromJson(it.second, TpdsResponseBean::class.java)
        // A null parse and a nonzero errorCode both give an empty string.
        val data = if (result == null || result.errorCode != 0) {
            ""
        } else {
            result.data.orEmpty()
        }
        callback(data)
    }

}
