/*
 * Nests an OperateTour under the JSON key operate_tour for serialization.
 */
package com.jaltatia.tpplayexport.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class ReqOperateTourWrapper(
    @SerializedName("operate_tour")
    val operateTour: OperateTour
)
