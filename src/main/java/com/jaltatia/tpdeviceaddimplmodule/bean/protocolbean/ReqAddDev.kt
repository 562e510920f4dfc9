/*
 * Wraps an optional ChmAddDev payload as a Method built with "do".
 */
package com.jaltatia.tpdeviceaddimplmodule.bean.protocolbean

data class ReqAddDev(val chm: ChmAddDev?) : Method("do")
