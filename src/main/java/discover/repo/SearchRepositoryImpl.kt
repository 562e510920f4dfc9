/*
 * Runs keyword searches over information items and over products. Each search sends a
 * SearchRequest to its endpoint through submitDiscoverRequestWithCallback, parses the JSON string
 * reply with TPGson into a wrapper result and hands the wrapped list to the caller. The error code
 * and text are forwarded unchanged and are not checked here. A reply that parses to null yields a
 * null list even when the code reports success.
 */
package discover.repo

import callbacks.ResponseHandler
import com.jaltatia.gson.TPGson
import com.jaltatia.tpdiscover.bean.InformationResult
import com.jaltatia.tpdiscover.bean.ProductResult
import com.jaltatia.tpdiscover.bean.SearchRequest
import com.jaltatia.tpdiscover.bean.submitDiscoverRequestWithCallback
import com.jaltatia.tpdiscover.entity.InformationItem
import com.jaltatia.tpdiscover.entity.Product
import kotlinx.coroutines.CoroutineScope

object SearchRepositoryImpl {
    fun searchInformation(scope: CoroutineScope, keyword: String, callback: ResponseHandler<List<InformationItem>?>) {
        submitDiscoverRequestWithCallback(scope, "information/search", SearchRequest(keyword), object : ResponseHandler<String> {
            override fun onResponse(errorCode: Int, res: String, error: String) {
                callback.onResponse(errorCode, TPGson.fromJson(res, InformationResult::class.java)?.information, error)
            }
        })
    }

    fun searchProducts(scope: CoroutineScope, keyword: String, callback: ResponseHandler<List<Product>?>) {
        submitDiscoverRequestWithCallback(scope, "product/search", SearchRequest(keyword), object : ResponseHandler<String> {
            override fun onResponse(errorCode: Int, res: String, error: String) {
                callback.onResponse(errorCode, TPGson.fromJson(res, ProductResult::class.java)?.products, error)
            }
        })
    }
}
