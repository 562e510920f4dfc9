/*
 * Holds whether a device supports pet detection, defaulting to false.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean

data class CheckDevPetDetSupportResponse(
    val isSupport: Boolean = false
)
