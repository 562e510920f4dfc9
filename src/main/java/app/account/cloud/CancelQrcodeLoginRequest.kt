/*
 * Cancels a QR code login by wrapping qrcodeId in a bean and posting it to the cancelQrcodeLogin
 * method under /biz/v1/, returning the call's Int and String pair.
 */
package app.account.cloud

import com.jaltatia.tpaccountimplmodule.bean.AccountLoginUtilityQrcodeIdBean
import com.jaltatia.tpnetworkutil.TPNetworkContext

/**
 * 取消二维码登录
 *
 * @param qrcodeId 二维码登录时生成的二维码标识
 */
internal class CancelQrcodeLoginRequest(private val qrcodeId: String) :
    suspend () -> Pair<Int, String> {

    override suspend fun invoke(): Pair<Int, String> {
        return TPNetworkContext.submitCloudReqWithSubUrl(
            "/biz/v1/",
            "cancelQrcodeLogin",
            AccountLoginUtilityQrcodeIdBean(qrcodeId)
        )
    }
}
