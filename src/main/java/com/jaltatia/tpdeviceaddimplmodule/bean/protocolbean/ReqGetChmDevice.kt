/*
 * Wraps a nullable Chm value, with no default, in Method("do").
 */
package com.jaltatia.tpdeviceaddimplmodule.bean.protocolbean

data class ReqGetChmDevice(
    val chm: Chm?
):Method("do")
