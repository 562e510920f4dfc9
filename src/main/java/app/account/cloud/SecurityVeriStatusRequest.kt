/*
 * Fetches the security verification status using this device's UUID from CommonHelper. It then
 * parses the body on the main dispatcher and passes the code and the bean to the callback.
 */
package app.account.cloud

import android.content.Context
import app.utils.CommonHelper
import com.jaltatia.gson.TPGson
import com.jaltatia.tpaccountexportmodule.bean.SecurityVeriStatusResponseBean
import com.jaltatia.tpnetworkutil.TPNetworkContext
import com.jaltatia.tpnetworkutil.bean.SecurityVeriStatusReqBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun securityVeriStatusRequest(
    context: Context,
    callback: (Int, SecurityVeriStatusResponseBean) -> Unit
) {
    val bean = SecurityVeriStatusReqBean(0, CommonHelper.getOrCreateUuid(context))
    val res = TPNetworkContext.submitCloudReqWithSubUrl("/biz/v1/", "getSecurityVeriStatus", bean)

    // The callback is always invoked on Dispatchers.Main, whatever the code.
    withContext(Dispatchers.Main) {
        var data = TPGson.fromJson(res.second, SecurityVeriStatusResponseBean::class.java)
        // A body that cannot be parsed yields a default bean, so the callback never receives null,
        // even on a failing code.
        if (data == null) {
            data = SecurityVeriStatusResponseBean()
        }
        callback.invoke(res.first, data)
    }
}
