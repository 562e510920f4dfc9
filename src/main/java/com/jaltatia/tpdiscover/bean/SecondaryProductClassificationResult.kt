/*
 * Holds search keywords and product subclasses, and flattens the subclasses' hot products into one
 * list. In that list each subclass is a title Product (isTitle = true, built from subclassId and
 * subClassName) followed by its own products, in subclass order.
 */
package com.jaltatia.tpdiscover.bean

import com.jaltatia.tpdiscover.entity.Product

data class SecondaryProductClassificationResult(
    val keywords: ArrayList<String> = ArrayList(),
    private val subclasses: List<ProductSubClassItem> = ArrayList()
) {

    fun getHotProductList(): List<Product> {
        val result = arrayListOf<Product>()
        for (item in subclasses) {
            result.addAll(item.getSubClassHotProductList())
        }
        return result
    }

    data class ProductSubClassItem(
        val subclassId: Int = 0,
        val subClassName: String = "",
        val hotProducts: List<Product> = ArrayList()
    ) {
        fun getSubClassHotProductList(): List<Product> {
            val subClassHotProducts = arrayListOf<Product>()
            // A subclass with no hot products adds nothing, not even a header; for example,
            // subclasses with 2 and 0 products give 3 entries.
            if (hotProducts.isNotEmpty()) {
                val header = Product(subclassId, subClassName, isTitle = true)
                subClassHotProducts.add(header)
                for (product in hotProducts) {
                    // This writes into the existing hotProducts objects, so a repeated call only
                    // sets the same name again.
                    product.subClassName = subClassName
                }
                subClassHotProducts.addAll(hotProducts)
            }
            return subClassHotProducts
        }
    }
}
