/*
 * Serializes an account-level push config bean to JSON, submits it to the message endpoint and
 * returns the raw code and body pair.
 */
package cloudstorage

import com.jaltatia.gson.TPGson
import com.jaltatia.tpnetworkutil.TPNetworkContext
import com.jaltatia.tpserviceimplmodule.bean.AccountDimensionPushConfigInfoBean

suspend fun modifyAccountPushConfig(bean: AccountDimensionPushConfigInfoBean): Pair<Int, String> {

    val json = TPGson.toJson(bean)?:""

    return TPNetworkContext.submitCloudRequestWithSubUrl(
        "/taas/msg/v1/", "modifyAccountDimensionPushConfig", json, "service.bizCloud")
}
