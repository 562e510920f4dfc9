/*
 * Holds an optional count, which is null when no value is supplied.
 */
package com.jaltatia.tpserviceimplmodule.bean

data class GetHighlightCountResponse(val count: Int? = null)
