/*
 * Holds one ArrayList of strings; the list itself remains mutable.
 */
package com.jaltatia.tpnetworkutil.bean

data class CloudGetIPInfoBean(
    val ipList:ArrayList<String>
)
