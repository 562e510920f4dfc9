/*
 * Pairs a required chm payload with the method name "do" passed to the Method supertype.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

data class DisplayChmDo(
    val chm: DisplayChmBean
) : Method("do")
