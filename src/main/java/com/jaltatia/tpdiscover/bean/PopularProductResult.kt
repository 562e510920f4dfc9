/*
 * Holds a nullable list of popular products under the name hotProducts.
 */
package com.jaltatia.tpdiscover.bean

import com.jaltatia.tpdiscover.entity.PopularProduct

data class PopularProductResult(
    val hotProducts: List<PopularProduct>?
)
