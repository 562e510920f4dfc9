/*
 * Requests the cloud-space expiration timestamp from the space v1 endpoint, sending an empty JSON
 * object as the body.
 */
package app.obrazo

import com.jaltatia.tpnetworkutil.TPNetworkContext

import org.json.JSONObject

/**
 * 获取云空间过期时间戳接口
 */
suspend fun expirationTime(): Pair<Int, String> {
    val req = JSONObject().toString()
    return TPNetworkContext.submitCloudReqWithSubUrl(
        "/tcss/space/v1/",
        "getExpirationTimestamp",
        req,
        "service.bizCloud"
    )
}
