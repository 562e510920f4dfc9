package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName as c_2

/**
 * Unlike LteManagerGet, this does not extend Method, and it holds a LteSIMConfigBean rather than a
 * CommonGetBean.
 */
data class LteManagerSIMConfigGet(
    @c_2("lte_manager") val lteManager: LteSIMConfigBean? = null
)
