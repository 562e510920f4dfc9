/*
 * Response holding a nullable list of DeviceLoadInfoBean entries, null by default.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

data class DeviceLoadInfoResBean(val loadList: ArrayList<DeviceLoadInfoBean>? = null)
