/*
 * Serializable request record in which only dataStr can change, and every field defaults to empty.
 */
package com.jaltatia.tplibcomm.bean

import java.io.Serializable

data class TpdsDataBean(
    //请求方法
    val method : String="",
    //请求的uri
    val uri :String="",
    // 请求业务数据
    var dataStr :String="",
):Serializable
