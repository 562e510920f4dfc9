/*
 * Gson-mapped pair of product type and shop link, both defaulting to empty strings.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class ProductType(
    @SerializedName("productType")
    val productType: String? = "",
    @SerializedName("shopLink")
    val shopLink: String? = ""
)
