/*
 * Holds one cloud audio file's required id and its nullable playback parameters.
 */
package com.jaltatia.tpdevicesettingexportmodule.bean

data class AudioCloudDetailBean(
    val fileId: String,
    val voiceUrl: String?,
    val format: String?,
    val sampleRate: Int?,
    val bitWidth: Int?,
    val channel: Int?
)
