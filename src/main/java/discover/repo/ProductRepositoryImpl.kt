/*
 * Fetches discover product data (tags, the full product list and popular products) by sending
 * endpoint requests through submitDiscoverRequestWithCallback and turning each JSON string reply
 * into typed results for the caller's handler. For the product list, reqGetProductList creates one
 * accumulator list and requestProductList fills it page by page, calling itself from each reply.
 * At the end it reports a Boolean, which reqGetProductList maps to that list or to null. Error
 * codes and error text pass through unchanged.
 */
package discover.repo

import callbacks.ResponseHandler
import com.jaltatia.gson.TPGson
import com.jaltatia.tpdiscover.bean.PopularProductResult
import com.jaltatia.tpdiscover.bean.ProductListParams
import com.jaltatia.tpdiscover.bean.ProductListResult
import com.jaltatia.tpdiscover.bean.ProductTagListRequest
import com.jaltatia.tpdiscover.bean.ScreenItem
import com.jaltatia.tpdiscover.bean.discoverResponse2BeanList
import com.jaltatia.tpdiscover.bean.submitDiscoverRequestWithCallback
import com.jaltatia.tpdiscover.entity.PopularProduct
import com.jaltatia.tpdiscover.entity.Product
import com.jaltatia.tpdiscover.entity.ProductTagItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object ProductRepositoryImpl : ProductRepo {
    override fun reqGetProductTags(scope: CoroutineScope, categoryId: Int, callback: ResponseHandler<List<ProductTagItem>?>) {
        submitDiscoverRequestWithCallback(scope, "product/getTags", ProductTagListRequest(productClassId = categoryId), object :
            ResponseHandler<String> {
            override fun onResponse(errorCode: Int, res: String, error: String) {
                // The raw body travels paired with its error code into discoverResponse2BeanList,
                // and the code and error text are forwarded as received.
                callback.onResponse(errorCode, discoverResponse2BeanList(errorCode to res, ProductTagItem::class.java), error)
            }

        })
    }

    override fun reqGetProductList(
        scope: CoroutineScope,
        categoryId: Int,
        list: List<ScreenItem>?,
        callback: ResponseHandler<List<Product>?>
    ) {
        scope.launch(Dispatchers.IO) {
            // Every page request of this call appends to this one list, and the same list is what
            // the caller finally receives. Creating it per call keeps separate loads from mixing.
            val productList = mutableListOf<Product>()
            requestProductList(scope, categoryId, list, 0, productList, object : ResponseHandler<Boolean> {
                // res is true when the product list came back empty and failed
                override fun onResponse(errorCode: Int, res: Boolean, error: String) {
                    // Products already collected are still delivered when a later page fails,
                    // together with that page's error code.
                    callback.onResponse(errorCode, if (res) null else productList, error)
                }
            })
        }
    }

    override fun reqGetPopularProducts(scope: CoroutineScope, callback: ResponseHandler<List<PopularProduct>?>) {
        submitDiscoverRequestWithCallback(scope, "recommend/product", null, object : ResponseHandler<String> {
            override fun onResponse(errorCode: Int, res: String, error: String) {
                // A reply that TPGson parses to null gives the caller a null list, whatever the
                // error code.
                callback.onResponse(errorCode, TPGson.fromJson(res, PopularProductResult::class.java)?.hotProducts, error)
            }
        })
    }

    // Requests pages one after another until all products are collected
    private fun requestProductList(
        scope: CoroutineScope,
        categoryId: Int,
        list: List<ScreenItem>?,
        pageIndex: Int,
        productList: MutableList<Product>,
        callback: ResponseHandler<Boolean>
    ) {
        // Page size Int.MAX_VALUE asks for everything at once. A further page is fetched only when
        // the latest page was not empty and fewer products came back than the reported total.
        submitDiscoverRequestWithCallback(
            scope, "product/getList", ProductListParams(categoryId, pageIndex, Int.MAX_VALUE, list), object : ResponseHandler<String> {
                override fun onResponse(errorCode: Int, res: String, error: String) {
                    val data = TPGson.fromJson(res, ProductListResult::class.java)
                    if (data == null) {
                        // If nothing has been collected yet, this reports true. If earlier pages
                        // succeeded, for example 5 of 12 products before a page fails to parse, it
                        // reports false and those 5 are kept.
                        callback.onResponse(errorCode, productList.isEmpty(), error)
                    } else {
                        productList.addAll(data.products)
                        // With a total of 12, a first page of 5 leaves 5 < 12, so page 1 is
                        // fetched. If it returns 7, the count reaches 12 and loading stops. An
                        // empty page ends the loop even when the total was never reached.
                        if (data.products.isNotEmpty() && productList.size < data.total) {
                            requestProductList(scope, categoryId, list, pageIndex + 1, productList, callback)
                        } else {
                            // Only the last page's error code and text reach the caller.
                            callback.onResponse(errorCode, false, error)
                        }
                    }
                }

            }
        )
    }
}
