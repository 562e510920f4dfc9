/*
 * Audio play request; with no annotations, Gson uses each property's own snake_case name as its
 * key.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

data class PlayAudio(
    val type: Int,
    val id: String,
    val voice_url: String? = null,
    val format: String? = null,
    val sample_rate: Int? = null,
    val bit_width: Int? = null,
    val channel: Int? = null
)
