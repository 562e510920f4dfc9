/*
 * Converts a cloud result pair into official phone numbers for a ResponseHandler: status 0 parses
 * the JSON body and reports its numbers, and any other status reports a null list with the
 * matching error message.
 */
package cloudstorage

import callbacks.ResponseHandler
import com.jaltatia.gson.TPGson
import com.jaltatia.tpnetworkutil.TPNetworkContext
import com.jaltatia.tpserviceimplmodule.bean.PelreRexOfficialNumbersResponseBean

class OfficialNumbersResponseHandler(
    private val callback: ResponseHandler<ArrayList<String?>?>
) : (Pair<Int, String?>) -> Unit {
    override fun invoke(result: Pair<Int, String?>) {
        if (result.first == 0) {
            val responseBean = TPGson.fromJson(
                result.second,
                PelreRexOfficialNumbersResponseBean::class.java
            )
            val list = ArrayList<String?>()
            // A null bean or a missing list yields an empty list that is still reported as
            // success, and empty numbers are skipped.
            responseBean?.officialVoiceNumbers?.forEach {
                if (it.getOfficailPhoneNumber().isNotEmpty()) {
                    list.add(it.getOfficailPhoneNumber())
                }
            }
            callback.onResponse(0, list, "")
        } else {
            callback.onResponse(
                result.first,
                null,
                TPNetworkContext.getErrorMessage(result.first)
            )
        }
    }
}
