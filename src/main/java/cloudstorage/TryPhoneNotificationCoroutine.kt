/*
 * Requests a phone notification trial by serializing the number into a request bean. If
 * serialization yields null, an empty body is sent instead, and the result code and body are
 * returned.
 */
package cloudstorage

import com.jaltatia.gson.TPGson
import com.jaltatia.tpnetworkutil.TPNetworkContext
import com.jaltatia.tpserviceimplmodule.bean.PelreRexTryPhoneNotificationBean

internal suspend fun tryPhoneNotificationCoroutine(phone: String): Pair<Int, String> {
    return TPNetworkContext.submitCloudRequestWithSubUrl("/taas/msg/v1/",
            "phoneNotificationTrial",
            TPGson.toJson(PelreRexTryPhoneNotificationBean(phone)) ?: "", "service.bizCloud")
}
