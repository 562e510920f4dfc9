/*
 * Holds a nullable ChmAuto and passes "do" to the Method superclass constructor.
 */
package com.jaltatia.tpdeviceaddimplmodule.bean.protocolbean

data class GetChmDevice constructor(
    val chm: ChmAuto?
) : Method("do")
