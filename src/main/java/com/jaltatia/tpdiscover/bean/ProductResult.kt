/*
 * Wraps a non-null list of products, with no count or paging fields.
 */
package com.jaltatia.tpdiscover.bean

import com.jaltatia.tpdiscover.entity.Product

data class ProductResult(
    val products: List<Product>
)
