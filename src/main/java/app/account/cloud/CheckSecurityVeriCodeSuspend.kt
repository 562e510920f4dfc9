/*
 * Checks a security verification code with the cloud, then hands the outcome to the handler on the
 * main thread.
 */
package app.account.cloud

import android.content.Context
import app.utils.CommonHelper
import callbacks.ResponseHandler
import com.jaltatia.tpnetworkutil.TPNetworkContext
import com.jaltatia.tpnetworkutil.bean.CheckSecurityVeriCodeReqBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun checkSecurityVeriCodeSuspend(context: Context, type: Int, securityVeriCode: String, handler: ResponseHandler<String>) {
    // The request is tied to this device through its UUID, which is created on first use.
    val terminalUUID: String = CommonHelper.getOrCreateUuid(context)
    val bean = CheckSecurityVeriCodeReqBean(type, terminalUUID, securityVeriCode)
    // The request runs on the caller's dispatcher, so callers should not invoke this from the main
    // thread.
    val ret = TPNetworkContext.submitCloudReqWithSubUrl("/biz/v1/", "checkSecurityVeriCode", bean)
    // Switches to the main dispatcher and runs a block built from the handler and the (code, body)
    // result.
    withContext(Dispatchers.Main, SecurityVcResultCoroutine(handler, ret))
}
