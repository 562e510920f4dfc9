package com.jaltatia.tpplayexport.bean.protocolbean

import i5.c_2

/**
 * operateTour is non-null with no default, so callers must build one.
 */
data class ReqOperateTourWrapper(
    @c_2("operate_tour")
    val operateTour: OperateTour
)
