/*
 * Wraps an optional chm payload in a Method("do") subclass.
 */
package com.jaltatia.tpdeviceaddimplmodule.bean.protocolbean

data class ReqAddRemoteDev(
    val chm: ChmAddRemoteDev?
) : Method("do")
