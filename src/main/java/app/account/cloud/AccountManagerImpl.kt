package app.account.cloud

import callbacks.ResponseHandler
import com.jaltatia.gson.TPGson
import com.jaltatia.log.TPLog
import com.jaltatia.tpaccountimplmodule.CloudLoginContext
import com.jaltatia.tpaccountimplmodule.bean.AccountLoginUtilityQrcodeIdBean
import com.jaltatia.tpaccountimplmodule.bean.AccountTokenInfo
import com.jaltatia.tpaccountimplmodule.bean.CheckRealNameStatusResponseBean
import com.jaltatia.tpdatastatistics.DataRecordUtils
import com.jaltatia.tpnetworkutil.TPNetworkContext
import com.jaltatia.tpnetworkutil.bean.CheckRealNameStatusReqBean
import com.jaltatia.tpnetworkutil.bean.CloudCheckRegVeriCodeBean
import com.jaltatia.tpnetworkutil.bean.CloudLogoutReqBean
import com.jaltatia.tpnetworkutil.bean.CloudMobileBean
import com.jaltatia.tpnetworkutil.bean.CloudModifyPwdReqBean
import com.jaltatia.tplibcomm.ui.activity.base.CommonBaseActivity
import devicelist.callback.DeviceOperationCallback

object AccountManagerImpl {

    /**
     * Every request here posts to the "/biz/v1/" sub-URL, named by method, and resolves to a
     * (code, body) pair where 0 means success.
     */
    private suspend fun cloudCheckRealNameStatusRequest(account: String): Pair<Int, String> {
        val req = CheckRealNameStatusReqBean(account)
        return TPNetworkContext.submitCloudReqWithSubUrl(
            "/biz/v1/",
            "checkRealNameStatus",
            req
        )
    }

    private class PairResultCallback2(
        private val handler: ResponseHandler<String>
    ) : (Pair<Int, String>) -> Unit {
        override fun invoke(obj: Pair<Int, String>) {
            // The response body is dropped. Only the code and its looked-up message reach the
            // handler.
            handler.onResponse(obj.first, "", TPNetworkContext.getErrorMessage(obj.first))
        }
    }

    private class AccountCallbackAdapter(
        private val handler: ResponseHandler<String>
    ) : DeviceOperationCallback {
        override fun onSuccess(account: String) {
            // The account passed to onSuccess is dropped. Success is reported as code 0 with empty
            // strings.
            handler.onResponse(0, "", "")
        }

        override fun onComplete() {
            // onComplete maps to onRequest, not to a response. Callers get exactly one onResponse,
            // from onSuccess or onFailure.
            handler.onRequest()
        }

        override fun onFailure(errCode: Int, errMsg: String) {
            handler.onResponse(errCode, "", errMsg)
        }
    }

    private class RealNameStatusParser(
        private val callback: (Int, Boolean, String) -> Unit
    ) : (Pair<Int, String>) -> Unit {
        override fun invoke(result: Pair<Int, String>) {
            // Starts at true, so the user counts as registered unless a successful reply says
            // otherwise. A non-zero code, an unparsable body or a missing isAllowed all leave it
            // true.
            var isRealNameRegistered: Boolean = true
            if (result.first == 0) {
                isRealNameRegistered = TPGson.fromJson<CheckRealNameStatusResponseBean>(result.second, CheckRealNameStatusResponseBean::class.java)
                    ?.isAllowed
                    ?: isRealNameRegistered
            }
            callback.invoke(
                result.first,
                isRealNameRegistered,
                TPNetworkContext.getErrorMessage(result.first)
            )
        }
    }

    private class CloudErrorLogger(
        private val handler: ResponseHandler<String>
    ) : (Throwable) -> Unit {
        override fun invoke(throwable: Throwable) {
            TPLog.e(
                TAG,
                throwable.toString()
            )
            // -1 marks a local failure with no server code. The message is looked up for -1, so
            // the throwable's text is only logged, never shown.
            handler.onResponse(-1, "", TPNetworkContext.getErrorMessage(-1))
        }
    }

    private suspend fun cloudLogoutRequest(): Pair<Int, String> {
        // Reads the current account when the request runs, so the logout must start before local
        // login state is cleared.
        val req = CloudLogoutReqBean(
            CloudLoginContext.instance.currentAccount.account
        )
        return TPNetworkContext.submitCloudReqWithSubUrl(
            "/biz/v1/",
            "logout",
            req
        )
    }

