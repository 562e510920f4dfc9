/*
 * Wraps a list of voice file details, defaulting to an empty list.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

data class RespCloudVoiceFileList(
    val voiceFileList: List<RespCloudVoiceDetail> = arrayListOf() //语音文件列表
)
