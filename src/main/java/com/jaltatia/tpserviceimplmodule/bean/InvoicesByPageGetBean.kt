/*
 * Page request with type filters and a page size that defaults to five.
 */
package com.jaltatia.tpserviceimplmodule.bean

data class InvoicesByPageGetBean(
    val type: ArrayList<String> = ArrayList(),
    val limit: Int = 5
)
