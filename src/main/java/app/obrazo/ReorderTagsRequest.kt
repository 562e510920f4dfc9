/*
 * Wraps the given tag order entries in a TagOrderListBean and posts them as reorderTags under
 * /tcss/collection/v1/ on service.bizCloud, without local sorting.
 */
package app.obrazo

import com.jaltatia.filelistplaybackimpl.bean.TagOrderBean
import com.jaltatia.filelistplaybackimpl.bean.TagOrderListBean
import com.jaltatia.tpnetworkutil.TPNetworkContext

suspend fun reorderTagsRequest(tagOrders: ArrayList<TagOrderBean>): Pair<Int, String> {
    val tagOrderBean = TagOrderListBean(tagOrders)
    return TPNetworkContext.submitCloudReqWithSubUrl(
        "/tcss/collection/v1/",
        "reorderTags", tagOrderBean, "service.bizCloud"
    )
}
