/*
 * Carries one load's id, source type, name and icon, each nullable and null by default.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

data class DeviceLoadInfoBean(val loadId: String? = null, val sourceType: Int? = null, val name: String? = null,
                              val icon: String? = null)
