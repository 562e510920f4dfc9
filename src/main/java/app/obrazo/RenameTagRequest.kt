/*
 * Sends a new tagName for the tag collectTagId as the renameTag call under /tcss/collection/v1/ on
 * service.bizCloud, returning its Pair<Int, String> result.
 */
package app.obrazo

import com.jaltatia.filelistplaybackimpl.bean.RenameTagReq
import com.jaltatia.tpnetworkutil.TPNetworkContext

suspend fun renameTagRequest(tagName: String, collectTagId: Long): Pair<Int, String> {
    val renameTagReq = RenameTagReq(tagName, collectTagId)
    return TPNetworkContext.submitCloudReqWithSubUrl(
        "/tcss/collection/v1/",
        "renameTag", renameTagReq, "service.bizCloud"
    )
}
