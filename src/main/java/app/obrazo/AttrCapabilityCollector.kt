/*
 * Parses a people-gallery JSON reply, stores its attribute filter list in ObraZoManagerImpl on
 * success, then reports the outcome to the callback on the main thread.
 */
package app.obrazo

import com.jaltatia.filelistplaybackimpl.bean.PeopleResponse
import com.jaltatia.gson.TPGson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class AttrCapabilityCollector(
        private val callback: DevResponseCallback
) {
    suspend operator fun invoke(json: String) {
        val response = TPGson.fromJson(json, PeopleResponse::class.java)

        // The filter list is only set when errorCode is 0 and the attribute block is present;
        // otherwise nothing is stored, but the callback still runs.
        if (response != null && response.errorCode == 0) {
            val attr = response.peopleGallery?.peopleAttrCapability
            if (attr != null) {
                ObraZoManagerImpl.setPeopleFilterBeanList(attr.toPeopleFilterBeanList())
            }
        }

        // Switch to main thread before callback
        withContext(Dispatchers.Main) {
            AttrCapabilityCallback(callback, response, json).invoke()
        }
    }
}
