/*
 * Holds a clean sink state as text, which stays null unless set.
 */
package com.jaltatia.tprobotimplmodule.bean.protocolbean

data class SetCleanSinkBean(
    var state: String? = null
)
