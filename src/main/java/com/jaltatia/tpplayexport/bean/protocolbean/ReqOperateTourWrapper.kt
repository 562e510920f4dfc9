package com.jaltatia.tpplayexport.bean.protocolbean

import com.google.gson.annotations.SerializedName as c_2

/**
 * operateTour is non-null with no default, so callers must build one.
 */
data class ReqOperateTourWrapper(
    @c_2("operate_tour")
    val operateTour: OperateTour
)
