/*
 * Holds a product's type, id, name and property strings, and marks it as smart cloud storage when
 * the properties contain ServiceType.INTELLIGENT's value.
 */
package com.jaltatia.tpserviceimplmodule.bean

import app.flowcard3.ServiceType

/**
 * product info.
 *
 */
data class ProductInfoBean(
    val type: Int = -1,
    val id: Int = -1,
    val name: String = "",
    val productPropertyList: List<String> = ArrayList()
) {
    fun isSmartCloudStorageProduct() = productPropertyList.contains(ServiceType.INTELLIGENT.value)
}
