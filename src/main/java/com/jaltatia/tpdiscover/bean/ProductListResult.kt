/*
 * Pairs a total count with a non-null product list; the total is a separate field from the list's
 * size.
 */
package com.jaltatia.tpdiscover.bean

import com.jaltatia.tpdiscover.entity.Product

data class ProductListResult(
    val total: Int,
    val products: List<Product>
)
