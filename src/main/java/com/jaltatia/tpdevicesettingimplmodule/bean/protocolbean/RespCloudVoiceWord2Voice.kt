/*
 * Holds the nullable file ID returned in a Word2Voice response.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

data class RespCloudVoiceWord2Voice(
    val fileId:String?, //文件ID
)
