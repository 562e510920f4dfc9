/*
 * Holds an optional list of firmware entries, which is null when absent.
 */
package com.jaltatia.devicelistmanagerexport.bean

data class FwListBean(
    val fwList: ArrayList<FwBean>? = null
)
