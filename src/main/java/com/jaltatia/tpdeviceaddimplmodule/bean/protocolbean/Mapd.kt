/*
 * Wraps an optional MapdBean payload and fixes the inherited method name to "do".
 */
package com.jaltatia.tpdeviceaddimplmodule.bean.protocolbean

data class Mapd(
    val mapd: MapdBean? = null
) : Method("do")
