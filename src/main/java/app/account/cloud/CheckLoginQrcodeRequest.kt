/*
 * Checks a QR login by building a query URL from qrcodeId and sending it with an empty sub-URL, an
 * empty body and request mode NONE.
 */
package app.account.cloud

import com.jaltatia.tpnetworkutil.TPNetworkContext

/**
 * 检查登录二维码
 *
 * @param qrcodeId 二维码登录时生成的二维码标识
 */
internal class CheckLoginQrcodeRequest(
    private val qrcodeId: String

) : suspend () -> Pair<Int, String> {

    override suspend fun invoke(): Pair<Int, String> {
        val url = "/qrcode/login?qrcodeId=${qrcodeId}&type=qrcode_login&supportScanLogin=Y"
        // Unlike the /biz/v1/ calls, the whole path and query travel in the url argument and no
        // body is sent.
        return TPNetworkContext.submitCloudRequestWithSubUrl(
            "",
            url,
            "",
            requestMode = TPNetworkContext.RequestMode.NONE.value
        )
    }
}
