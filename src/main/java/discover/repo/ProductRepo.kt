/*
 * Declares the product requests of the discover feature: tags for a product type, the product list
 * for a type with optional ScreenItem entries, and popular products. Each is answered through a
 * ResponseHandler carrying a nullable list.
 */
package discover.repo

import callbacks.ResponseHandler
import com.jaltatia.tpdiscover.bean.ScreenItem
import com.jaltatia.tpdiscover.entity.PopularProduct
import com.jaltatia.tpdiscover.entity.Product
import com.jaltatia.tpdiscover.entity.ProductTagItem
import kotlinx.coroutines.CoroutineScope

interface ProductRepo {
    fun reqGetProductTags(
        scope: CoroutineScope,
        type: Int,
        callback: ResponseHandler<List<ProductTagItem>?>,
    )

    /**
     * screens defaults to null, so the list can be requested without any ScreenItem entries.
     */
    fun reqGetProductList(
        scope: CoroutineScope,
        type: Int,
        screens: List<ScreenItem>? = null,
        callback: ResponseHandler<List<Product>?>,
    )

    fun reqGetPopularProducts(
        scope: CoroutineScope,
        callback: ResponseHandler<List<PopularProduct>?>,
    )
}
