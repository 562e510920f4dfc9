/*
 * Maps a thrown failure to callback code -1 with no product bean, ignoring the exception itself.
 */
package cloudstorage

import com.jaltatia.tpserviceimplmodule.bean.ProductInfoBean

class ProductInfoErrorCallback(private val callback: (errorCode: Int, productInfoBean: ProductInfoBean?) -> Unit) :
    (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
        callback(
            -1, null
        )
    }
}
