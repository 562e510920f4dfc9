/*
 * Describes one cloud voice file and its audio properties.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

/**
 * Only errorCode and fileId must be supplied; every other field defaults to null when absent.
 */
data class RespCloudVoiceDetail(
    val errorCode :Int,
    val fileId:String,
    val voiceUrl: String? = null,
    val expireTime: Int? = null, //过期时间
    val type: String? = null, //语音类型
    val format: String? = null, //音频格式
    val sampleRate: Int? = null, //采样率
    val bitWidth: Int? = null, //位宽
    val channel: Int? = null, //声道
    val volume: Int? = null, //音量
    val usage: String? = null // 文件类型
)
