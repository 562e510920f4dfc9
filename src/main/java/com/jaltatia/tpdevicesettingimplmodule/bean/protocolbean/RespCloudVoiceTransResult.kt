/*
 * Carries a voice URL, expiry, file ID and retry count, all optional and null by default.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

data class RespCloudVoiceTransResult(
    val voiceUrl: String? = null, //语音文件地址
    val expireTime: Int? = null, //过期时间
    val fileId: String? = null, //文件ID
    val retryTimes: Int? = null //查看失败时还可以尝试的次数
)
