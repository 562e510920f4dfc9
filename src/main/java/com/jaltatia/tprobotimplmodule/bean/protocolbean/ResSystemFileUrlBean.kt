/*
 * Holds system file URL entries in a list that starts empty rather than null when built in Kotlin.
 */
package com.jaltatia.tprobotimplmodule.bean.protocolbean

data class ResSystemFileUrlBean(
    val fileList: ArrayList<SystemFileUrlBean> = ArrayList()
)
