/*
 * Requests a security verification code of the given type. The request carries the device UUID
 * from CommonHelper and a flag that is 1 when the account is the same as the email, else 0. Only
 * the resulting error code reaches the callback; the body is discarded.
 */
package app.account.cloud

import android.content.Context
import com.jaltatia.tpaccountimplmodule.CloudLoginContext
import com.jaltatia.tpnetworkutil.TPNetworkContext
import com.jaltatia.tpnetworkutil.bean.SecurityVeriCodeReqBean
import app.utils.CommonHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun securityVeriCodeCoroutine(
    context: Context,
    type: Int,
    callback: (Int) -> Unit
) {
    val result = TPNetworkContext.submitCloudReqWithSubUrl(
        "/biz/v1/",
        "getSecurityVeriCode",
        SecurityVeriCodeReqBean(
            type,
            CommonHelper.getOrCreateUuid(context),
            if (CloudLoginContext.isAccountSameAsEmail()) 1 else 0
        )
    )
    // The callback is switched to the main dispatcher, so it may update UI.
    withContext(Dispatchers.Main) { callback(result.first) }
}
