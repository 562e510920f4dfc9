/*
 * Request body that wraps a MultiVersionParams value under the key params.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

data class ReqMultiVersionConfigBean constructor(val params: MultiVersionParams)