    private class LoginTokenHandler(
        private val activity: CommonBaseActivity<*>,
        private val account: String
    ) : (Int, AccountTokenInfo?, String) -> Unit {

        fun onLoginResult(errCode: Int, tokenInfo: AccountTokenInfo?, errMsg: String) {
            if (errCode == 0) {
                // On success the token may be null and is still passed on. The loading indicator
                // is not dismissed here, only on the failure branch.
                bindAccount(
                    activity,
                    account,
                    tokenInfo?.token
                )
            } else {
                // Dismiss before the toast so the error is not shown under the loading indicator.
                activity.dismissLoading()
                activity.showToast2(errMsg)
            }
        }

        override fun invoke(errCode: Int, tokenInfo: AccountTokenInfo?, errMsg: String) {
            onLoginResult(errCode, tokenInfo, errMsg)
        }
    }

    private class BoolErrorCallback(
        private val callback: (Int, Boolean, String) -> Unit
    ) : (Throwable) -> Unit {
        override fun invoke(throwable: Throwable) {
            // Thrown errors also report true, matching the parser's default, so a failed check
            // never reads as "not registered".
            callback.invoke(-1, true, throwable.message.toString())
        }
    }

    private suspend fun cloudMobileVerifyRequest(account: String): Pair<Int, String> {
        val req = CloudMobileBean(account)
        return TPNetworkContext.submitCloudReqWithSubUrl(
            "/biz/v1/",
            "getMobileVC4EmailAdd",
            req
        )
    }

    private class LoginStateCallback(
        private val loggedIn: Boolean,
        private val handler: ResponseHandler<String>
    ) : (Pair<Int, String>) -> Unit {
        override fun invoke(result: Pair<Int, String>) {
            if (result.first == 0) {
                // Local logout state is cleared only when the cloud accepts the logout. The
                // statistics user name below is blanked on every result, failures included.
                CloudLoginContext.instance.onLogout(loggedIn)
            }
            DataRecordUtils.instance.updateUserName("")
            handler.onResponse(result.first, "", TPNetworkContext.getErrorMessage(result.first))
        }
    }

    private suspend fun qrcodeLoginConfirmRequest(qrcodeId: String, qrcode: String): Pair<Int, String> {
        val req = AccountLoginUtilityQrcodeIdBean(qrcodeId, qrcode)
        return TPNetworkContext.submitCloudReqWithSubUrl(
            "/biz/v1/",
            "confirmQrcodeLogin",
            req
        )
    }

    private suspend fun checkVerifyCodeRequest(account: String, verifyCode: String): Pair<Int, String> {
        val request = CloudCheckRegVeriCodeBean(account, verifyCode)
        return TPNetworkContext.submitCloudReqWithSubUrl(
            "/biz/v1/",
            "checkResetPasswordVeriCode",
            request
        )
    }

    private class VerifyResultCallback(
        private val handler: ResponseHandler<String>
    ) : (Pair<Int, String>) -> Unit {
        override fun invoke(p1: Pair<Int, String>) {
            handler.onResponse(p1.first, "", TPNetworkContext.getErrorMessage(p1.first))
        }
    }

    private class VerifyErrorCallback(
        private val handler: ResponseHandler<String>
    ) : (Throwable) -> Unit {
        override fun invoke(p1: Throwable) {
            // If the throwable has no message, toString() on the null yields the text "null",
            // which is passed on as the message.
            handler.onResponse(-1, "", p1.message.toString())
        }
    }

    private class GenericPairCallback(
        private val handler: ResponseHandler<String>
    ) : (Pair<Int, String>) -> Unit {
        override fun invoke(p1: Pair<Int, String>) {
            handler.onResponse(p1.first, "", TPNetworkContext.getErrorMessage(p1.first))
        }
    }

    private class ResultPairCallback(
        private val handler: ResponseHandler<String>
    ) : (Pair<Int, String>) -> Unit {
        override fun invoke(result: Pair<Int, String>) {
            handler.onResponse(result.first, "", TPNetworkContext.getErrorMessage(result.first))
        }
    }

    private class ModifyErrorCallback(
        private val handler: ResponseHandler<String>
    ) : (Throwable) -> Unit {
        override fun invoke(p1: Throwable) {
            handler.onResponse(-1, "", p1.message.toString())
        }
    }

    private suspend fun cloudModifyPasswordRequest(account: String, oldPassword: String, newPassword: String): Pair<Int, String> {
        val req = CloudModifyPwdReqBean(account, oldPassword, newPassword)
        return TPNetworkContext.submitCloudReqWithSubUrl(
            "/biz/v1/",
            "modifyCloudPassword",
            req
        )
    }

    private class ResetErrorCallback(
        private val handler: ResponseHandler<String>
    ) : (Throwable) -> Unit {
        override fun invoke(p1: Throwable) {
            handler.onResponse(-1, "", p1.message.toString())
        }
    }

    private class ErrorMessageCallback2(
        private val handler: ResponseHandler<String>
    ) : (Throwable) -> Unit {
        override fun invoke(p1: Throwable) {
            handler.onResponse(-1, "", p1.message.toString())
        }
    }
}
