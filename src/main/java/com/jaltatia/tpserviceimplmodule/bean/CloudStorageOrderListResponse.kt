/*
 * Holds a list of order response beans and converts each one to an export-module order bean.
 */
package com.jaltatia.tpserviceimplmodule.bean

import com.jaltatia.tpserviceexportmodule.bean.CloudStorageOrderBean

data class CloudStorageOrderListResponse(var orders: ArrayList<CloudStorageOrderResponseBean> = ArrayList<CloudStorageOrderResponseBean>()) {
    fun toOrderBeanList(): List<CloudStorageOrderBean> {
        val result = ArrayList<CloudStorageOrderBean>()
        // map is used only for its side effect of appending; order is preserved, and an empty list
        // gives an empty result.
        orders.map { result.add(it.toOrderBean()) }
        return result
    }
}
