/*
 * Hands the handler the code, the full cached order list from CloudOrderManager and the error text
 * for that code; orderListResponseCoroutine calls it on the main dispatcher.
 */
package cloudstorage

import callbacks.ResponseHandler
import com.jaltatia.tpnetworkutil.TPNetworkContext
import com.jaltatia.tpserviceexportmodule.bean.CloudStorageOrderBean

fun orderListUiCoroutine(
    handler: ResponseHandler<ArrayList<CloudStorageOrderBean>>,
    it: Pair<Int, String>
) {
    handler.onResponse(
        it.first,
        CloudOrderManager.getOrderList(),
        TPNetworkContext.getErrorMessage(
            it.first, 4
        )
    )
}
