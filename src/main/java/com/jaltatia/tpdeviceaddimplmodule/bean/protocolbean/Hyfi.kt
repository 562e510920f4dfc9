/*
 * Holds an optional HyfiBean and passes "do" to the Method superclass constructor.
 */
package com.jaltatia.tpdeviceaddimplmodule.bean.protocolbean

data class Hyfi(
    val hyfi: HyfiBean? = null
) : Method("do")
