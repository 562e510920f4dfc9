/*
 * Response wrapping one product; it stays null when the response has none.
 */
package com.jaltatia.tpserviceimplmodule.bean

data class RespGetProductById(val product: RespProductBean? = null)
