/*
 * Holds only the integer errcode read from a response.
 */
package com.jaltatia.tpnetworkutil.bean

data class CloudTpdsResponseBean(val errcode: Int)
