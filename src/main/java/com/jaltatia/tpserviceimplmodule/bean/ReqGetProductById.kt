/*
 * Request body carrying the product id to look up, as a string.
 */
package com.jaltatia.tpserviceimplmodule.bean

data class ReqGetProductById(val productId: String)
