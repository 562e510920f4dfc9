/*
 * Download progress report for an audio package, with a result string and an integer percent.
 */
package com.jaltatia.tprobotimplmodule.bean.protocolbean

data class SetAudioPackageResultBean(
    // 音频文件包下载结果
    var result: String? = null,
    // 下载进度
    var percent: Int? = null
)
