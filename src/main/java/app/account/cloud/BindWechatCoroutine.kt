/*
 * Suspends while sending a bindWeChat request under /biz/v1/ and returns the resulting (code,
 * body) pair.
 */
package app.account.cloud

import com.jaltatia.tpaccountimplmodule.CloudLoginContext
import com.jaltatia.tpaccountimplmodule.bean.BindWechatBean
import com.jaltatia.tpnetworkutil.TPNetworkContext

suspend fun bindWechatCoroutine(code: String?): Pair<Int, String> {
    return TPNetworkContext.submitCloudReqWithSubUrl(
        "/biz/v1/",
        "bindWeChat",
        BindWechatBean(
            code,
            // Without a code, the stored union id is sent instead
            if (code != null && code.isNotEmpty()) null
            else CloudLoginContext.getUnionId()
        )
    )
}
