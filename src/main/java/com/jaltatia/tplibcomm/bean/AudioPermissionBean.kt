/*
 * Mutable pairing of a channel id with whether audio permission is granted.
 */
package com.jaltatia.tplibcomm.bean

data class AudioPermissionBean(
    var channelId:Int,
    var audioPermission:Boolean
)
