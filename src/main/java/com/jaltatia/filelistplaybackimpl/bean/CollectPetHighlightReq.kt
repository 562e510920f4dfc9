/*
 * Carries a device ID, a channel, a timestamp and optional extra text for a request.
 */
package com.jaltatia.filelistplaybackimpl.bean

data class CollectPetHighlightReq (

    val deviceId:String,
    val channelId:Int,
    val timestamp:Long,
    val extraContent :String?
)
