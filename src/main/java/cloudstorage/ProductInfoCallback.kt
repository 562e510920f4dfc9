/*
 * Converts a product lookup reply into a ProductInfoBean for the callback, parsing the body only
 * when the code is 0.
 */
package cloudstorage

import com.jaltatia.gson.TPGson
import com.jaltatia.tpserviceimplmodule.bean.ProductInfoBean
import com.jaltatia.tpserviceimplmodule.bean.RespGetProductById

class ProductInfoCallback(private val callback: (errorCode: Int, productInfoBean: ProductInfoBean?) -> Unit) :
    (Pair<Int, String>) -> Unit {
    override fun invoke(it: Pair<Int, String>) {
        val product = if (it.first == 0) {
            TPGson.fromJson(it.second, RespGetProductById::class.java)
        } else {
            null
        }
        // The callback always gets the code; the bean is null on error codes, on a null parse
        // result or when the product is missing.
        callback(
            it.first, product?.product?.toProductInfoBean()
        )
    }
}
