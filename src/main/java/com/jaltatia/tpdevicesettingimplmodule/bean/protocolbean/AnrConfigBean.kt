/*
 * Holds three optional settings; anrCheckOption defaults to 0, the other two to null.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

data class AnrConfigBean(
    val enable: Boolean? = null,
    val anrCheckOption: Int? = 0,
    val enableNativeTraceIfAnr: Boolean? = null
)
