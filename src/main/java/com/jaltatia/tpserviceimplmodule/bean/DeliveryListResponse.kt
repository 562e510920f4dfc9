/*
 * Wraps a list of Delivery records, empty rather than null by default.
 */
package com.jaltatia.tpserviceimplmodule.bean

data class DeliveryListResponse(val deliveryList: ArrayList<Delivery> = ArrayList())
