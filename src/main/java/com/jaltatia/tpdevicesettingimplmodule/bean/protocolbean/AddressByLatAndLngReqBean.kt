/*
 * Carries latitude and longitude as optional strings, both defaulting to null.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

data class AddressByLatAndLngReqBean(val lat: String? = null, val lng: String? = null)
