/*
 * Four mutable nullable strings, each defaulting to empty rather than null.
 */
package com.jaltatia.tplibcomm.bean

data class RelayUrl(
    var dccaHttp: String? = "",
    var dccaHttps: String? = "",
    var selfcaHttp: String? = "",
    var selfcaHttps: String? = ""
)
