/*
 * Holds an optional CloudIPInfoBean list that defaults to null, not empty.
 */
package com.jaltatia.tpnetworkutil.bean

data class CloudIPInfoListBean(
    val ipInfoList: List<CloudIPInfoBean>? = null
)
