/*
 * Fetches the tag list from the collection v1 endpoint with an empty request body.
 */
package app.obrazo

import com.jaltatia.tpnetworkutil.TPNetworkContext

/**
 * 获取tag列表接口
 */
suspend fun tagList(): Pair<Int, String> {
    return TPNetworkContext.submitCloudReqWithSubUrl(
        "/tcss/collection/v1/",
        "getTagList",
        "",
        "service.bizCloud"
    )
}
