/*
 * Holds two nullable values, callMode and alias, with no serialized-name overrides.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

data class GetThirdCallConfigResponseBean(
        val callMode: Int? = null,
        val alias : String? = null
)
