/*
 * Holds nullable product fields from a response and converts them into a ProductInfoBean.
 */
package com.jaltatia.tpserviceimplmodule.bean

data class RespProductBean(
    val type: Int? = null,
    val id: Int? = null,
    val name: String? = null,
    val productPropertyList: List<String>?
) {
    /**
     * A missing type or id becomes -1, a missing name becomes empty, and a missing list becomes
     * empty.
     */
    fun toProductInfoBean(): ProductInfoBean {
        return ProductInfoBean(
            type ?: -1,
            id ?: -1,
            name ?: "",
            productPropertyList ?: arrayListOf()
        )
    }
}
